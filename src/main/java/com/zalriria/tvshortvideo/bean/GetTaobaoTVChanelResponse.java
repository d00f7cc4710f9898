package com.zalriria.tvshortvideo.bean;

import java.util.List;

/**
 * Answer of mtop.taobao.garvotra.TvLive.getScenes: the scenes (channels) of the short-video UI.
 */
public class GetTaobaoTVChanelResponse {

    public List<ResultItem> result;

    public static class ResultItem {
    }
}
