/*
 * Hosts a full-screen short-video player that is driven by the remote's D-pad and, on touch
 * devices, by swipes. onCreate wires the layout's channel list, video list, player, creator icon,
 * buy area and background into a FullLiveSdkView, then hands that view to GarvoTraLive, which
 * receives the activity lifecycle calls. A focus-search override on the root layout reads each
 * focused view's level tag and turns up/down presses into animated video or channel switches, or
 * into a short shake when no switch is allowed. Left/right presses and the menu key slide the
 * channel side panel in and out. The flags animating, channelsAniamting and lastDirect, together
 * with animatorGuard, decide whether a new switch or panel toggle may start.
 */
package com.zalriria.tvshortvideo.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.DeviceJudge;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.widget.TvRecyclerView;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.SecurityUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.GarvoTraLive;
import com.zalriria.tvshortvideo.live.view.CustomConstraint;
import com.zalriria.tvshortvideo.live.view.FullLiveSdkView;
import com.zalriria.tvshortvideo.live.view.ScrollHolder;
import com.zalriria.tvshortvideo.live.view.TvDarenIcon;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.util.PreferenceHelper;
import com.yunos.tvbuyview.ZalriRiaImp;

import java.util.HashMap;

/**
 * The activity owns no playback logic itself. It moves views, shows hints and calls LiveViewState
 * methods, and reacts to the events that LiveViewState sends back.
 */
public class ShortVideoSdkActivity extends BaseActivity {

    CustomConstraint root;
    TvRecyclerView channels;
    ConstraintLayout channelsHint;
    TvRecyclerView videos;
    FrameLayout player;
    TextView playTitle;
    TvDarenIcon tvDarenIcon;
    FrameLayout buyHolder;
    ImageView totalBg;
    private View container;
    View channelsVideosHolder;
    GarvoTraLive livesdk;
    FullLiveSdkView sdkView;
    /**
     * A direction remembered by blockFocus is cleared after this many milliseconds. Within that
     * window, a second press in the same direction is allowed to switch channel.
     */
    private final int BLOCK_FOCUS_DURATION = 5000;
    /**
     * The view that animateBlockVideoSwitch shakes. The focus-search override picks it from the
     * level of the focused view, and it stays null until the first up/down press is handled.
     */
    private View animateTarget;
    private Handler handler = new Handler();
    Runnable runnable;
    /**
     * A placeholder that is placed one container height above or below the real container and
     * slides in with it during a switch animation.
     */
    private View mockContainer;
    /**
     * Set when a switch starts and cleared when the mock animation ends or is cancelled, or right
     * away in the non-animated path. A second switch request while it is set is dropped.
     */
    private boolean animating = false;
    /**
     * Changed at the start of toggleChannelsView, before its animation runs. It therefore already
     * reflects the requested state while the panel is still moving.
     */
    boolean channelsShow;
    /**
     * True between the start and end callbacks of the panel animation. toggleChannelsView ignores
     * calls while it is set.
     */
    boolean channelsAniamting;

    AnimatorGuard animatorGuard = new AnimatorGuard();
    /**
     * Limits how often video switches can follow each other. A switch records its start time, and
     * notOkForNextAnimate stays true for 1600 ms after it. Example: a switch at 10000 ms and a
     * request at 11000 ms give 1000 < 1600, so that request is refused unless the creator header
     * has already loaded.
     */
    public static class AnimatorGuard{

        /**
         * Starts at 0, so the first check measures against the epoch and returns false.
         */
        long preAnimatorTime ;

        public void setAnimateTime(){
            preAnimatorTime = System.currentTimeMillis() ;
        }

