// Stand-in for the Taobao audio/video SDK: a video view that decodes nothing; it takes the path and drives the registered listeners (prepared, start, first frame, pause, completion, error) on the main thread.
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TaoLiveVideoView extends FrameLayout implements IMediaPlayer {

    /** How long a clip (scenario 2) plays before it completes; a setting, as nothing is decoded. */
    static final long CLIP_DURATION_MS = Long.getLong("stubs.video.clipDurationMs", 15000L);

    public interface OnStartListener {
        void onStart(IMediaPlayer mp);
    }

    public interface OnPauseListener {
        void onPause(IMediaPlayer mp);
    }

    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, PLAYING = 3, PAUSED = 4, COMPLETED = 5, ERROR = 6;

    private TaoLiveVideoViewConfig mConfig = new TaoLiveVideoViewConfig("");
    private View mRenderView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Long> mProperties = new HashMap<>();
    private String mPath;
    private int mState = IDLE;
    private boolean mStartWanted;
    private boolean mFirstFrameShown;
    private long mPosition;
    private long mPlayingSince;

    private final List<OnPreparedListener> mPreparedListeners = new ArrayList<>();
    private final List<OnStartListener> mStartListeners = new ArrayList<>();
    private final List<OnPauseListener> mPauseListeners = new ArrayList<>();
    private final List<OnCompletionListener> mCompletionListeners = new ArrayList<>();
    private final List<OnErrorListener> mErrorListeners = new ArrayList<>();
    private final List<OnInfoListener> mInfoListeners = new ArrayList<>();

    private final Runnable mPrepare = new Runnable() {
        @Override
        public void run() {
            if (mPath == null || mPath.trim().isEmpty()) {
                fail(MEDIA_ERROR_UNKNOWN);
                return;
            }
            String local = mPath.startsWith("file://") ? mPath.substring(7) : mPath.startsWith("/") ? mPath : null;
            if (local != null && !new File(local).isFile()) {
                fail(MEDIA_ERROR_IO);
                return;
            }
            mState = PREPARED;
            for (OnPreparedListener l : new ArrayList<>(mPreparedListeners)) {
                l.onPrepared(TaoLiveVideoView.this);
            }
            if (mStartWanted) {
                play();
            }
        }
    };

    private final Runnable mComplete = new Runnable() {
        @Override
        public void run() {
            mPosition = CLIP_DURATION_MS;
            mState = COMPLETED;
            for (OnCompletionListener l : new ArrayList<>(mCompletionListeners)) {
                l.onCompletion(TaoLiveVideoView.this);
            }
        }
    };

    public TaoLiveVideoView(Context context) {
        super(context);
    }

    public TaoLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaoLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initConfig(TaoLiveVideoViewConfig config) {
        mConfig = config;
        if (mRenderView != null) {
            removeView(mRenderView);
        }
        mRenderView = config.mRenderType == 2 ? new TextureRenderView(getContext()) : new SurfaceRenderView(getContext());
        addView(mRenderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getRenderView() {
        return mRenderView;
    }

    public void setPropertyLong(int property, long value) {
        mProperties.put(property, value);
    }

    public void setVideoPath(String path) {
        stopAll();
        mPath = path;
        mState = PREPARING;
        mHandler.post(mPrepare);
    }

    /** Plays another path in place of the current one. */
    public void switchVideoPath(String path, boolean flag) {
        setVideoPath(path);
        start();
    }

    public void start() {
        switch (mState) {
            case PREPARED:
            case PAUSED:
                play();
                break;
            case COMPLETED:
                mPosition = 0;
                play();
                break;
            case PREPARING:
                mStartWanted = true;
                break;
            default:
                break;
        }
    }

    public void pause() {
        mStartWanted = false;
        if (mState != PLAYING) {
            return;
        }
        mPosition = getPositionNow();
        mState = PAUSED;
        mHandler.removeCallbacks(mComplete);
        for (OnPauseListener l : new ArrayList<>(mPauseListeners)) {
            l.onPause(this);
        }
    }

    public void release() {
        stopAll();
        mPath = null;
        mState = IDLE;
    }

    public int getCurrentPosition() {
        return (int) getPositionNow();
    }

    /** The clip's length; 0 for a live stream. */
    public int getDuration() {
        return isClip() && mState != IDLE && mState != PREPARING && mState != ERROR ? (int) CLIP_DURATION_MS : 0;
    }

    public void registerOnPreparedListener(OnPreparedListener l) {
        mPreparedListeners.add(l);
    }

    public void unregisterOnPreparedListener(OnPreparedListener l) {
        mPreparedListeners.remove(l);
    }

    public void registerOnStartListener(OnStartListener l) {
        mStartListeners.add(l);
    }

    public void unregisterOnStartListener(OnStartListener l) {
        mStartListeners.remove(l);
    }

    public void registerOnPauseListener(OnPauseListener l) {
        mPauseListeners.add(l);
    }

    public void unregisterOnPauseListener(OnPauseListener l) {
        mPauseListeners.remove(l);
    }

    public void registerOnCompletionListener(OnCompletionListener l) {
        mCompletionListeners.add(l);
    }

    public void unregisterOnCompletionListener(OnCompletionListener l) {
        mCompletionListeners.remove(l);
    }

    public void registerOnErrorListener(OnErrorListener l) {
        mErrorListeners.add(l);
    }

    public void unregisterOnErrorListener(OnErrorListener l) {
        mErrorListeners.remove(l);
    }

    public void registerOnInfoListener(OnInfoListener l) {
        mInfoListeners.add(l);
    }

    public void unregisterOnInfoListener(OnInfoListener l) {
        mInfoListeners.remove(l);
    }

    private boolean isClip() {
        return mConfig.mScenarioType == 2;
    }

    private void play() {
        mStartWanted = false;
        mState = PLAYING;
        mPlayingSince = SystemClock.uptimeMillis();
        for (OnStartListener l : new ArrayList<>(mStartListeners)) {
            l.onStart(this);
        }
        if (!mFirstFrameShown) {
            mFirstFrameShown = true;
            for (OnInfoListener l : new ArrayList<>(mInfoListeners)) {
                l.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0, 0, null);
            }
        }
        if (isClip() && mState == PLAYING) {
            mHandler.postDelayed(mComplete, Math.max(0, CLIP_DURATION_MS - mPosition));
        }
    }

    private long getPositionNow() {
        if (mState != PLAYING) {
            return mPosition;
        }
        long now = mPosition + SystemClock.uptimeMillis() - mPlayingSince;
        return isClip() ? Math.min(now, CLIP_DURATION_MS) : now;
    }

    private void fail(int what) {
        mState = ERROR;
        for (OnErrorListener l : new ArrayList<>(mErrorListeners)) {
            l.onError(this, what, 0);
        }
    }

    private void stopAll() {
        mHandler.removeCallbacks(mPrepare);
        mHandler.removeCallbacks(mComplete);
        mStartWanted = false;
        mFirstFrameShown = false;
        mPosition = 0;
    }
}
