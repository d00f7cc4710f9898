/*
 * Wraps a video view that fills the holder ViewGroup and plays the current item of a videos
 * collection. The constructor creates the view, applies a fixed config and adds it to the holder
 * at match-parent size, so the holder must exist before construction. setData passes only
 * video-update actions to playVideo. playVideo switches the view to a new URL, or releases the
 * player and starts the same URL again; currentPath remembers the last URL to tell the two apart.
 */
package com.zalriria.tvshortvideo.live.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;

public class ShortVideoPlayer implements LiveView.LivePLayer {
    private static final String TAG = "PlayerView2";
    private FrameLayout.LayoutParams playerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private LiveView.LiveParentView parent;
    private ViewGroup holder;
    TaoLiveVideoView taoLiveVideoView;
    /**
     * Last URL given to playVideo; comparing against it chooses between switching and restarting.
     */
    String currentPath = "";

    public ShortVideoPlayer(LiveView.LiveParentView parent, ViewGroup holder) {
        this.parent = parent;
        this.holder = holder;
        initTaoLiveVideoView();
    }

    private void initTaoLiveVideoView() {
        taoLiveVideoView = new TaoLiveVideoView(holder.getContext());
        // The config is applied before the view is attached to the holder.
        initPlayer();
        holder.addView(taoLiveVideoView, playerLp);
    }

    private void initPlayer() {
        final TaoLiveVideoViewConfig config = new TaoLiveVideoViewConfig("ZALRIRIA");
        config.mScenarioType = 2;
        config.mPlayerType = 3;
        config.mScaleType = 0;
        config.mbShowNoWifiToast = false;
        taoLiveVideoView.initConfig(config);
        taoLiveVideoView.setPropertyLong(20101, 1L);
        taoLiveVideoView.setBackgroundResource(R.color.live_transparent);
    }

    @Override
    public void setData(int action, GarvoTraVideosCollection data) {
        // Only ACTION_VIDEO_UPDATE starts playback; every other action is ignored.
        if (action == LiveView.ACTION_VIDEO_UPDATE) {
            playVideo(data.getCurrentDisplayVideoItem());
        }
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return parent;
    }

    @Override
    public View findFocus() {
        // Always null, so the player never reports a focused view to callers.
        return null;
    }

    @Override
    public void playVideo(GetVideoContentResult.VideoItem videoItem) {
        String vp = videoItem.playUrl;
        // A new URL goes through switchVideoPath on the existing player; the same URL releases the
        // player, sets the path again and starts it.
        if (!vp.equals(currentPath)) {
            Log.d(TAG, "playvideo switch :");
            taoLiveVideoView.switchVideoPath(vp, false);
        } else {
            Log.d(TAG, "playvideo setVideoPath :");
            taoLiveVideoView.release();
            taoLiveVideoView.setVideoPath(vp);
            taoLiveVideoView.start();
        }
        // Updated on both paths, so the next call compares against this URL.
        currentPath = vp;
    }
}