        public boolean notOkForNextAnimate(){
            return System.currentTimeMillis() - preAnimatorTime < 1600;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ZalriRiaImp.HIDE_BTN_ON_VIEW_SHOWN = false;
        // For SDK type 112, device detection and security init run before super.onCreate. The
        // performance level becomes 1 on low devices and 3 on normal devices. If neither check
        // matches, the level is left unchanged. Only level 3 gets the sliding switch animations in
        // animatePrev and animateNext.
        if (SdkDelegateConfig.getType() == 112) {
            DeviceJudge.getInstance(ShortVideoSdkActivity.this);
            SecurityUtil.getInstance().init(getApplicationContext());
            if (DeviceJudge.isLowDevice()) {
                SdkDelegateConfig.setPerformLevel(1);
            }
            if (DeviceJudge.isNormalDevice()) {
                SdkDelegateConfig.setPerformLevel(3);
            }

        }

        super.onCreate(savedInstanceState);
        // scene goes to livesdk.init, channel and video become the initial IDs in the view state,
        // and desktop_type goes into the analytics params, which onResume fills again.
        String from = getIntent().getStringExtra("scene");
        String type = getIntent().getStringExtra("desktop_type");
        String channel = getIntent().getStringExtra("channel");
        String video = getIntent().getStringExtra("video");
        UTAnalyUtils.getLiveUtParams().put("desktop_type", type);
        setContentView(R.layout.activity_shortvideo_sdk);
        // Level LEFT_m1 on the dummy focus view is what the focus-search override below checks for.
        findViewById(R.id.dummy_focus).setTag(LiveView.LEVEL_KEY, LiveView.LEFT_m1);

        // If applying the configured logo to either image view throws, the exception is printed
        // and onCreate continues.
        if (SdkDelegateConfig.getResourceId("liveLogo", Integer.class) != null) {
            try {
                ((ImageView) findViewById(R.id.live_sdk_logo_mock)).setImageResource(SdkDelegateConfig.getResourceId("liveLogo", Integer.class));
                ((ImageView) findViewById(R.id.live_sdk_logo)).setImageResource(SdkDelegateConfig.getResourceId("liveLogo", Integer.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        root = findViewById(R.id.costum_root);
        channels = findViewById(R.id.channels);

        channels.setFocusable(true);
        channels.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Throttles held-down up/down repeats on the channel list. Returning false lets the key
        // through; returning true intercepts it. A repeat is only let through when more than 400
        // ms have passed since the last one that got through. lastT starts at creation time, so a
        // long press within 400 ms of setup is intercepted. All other keys always pass.
        channels.setLongPressCallback(new TvRecyclerView.LongPressKeyCallback() {
            long lastT = System.currentTimeMillis();

            @Override
            public boolean interceptLongPress(int keyCode) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    long now = System.currentTimeMillis();
                    if (now - lastT > 400) {
                        lastT = now;
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });

        channelsHint = findViewById(R.id.channel_list_hint);

        videos = findViewById(R.id.videos);
        videos.setFocusable(true);
        videos.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Same throttle for the video list, with a 100 ms gap, so held keys scroll through videos
        // about four times faster than through channels.
        videos.setLongPressCallback(new TvRecyclerView.LongPressKeyCallback() {
            long lastT = System.currentTimeMillis();

            @Override
            public boolean interceptLongPress(int keyCode) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    long now = System.currentTimeMillis();
                    if (now - lastT > 100) {
                        lastT = now;
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });

        player = findViewById(R.id.player_holder);
        playTitle = findViewById(R.id.video_title);
        tvDarenIcon = findViewById(R.id.daren_icon);
        tvDarenIcon.setHeader(DarenHeader.DEFAULT_HEADER);
        buyHolder = findViewById(R.id.buy_holder);
        totalBg = findViewById(R.id.live_bg);
        mockContainer = findViewById(R.id.fake_container);
        container = findViewById(R.id.container);
        channelsVideosHolder = findViewById(R.id.channels_videos_holder);
        // Hides the channel panel at once with duration 0. The end listener still fires, so
        // SHORT_VIDEO_CHANNELS_HIDE is sent during setup.
        toggleChannelsView(false, false);

        hint = findViewById(R.id.hint);
        hintIcon = findViewById(R.id.hinticon);
        hintText = findViewById(R.id.hinttext);

        // toggleHint only hides when the current text equals the text passed in. Clearing the text
        // first makes "" match, so the hint hides without recording a menu or switch time.
        hintText.setText("");
        toggleHint(false, false, "");

        // The initial channel and video IDs are set on the view state before the views are
        // attached and before livesdk.init runs.
        sdkView = new FullLiveSdkView();
        sdkView.getViewState().setSdkType(LiveViewState.SDK_TYPE_SHORT_VIDEO);
        sdkView.getViewState().setInitChannelID(channel);
        sdkView.getViewState().setInitVideoID(video);
        sdkView.setChannelListView(channels, null, channelsHint, false);
        sdkView.setVideoListView(videos);
        sdkView.setPlayer(player, playTitle);
        sdkView.setDaren(tvDarenIcon, false);
        sdkView.setBuyView4ShortVideo(buyHolder);
        sdkView.setBackGround(totalBg, this);
        // On a video change, the mock container is hidden unless the video is the webcast type or
        // the device is touch, and the 8 s hint timer restarts. When a video ends, the current one
        // replays if the buy view or the channel panel covers the screen. Otherwise the next video
        // is forced. Event 65 with validity -1 shows the control-failure panel.
        sdkView.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int eventType, LiveViewState viewState) {
                if (eventType == LiveViewState.VIDEO_CHANGE) {
                    if (!"TAOBAO_WEBCAST".equals(viewState.getCurrentVideo().videoType) && !isTouch()) {
                        resetMockViews();
                    }
                    showPlayHintAfter(8000);
                }
                if (eventType == LiveViewState.HOST_ACTIVITY_BACK_INTERCEPT) {

                }
                if (eventType == LiveViewState.SHORT_VIDEO_END_PLAY_NEXT) {
                    boolean isBuyViewShowing = viewState.isBuyViewShowing();
                    boolean isChannelsShowing = viewState.isChannelsShowing();
                    if (isBuyViewShowing || isChannelsShowing) {
                        //这里应该是要重播当前视频
                        viewState.notifyChange(LiveViewState.SHORT_VIDEO_REPLAY_CURRENT);
                        return;
                    } else {
                        // With force true, reaching the end of the list never shakes a view. The
                        // next channel is entered if one exists; otherwise nothing happens.
                        toNextVideo(View.FOCUS_DOWN, viewState, true);
                    }
                }
                if (eventType == 65) {
                    if(sdkView.getData().getValidity() == -1){
                        showBroadcastControlFail();
                    }
                }
            }
        });
        sdkView.getViewState().resetChannalListExpansion(LiveViewState.CHANNEL_LIST_EXPANDED);

        llLiveControlFail = (LinearLayout) findViewById(R.id.ll_live_control_fail);
        tvExitApp = (TextView) findViewById(R.id.tv_exit_app);

        // Built only after sdkView is fully wired. The touch flag passed here comes straight from
        // DeviceUtil, not from the exception-safe isTouch.
        livesdk = new GarvoTraLive(this);
        livesdk.init(from, sdkView, false, DeviceUtil.isTouch(this));

        // Every focusable view carries a level tag under LiveView.LEVEL_KEY. Returning true
        // consumes the focus search, and returning false lets the default search run.
        root.setFocusSearchOverider(new CustomConstraint.FocusSearchOverider() {


            @Override
            public boolean shouldStopFocusSearch(int fromLevel, int direction) {
                // A change of direction forgets the remembered one and cancels its pending clear.
                // blockFocus therefore only lets through consecutive presses in the same
                // direction.
                if (lastDirect != direction) {
                    lastDirect = 0;
                    handler.removeCallbacks(clearDirectRunnable);
                }
                // Right from level LEFT_1 moves focus to the remembered video list item and
                // consumes the search.
                if (fromLevel == LiveView.LEFT_1 && direction == View.FOCUS_RIGHT) {
                    // Without a view-state tag on the video list no focus moves, but the key is
                    // still consumed.
                    if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                        LiveViewState viewState = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                        int itemPosi = viewState.getVideoListFocus();
                        videos.resetFocusItem(itemPosi, true);
                        viewState.notifyChange(LiveViewState.FOCUS_ON_VIDEO_LIST);
                    }
                    return true;
                }
                // Left from level LEFT_1 only shakes the focused channel. It falls through and
                // returns false further down, so the default search still runs.
                if (fromLevel == LiveView.LEFT_1 && direction == View.FOCUS_LEFT) {
                    View focusView = channels.findFocus();
                    if (focusView != null) {
                        // A 10 px shake to the left, 50 ms each way, repeated twice in reverse,
                        // signals that there is nothing further left.
                        TranslateAnimation ta = new TranslateAnimation(0, -10, 0, 0);
                        ta.setDuration(50);
                        ta.setRepeatCount(2);
                        ta.setRepeatMode(Animation.REVERSE);
                        focusView.startAnimation(ta);
                    }

                }

                // Left from level LEFT_3 opens the channel list if hidden. If it is already shown,
                // the default search moves focus.
                if (fromLevel == LiveView.LEFT_3 && direction == View.FOCUS_LEFT) {
                    if (isChannelsShow()) {
                        return false;
                    }
                    toggleChannelsView(true, true, true);
                    return true;
                }
                // Behaves like LEFT_3 only when no creator header is displayed. Otherwise it falls
                // through and ends in the default search, because left is not up/down.
                if (fromLevel == LiveView.LEFT_6 && direction == View.FOCUS_LEFT) {
                    if (sdkView.getViewState().getCurrentDisplayDarenHeader() == null) {
                        if (isChannelsShow()) {
                            return false;
                        }
                        toggleChannelsView(true, true, true);
                        return true;
                    }
                }
                // Always requests the panel with focus reallocation. If the panel is already
                // shown, it animates to X 0 again and focus still moves to the last video item.
                if (fromLevel == LiveView.LEFT_m1 && direction == View.FOCUS_LEFT) {
                    toggleChannelsView(true, true, true);
                    return true;
                }
                // Left from level LEFT_2 goes to the channel list, not to the creator icon below it.
                if (fromLevel == LiveView.LEFT_2 && direction == View.FOCUS_LEFT) {
                    channels.requestLastFocusItem();
                    return true;
                }
                // Right from level LEFT_2 hides the channel list but returns false, so the default
                // search still moves focus.
                if (fromLevel == LiveView.LEFT_2 && direction == View.FOCUS_RIGHT) {
                    toggleChannelsView(false, true);
                    return false;
                }
                // Right from LEFT_6 always shakes the focused view and consumes the key.
                if (fromLevel == LiveView.LEFT_6 && direction == View.FOCUS_RIGHT) {
                    View focusView = getCurrentFocus();
                    if (focusView != null) {
                        TranslateAnimation ta = new TranslateAnimation(0, -10, 0, 0);
                        ta.setDuration(50);
                        ta.setRepeatCount(2);
                        ta.setRepeatMode(Animation.REVERSE);
                        focusView.startAnimation(ta);
                    }
                    return true;
                }
                // Only up/down from levels LEFT_m1, LEFT_3, LEFT_4 and LEFT_6 are turned into video
                // switching. Every other combination keeps the default focus search.
                boolean focusOn = fromLevel == LiveView.LEFT_3 || fromLevel == LiveView.LEFT_4;
                boolean detail = fromLevel == LiveView.LEFT_6;
                boolean dummy = fromLevel == LiveView.LEFT_m1;
                boolean canBlockLeftISuse = focusOn || detail || dummy;
                boolean isUpDown = direction == View.FOCUS_UP || direction == View.FOCUS_DOWN;
                if (!canBlockLeftISuse || !isUpDown) {
                    return false;
                }
                // Without a view state on the creator icon, up/down is swallowed and nothing
                // happens.
                if (tvDarenIcon.getTag(LiveView.VIEW_STATE_KEY) == null) {
                    return true;
                }
                // The view to shake is chosen by level: the creator icon for LEFT_3 and LEFT_4,
                // the focused view for LEFT_6, and the dummy focus view for LEFT_m1.
                if (focusOn) {
                    animateTarget = tvDarenIcon;
                }
                if (detail) {
                    animateTarget = getCurrentFocus();
                }
                if (dummy) {
                    animateTarget = findViewById(R.id.dummy_focus);
                }

                LiveViewState viewState = (LiveViewState) tvDarenIcon.getTag(LiveView.VIEW_STATE_KEY);

                // Up hides the switch hint, which records the switch time if that hint was
                // showing. If a previous video exists in the channel, it animates to it. At the
                // first video, stepping back a channel takes two presses: at 0 ms the press
                // shakes, at 2000 ms the same direction switches. After the 5000 ms clear, the
                // next press shakes again.
                if (direction == View.FOCUS_UP) {
                    toggleHint(false, false, HINT_SWITCH);
                    if (viewState.canSwitchVideoBy(-1)) {
                        animatePrev();
                    } else {
                        if (viewState.canSwitchPlayingChannel(-1)) {
                            if (blockFocus(direction)) {
                                animateBlockVideoSwitch(direction);
                            } else {
                                animatePrev();
                            }
                        } else {
                            animateBlockVideoSwitch(direction);
                        }
                    }
                }

                if (direction == View.FOCUS_DOWN) {
                    toggleHint(false, false, HINT_SWITCH);
                    toNextVideo(direction, viewState, false);
                }

                return true;
            }
        });
        setupTouchScroll();
    }

    /**
     * Mirror of the up handling for next. With force false, entering the next channel needs a
     * repeated press within the block window. With force true, it switches channel directly or
     * does nothing.
     */
    private void toNextVideo(int direction, LiveViewState viewState, boolean force) {
        if (viewState.canSwitchVideoBy(1)) {
            animateNext();
        } else {
            if (!force) {
                if (viewState.canSwitchPlayingChannel(1)) {
                    if (blockFocus(direction)) {
                        animateBlockVideoSwitch(direction);
                    } else {
                        animateNext();
                    }
                } else {
                    animateBlockVideoSwitch(direction);
                }
            } else {
                if (viewState.canSwitchPlayingChannel(1)) {
                    animateNext();
                }
            }
        }
    }

    /**
     * Places the mock one container height below for a down switch or above for an up switch.
     * Sliding both views by the same amount then brings the mock to where the container was.
     */
    private void prepareMockViews(int dir) {
        if (dir == View.FOCUS_DOWN) {
            mockContainer.setTranslationY(container.getHeight());
        } else {
            mockContainer.setTranslationY(-container.getHeight());
        }
        mockContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the mock on the UI thread, so it can be called from the view-state listener and from
     * animator callbacks.
     */
    private void resetMockViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mockContainer.setVisibility(View.GONE);

            }
        });
    }

