/*
 * Declares how to open two kinds of screens from a Context, plus fixed key names for video id,
 * user id and video name values.
 */
package com.zalriria.common.delegate;

import android.content.Context;

import java.util.Map;

public interface StarterDelegate {

    void startKaoQuanBao(String orId, Context c);

    /**
     *  达人详情
     * @param map
     */
    void startDaren(Map<String, String> map, Context c);

    public final static String VIDEO_ID_KEY="VIDEO_ID_KEY";
    public final static String USER_ID_KEY="USER_ID_KEY";
    public final static String VIDEO_NAME_KEY="VIDEO_NAME_KEY";

}
