package com.zalriria.tvshortvideo.live.view.util;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.delegate.StarterDelegate;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;

import java.util.HashMap;
import java.util.Map;

/**
 * Actions of the player's creator icon: open the creator's home, follow the creator.
 */
public class ActionHelper {

    private static final String TAG = "ActionHelper";

    /**
     * Opens the creator home of userId through the host's starter delegate, with the playing video
     * when the view (or one of its parents) carries the view state.
     */
    public static void toDaren(View view, String userId) {
        StarterDelegate starter = SdkDelegateConfig.getStarterDelegate();
        if (starter == null) {
            TvBuyLog.d(TAG, "toDaren: no starter delegate");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(StarterDelegate.USER_ID_KEY, userId);
        LiveViewState state = findViewState(view);
        if (state != null && state.getCurrentVideo() != null) {
            GetVideoContentResult.VideoItem video = state.getCurrentVideo();
            map.put(StarterDelegate.VIDEO_ID_KEY, video.getId());
            map.put(StarterDelegate.VIDEO_NAME_KEY, video.getTitle());
        }
        starter.startDaren(map, view.getContext());
    }

    /**
     * Follows the creator shown when the user is logged in; returns whether the user is logged in.
     */
    public static boolean addFavIfLogin(Context context, LiveViewState viewState) {
        boolean login = SdkDelegateConfig.getUserInfoDelegate() != null
                && SdkDelegateConfig.getUserInfoDelegate().isUserLogin();
        if (login) {
            viewState.addFavDarenId();
        }
        return login;
    }

    private static LiveViewState findViewState(View view) {
        Object tag = view.getTag(LiveView.VIEW_STATE_KEY);
        ViewParent parent = view.getParent();
        while (!(tag instanceof LiveViewState) && parent instanceof View) {
            tag = ((View) parent).getTag(LiveView.VIEW_STATE_KEY);
            parent = parent.getParent();
        }
        return tag instanceof LiveViewState ? (LiveViewState) tag : null;
    }
}