    /**
     * A switch may start when the creator header has loaded or 1600 ms have passed since the last
     * one, and no switch is running. At level 3, container, mock and background slide down for 500
     * ms. The video or channel changes only in the mock's end callback, not at the key press. At
     * other levels it changes at once.
     */
    private void animatePrev() {
        if (tvDarenIcon.darenHeaderLoaded() || !animatorGuard.notOkForNextAnimate()) {
            if(!animating){
                animating = true;
                animatorGuard.setAnimateTime();
                if (SdkDelegateConfig.getPerformLevel() == 3) {
                    prepareMockViews(View.FOCUS_UP);
                    final ViewPropertyAnimator animator = container.animate();
                    // The previous direction moves the mock by the container's height, while
                    // animateNext uses the mock's own height. Both views are assumed to be equally
                    // tall.
                    animator.translationYBy(container.getHeight());
                    final ViewPropertyAnimator animator2 = mockContainer.animate();
                    animator2.translationYBy(container.getHeight());
                    final ViewPropertyAnimator animator3 = totalBg.animate();
                    animator3.translationYBy(totalBg.getHeight());
                    animator2.setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Positions and the background are restored before the state change,
                            // so the new video starts from an unshifted layout.
                            resetPlayViews();
                            resetMockViews();
                            LiveViewState viewState = (LiveViewState) tvDarenIcon.getTag(LiveView.VIEW_STATE_KEY);
                            // Checked again at the end, because the state may have changed while
                            // the animation ran. If neither a video nor a channel is available,
                            // only the views are reset.
                            if (viewState.canSwitchVideoBy(-1)) {
                                viewState.switchVideoBy(-1);
                            } else {
                                if (viewState.canSwitchPlayingChannel(-1)) {
                                    viewState.switchPlayingChannelBy(-1);
                                }
                            }
                            animating = false;

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // A cancel clears the flag only. The views stay shifted and no switch
                            // happens.
                            animating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    // Resets the creator icon 400 ms in, shortly before the 500 ms slide finishes.
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetDarenIconOnAnimationFinish();
                        }
                    }, 400);

                    animator.setDuration(500);
                    animator2.setDuration(500);
                    animator3.setDuration(500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animator.start();
                            animator2.start();
                            animator3.start();
                        }
                    });
                } else {

                    LiveViewState viewState = (LiveViewState) tvDarenIcon.getTag(LiveView.VIEW_STATE_KEY);
                    if (viewState.canSwitchVideoBy(-1)) {
                        viewState.switchVideoBy(-1);
                        resetDarenIconOnAnimationFinish();
                    } else {
                        if (viewState.canSwitchPlayingChannel(-1)) {
                            viewState.switchPlayingChannelBy(-1);
                            resetDarenIconOnAnimationFinish();
                        }
                    }
                    // In the non-animated path the flag clears right away, so only animatorGuard
                    // spaces out further switches.
                    animating = false;
                }
            }

        }else{
            // Logged when the header is not loaded and the last switch is less than 1600 ms old.
            TvBuyLog.d("switch_anim", "animate p block");
        }
    }

    /**
     * Puts the background and container back to translation 0 and drops the background bitmap, on
     * the UI thread.
     */
    private void resetPlayViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                totalBg.setImageBitmap(null);
                totalBg.setTranslationY(0);
                container.setTranslationY(0);
            }
        });
    }

    /**
     * Expands the creator icon, sets it to the default header and refreshes its focus display.
     */
    private void resetDarenIconOnAnimationFinish() {
        tvDarenIcon.expand();
        tvDarenIcon.setHeader(DarenHeader.DEFAULT_HEADER);
        tvDarenIcon.updateFocusDisplay();
    }

    /**
     * Mirror of animatePrev, moving views up by their heights and switching by +1 at the end.
     */
    private void animateNext() {
        if (tvDarenIcon.darenHeaderLoaded() || !animatorGuard.notOkForNextAnimate()) {
            if(!animating) {
                animating = true;
                animatorGuard.setAnimateTime();
                if (SdkDelegateConfig.getPerformLevel() == 3) {
                    prepareMockViews(View.FOCUS_DOWN);
                    final ViewPropertyAnimator animator = container.animate();
                    animator.translationYBy(-container.getHeight());
                    final ViewPropertyAnimator animator2 = mockContainer.animate();
                    animator2.translationYBy(-mockContainer.getHeight());
                    final ViewPropertyAnimator animator3 = totalBg.animate();
                    animator3.translationYBy(-totalBg.getHeight());
                    animator.setDuration(500);
                    animator2.setDuration(500);
                    animator3.setDuration(500);
                    animator2.setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            resetPlayViews();
                            resetMockViews();
                            LiveViewState viewState = (LiveViewState) tvDarenIcon.getTag(LiveView.VIEW_STATE_KEY);
                            if (viewState.canSwitchVideoBy(1)) {
                                viewState.switchVideoBy(1);
                            } else {
                                if (viewState.canSwitchPlayingChannel(1)) {
                                    viewState.switchPlayingChannelBy(1);
                                }
                            }
                            animating = false;

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetDarenIconOnAnimationFinish();
                        }
                    }, 400);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animator.start();
                            animator2.start();
                            animator3.start();
                        }
                    });
                } else {
                    LiveViewState viewState = (LiveViewState) tvDarenIcon.getTag(LiveView.VIEW_STATE_KEY);
                    if (viewState.canSwitchVideoBy(1)) {
                        viewState.switchVideoBy(1);
                        resetDarenIconOnAnimationFinish();
                    } else {
                        if (viewState.canSwitchPlayingChannel(1)) {
                            viewState.switchPlayingChannelBy(1);
                            resetDarenIconOnAnimationFinish();
                        }
                    }
                    animating = false;
                }
            }
        }else{
            TvBuyLog.d("switch_anim", "animate n block");
        }
    }

    /**
     * 0 means no direction is remembered. It is set only by blockFocus, and cleared by the
     * runnable, by a change of direction, or by the focus override.
     */
    private int lastDirect = 0;
    private Runnable clearDirectRunnable = new Runnable() {
        @Override
        public void run() {
            lastDirect = 0;
        }
    };

    /**
     * Returns true for the first press in a direction, remembers that direction and schedules its
     * clear after 5000 ms. Returns false while the same direction is remembered. Every further
     * same-direction press then passes until the clear runs.
     */
    private boolean blockFocus(int direction) {
        if (direction != lastDirect) {
            lastDirect = direction;
            handler.removeCallbacks(clearDirectRunnable);
            handler.postDelayed(clearDirectRunnable, BLOCK_FOCUS_DURATION);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shakes animateTarget vertically by dp_10 toward the pressed direction, 50 ms each way and
     * repeated twice. Nothing happens if no target is set or the target is not visible.
     */
    private void animateBlockVideoSwitch(int direction) {
        if (animateTarget != null && animateTarget.getVisibility() == View.VISIBLE) {
            int offset = getResources().getDimensionPixelSize(R.dimen.dp_10);
            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, direction == View.FOCUS_UP ? -offset : offset);
            ta.setRepeatMode(Animation.REVERSE);
            ta.setRepeatCount(2);
            ta.setDuration(50);
            if (animateTarget != null) {
                animateTarget.startAnimation(ta);
            }
        }
    }

    /**
     * Cancels any pending hint, so only the latest video change's timer runs. After the delay the
     * switch hint is tried first and the menu hint only if that was not shown. The current hint is
     * hidden through the empty-text match, so no seen time is recorded.
     */
    private void showPlayHintAfter(final int millis) {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {

                boolean show = showHintSwitch();
                if (!show) {
                    showHintMenu();
                }
            }
        };
        handler.postDelayed(runnable, millis);
        hintText.setText("");
        toggleHint(false, false, "");
    }

    /**
     * Shown only on non-touch devices when withInOneDayFromLastMenuTime returns false. That time
     * is recorded only when toggleHint hides a visible menu hint.
     */
    private boolean showHintMenu() {
        if (!isTouch() && !PreferenceHelper.getInstance(this).withInOneDayFromLastMenuTime()) {
            hintIcon.setImageResource(R.drawable.shortvideo_hinticon_menu);
            hintText.setText(HINT_MENU);
            toggleHint(true, true, "");
            return true;
        }
        return false;
    }

    /**
     * Same rule for the up/down hint, using the last switch time.
     */
    private boolean showHintSwitch() {
        if (!isTouch() && !PreferenceHelper.getInstance(this).withInOneDayFromLastSwitchTime()) {
            hintIcon.setImageResource(R.drawable.shortvideo_hinticon_updown);
            hintText.setText(HINT_SWITCH);
            toggleHint(true, true, "");
            return true;
        }
        return false;
    }

    /**
     * Any exception from the device check counts as a non-touch device.
     */
    private boolean isTouch() {
        try {
            return DeviceUtil.isTouch(this);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Showing always fades in to alpha 1. Hiding fades only when the displayed text equals the
     * given text, so hiding HINT_SWITCH leaves a visible menu hint alone. A matching hide also
     * records the menu or switch time. Only alpha changes, over 300 ms or 0 ms.
     */
    private void toggleHint(boolean show, boolean animate, String hintText) {
        final long duration = animate ? 300 : 0;
        final float alpha = show ? 1.f : 0.f;
        if (!show) {
            boolean isCorresPondingHint = false;
            if (this.hintText.getText().toString().equals(hintText)) {
                isCorresPondingHint = true;
                if (HINT_MENU.equals(hintText)) {
                    PreferenceHelper.getInstance(this).setLastMenuTime();
                }
                if (HINT_SWITCH.equals(hintText)) {
                    PreferenceHelper.getInstance(this).setLastSwitchTime();
                }
            }
            if (!isCorresPondingHint) {
                return;
            }
        }
        final ViewPropertyAnimator animator = hint.animate();
        animator.alpha(alpha);
        animator.setDuration(duration);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });
    }

    public boolean isChannelsShow() {
        return channelsShow;
    }

    private void toggleChannelsView(boolean show, boolean animate) {
        toggleChannelsView(show, animate, false);
    }

    /**
     * Ignored while a panel animation runs. Showing first hides the menu hint. The holder slides
     * to X 0 or to minus the list width. When the slide ends, the last video item can take focus
     * and the view state is told whether the panel is shown or hidden.
     */
    private void toggleChannelsView(final boolean show, boolean animate, final boolean reallocFocus) {
        if (channelsAniamting) {
            return;
        }
        channelsShow = show;
        if (show) {
            toggleHint(false, false, HINT_MENU);
        }
        // Before hiding, focus on levels LEFT_1 or LEFT_2 moves to the daren view, so it does not
        // stay on views that slide off-screen.
        if (!show) {
            View v = getCurrentFocus();
            boolean isLevelFocus = false;
            if (v != null && v.getTag(LiveView.LEVEL_KEY) != null && v.getTag(LiveView.LEVEL_KEY) instanceof Integer) {
                int level = (int) v.getTag(LiveView.LEVEL_KEY);
                isLevelFocus = level == LiveView.LEFT_1 || level == LiveView.LEFT_2;
            }
            if (isLevelFocus && tvDarenIcon != null && tvDarenIcon.getDaren() != null) {
                tvDarenIcon.getDaren().requestFocus();
            }

        }
        float toX = 0;
        // The hidden position is minus the list width. Example: if top_left_lists_width resolves
        // to 600 px, hiding sets translationX to -600 and showing sets it to 0.
        float fromX = getResources().getDimensionPixelSize(R.dimen.top_left_lists_width);
        long duration = animate ? 200 : 0;
        if (show) {
            toX = 0;
        } else {
            toX = -fromX;
        }
        final ViewPropertyAnimator animator = this.channelsVideosHolder.animate();
        animator.translationX(toX);
        animator.setDuration(duration);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                channelsAniamting = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                channelsAniamting = false;
                if (reallocFocus) {
                    videos.requestLastFocusItem();
                }
                if (show) {
                    sdkView.getViewState().notifyChange(LiveViewState.SHORT_VIDEO_CHANNELS_SHOW);
                } else {
                    sdkView.getViewState().notifyChange(LiveViewState.SHORT_VIDEO_CHANNELS_HIDE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                animator.start();
            }
        });

    }


    /**
     * toggleHint compares the displayed text against these to tell which hint is visible. Changing
     * one changes which seen time gets recorded.
     */
    private final String HINT_MENU = "【菜单键】看更多内容";
    private final String HINT_SWITCH = "【上下键】切换视频";
    private LinearLayout hint;
    private ImageView hintIcon;
    private TextView hintText;
    private LinearLayout llLiveControlFail;
    private TextView tvExitApp;

    /**
     * Menu key down toggles the panel, and showing it reallocates focus to the video list. Only
     * ACTION_DOWN is consumed; the matching up event goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_DOWN) {
            if (!isChannelsShow()) {
                toggleChannelsView(true, true, true);
            } else {
                if (isChannelsShow()) {
                    toggleChannelsView(false, true);
                }
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Removes every pending runnable on handler, which covers the hint timer and the direction
     * clear, so they do not run after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        livesdk.cleanOnDestroy();
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * livesdk is notified before the framework's pause and stop handling, and after super on
     * resume.
     */
    @Override
    protected void onPause() {
        livesdk.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        livesdk.onStop();
        super.onStop();
    }

    /**
     * Refreshes the analytics params from the current view state and desktop_type. It also sets
     * page properties with the scene code from the live SDK data center.
     */
    @Override
    protected void onResume() {
        super.onResume();
        livesdk.onResume();

        //resume更新video信息
        TvLiveUt.addParams(UTAnalyUtils.getLiveUtParams(), sdkView.getViewState());

        String type = getIntent().getStringExtra("desktop_type");
        UTAnalyUtils.getLiveUtParams().put("desktop_type", type);

        HashMap<String, String> properties = new HashMap<>();
        properties.put("scene_id", livesdk.getDataCenter().getGarvoTraVideosCollection().getSceneCode());
        properties.put("spm-cnt", "a2o0j.13523040");
        UTAnalyUtils.utUpdatePageProperties("Page_ShortVideoPlay", properties);
    }

    /**
     * The first back press hides the panel. Otherwise livesdk may handle it, and only if it does
     * not does the default back run.
     */
    @Override
    public void onBackPressed() {
        if (isChannelsShow()) {
            toggleChannelsView(false, true);
        } else if (!livesdk.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public String getPageName() {
        return "Page_ShortVideoPlay";
    }


    /**
     * The exit button gets level LEFT_X and takes focus, so it can be used right away by remote.
     */
    private void showBroadcastControlFail() {
        llLiveControlFail.setVisibility(View.VISIBLE);
        // Clicking the exit button finishes the activity.
        tvExitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvExitApp.setTag(LiveView.LEVEL_KEY, LiveView.LEFT_X);
        tvExitApp.requestFocus();
    }

    /**
     * Set only on touch devices and null otherwise.
     */
    ScrollHolder.Trigger touchScrollTrigger;

    /**
     * On touch devices, the dummy focus view becomes focusable in touch mode, and a channel icon
     * toggles the panel on ACTION_DOWN. ScrollHolder gets the container and mock to drag, plus a
     * trigger that switches only within the current channel. On other devices the scroll layer is
     * hidden.
     */
    private void setupTouchScroll() {
        if (isTouch()) {
            findViewById(R.id.dummy_focus).setFocusableInTouchMode(true);
            View channelsIcon = findViewById(R.id.channels_icon);
            channelsIcon.setVisibility(View.VISIBLE);
            channelsIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false so the touch is not consumed and continues to the view's own
                    // handling.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (isChannelsShow()) {
                            toggleChannelsView(false, true);
                        } else {
                            toggleChannelsView(true, true);
                        }
                    }
                    return false;
                }
            });
            channelsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            ScrollHolder scrollIntecept = findViewById(R.id.scroll_intercept);
            scrollIntecept.setContainer(container);
            scrollIntecept.setMockContainer(mockContainer);
            touchScrollTrigger = new ScrollHolder.Trigger() {
                @Override
                public boolean hasNext(int dir) {
                    LiveViewState viewState = sdkView.getViewState();
                    boolean hasFocus = viewState.canSwitchVideoBy(dir);
                    return hasFocus;
                }

                @Override
                public void onNext() {
                    sdkView.getViewState().switchVideoBy(1);
                }

                @Override
                public void onPre() {
                    sdkView.getViewState().switchVideoBy(-1);
                }

                // A touch back request hides an open panel first. If the panel is closed, the buy
                // view reports whether it was showing and handled the press. Without a buy view
                // the result is false.
                @Override
                public boolean showBuying() {
                    if (sdkView.getChild(LiveView.BuyView) != null && sdkView.getChild(LiveView.BuyView) instanceof LiveView.BuyView) {
                        if (isChannelsShow()) {
                            toggleChannelsView(false, true);
                            return true;
                        } else {
                            LiveView.BuyView buyView = (LiveView.BuyView) sdkView.getChild(LiveView.BuyView);
                            return buyView.isShowingAndHandleBackPress();
                        }
                    }
                    return false;
                }
            };
            scrollIntecept.setTrigger(touchScrollTrigger);
        } else {
            findViewById(R.id.scroll_intercept).setVisibility(View.GONE);
        }
    }
}
