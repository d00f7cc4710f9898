package com.zalriria.tvshortvideo.util;

import android.content.Context;

import com.zalriria.tvalibaselib.util.BaseConstant;

/**
 * Whether the creator follow button shows: the global config's is_show_video_follow switch.
 */
public class FollowSwitchUtil {

    public static boolean isShowFollow(Context context) {
        return BaseConstant.is_show_video_follow;
    }
}
