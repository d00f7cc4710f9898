package com.zalriria.tvshortvideo.operation;

import com.zalriria.tvshortvideo.bean.VideoBean;

/**
 * The player that the short-video views drive: play a video at its place in the list, stop.
 */
public interface ShortVideoController {

    boolean playvideo(VideoBean item, int position);

    boolean stopPlay();
}
