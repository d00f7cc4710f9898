/*
 * Drives video playback inside a holder view for two screens: a short-video screen built by the
 * three-argument constructor, and a live screen built by the nine-argument one, which also sets up
 * focus, remote-key and bottom-hint handling. Two TaoLiveVideoView players are kept, one
 * configured for live streams and one for on-demand clips. playVideo attaches the player that
 * matches the item's type to the holder and detaches the other, and getCurrentVideoView finds
 * whichever one is attached. Player callbacks, view-state events from the parent and setData
 * results all feed shared flags that decide when the cover image is hidden. A ReconnectHandler
 * polls after each load and replays items that have not rendered, while host pause, resume and
 * clear events map to playerPause, playerRestart and onDestroyPlayer.
 */
package com.zalriria.tvshortvideo.live.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.NetworkManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.GarvoTraSDkOptions;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.model.DataCenter;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.utils.LiveUtil;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.live.view.util.ActionHelper;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.util.FollowSwitchUtil;
import com.zalriria.tvshortvideo.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerView1 implements LiveView.LivePLayer {

    private final static String TAG = "PlayerView1";
    /**
     * Texts written into the state view by setState, which also picks the view's background from
     * them. STATE_2 doubles as the marker that ReconnectHandler.checkPlayProgress compares against
     * to decide that a live is playing.
     */
    private final static String STATE_1 = "已结束";
    private final static String STATE_2 = "播出中";
    private final static String STATE_3 = "预告";
    /**
     * Failure texts: STATE_11 covers network loss and unclassified error codes, STATE_111 covers
     * code -111 and STATE_12 covers code -2. All three share STATE_1's background, but unlike
     * STATE_1 they do not release the player.
     */
    private final static String STATE_11 = "网络中断";
    private final static String STATE_111 = "解码错误";
    private final static String STATE_12 = "未知错误";


    private LiveView.LiveParentView parent;
    private ViewGroup holder;

    private TextView people;
    TextView title;
    TextView state;
    private TextView certIdTxt;
    private TextView playEndTip;

    /**
     * Gates the setVideoPath, start and switchVideoPath calls in playVideo and the start of the
     * reconnect checks. With it false, a switch still updates covers, texts and reports but plays
     * nothing.
     */
    private boolean PLAY_VIDEO = true;
    /**
     * Negative values mean no margin is known. Only the live constructor loads real values from
     * dimensions, so resetPlayerSize does nothing on the short-video screen.
     */
    private int marginLeftHalfScreen = -11;
    private int marginLeftFullScreen = -11;
    private int payerMargins = 0;
    /**
     * True only when the live constructor was used. isLiveSdk and isShortVSdk read it to pick
     * player configs, placeholder drawables and which player is attached first.
     */
    private boolean liveSdk = false;
    /**
     * Guards the focus, key and bottom-hint setup in the live constructor and the focus reactions
     * to view-state events. No code in this class assigns it.
     */
    private boolean focusOnPlayer = true;
    TextView playHint;

    private ImageView imgBg;
    /**
     * Sentinel passed to loadBgImg, meaning show the built-in not-ready drawable instead of
     * loading an image address.
     */
    String IMG_BG = "IMG_BG";

    private TaoLiveVideoView liveTaoLiveVideoView;
    private TaoLiveVideoView taoLiveVideoView;

    /**
     * Messages for bottomToast. BOTTOM_TOAST_1 and BOTTOM_TOAST_4 are matched by value and laid
     * out over the two-part hint lines; any other string goes into the single first line. Because
     * BOTTOM_TOAST_4 is empty, passing an empty string also selects its layout.
     */
    private String BOTTOM_TOAST_1 = "已经关注过啦 长按【确定键】还可进入达人主页";
    private String BOTTOM_TOAST_2 = "关注成功";
    private String BOTTOM_TOAST_3 = "长按【确定键】进达人主页";
    private String BOTTOM_TOAST_4 = "";

    private ImageView focusBg;
    ImageView playerShadow;
    View botomHintHolder;
    TextView bHint1, bHint21, bHint22;
    /**
     * Any message hides the bottom hint at once by zeroing its alpha. bottomToast cancels earlier
     * messages and posts a new one 3000 ms after each fade-in, so only the latest hint's timer
     * applies.
     */
    Handler bottomHintHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (botomHintHolder != null) {
                botomHintHolder.setAlpha(0f);
            }
        }
    };

    /**
     * Remaining play time, in milliseconds, below which the next-video hint appears for short
     * videos. playProgressHandler compares it with duration minus position.
     */
    int playThreash = 4350;

    /**
     * Wall-clock time of the latest player start, taken by onStartListener. The play-duration
     * reports in playVideo and playerPause measure from it.
     */
    private long lastStartTime;
    private long lastPlayTime;
    /**
     * Consecutive timeout errors answered with a replay for the current item. playVideo resets it,
     * and onError stops replaying once it reaches 5.
     */
    private int timeOutCount = 0;

    /**
     * Video type of the item last passed to playVideo, or null before the first call.
     * currentVideoLive treats null as live, while playerPause and playerRestart treat it as
     * nothing to do.
     */
    private String curVideoType;

    /**
     * Set only around playerRestart's call to playVideo, so that replaying the current item is not
     * reported as a finished previous video.
     */
    private boolean restartingPlay = false;

    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            TvBuyLog.d(TAG, "PlayerView1.videoListener onError " + i + "," + i1 + "   videoID:" + getParent().getViewState().getCurrentVideo().getId());
            // The failing player is released before any branch runs. Each branch that replays then
            // sets the path and starts the player again through tryReplay.
            TaoLiveVideoView videoView = getCurrentVideoView();
            videoView.release();

            boolean b = i == -110;
            TvBuyLog.d(TAG, "PlayerView1.videoListener onError code:" + i + "    b:" + b);
            // Code -110 is the only error whose handling depends on local connectivity, and the
            // only one with a replay limit.
            if (i == -110) {
                boolean networkOk = NetworkManager.isNetworkAvailable(holder.getContext());
                TvBuyLog.d(TAG, "PlayerView1------ videoListener onError " + i + "," + i1 + "   videoID:" + getParent().getViewState().getCurrentVideo().getId() + "    localNetWorkOk:" + networkOk);
                // With the network up, the stream is shown as ended over its cover, yet up to five
                // replays are still tried. timeOutCount values 0 through 4 pass, so the sixth
                // consecutive timeout for one item leaves the ended state in place.
                // setState(STATE_1) also releases the player, which tryReplay then reopens.
                if (networkOk) {
                    setState(STATE_1);
                    getPlayEndTip().setText("本场已结束");
                    getPlayEndTip().setVisibility(View.VISIBLE);
                    loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
                    if (timeOutCount < 5) {
                        ++timeOutCount;
                        tryReplay("MEDIA_ERROR_TIMED_OUT");
                    }
                } else {
                    // Without a network, only the status and cover change and the end tip is
                    // hidden; no replay is tried here.
                    setState(STATE_11);
                    getPlayEndTip().setVisibility(View.GONE);
                    loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
                }
            } else if (i == -111) {
                tryReplay("error code:" + i);
                setState(STATE_111);
                getPlayEndTip().setVisibility(View.GONE);
                loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
            } else if (i == -2) {
                tryReplay("error code:" + i);
                setState(STATE_12);
                getPlayEndTip().setText("未知错误，请稍后重新播放");
                getPlayEndTip().setVisibility(View.VISIBLE);
                loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
            } else {
                tryReplay("error code:" + i);
                setState(STATE_11);
                getPlayEndTip().setVisibility(View.GONE);
                loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
            }
            return false;
        }
    };

    /**
     * videoStarted is set 500 ms after the first rendered frame, and liveOn is set when the
     * live-state answer says the live is on. resetVideoFlagsOnSwitch clears both for every new
     * item, and showVideoAfterVideoIsReadyAndStateCheck needs both together for lives.
     */
    private boolean videoStarted = false;
    private boolean liveOn = false;

    private TaoLiveVideoView.OnStartListener onStartListener = new TaoLiveVideoView.OnStartListener() {
        @Override
        public void onStart(IMediaPlayer iMediaPlayer) {
            lastStartTime = System.currentTimeMillis();
        }
    };
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Adds the span since the last start to lastPlayTime. A clip that is not live and
            // completes asks the view state to move to the next clip.
            if (lastStartTime >= 0) {
                lastPlayTime += (System.currentTimeMillis() - lastStartTime);
            }
            if (!currentVideoLive()) {
                getParent().getViewState().notifyChange(LiveViewState.SHORT_VIDEO_END_PLAY_NEXT);
            }

        }
    };
    /**
     * Same accumulation as on completion, so pausing and resuming sums the separate play spans.
     */
    private TaoLiveVideoView.OnPauseListener onPauseListener = new TaoLiveVideoView.OnPauseListener() {
        @Override
        public void onPause(IMediaPlayer iMediaPlayer) {
            if (lastStartTime >= 0) {
                lastPlayTime += (System.currentTimeMillis() - lastStartTime);
            }
        }
    };

    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
        }
    };
    /**
     * Only the first-frame event acts. Buffering codes 701 and 702 are merely marked handled, and
     * any other code returns false.
     */
    private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, long what, long extra1, long extra2, Object cmdData) {

            boolean handled = false;
            TvBuyLog.d(TAG, "onInfo:" + what);
            switch ((int) what) {
                case 701: // buffering start
                    handled = true;
                    break;
                case 702: // buffering end
                    handled = true;
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // first video frame rendered
                    // After a 500 ms delay posted on the holder, the runnable opens the
                    // videoStarted half of the display gate. It also marks the load finished in
                    // ReconnectHandler, so the next check does not replay, and ends the loading
                    // indicator.
                    holder.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoStarted = true;
                            showVideoAfterVideoIsReadyAndStateCheck();
                            if (reconnectHandler != null) {
                                reconnectHandler.videoStarted();
                            }
                            getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_END);
                        }
                    }, 500);
                    break;
            }

            return handled;

        }
    };

    /**
     * Short-video constructor. The play hint and cover are looked up in the holder's parent, so
     * the holder must already have one. The cover starts on the not-ready drawable and the hint
     * starts hidden.
     */
    public PlayerView1(LiveView.LiveParentView parent, ViewGroup holder, TextView title) {
        this.parent = parent;
        this.holder = holder;
        playHint = (TextView) ((View) (holder.getParent())).findViewById(R.id.play_hint);
        ImageView bg = (ImageView) ((View) (holder.getParent())).findViewById(R.id.img_cover);
        setImgBg(bg);
        loadBgImg(IMG_BG);
        if (playHint != null){
            playHint.setText("即将播放下一个");
        }
        togglePlayHint(false, false);
        this.title = title;

        // This listener handles lifecycle, replay and hint events only; focus, daren and
        // screen-mode events are handled only by the live constructor's listener.
        parent.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int type, LiveViewState state) {

                TvLiveUt.addParams(UTAnalyUtils.getLiveUtParams(), state);

                if (type == LiveViewState.VIDEO_CHANGE) {
                }
                if (type == LiveViewState.LIVE_VIEW_CLEAR) {
                    onDestroyPlayer();
                }
                if (type == LiveViewState.HOST_ACTIVITY_PAUSE) {
                    playerPause();
                }
                if (type == LiveViewState.HOST_ACTIVITY_RESUME) {
                    playerRestart();
                }
                // Replaying the same clip hides the next-video hint and restarts from the current
                // item's URL.
                if (type == LiveViewState.SHORT_VIDEO_REPLAY_CURRENT) {
                    togglePlayHint(false, false);
                    tryReplay("normal replay");
                }
                if (type == LiveViewState.SHORT_VIDEO_CHANNELS_HIDE || type == LiveViewState.BUY_VIEW_SHOW) {
                    togglePlayHint(false, false);
                }
                // TEST1 and TEST2 act on whichever player is attached: TEST1 releases it and
                // clears its last image, and TEST2 releases it and calls start on it.
                if (type == LiveViewState.TEST1) {
                    getCurrentVideoView().release();
                    LiveUtil.clearVideoImgAferRelease(getCurrentVideoView());
                }
                if (type == LiveViewState.TEST2) {
                    getCurrentVideoView().release();
                    getCurrentVideoView().start();
                }


            }
        });
        //初始化
        initTaoLiveVideoView();

        // Starts the remaining-time poll: the first check runs after 300 ms, then one every 500 ms
        // until onDestroyPlayer removes its messages. Only this constructor starts it.
        playProgressHandler.sendEmptyMessageDelayed(1, 300);
    }


    //直播的Player View
    public PlayerView1(LiveView.LiveParentView parent, ViewGroup holder, TextView playEndTip, TextView title, TextView state
            , TextView people, ImageView imgBg, ImageView focusIv, ImageView shadow) {
        // Live constructor. liveSdk is set first because initTaoLiveVideoView, reached at the end,
        // reads it to choose configs and which player goes into the holder. certIdTxt is looked up
        // from the root view.
        liveSdk = true;
        this.parent = parent;
        this.holder = holder;
        this.certIdTxt = (TextView) this.holder.getRootView().findViewById(R.id.validate_id);
        setPlayEndTip(playEndTip);
        this.title = title;
        this.state = state;
        setPeople(people);

        setImgBg(imgBg);
        focusBg = focusIv;
        playerShadow = shadow;
        // The half-screen and full-screen left margins come from dimensions here, which enables
        // resetPlayerSize for this screen.
        marginLeftHalfScreen = holder.getContext().getResources().getDimensionPixelSize(R.dimen.player_margin_left_half_screen);
        marginLeftFullScreen = holder.getContext().getResources().getDimensionPixelSize(R.dimen.player_margin_left_full_screen);

        if (isFocusOnPlayer()) {

            View v = (View) (this.holder.getParent());

            // bottomToast writes to these hint views without null checks, so it relies on this
            // lookup having run.
            botomHintHolder = v.findViewById(R.id.bottom_hint_holder);
            botomHintHolder.setAlpha(0f);
            bHint1 = (TextView) botomHintHolder.findViewById(R.id.hint1);
            bHint21 = (TextView) botomHintHolder.findViewById(R.id.hint2_1);
            bHint22 = (TextView) botomHintHolder.findViewById(R.id.hint2_2);

            this.holder.setFocusable(true);
            // Focus on the holder shows the focus frame and shadow, and the change is reported
            // through setPlayerFocusStateAndNotify.
            this.holder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focusBg.setVisibility(View.VISIBLE);
                        playerShadow.setVisibility(View.VISIBLE);
                    } else {
                        focusBg.setVisibility(View.INVISIBLE);
                        playerShadow.setVisibility(View.INVISIBLE);
                    }
                    PlayerView1.this.parent.getViewState().setPlayerFocusStateAndNotify(hasFocus);
                }
            });

            this.holder.setTag(LiveView.LEVEL_KEY, LiveView.LEFT_3);
            // The request is posted, so it runs after the message currently being handled, once
            // the constructor has returned.
            this.holder.post(new Runnable() {
                @Override
                public void run() {
                    holder.requestFocus();
                }
            });
            // Tells short from long presses of the center key by timing the span from down to up
            // on events that are not repeats.
            this.holder.setOnKeyListener(new View.OnKeyListener() {
                long start = 0;
                long elapsed = 0;
                long preTrigger = 0;

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        // Only repeat count 0 starts timing, so auto-repeat downs while the key is
                        // held keep the first press time.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                            start = System.currentTimeMillis();
                        }
                        if (event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                            elapsed = System.currentTimeMillis() - start;
                            TvBuyLog.d("longclick", "elapsed:" + elapsed);
                            // A release within 1666 ms of the last accepted one is ignored. For
                            // example, releases at 0 ms and 1200 ms trigger once, and a third at
                            // 2000 ms is accepted because it comes 2000 ms after the last trigger.
                            if (System.currentTimeMillis() - preTrigger < 1666) {
                                return false;
                            }
                            preTrigger = System.currentTimeMillis();
                            // A hold longer than 666 ms counts as long: 800 ms opens the daren
                            // page, while 300 ms runs the follow action.
                            if (elapsed > 666) {
                                triggerLongClick();
                            } else {
                                triggerShortClick();
                            }
                        }

                    }
                    // The key is never consumed, so default handling of the event still runs.
                    return false;
                }
            });
        }

        // Reacts to focus, daren-icon and screen-mode events as well as lifecycle ones.
        // updatePlayerFocus runs on every event, so touch devices keep the focus frame hidden.
        parent.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int type, LiveViewState state) {
                TvLiveUt.addParams(UTAnalyUtils.getLiveUtParams(), state);

                updatePlayerFocus();
                if (type == LiveViewState.VIDEO_CHANGE) {

                    // A null previous video marks the first item after setup; focus is requested
                    // 40 ms later through the holder.
                    if (isFocusOnPlayer() && state.getPreVideo() == null) {//切换了视频（初始化,并且preVideoID = null）
                        holder.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.requestFocus();
                            }
                        }, 40);
                    }

                }

                if (isFocusOnPlayer() && type == LiveViewState.TO_FOCUS_ON_PLAYER) {
                    holder.requestFocus();
                }

                // While focus is elsewhere, the player frame and shadow follow the daren icon's
                // focus. The short-video screen and touch devices skip this.
                if (!isFocusOnPlayer() && type == LiveViewState.DAREN_FOCUSED_CHANGE) {

                    if (isShortVSdk() || DeviceUtil.isTouch(holder.getContext())) {//shortvideo + touch
                        return;
                    }
                    if (state.isDarenIconFocused()) {
                        focusBg.setVisibility(View.VISIBLE);
                        playerShadow.setVisibility(View.VISIBLE);

                    } else {
                        focusBg.setVisibility(View.INVISIBLE);
                        playerShadow.setVisibility(View.INVISIBLE);
                    }
                }

                if (type == LiveViewState.SCREEN_MODE_CHANGE) {//横竖屏切换，控制显示
                    // A screen-mode change only moves the player's left margin, and only on the
                    // live screen.
                    if (isShortVSdk()) {
                        return;
                    }
                    resetPlayerSize(state.getScreenMode());
                }
                if (type == LiveViewState.LIVE_VIEW_CLEAR) {
                    onDestroyPlayer();
                }
                if (type == LiveViewState.HOST_ACTIVITY_PAUSE) {
                    playerPause();
                }
                if (type == LiveViewState.HOST_ACTIVITY_RESUME) {
                    playerRestart();
                }
                if (type == LiveViewState.TEST1) {
                    getCurrentVideoView().release();
                }
                // TEST2 here loads a fixed stream path into the attached player instead of the
                // current item's URL.
                if (type == LiveViewState.TEST2) {
                    getCurrentVideoView().release();
                    getCurrentVideoView().setVideoPath("http://media.example/stream/test.flv?auth_key=AUTH_KEY_PLACEHOLDER");
                    getCurrentVideoView().start();
                }

            }
        });

        // Players are created after the listener is registered and liveSdk is known. The live
        // title, state and people texts start hidden.
        initTaoLiveVideoView();

        hideLiveDisplay();//缺省隐藏
    }

    /**
     * Returns whichever player is a child of the holder. If neither is attached, the live player
     * is returned, so callers get a non-null view once initTaoLiveVideoView has run.
     */
    private TaoLiveVideoView getCurrentVideoView() {
        return taoLiveVideoView.getParent() == holder ? taoLiveVideoView : liveTaoLiveVideoView.getParent() == holder ? liveTaoLiveVideoView : liveTaoLiveVideoView;
    }

    @Override
    public void setData(int action, GarvoTraVideosCollection data) {
        // Action codes: ACTION_DAREN_UPDATE follow result, ACTION_VIDEO_UPDATE play URL ready,
        // ACTION_LIVE_GOOD_UPDATE ban check, LIVE_STATE_RETURN live state.
        if (action == LiveView.ACTION_DAREN_UPDATE) {
            // A follow result only shows a toast on the live screen, and only when the header
            // flags the add-favorite animation and reports following as true.
            if (isLiveSdk()) {
                String darenId = getParent().getViewState().getCurrentVideo().getUserId();
                if (!TextUtils.isEmpty(darenId)) {
                    DarenHeader header = data.getHeader(darenId);
                    if (header != null && header.isShowAddFavAnim() && "true".equalsIgnoreCase(header.getFollowing())) {
                        bottomToast(BOTTOM_TOAST_2);
                    }
                }
            }
        } else if (action == LiveView.ACTION_VIDEO_UPDATE) {//播放url获取到了
            // The item comes from the collection rather than the view state and goes through the
            // full switch in playVideo.
            playVideo(data.getCurrentDisplayVideoItem());
        } else if (action == LiveView.ACTION_LIVE_GOOD_UPDATE) {
            String liveId = getParent().getViewState().getCurrentVideo().getId();
            // b tells whether this live id is banned. A scene-wide ban takes precedence and only
            // stops the attached player, with no switch.
            boolean b = data.isLiveBan(liveId);
            boolean sceneBanned = data.isSceneBanned();
            if (sceneBanned) {
                getCurrentVideoView().pause();
                getCurrentVideoView().release();
            } else if (!sceneBanned && b) {
                // liveId, read before this call, is the id queued for removal below. When there is
                // no next item, the banned live stays and shows an end tip, but only when the
                // context is a BaseActivity.
                boolean hasNext = getParent().getViewState().switchVideoBy(1);
                if (hasNext) {
                    UI3Toast toast = UI3Toast.makeToast(holder.getContext(), "该直播开小差了\n即将为您播放下一个");
                    toast.getTextView().setGravity(Gravity.CENTER);
                    toast.show();
                } else {
                    if (holder.getContext() instanceof BaseActivity) {
                        setState(STATE_1);
                        getPlayEndTip().setText("该直播开小差了");
                        getPlayEndTip().setVisibility(View.VISIBLE);
                        loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
                    }
                }
                // Removal and refocus on the player are requested only when a next item existed.
                if (hasNext) {
                    getParent().getViewState().setPendingRemoveVideoId(liveId);
                    getParent().getViewState().notifyChange(LiveViewState.REMOVE_VIDEO);
                    getParent().getViewState().notifyChange(LiveViewState.TO_FOCUS_ON_PLAYER);
                }
            }

        } else if (action == DataCenter.LIVE_STATE_RETURN) {
            String state = data.getLiveState(getParent().getViewState().getCurrentVideo().getId());
            // the answer was for a live that is no longer playing: the current video has no state yet
            if (state == null) return;
            // LIVE_ON opens the liveOn half of the display gate. If the first frame has already
            // arrived, the cover is hidden now; otherwise the first-frame runnable hides it later.
            if (!TextUtils.isEmpty(state) && state.equals(GarvoTraVideosCollection.LIVE_ON)) {
                liveOn = true;
                showVideoAfterVideoIsReadyAndStateCheck();
            } else if (!TextUtils.isEmpty(state) && state.equals(GarvoTraVideosCollection.LIVE_NOT_STARTED)) {
                // A live that has not started shows the preview status over its cover and ends
                // loading. It does not mark ReconnectHandler loaded, so the checks keep replaying
                // until the limit unless a frame renders.
                setState(STATE_3);
                loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
                getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_END);
            } else {
                // Any other state, including an empty one, counts as ended. Marking the item
                // loaded in ReconnectHandler stops its replays, and setState(STATE_1) releases the
                // player.
                reconnectHandler.videoEnded();
                setState(STATE_1);
                getPlayEndTip().setText("本场已结束");
                getPlayEndTip().setVisibility(View.VISIBLE);
                loadBgImg(getParent().getViewState().getCurrentVideo().coverImg);
                getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_END);
            }
        }
    }



    /**
     * Sets the left margin of the holder's parent, whose layout params must be
     * ConstraintLayout.LayoutParams, for the given mode. A negative stored margin skips that mode,
     * and any other mode value changes nothing.
     */
    private void resetPlayerSize(int screenMode) {
        if (screenMode == LiveViewState.FULL_SCREEN) {//需要改变成全屏的左边距
            if(marginLeftFullScreen<0){
                return;
            }
            ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) ((ViewGroup) holder.getParent()).getLayoutParams();
            p.leftMargin = marginLeftFullScreen;
            ((ViewGroup) holder.getParent()).setLayoutParams(p);

        }
        if (screenMode == LiveViewState.HALF_SCREEN) {
            if(marginLeftHalfScreen<0){
                return;
            }
            ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) ((ViewGroup) holder.getParent()).getLayoutParams();
            p.leftMargin = marginLeftHalfScreen;
            ((ViewGroup) holder.getParent()).setLayoutParams(p);
        }

    }

    /**
     * Three cases: empty hides the cover, the IMG_BG sentinel shows the not-ready drawable for
     * this screen, and anything else is loaded as an image address. Passing empty is how callers
     * reveal the video underneath.
     */
    private void loadBgImg(String pic) {
        if (TextUtils.isEmpty(pic)) {
            getImgBg().setVisibility(View.INVISIBLE);
        } else {
            getImgBg().setVisibility(View.VISIBLE);
            if (IMG_BG.equals(pic)) {
                if (isLiveSdk()) {
                    getImgBg().setImageResource(R.drawable.live_player_not_ready_bg);
                } else {
                    getImgBg().setImageResource(R.drawable.shortv_player_not_ready_bg);
                }
            } else {
                ImageLoaderManager.getImageLoaderManager(holder.getContext()).displayImage(pic, getImgBg());
            }
        }
    }

    public boolean isLiveSdk() {
        return liveSdk;
    }

    public boolean isShortVSdk() {
        return !liveSdk;
    }
    /**
     * Reached from ReconnectHandler.checkPlayProgress after more than 20 s of play. The hint needs
     * the live screen, a live item and a header whose following is false, ignoring case, so a
     * missing header shows nothing.
     */
    private void onVideoPlayFor20secs() {
        //如果播放了20s，提示去收藏
        boolean notFollowing = false;
        DarenHeader h = getParent().getViewState().getCurrentDisplayDarenHeader();
        if (h != null && "false".equalsIgnoreCase(h.getFollowing())) {
            notFollowing = true;
        }
        if (isLiveSdk() && currentVideoLive() && notFollowing) {
            bottomToast(BOTTOM_TOAST_3);
        }
    }
    /**
     * Shows a bottom hint for 3 s after a 300 ms fade-in. BOTTOM_TOAST_3 is throttled: within a
     * day of the stored hint time it is dropped. Otherwise the static TODAY_COUNT counts showings,
     * and the third showing resets the count and stores the time, so three hints appear and then
     * none for a day.
     */
    private void bottomToast(String str) {
        if (BOTTOM_TOAST_3.equals(str)) {
            if (PreferenceHelper.getInstance(holder.getContext()).withInOneDayFromLastFavHintTime()) {
                return;
            }else {
                TODAY_COUNT++;
                if (TODAY_COUNT >= 3){
                    TODAY_COUNT = 0;
                    PreferenceHelper.getInstance(holder.getContext()).setLastFavHintTime();
                }
            }
        }
        // Cancelling the pending hide and zeroing alpha first lets a new hint restart its fade and
        // its full 3 s, even while an older hint is visible.
        bottomHintHandler.removeCallbacksAndMessages(null);
        botomHintHolder.setAlpha(0f);
        if (BOTTOM_TOAST_1.equals(str)) {
            clearBottomHint();
            bHint21.setText("已经关注过啦");
            bHint22.setText("长按【确定键】还可进入达人主页");
        } else if(BOTTOM_TOAST_4.equals(str)){
            // Only the second hint line is filled; triggerShortClick sends this when the follow
            // feature is off.
            clearBottomHint();
            bHint21.setText("");
            bHint22.setText("长按【确定键】还可进入达人主页");
        }
        else {
            clearBottomHint();
            bHint1.setText(str);
        }
        final ViewPropertyAnimator animator = botomHintHolder.animate();
        animator.alpha(1f);
        animator.setDuration(300);
        animator.start();

        bottomHintHandler.sendEmptyMessageDelayed(1, 3000);
    }
    private void clearBottomHint(){
        bHint1.setText("");
        bHint21.setText("");
        bHint22.setText("");
    }
    static public int TODAY_COUNT = 0;

    /**
     * Opens the daren page for the displayed header's user; nothing happens when there is no
     * header.
     */
    private void triggerLongClick() {
        View v = holder;
        if (getParent().getViewState().getCurrentDisplayDarenHeader() != null) {
            String userId = getParent().getViewState().getCurrentDisplayDarenHeader().getUserId();
            ActionHelper.toDaren(v, userId);
        }
    }

    /**
     * Center-key tap. With the follow feature off, only the BOTTOM_TOAST_4 hint appears; an
     * existing follow shows BOTTOM_TOAST_1; otherwise a follow is attempted. Without a header,
     * following stays empty and the follow path is taken.
     */
    private void triggerShortClick() {
        if (!FollowSwitchUtil.isShowFollow(holder.getContext())) {
            bottomToast(BOTTOM_TOAST_4);
            return;
        }
        String following = "";
        if (getParent().getViewState().getCurrentDisplayDarenHeader() != null) {
            following = getParent().getViewState().getCurrentDisplayDarenHeader().getFollowing();
        }
        if ("true".equalsIgnoreCase(following)) {
            bottomToast(BOTTOM_TOAST_1);
        } else {
            // When the user is not logged in, the pending follow is flagged in the view state and
            // the login view is requested.
            boolean isLogin = ActionHelper.addFavIfLogin(holder.getContext(), getParent().getViewState());
            if (!isLogin) {
                getParent().getViewState().setRequestAddFavAfterLogin(true);
                getParent().getViewState().notifyChange(LiveViewState.SHOW_LOGIN_IN_BUY_VIEW);
            }

        }

    }
    /**
     * Touch devices never show the focus frame or shadow, and other devices are left as they are.
     * The null checks cover the short-video screen, where both views are never set.
     */
    private void updatePlayerFocus() {
        if (DeviceUtil.isTouch(holder.getContext())) {
            if (focusBg != null) {
                focusBg.setVisibility(View.INVISIBLE);
            }
            if (playerShadow != null) {
                playerShadow.setVisibility(View.INVISIBLE);
            }

        }
    }


    /**
     * Fades the next-video hint in or out, and a zero duration makes the change immediate. The
     * animator start is posted to the hint view's queue.
     */
    private void togglePlayHint(final boolean show, boolean animate) {
        TvBuyLog.d(TAG, "togglePlayHint     show:" + show + "  animate:" + animate);
        if (playHint != null) {
            final long duration = animate ? 300 : 0;
            float alpha = show ? 1 : 0;
            final ViewPropertyAnimator animator = playHint.animate();
            animator.alpha(alpha);
            animator.setDuration(duration);
            playHint.post(new Runnable() {
                @Override
                public void run() {
                    animator.start();
                }
            });
        }

    }

    /**
     * Hides title, state and people on the live screen only. setState and showVideoInfo call this
     * after writing texts, and this class never makes them visible again.
     */
    private void hideLiveDisplay() {
        if (isLiveSdk()) {
            title.setVisibility(View.GONE);
            state.setVisibility(View.GONE);
            people.setVisibility(View.GONE);
        }
    }

    /**
     * Returns empty when there is no state view, as on the short-video screen.
     */
    private String getState() {
        return null == state ? "" : state.getText().toString();
    }

    /**
     * Writes the status and its background. Any type other than TAOBAO_WEBCAST then blanks the
     * text and makes the background transparent, so getState returns empty for such items and the
     * 20 s check never treats them as playing.
     */
    private void setState(String str) {
        if (state != null) {
            state.setText(str);

            // Releasing here means every path that shows the ended state also stops the stream,
            // including the timeout branch just before its replay.
            if (str.equals(STATE_1)) {
                state.setBackgroundResource(R.drawable.live_state_bg1);
                if (getCurrentVideoView() != null) {
                    getCurrentVideoView().release();
                }
            }
            if (str.equals(STATE_11) || str.equals(STATE_111) || str.equals(STATE_12)) {
                state.setBackgroundResource(R.drawable.live_state_bg1);
            }

            if (str.equals(STATE_2)) {
                state.setBackgroundResource(R.drawable.live_state_bg2);
            }
            if (str.equals(STATE_3)) {
                state.setBackgroundResource(R.drawable.live_state_bg3);
            }

            if (!"TAOBAO_WEBCAST".equals(curVideoType)) {
                state.setText("");
                state.setBackgroundResource(R.color.live_transparent);
            }
        }

        hideLiveDisplay();
    }

    /**
     * Fills the info texts for a new item, and sets the state to STATE_2 straight away, before the
     * first frame arrives.
     */
    private void showVideoInfo(GetVideoContentResult.VideoItem item) {
        hideLiveDisplay();

        if (item != null) {
            setState(STATE_2);
            if (currentVideoLive()) {
                // The viewer-count wording differs when SdkDelegateConfig has a totalkey resource.
                // Clips show no count and use their title instead of the nickname.
                if (null != SdkDelegateConfig.getResourceId("totalkey", String.class)) {
                    getPeople().setText("累计" + item.getPlayTimes() + "观看");
                } else {
                    getPeople().setText(item.getPlayTimes() + "观看");
                }
                title.setText(item.getUserNick());
            } else {
                getPeople().setText("");
                title.setText(item.getTitle());
            }

            // The certificate line is visible only when the item has a certification number;
            // otherwise it becomes invisible rather than gone, so its space is kept.
            boolean hasCert = false;

            //显示主播认证号
            if (!TextUtils.isEmpty(item.certificationNum) && certIdTxt != null) {
                hasCert = true;
                certIdTxt.setVisibility(View.VISIBLE);
                certIdTxt.setText("主播认证\n" + item.certificationNum);
            }

            if (!hasCert && certIdTxt != null) {
                certIdTxt.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Creates and configures both players once, and registers the same listener objects on each.
     * Only one player is added to the holder here, and playVideo swaps them later.
     */
    private void initTaoLiveVideoView() {
        taoLiveVideoView = new TaoLiveVideoView(holder.getContext());
        liveTaoLiveVideoView = new TaoLiveVideoView(holder.getContext());
        // playerLp is shared by both players and by every addView in playVideo, so these margins
        // apply to whichever player is attached.
        playerLp.setMargins(payerMargins, payerMargins, payerMargins, payerMargins);

        initLivePlayer();
        intPlayerListener(liveTaoLiveVideoView);
        initPlayer();
        intPlayerListener(taoLiveVideoView);

        if (isShortVSdk()) {
            taoLiveVideoView.setBackgroundResource(R.color.live_transparent);
            liveTaoLiveVideoView.setBackgroundResource(R.color.live_transparent);
            holder.addView(taoLiveVideoView, playerLp);
        } else {
            holder.addView(liveTaoLiveVideoView, playerLp);
        }
        updatePlayerFocus();
    }

    /**
     * Configuration for the on-demand player, whose scale type differs between the live and
     * short-video screens.
     */
    private void initPlayer() {
        TaoLiveVideoViewConfig taoLiveVideoViewConfig = new TaoLiveVideoViewConfig("ZALRIRIA");
        taoLiveVideoViewConfig.mScenarioType = 2;
        taoLiveVideoViewConfig.mPlayerType = 3;
        taoLiveVideoViewConfig.mRenderType = 1;
        taoLiveVideoViewConfig.mDecoderTypeH265 = LiveUtil.shortVideoDecodeType();
        taoLiveVideoViewConfig.mDecoderTypeH264 = LiveUtil.shortVideoDecodeType();
        if (isLiveSdk()) {
            taoLiveVideoViewConfig.mScaleType = 1;
        }
        if (isShortVSdk()) {
            taoLiveVideoViewConfig.mScaleType = 0;
        }

        taoLiveVideoViewConfig.mbShowNoWifiToast = false;
        taoLiveVideoView.initConfig(taoLiveVideoViewConfig);
        taoLiveVideoView.setPropertyLong(20101, 1);
    }

    /**
     * Configuration for the live player. Decoder and render types come from LiveUtil, and only the
     * short-video screen overrides the scale type.
     */
    private void initLivePlayer() {
        TaoLiveVideoViewConfig taoLiveVideoViewConfig = new TaoLiveVideoViewConfig("ZALRIRIA");
        taoLiveVideoViewConfig.mPlayerType = 1;
        taoLiveVideoViewConfig.mRenderType = LiveUtil.getVideoRenderType();
        taoLiveVideoViewConfig.mDecoderTypeH265 = LiveUtil.getDecodeType();
        taoLiveVideoViewConfig.mDecoderTypeH264 = LiveUtil.getDecodeType();
        if (isShortVSdk()) {
            taoLiveVideoViewConfig.mScaleType = 0;
        }
        taoLiveVideoViewConfig.mDropFrameForH265  = true;
        taoLiveVideoViewConfig.mbEnableRecycle = false;
        taoLiveVideoViewConfig.mbShowNoWifiToast = false;
        taoLiveVideoViewConfig.mRateAdapte = true;

        liveTaoLiveVideoView.initConfig(taoLiveVideoViewConfig);
        liveTaoLiveVideoView.setPropertyLong(20101, 1);
    }


    /**
     * Reloads the current view-state item's URL into the attached player. The error listener, the
     * reconnect checks and the replay event all use it.
     */
    private void tryReplay(String reason) {
        TvBuyLog.d(TAG, "PlayerView1.tryReplay  reason:" + reason);

        getCurrentVideoView().release();
        getCurrentVideoView().setVideoPath(getParent().getViewState().getCurrentVideo().playUrl);
        getCurrentVideoView().start();
    }

    /**
     * Polls every 500 ms and acts only on the short-video screen while a clip that is not live is
     * current.
     */
    Handler playProgressHandler = new Handler() {
        // Remaining time seen at the previous poll. It starts at -1, so the hint cannot fire on
        // the first sample.
        int preLeft = -1;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isShortVSdk() && !currentVideoLive()){
                TaoLiveVideoView videoView = getCurrentVideoView();
                if (videoView == null){
                    nextCheck();
                    return;
                }
                int position = videoView.getCurrentPosition();
                int duration = videoView.getDuration();
                int left = duration - position;
                boolean buyViewShowing = getParent().getViewState().isBuyViewShowing();
                boolean channelsShowing = getParent().getViewState().isChannelsShowing();
                // The hint fires only when the remaining time crosses the threshold between two
                // polls. With left at 4600 ms and then 4100 ms it appears once; the next poll sees
                // preLeft 4100, which is not above 4350, so it does not repeat. Open channel or
                // buy views suppress it, and a clip first sampled below the threshold shows no
                // hint unless its remaining time rises above 4350 ms again.
                if (!channelsShowing && !buyViewShowing && duration>0 && position>0 && left>0 && left<= playThreash && preLeft>playThreash){
                    togglePlayHint(true, true);
                }
                preLeft = left;
            }
            nextCheck();
        }

        private void nextCheck(){
            sendEmptyMessageDelayed(1, 500);
        }
    };

    private void clearTimeOutCount() {
        timeOutCount = 0;
    }

    /**
     * 切换到新视频需要调用 - 在playVideo的时候调用
     */
    private void resetVideoFlagsOnSwitch() {
        // Clearing both flags keeps the cover shown until the new item's first frame arrives and,
        // for lives, until its state answer arrives too.
        videoStarted = false;
        liveOn = false;
    }

    /**
     * Hides the cover, and on the live screen also the end tip, once the conditions hold. The live
     * screen needs videoStarted, plus liveOn when the item is live; the short-video screen needs
     * only the frame. Both the first-frame runnable and the LIVE_ON answer call this, so whichever
     * comes second does the work.
     */
    private void showVideoAfterVideoIsReadyAndStateCheck() {
        if (isLiveSdk()) {
            //如果是直播点播，就只需要videoStarted
            boolean notLiveFlag = !currentVideoLive();
            if (videoStarted && (notLiveFlag || liveOn)) {
                setState(STATE_2);
                getPlayEndTip().setVisibility(View.GONE);
                loadBgImg("");
            }
        }
        if (isShortVSdk()) {
            if (videoStarted) {
                loadBgImg("");
            }
        }

    }


    //注册Listener的接口
    private void intPlayerListener(TaoLiveVideoView taoLiveVideoView) {
        // The same listener instances go on both players, so callbacks cannot tell which player
        // fired and act on getCurrentVideoView instead.
        taoLiveVideoView.registerOnErrorListener(onErrorListener);
        taoLiveVideoView.registerOnStartListener(onStartListener);
        taoLiveVideoView.registerOnCompletionListener(onCompletionListener);
        taoLiveVideoView.registerOnPauseListener(onPauseListener);
        taoLiveVideoView.registerOnPreparedListener(onPreparedListener);
        taoLiveVideoView.registerOnInfoListener(onInfoListener);
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return this.parent;
    }

    @Override
    public View findFocus() {
        // Reports no focused view.
        return null;
    }

    private boolean currentVideoLive() {
        // A null type counts as live, so an item with no type takes the live player path.
        return curVideoType == null ? true : "TAOBAO_WEBCAST".equals(curVideoType);
    }

    @Override
    public void playVideo(GetVideoContentResult.VideoItem videoItem) {
        // Per-item resets come first: the timeout count, the type, the start flags and the
        // next-video hint.
        clearTimeOutCount();
        //记录当前的视频类型
        curVideoType = videoItem.getVideoType();
        resetVideoFlagsOnSwitch();//状态清空


        //隐藏掉快要播放结束的提示
        togglePlayHint(false, false);
        // The analytics type and the SDK channel follow the new item's type.
        if (currentVideoLive()) {
            UTAnalyUtils.Type = "Live";
            GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.LIVE);
        } else {
            UTAnalyUtils.Type = "ShortVideo";
            GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.SHORT_VIDEO);
        }

        {//停止上一个视频上报
            // Reports the previous item's play time, measured from the last player start, unless
            // this call restarts the same item. Items flagged CBS that carry report data also send
            // an exposure and extra params, and the end event goes out only for types other than
            // TAOBAO_WEBCAST.
            if (!restartingPlay && getParent().getViewState().getPreVideo() != null) {
                long duration = System.currentTimeMillis() - lastStartTime;

                Map<String, String> map = new HashMap<>();
                JSONObject reportData = getParent().getViewState().getPreVideo().reportData;
                if (getParent().getViewState().getPreVideo().isCBS() && reportData != null) {
                    UTAnalyUtils.handleExpose(reportData.toString(), holder.getContext());
                    map = UTAnalyUtils.collectParams(reportData.toString(), holder.getContext(), "2201");
                }

                TvLiveUt.utVideoPlay(getParent().getViewState().getPreVideo(), getParent().getViewState(), duration, true, map);
                if (!"TAOBAO_WEBCAST".equals(getParent().getViewState().getPreVideo().videoType)) {
                    TvLiveUt.utVideoEnd(getParent().getViewState().getPreVideo(), duration);
                }

            }
        }

        // Loading starts here and ends from the first-frame runnable, the live-state answer or
        // ReconnectHandler.
        getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_START);
        getPlayEndTip().setVisibility(View.GONE);
        //区分如果是直播的话
        if (currentVideoLive()) {
            // Asks for the live's state. The answer comes back through setData with
            // LIVE_STATE_RETURN and opens the display or shows a preview or ended state.
            getParent().getViewState().notifyChange(DataCenter.LIVE_STATE_REQUEST);
            loadBgImg(IMG_BG);
            // The on-demand player is paused, detached and released before the live player is
            // attached, so the holder keeps a single player.
            if (taoLiveVideoView.getParent() == holder) {
                taoLiveVideoView.pause();
                holder.removeView(taoLiveVideoView);
                taoLiveVideoView.release();
            }
            if (liveTaoLiveVideoView.getParent() != holder) {
                holder.addView(liveTaoLiveVideoView, playerLp);

            }
            // The live player is released even when it was already attached, so each switch starts
            // from a fresh stream.
            liveTaoLiveVideoView.release();//开始播放前释放
            if (PLAY_VIDEO) {
                liveTaoLiveVideoView.setVideoPath(videoItem.playUrl);
                liveTaoLiveVideoView.start();
            }
        } else {
            loadBgImg(IMG_BG);
            // The live player is detached and released before the clip player is used.
            if (liveTaoLiveVideoView.getParent() == holder) {
                holder.removeView(liveTaoLiveVideoView);
                liveTaoLiveVideoView.pause();
                liveTaoLiveVideoView.release();
            }

            String videoPath = videoItem.playUrl;
            if (PLAY_VIDEO) {
                // The first clip after creation uses switchVideoPath. Later clips also use it on
                // devices matched by LiveUtil.isKangka553, while other devices remove, release and
                // re-add the player and then call setVideoPath and start.
                if (currentShortVideoPath.equals("")) {
                    if (taoLiveVideoView.getParent() != holder) {
                        taoLiveVideoView.release();
                        holder.addView(taoLiveVideoView, playerLp);
                    }
                    taoLiveVideoView.switchVideoPath(videoPath, false);
                } else {

                    if (LiveUtil.isKangka553()) {
                        if (taoLiveVideoView.getParent() != holder) {
                            taoLiveVideoView.release();
                            holder.addView(taoLiveVideoView, playerLp);
                        }
                        taoLiveVideoView.switchVideoPath(videoPath, false);
                    } else {
                        holder.removeView(taoLiveVideoView);
                        taoLiveVideoView.release();
                        holder.addView(taoLiveVideoView, playerLp);
                        taoLiveVideoView.setVideoPath(videoPath);
                        taoLiveVideoView.start();
                    }

                }
            }

            // The path is recorded even when PLAY_VIDEO is false, which sends later clips into the
            // second branch.
            currentShortVideoPath = videoPath;


            TvLiveUt.utVideoBegin(videoItem);
        }
        showVideoInfo(videoItem);
        // Starts the reconnect checks for this item: the first after 3500 ms, then one every 4500
        // ms.
        if (PLAY_VIDEO && reconnectHandler != null) {
            reconnectHandler.videoLoaded();
        }

    }

    private String getCurrentVideoId(){
        return getParent().getViewState().getCurrentVideo().getId();
    }

    private boolean isFocusOnPlayer() {
        return focusOnPlayer;
    }

    private String currentShortVideoPath = "";

    /**
     * Stops both polls, removes every listener from both players, then detaches and releases them.
     * The players are not recreated afterwards.
     */
    public void onDestroyPlayer() {
        if (playProgressHandler != null) {
            playProgressHandler.removeCallbacksAndMessages(null);
        }
        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacksAndMessages(null);
        }
        if (taoLiveVideoView != null) {
            taoLiveVideoView.unregisterOnErrorListener(onErrorListener);
            taoLiveVideoView.unregisterOnStartListener(onStartListener);
            taoLiveVideoView.unregisterOnCompletionListener(onCompletionListener);
            taoLiveVideoView.unregisterOnPauseListener(onPauseListener);
            taoLiveVideoView.unregisterOnPreparedListener(onPreparedListener);
            taoLiveVideoView.unregisterOnInfoListener(onInfoListener);//注册的回调解除
            if (taoLiveVideoView.getParent() == holder) {
                holder.removeView(taoLiveVideoView);//移走View
            }

            taoLiveVideoView.release();
        }
        if (liveTaoLiveVideoView != null) {
            liveTaoLiveVideoView.unregisterOnErrorListener(onErrorListener);
            liveTaoLiveVideoView.unregisterOnStartListener(onStartListener);
            liveTaoLiveVideoView.unregisterOnCompletionListener(onCompletionListener);
            liveTaoLiveVideoView.unregisterOnPauseListener(onPauseListener);
            liveTaoLiveVideoView.unregisterOnPreparedListener(onPreparedListener);
            liveTaoLiveVideoView.unregisterOnInfoListener(onInfoListener);//注册的回调解除
            if (liveTaoLiveVideoView.getParent() == holder) {
                holder.removeView(liveTaoLiveVideoView);//移走View
            }
            liveTaoLiveVideoView.release();
        }

    }

    /**
     * Resume path. It does nothing before the first playVideo or without a context; otherwise it
     * replays the view state's current item from the start.
     */
    public void playerRestart() {
        if (curVideoType == null || holder.getContext() == null) {
            return;
        }
        GetVideoContentResult.VideoItem current = getParent().getViewState().getCurrentVideo();
        if (current != null) {
            // Restart replays through playVideo, so the full switch path, except the previous
            // video's report, runs again, including the reconnect reset.
            restartingPlay = true;
            // The finally block clears the flag even if playVideo throws, so later switches still
            // report their previous item.
            try {
                playVideo(current);
            } finally {
                restartingPlay = false;
            }
        }
    }

    /**
     * Pause path, which requires the holder's context to be an Activity because of the cast below.
     * Reconnect checks stop, the player matching the current type is paused and released, and the
     * current item's play time is reported with the same CBS handling as playVideo but with false
     * as utVideoPlay's fourth argument.
     */
    public void playerPause() {
        if (curVideoType == null || holder.getContext() == null) {
            return;
        }
        final Activity context = (Activity) holder.getContext();

        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacksAndMessages(null);
        }

        if (taoLiveVideoView != null) {
            if (!currentVideoLive()) {
                taoLiveVideoView.pause();
                taoLiveVideoView.release();
            }
        }
        if (liveTaoLiveVideoView != null) {
            if (currentVideoLive()) {
                liveTaoLiveVideoView.pause();
                liveTaoLiveVideoView.release();
            }
        }

        {
            long duration = System.currentTimeMillis() - lastStartTime;

            Map<String, String> map = new HashMap<>();
            JSONObject reportData = getParent().getViewState().getCurrentVideo().reportData;
            if (getParent().getViewState().getCurrentVideo().isCBS() && reportData != null) {
                UTAnalyUtils.handleExpose(reportData.toString(), holder.getContext());
                map = UTAnalyUtils.collectParams(reportData.toString(), holder.getContext(), "2201");
            }

            TvLiveUt.utVideoPlay(getParent().getViewState().getCurrentVideo(), getParent().getViewState(), duration, false, map);

            if (!"TAOBAO_WEBCAST".equals(getParent().getViewState().getCurrentVideo().videoType)) {
                TvLiveUt.utVideoEnd(getParent().getViewState().getCurrentVideo(), duration);
            }
        }
    }


    /**
     * Falls back to a new TextView that is never added to a layout, so callers can write to the
     * tip even when none was passed in, as on the short-video screen.
     */
    private TextView getPlayEndTip() {
        if (playEndTip == null) {
            playEndTip = new TextView(holder.getContext());
        }
        return playEndTip;
    }

    private void setPlayEndTip(TextView playEndTip) {
        this.playEndTip = playEndTip;
    }

    private TextView getPeople() {
        if (people == null) {
            people = new TextView(holder.getContext());
        }
        return people;
    }

    private void setPeople(TextView people) {
        this.people = people;
    }

    /**
     * Same fallback as getPlayEndTip, applied to the cover image.
     */
    private ImageView getImgBg() {
        if (imgBg == null) {
            imgBg = new ImageView(holder.getContext());
        }
        return imgBg;
    }

    private void setImgBg(ImageView imgBg) {
        this.imgBg = imgBg;
    }

    /**
     * Full-size params shared by both players; initTaoLiveVideoView sets their margins once from
     * payerMargins.
     */
    private FrameLayout.LayoutParams playerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


    ReconnectHandler reconnectHandler = new ReconnectHandler();

    /**
     * Watchdog for a loaded item. videoLoaded schedules a check, and each handled message runs the
     * 20 s check and the replay check, then schedules another in 4500 ms. Checks continue until
     * videoLoaded, playerPause or onDestroyPlayer removes them.
     */
    private class ReconnectHandler extends Handler {
        static final int MESSAGE_START_VIDEO = 11;
        static final int MESSAGE_NORMAL = 12;

        /**
         * Keyed by video id. loadFinishMap holds true once a frame has rendered or the live has
         * ended, false after a load starts, or another reason string. playStartMap holds when that
         * item started, for the 20 s check.
         */
        HashMap<String, String> loadFinishMap = new HashMap<>();
        HashMap<String, VideoPlayInfo> playStartMap = new HashMap<>();

        /**
         * Counts replays since the last load; after MAX_RECONNECT of them, the checks only end the
         * loading indicator. Example: a load at 0 ms with no frame replays at 3500, 8000, 12500,
         * 17000, 21500 and 26000 ms, and from 30500 ms the checks only end loading.
         */
        int reconnectCount = 0;
        int MAX_RECONNECT = 6;

        void resetReconnectCount() {
            reconnectCount = 0;
        }

        void addReconnect() {
            reconnectCount++;
        }

        boolean reachMaxReconnect() {
            return reconnectCount >= MAX_RECONNECT;
        }

        /**
         * Resets the count and marks the current id unloaded. Messages of both kinds are removed
         * first, so only one check chain runs.
         */
        private void videoLoaded() {
            TvBuyLog.d(TAG, "ReconnectHandler  --- videoLoaded:");
            resetReconnectCount();
            removeMessages(MESSAGE_NORMAL);
            removeMessages(MESSAGE_START_VIDEO);
            // Pending checks are dropped so the new video gets its full 3500 ms
            // before the first replay check.
            sendEmptyMessageDelayed(MESSAGE_START_VIDEO, 3500);
            loadFinishMap.put(getCurrentVideoId(), "false");
        }

        /**
         * Marks the current id loaded and starts its 20 s clock. Each call replaces the entry, so
         * a later first frame, such as one after a replay, restarts the clock and allows the 20 s
         * hint again.
         */
        private void videoStarted() {
            TvBuyLog.d(TAG, "ReconnectHandler  --- videoStarted:");
            loadFinishMap.put(getCurrentVideoId(), "true");
            playStartMap.put(getCurrentVideoId(), new VideoPlayInfo());
        }

        /**
         * Same bookkeeping as videoStarted; marking an ended live as loaded stops its replays.
         */
        private void videoEnded() {
            TvBuyLog.d(TAG, "ReconnectHandler  --- videoEnded:");
            loadFinishMap.put(getCurrentVideoId(), "true");
            playStartMap.put(getCurrentVideoId(), new VideoPlayInfo());
        }

        private void videoErrored(String reason) {
            loadFinishMap.put(getCurrentVideoId(), reason);
            playStartMap.put(getCurrentVideoId(), new VideoPlayInfo());
        }

        /**
         * Fires onVideoPlayFor20secs once per entry, at the first check after 20000 ms, and only
         * while the item is loaded and the status text is STATE_2. With checks at 3500, 8000 ms
         * and so on after load and the frame at 1000 ms, elapsed time first exceeds 20000 ms at
         * the 21500 ms check.
         */
        private void checkPlayProgress() {
            String key = getCurrentVideoId();
            VideoPlayInfo info = playStartMap.get(key);
            if (info != null) {

                boolean loadFinished = false;
                if (loadFinishMap.containsKey(key)) {
                    String val = loadFinishMap.get(key);
                    if ("true".equalsIgnoreCase(val)) {
                        loadFinished = true;
                    } else {
                        loadFinished = false;
                    }
                }

                boolean playing = STATE_2.equals(getState());

                if (!info.above20s && loadFinished && playing) {
                    long ellapse = System.currentTimeMillis() - info.startTime;
                    TvBuyLog.d(TAG, "ReconnectHandler   checkPlayProgress:" + ellapse);
                    if (ellapse > 20000) {
                        info.above20s = true;
                        onVideoPlayFor20secs();
                    }
                }
            }

        }

        /**
         * Replays the current item when its id is missing from loadFinishMap or not marked true,
         * and logs the stored reason. A loaded item only ends the loading indicator.
         */
        private void checkIfNeedReconnect() {
            if (reachMaxReconnect()) {
                getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_END);
            } else {
                boolean loadFinished = false;
                String reconnectReason = "";
                String key = getCurrentVideoId();
                if (loadFinishMap.containsKey(key)) {
                    String val = loadFinishMap.get(key);
                    if ("true".equalsIgnoreCase(val)) {
                        loadFinished = true;
                    } else {
                        loadFinished = false;
                        reconnectReason = val;
                    }

                }
                TvBuyLog.d(TAG, "ReconnectHandler   checkIfNeedReconnect    key:" + key + "   finished" + loadFinished + "   reconnectReason:" + reconnectReason);

                if (!loadFinished) {
                    tryReplay("reconnet handler:" + reconnectReason);
                    addReconnect();
                } else {
                    getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_END);
                }
            }
        }

        /**
         * Every message kind runs the same two checks, so the first MESSAGE_START_VIDEO and the
         * later MESSAGE_NORMAL messages behave alike.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkPlayProgress();
            checkIfNeedReconnect();
            sendEmptyMessageDelayed(MESSAGE_NORMAL, 4500);
        }
    }

    /**
     * Start time of one item's playback for the 20 s hint; above20s limits the hint to one showing
     * per entry.
     */
    static class VideoPlayInfo {
        boolean above20s = false;
        long startTime = System.currentTimeMillis();

        public VideoPlayInfo() {
            this.above20s = false;
        }
    }
}
