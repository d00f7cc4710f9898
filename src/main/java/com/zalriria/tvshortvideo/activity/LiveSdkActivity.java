/*
 * Hosts the live-video screen: onCreate builds the layout, hands every view to a FullLiveSdkView,
 * then starts GarvoTraLive with the intent's scene, and the lifecycle methods forward to that
 * GarvoTraLive. A focus overrider on the root decides each key move between the channel list, the
 * video list and the player-side levels. It does this by sending LiveViewState notifications
 * rather than moving focus itself. Up and down on the player side switch videos; at perform level
 * 3 the content, a mock copy of it and the background slide together. Crossing into another
 * channel needs a repeated press, tracked by lastDirect and the handler. On touch devices a
 * ScrollHolder drives the switching instead.
 */
package com.zalriria.tvshortvideo.activity;

import android.animation.Animator;
import android.app.Instrumentation;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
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
import com.zalriria.tvshortvideo.live.view.TvLiveDarenIcon;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.adapter.LiveGoodsAdapter;

import java.util.HashMap;

public class LiveSdkActivity extends BaseActivity {

    /**
     * View fields are bound once in onCreate and passed to sdkView, which then owns their content;
     * the activity only moves and animates them.
     */
    FrameLayout buyHolder;
    TvRecyclerView channels;
    ImageView channelsBg;
    ConstraintLayout channelsHint;
    TvRecyclerView videos;
    FrameLayout player;
    ImageView playerShadow;
    ImageView playerFocus;
    ImageView playerImageBg;
    TextView playEndTip;
    TextView playTitle;
    TextView playPeople;
    TextView playState;
    TvLiveDarenIcon tvDarenIcon;
    ImageView totalBg;
    ImageView overBg;
    FullLiveSdkView sdkView;
    CustomConstraint root;

    /**
     * The view moved by animateBlockVideoSwitch for the refusal shake, and shifted right on touch
     * layouts.
     */
    private View playerAnimView;
    /**
     * Real play area; together with mockContainer and totalBg it is translated during a switch and
     * put back to zero by resetPlayViews.
     */
    private View container;
    /**
     * Second copy of the play area that stands in for the next video while container slides away;
     * prepareMockViews places and shows it, resetMockViews hides it.
     */
    private View mockContainer;

    private View mockHeader;
    private LiveGoodsAdapter.HeaderViewHolder mockHeaderHolder;

    private TvLiveDarenIcon mockDarenIcon;
    private Handler handler;
    /**
     * Milliseconds a first up or down press at a channel boundary stays armed; a second press in
     * the same direction inside this window crosses the boundary.
     */
    private final int BLOCK_FOCUS_DURATION = 5000;
    /**
     * Direction armed by blockFocus, or 0 when none is armed; any focus search in another
     * direction clears it.
     */
    private int lastDirect = 0;
    ScrollHolder.Trigger touchScrollTrigger;
    private LinearLayout llLiveControlFail;
    private TextView tvExitApp;

    /**
     * Posted by blockFocus through handler to disarm the press after BLOCK_FOCUS_DURATION.
     */
    private Runnable clearDirectRunnable = new Runnable() {
        @Override
        public void run() {
            lastDirect = 0;
        }
    };
    /**
     * Paints v red when showBg is true and white otherwise.
     */
    private void updateFocus(View v, boolean showBg) {
        if (showBg) {
            v.setBackgroundColor(Color.RED);
        } else {
            v.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * At perform level 1 the shadow is transparent. Otherwise the shadow drawable is stretched
     * vertically by twice the dp_37 size relative to the screen height. For example, 40 px on a
     * 1080 px screen gives ff = 80 / 1080 ≈ 0.074 and scaleY ≈ 1.074.
     */
    private void setupShadow() {
        playerShadow = (ImageView) findViewById(R.id.player_shadow_bg);
        if (SdkDelegateConfig.getPerformLevel() == 1) {
            playerShadow.setImageResource(R.color.live_transparent);
        } else {
            playerShadow.setImageResource(R.drawable.shadow_5);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int shadowImgPadding = getResources().getDimensionPixelSize(R.dimen.dp_37);

            float ff = shadowImgPadding * 2 / (height + 0f);
            playerShadow.setScaleY(1 + ff);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before any view is created, so every buy view built during this screen reads the
        // changed static flag.
        ZalriRiaImp.HIDE_BTN_ON_VIEW_SHOWN = false;


        // Only for SDK type 112 is the device classified here. A low device gets perform level 1
        // and a normal device gets level 3; a device that is neither keeps its level. The level
        // later picks the shadow in setupShadow and whether animatePrev and animateNext slide or
        // switch at once.
        if (SdkDelegateConfig.getType() == 112) {
            DeviceJudge.getInstance(this);
            SecurityUtil.getInstance().init(getApplicationContext());
            if (DeviceJudge.isLowDevice()) {
                SdkDelegateConfig.setPerformLevel(1);
            }
            if (DeviceJudge.isNormalDevice()) {
                SdkDelegateConfig.setPerformLevel(3);
            }
        }
        super.onCreate(savedInstanceState);


        // channel and video may be absent; they go unchecked into the view state as its initial
        // IDs.
        String scene = getIntent().getStringExtra("scene");
        String initChannelId = getIntent().getStringExtra("channel");
        String initVideoId = getIntent().getStringExtra("video");
        // Without a scene the activity sets no layout, never creates livesdk and ends.
        if (TextUtils.isEmpty(scene)) {
            finish();
            return;
        }


        // Falls back to an empty string so the analytics map always holds a value under
        // desktop_type; onResume repeats the same step.
        String destopType = getIntent().getStringExtra("desktop_type");
        if (TextUtils.isEmpty(destopType)) {
            destopType = "";
        }


        UTAnalyUtils.getLiveUtParams().put("desktop_type",destopType);
        setContentView(R.layout.activity_live_sdk);

        findViewById(R.id.img_garvotra_icon).setAlpha(0.9f);
        root = (CustomConstraint) findViewById(R.id.costum_root);
        // The logo from the layout stays unless a liveLogo resource is configured. If setting it
        // throws, the stack trace is printed and the layout's logo stays.
        if ( SdkDelegateConfig.getResourceId("liveLogo", Integer.class) != null) {
            try {
                ((ImageView) findViewById(R.id.live_sdk_logo)).setImageResource(SdkDelegateConfig.getResourceId("liveLogo", Integer.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (SdkDelegateConfig.getResourceId("validId", Boolean.class) != null) {
        }

        // Created on the main thread in onCreate; blockFocus uses it to post clearDirectRunnable.
        handler = new Handler();
        // On touch devices focus is parked on dummy_focus after the first layout pass, so no list
        // item shows a focused state.
        if (isTouch()) {
            findViewById(R.id.dummy_focus).post(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.dummy_focus).requestFocus();
                }
            });
        }
        //核心变量初始化
        channels = (TvRecyclerView) findViewById(R.id.channels);
        // FOCUS_AFTER_DESCENDANTS lets a child item take focus first; the list itself is focused
        // only when no child accepts it.
        channels.setFocusable(true);
        channels.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        channels.setLongPressCallback(new TvRecyclerView.LongPressKeyCallback() {
            long lastT = System.currentTimeMillis();
            @Override
            public boolean interceptLongPress(int keyCode) {
                // Returning true drops a repeat, so at most one repeat per 400 ms reaches the
                // channel list. With a 50 ms auto-repeat, about 1 in 8 gets through. Other keys are
                // never intercepted.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    long t = System.currentTimeMillis();
                    if (t - lastT > 400) {
                        lastT = t;
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        channelsBg = (ImageView) findViewById(R.id.channels_bg);
        channelsHint = (ConstraintLayout) findViewById(R.id.channel_list_hint);

        videos = (TvRecyclerView) findViewById(R.id.videos);
        videos.setFocusable(true);
        videos
            .setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        videos.setLongPressCallback(new TvRecyclerView.LongPressKeyCallback() {
            long lastT = System.currentTimeMillis();
            @Override
            public boolean interceptLongPress(int keyCode) {
                // Same throttle as the channel list with a 100 ms gap. With a 50 ms auto-repeat,
                // the first repeat to pass is the one arriving 150 ms after the last passed one.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    long t = System.currentTimeMillis();
                    if (t - lastT > 100) {
                        lastT = t;
                        return false;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
        buyHolder = (FrameLayout) findViewById(R.id.buy_holder);

        // The mock header gets its own HeaderViewHolder so prepareMockViews can refresh it apart
        // from the real goods list.
        mockContainer = findViewById(R.id.fake_container);
        mockHeader = findViewById(R.id.mock_header);
        mockHeaderHolder = new LiveGoodsAdapter.HeaderViewHolder(mockHeader, null);

        container = findViewById(R.id.container);
        player = (FrameLayout) findViewById(R.id.player_holder);
        playEndTip = (TextView) findViewById(R.id.tv_live_end_tip);
        playTitle = (TextView) findViewById(R.id.play_title);
        playState = (TextView) findViewById(R.id.play_state);
        playPeople = (TextView) findViewById(R.id.play_people);
        playerImageBg = (ImageView) findViewById(R.id.stale_img);
        playerFocus = (ImageView) findViewById(R.id.player_focus);
        playerAnimView = findViewById(R.id.player_anim);
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvDarenIcon = (TvLiveDarenIcon) findViewById(R.id.daren_icon);
        totalBg = (ImageView) findViewById(R.id.live_bg);
        overBg = (ImageView) findViewById(R.id.overbg);

        // Must run before setPlayer below, because playerShadow is only bound inside setupShadow.
        setupShadow();


        // Type and initial IDs are set on the view state before livesdk.init, which receives
        // sdkView afterwards.
        sdkView = new FullLiveSdkView();
        sdkView.getViewState().setSdkType(LiveViewState.SDK_TYPE_LIVE);
        sdkView.getViewState().setInitChannelID(initChannelId);
        sdkView.getViewState().setInitVideoID(initVideoId);

        sdkView.setChannelListView(channels, channelsBg, channelsHint, true);
        sdkView.setVideoListView(videos);
        sdkView.setBuyView(buyHolder);
        sdkView.setPlayer(player, playEndTip, playTitle, playState, playPeople, playerImageBg, playerFocus, playerShadow);
        sdkView.setDaren(tvDarenIcon);
        tvDarenIcon.setHeader(DarenHeader.DEFAULT_HEADER);
        sdkView.setBackGround(totalBg, this);


        // Keeps the mock copy in step with the real views. When the buy view shows, the mock
        // header is hidden at once and the whole mock container after 500 ms, the slide duration.
        // On a video change for keys, a non-webcast video hides the mock. A webcast video calls
        // prepareMockViews with 999, which matches neither direction: the mock's offset is kept
        // but it becomes visible with a refreshed header.
        sdkView.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int viewState, LiveViewState liveViewState) {

                if (viewState == LiveViewState.BUY_VIEW_SHOW) {
                    resetMockHeader();
                    root.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetMockViews();
                        }
                    }, 500);
                }

                if (viewState == LiveViewState.VIDEO_CHANGE) {
                    if (DeviceUtil.isTouch(LiveSdkActivity.this)) return;
                    if (!"TAOBAO_WEBCAST".equals(liveViewState.getCurrentVideo().videoType)) {
                        resetMockViews();
                    } else {
                        prepareMockViews(999);
                    }
                }
                // 直播被管控时显示退出提示
                if (viewState == 65 && sdkView.getData().getValidity() == -1) {
                    showBroadcastControlFail();
                }
            }
        });

        llLiveControlFail = (LinearLayout) findViewById(R.id.ll_live_control_fail);
        tvExitApp = (TextView) findViewById(R.id.tv_exit_app);

        // Created only after every view has been handed to sdkView, since init receives that view
        // set.
        livesdk = new GarvoTraLive(this);
        livesdk.init(scene, sdkView, true, isTouch());


        //管理组间焦点屏蔽
        root.setFocusSearchOverider(new CustomConstraint.FocusSearchOverider() {
            @Override
            public boolean shouldStopFocusSearch(int focusViewLevel, int direct) {
                TvBuyLog.d("curf", "focusViewLevel:"+focusViewLevel+"  direct:"+direct);

                // Pressing any other direction disarms a pending channel-crossing press, so the
                // crossing needs two consecutive presses the same way.
                if (lastDirect != direct) {
                    lastDirect = 0;
                    handler.removeCallbacks(clearDirectRunnable);
                }



                //频道列表右移，焦点回到视频列表
                if (focusViewLevel == LiveView.LEFT_1 && direct == View.FOCUS_RIGHT) {
                    // The video list's state tag is read to restore its remembered focus item;
                    // without a tag the move is still swallowed.
                    if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                        LiveViewState state = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                        int index = state.getVideoListFocus();
                        videos.resetFocusItem(index, true);
                        state.notifyChange(LiveViewState.FOCUS_ON_VIDEO_LIST);
                        state.notifyChange(LiveViewState.FOCUS_LEAVE_CHANNEL_LIST);
                    }
                    return true;
                }
                //在频道列表中左移，先播放抖动
                if (focusViewLevel == LiveView.LEFT_1 && direct == View.FOCUS_LEFT) {
                    View v = channels.findFocus();
                    if (v != null) {
                        // Shakes the focused channel 10 px left and back, three 50 ms passes (one
                        // plus two reversed repeats). No return follows, so control reaches the
                        // default return false below.
                        TranslateAnimation animation = new TranslateAnimation(0, -10, 0, 0);
                        animation.setDuration(50);
                        animation.setRepeatCount(2);
                        animation.setRepeatMode(Animation.REVERSE);
                        v.startAnimation(animation);
                    }
                }

                //视频列表左移，判断频道是否隐藏
                if (focusViewLevel == LiveView.LEFT_2 && direct == View.FOCUS_LEFT) {
                    if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                        LiveViewState state = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);

                        //频道隐藏返回true
                        if (state.getChannelListExpandState() == LiveViewState.CHANNEL_LIST_HIDE) {
                            return true;
                        }

                        state.resetChannalListExpansion(LiveViewState.CHANNEL_LIST_EXPANDED);
                        state.incrementVideoListVisitedCount();
                        state.notifyChange(LiveViewState.TO_FOCUS_ON_CHANNEL_LIST);
                        state.notifyChange(LiveViewState.FOCUS_LEAVE_VIDEO_LIST);

                    }
                    return false;
                }
                //视频列表右移，到达buyview/player
                if (focusViewLevel == LiveView.LEFT_2 && direct == View.FOCUS_RIGHT) {

                    // Focus is not moved by the search here; whoever handles TO_FOCUS_ON_PLAYER
                    // places it, and returning true keeps the default search out.
                    if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                        LiveViewState state = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);

                        state.notifyChange(LiveViewState.FOCUS_LEAVE_VIDEO_LIST);

                        state.resetChannalListExpansion(LiveViewState.CHANNEL_LIST_CONTRACTED);

                        state.notifyChange(LiveViewState.TO_FOCUS_ON_PLAYER);
                    }
                    return true;
                }
                // Up and down on LEFT_3 or LEFT_4 never move focus; they always return true.
                // Inside the current channel the switch animates at once. At a channel boundary
                // blockFocus refuses the first press with a shake and lets a second same-direction
                // press within 5000 ms cross. With no video or channel to go to, only the shake
                // plays.
                boolean isLevelDarenOrRechargePanel = focusViewLevel == LiveView.LEFT_3 || focusViewLevel == LiveView.LEFT_4;
                boolean isUpOrDownDirect = direct == View.FOCUS_UP || direct == View.FOCUS_DOWN;
                if (isLevelDarenOrRechargePanel && isUpOrDownDirect) {
                    if (videos.getTag(LiveView.VIEW_STATE_KEY) == null) {
                        return true;
                    }
                    LiveViewState state = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);

                    if (direct == View.FOCUS_UP) {
                        if (state.canSwitchVideoBy(-1)) {
                            animatePrev();
                        } else if (state.canSwitchPlayingChannel(-1)) {
                            if (!blockFocus(direct)) {
                                animatePrev();
                            } else {
                                animateBlockVideoSwitch(direct);
                            }
                        } else {
                            animateBlockVideoSwitch(direct);
                        }
                    }

                    if (direct == View.FOCUS_DOWN) {
                        if (state.canSwitchVideoBy(1)) {
                            animateNext();
                        } else if (state.canSwitchPlayingChannel(1)) {
                            if (!blockFocus(direct)) {
                                animateNext();
                            } else {
                                animateBlockVideoSwitch(direct);
                            }
                        } else {
                            animateBlockVideoSwitch(direct);
                        }
                    }
                    return true;
                }
                // While a switch animation runs, every other direction from LEFT_3 is swallowed.
                // Left notifies the video list and returns false so the default search finishes
                // the move.
                if (focusViewLevel == LiveView.LEFT_3) {
                    if (animating) {
                        return true;
                    }
                    if (direct == View.FOCUS_LEFT) {
                        if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                            LiveViewState state = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                            state.notifyChange(LiveViewState.FOCUS_ON_VIDEO_LIST_FROM_DAREN_ICON_EVENT);
                            state.notifyChange(LiveViewState.FOCUS_ON_VIDEO_LIST);
                            state.resetChannalListExpansion(LiveViewState.CHANNEL_LIST_CONTRACTED_HALF);
                        }
                        return false;
                    }
                }

                // Any direction from LEFT_5 is consumed, and focus is sent back through the daren
                // icon and player notifications.
                if (focusViewLevel == LiveView.LEFT_5) {
                    if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                        LiveViewState state = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                        state.notifyChange(LiveViewState.TO_FOCUS_ON_DAREN_ICON);
                        state.notifyChange(LiveViewState.TO_FOCUS_ON_PLAYER);
                    }
                    return true;
                }


                LiveViewState state;
                if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                    state = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                } else {
                    return false;
                }
                // && binds tighter than ||, so this reads as (LEFT_4 and right) or (LEFT_3, no
                // favourite shown, and right). It only notifies the buy view and then falls
                // through to return false.
                if (focusViewLevel == LiveView.LEFT_4 && direct == View.FOCUS_RIGHT || (focusViewLevel == LiveView.LEFT_3 && !state.darenIconShowingFav() && direct == View.FOCUS_RIGHT)) {


                    if (videos.getTag(LiveView.VIEW_STATE_KEY) != null) {
                        LiveViewState state1 = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                        state1.notifyChange(LiveViewState.FOCUS_ON_TVBUY_EVENT);

                    }

                }


                TvBuyLog.d("curf", "focusViewLevel:"+focusViewLevel+"  direct:"+direct+"  default ret false");
                return false;
            }
        });

        // Touch layouts shift the player animation view, fake focus and fake holder to a dp_378
        // left margin. The fake buy holder takes a third of the screen width, e.g. 640 px on a
        // 1920 px screen.
        if (DeviceUtil.isTouch(this)) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) playerAnimView.getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_378);
            playerAnimView.setLayoutParams(layoutParams);

            View fakeF = mockContainer.findViewById(R.id.fake_playerfocus);
            ConstraintLayout.LayoutParams p2 = (ConstraintLayout.LayoutParams) fakeF.getLayoutParams();
            p2.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_378);
            fakeF.setLayoutParams(p2);

            View fakeF2 = findViewById(R.id.fake_playerholder);
            ConstraintLayout.LayoutParams p3 = (ConstraintLayout.LayoutParams) fakeF2.getLayoutParams();
            p3.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_378);
            fakeF2.setLayoutParams(p3);

            View mock1 = findViewById(R.id.fake_buyHolder);
            ConstraintLayout.LayoutParams pp = (ConstraintLayout.LayoutParams) mock1.getLayoutParams();
            pp.width = Resources.getSystem().getDisplayMetrics().widthPixels / 3;
            mock1.setLayoutParams(pp);
        }

        // Must come after container and mockContainer are bound, since the ScrollHolder receives
        // both.
        setupTouchScroll();

    }
    /**
     * Returns false, letting the switch happen, only when direction repeats the armed one.
     * Otherwise it arms direction, restarts the 5000 ms disarm timer and returns true. For
     * example, DOWN at a channel's last video first gives true (shake), then a second DOWN within
     * 5 s gives false (cross).
     */
    private boolean blockFocus(int direction) {
        if (direction == lastDirect) {
            return false;
        } else {
            this.lastDirect = direction;
            handler.removeCallbacks(clearDirectRunnable);
            handler.postDelayed(clearDirectRunnable, BLOCK_FOCUS_DURATION);
            return true;
        }
    }

    /**
     * Nudges the player by dp_10, up for FOCUS_UP and down for any other value, over three 50 ms
     * passes, to show that the switch was refused.
     */
    private void animateBlockVideoSwitch(int direction) {

        int dimen = getResources().getDimensionPixelSize(R.dimen.dp_10);
        float toX = 0f, toY = 0f;
        toY = direction == View.FOCUS_UP ? -dimen : dimen;
        TranslateAnimation anim = new TranslateAnimation(0, toX, 0, toY);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(2);
        anim.setDuration(50);
        playerAnimView.startAnimation(anim);
    }

    /**
     * Stays null when onCreate ends early for a missing scene; the lifecycle methods check for
     * that.
     */
    GarvoTraLive livesdk;

    @Override
    public String getPageName() {
        return "Page_VideoPlay";
    }

    @Override
    protected void onDestroy() {
        // The SDK is cleaned after super, and the activity is only passed to the leak watcher when
        // one is configured.
        super.onDestroy();
        if (livesdk == null) return;
        livesdk.cleanOnDestroy();
        if (SdkDelegateConfig.getRefWatcher() != null) {
            SdkDelegateConfig.getRefWatcher().watch(this, "livesdk_act");
        }
    }

    @Override
    protected void onPause() {
        // The SDK pauses before super.onPause, and onStop likewise stops it before super.onStop.
        if (livesdk != null) livesdk.onPause();
        super.onPause();

        TvBuyLog.d("lifecycle", "Live-onpause");
    }

    @Override
    protected void onStop() {
        TvBuyLog.d("lifecycle", "Live-onStop");
        if (livesdk != null) livesdk.onStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        TvBuyLog.d("lifecycle", "Live-onResume");

        super.onResume();
        // Analytics parameters and page properties are rebuilt on every resume from the current
        // view state and scene code. Any Throwable from the page-property update is printed so it
        // cannot abort onResume.
        if (livesdk == null) return;
        livesdk.onResume();

        TvLiveUt.addParams(UTAnalyUtils.getLiveUtParams(), sdkView.getViewState());
        String destopType = getIntent().getStringExtra("desktop_type");
        if (TextUtils.isEmpty(destopType)) {
            destopType = "";
        }
        UTAnalyUtils.getLiveUtParams().put("desktop_type",destopType);
        HashMap<String, String> props = new HashMap<>();
        props.put("scene_id",livesdk.getDataCenter().getGarvoTraVideosCollection().getSceneCode());
        props.put("spm-cnt","a2o0j.20230869");
        try {
            UTAnalyUtils.utUpdatePageProperties("Page_VideoPlay", props);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    Instrumentation ins;
    /**
     * Created lazily on first use and then reused for every synthetic key.
     */
    Instrumentation getInstrument() {
        if (ins == null) {
            ins = new Instrumentation();
        }
        return ins;
    }
    @Override
    public void onBackPressed() {
        // On the channel list (LEFT_1) or the video list (LEFT_2), back becomes a DPAD_RIGHT that
        // the focus overrider turns into moving right. sendKeyDownUpSync is run on a new thread
        // because Instrumentation refuses synchronous key injection from the main thread. Any
        // other level goes to livesdk.handleBack, and the default back runs only when that returns
        // false.
        View cur = getCurrentFocus();
        int level = CustomConstraint.getLevel(cur);
        if (level > 0) {
            if (level == LiveView.LEFT_1) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getInstrument().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_RIGHT);
                    }
                }).start();
                return;
            }

            if (level == LiveView.LEFT_2) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getInstrument().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_RIGHT);
                    }
                }).start();

                return;
            }
        }
        if (!livesdk.handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * animatorGuard rate-limits switch animations across calls; animating blocks a new switch
     * until resetAnimationFlag clears it.
     */
    ShortVideoSdkActivity.AnimatorGuard animatorGuard = new ShortVideoSdkActivity.AnimatorGuard();
    private boolean animating = false;
    private void animatePrev() {

        // Proceeds when the daren header is loaded or the guard allows another animation;
        // otherwise the switch is dropped with a log line.
        if (tvDarenIcon.darenHeaderLoaded() || !animatorGuard.notOkForNextAnimate()) {
        } else {
            TvBuyLog.d("switch_anim", "animate p block");
            return;
        }

        if (animating) return;
        animating = true;
        animatorGuard.setAnimateTime();
        TvBuyLog.d("switch_anim", "animate p pass");
        // At perform level 3 the mock is placed one container height above, then content, mock and
        // background all slide down by their heights over 500 ms. The mock thus ends at 0 while
        // the current content leaves the screen.
        if (SdkDelegateConfig.getPerformLevel() == 3) {
            prepareMockViews(View.FOCUS_UP);

            ViewPropertyAnimator a1 = container.animate();
            a1.translationYBy(container.getHeight());
            ViewPropertyAnimator a2 = mockContainer.animate();
            a2.translationYBy(container.getHeight());
            ViewPropertyAnimator a3 = totalBg.animate();
            a3.translationYBy(totalBg.getHeight());


            a1.setDuration(500);
            a2.setDuration(500);
            a3.setDuration(500);

            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetDarenIconOnAnimationFinish();
                }
            }, 400);
            // Only a2 has a listener. When the mock lands, resetPlayViews returns the real views
            // to 0, then the state switches one video back, or one channel back at the channel's
            // start. The mock stays visible until a state listener or resetMockViewsOnLiveUpdate
            // hides it.
            a2.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    resetPlayViews();
                    LiveViewState state = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                    if (state.canSwitchVideoBy(-1)) {
                        state.switchVideoBy(-1);
                    } else if (state.canSwitchPlayingChannel(-1)) {
                        state.switchPlayingChannelBy(-1);
                    }
                    resetAnimationFlag();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    resetAnimationFlag();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });


            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            a1.setInterpolator(interpolator);
            a2.setInterpolator(interpolator);
            a3.setInterpolator(interpolator);

            // All three animators start in the same UI-thread pass so they move in step.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    a1.start();
                    a2.start();
                    a3.start();
                }
            });
        } else {
            // Below perform level 3 the state switches immediately with no slide, using the same
            // video-then-channel order.
            LiveViewState state = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
            if (state.canSwitchVideoBy(-1)) {
                state.switchVideoBy(-1);
            } else if (state.canSwitchPlayingChannel(-1)) {
                state.switchPlayingChannelBy(-1);
            }
            resetAnimationFlag();
        }
    }

    /**
     * animating is cleared 88 ms after the switch, so a key arriving just after it is still
     * dropped.
     */
    private void resetAnimationFlag() {
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        }, 88);
    }

    private void resetDarenIconOnAnimationFinish() {
    }

    /**
     * Mirror of animatePrev: the mock starts one height below and everything slides up, after
     * which the state steps one video forward, or one channel forward at the end of the channel.
     */
    private void animateNext() {

        if (tvDarenIcon.darenHeaderLoaded() || !animatorGuard.notOkForNextAnimate()) {
        } else {
            TvBuyLog.d("switch_anim", "animate n block");
            return;
        }

        if (animating) return;
        animating = true;
        animatorGuard.setAnimateTime();
        TvBuyLog.d("switch_anim", "animate n pass");
        if (SdkDelegateConfig.getPerformLevel() == 3) {
            prepareMockViews(View.FOCUS_DOWN);
            ViewPropertyAnimator a1 = container.animate();
            a1.translationYBy(-container.getHeight());
            ViewPropertyAnimator a2 = mockContainer.animate();
            a2.translationYBy(-mockContainer.getHeight());
            ViewPropertyAnimator a3 = totalBg.animate();
            a3.translationYBy(-totalBg.getHeight());

            a1.setDuration(500);
            a2.setDuration(500);
            a3.setDuration(500);

            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetDarenIconOnAnimationFinish();
                }
            }, 400);

            a2.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    resetPlayViews();
                    LiveViewState state = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
                    if (state.canSwitchVideoBy(1)) {
                        state.switchVideoBy(1);
                    } else if (state.canSwitchPlayingChannel(1)) {
                        state.switchPlayingChannelBy(1);
                    }
                    resetAnimationFlag();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    resetAnimationFlag();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });


            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            a1.setInterpolator(interpolator);
            a2.setInterpolator(interpolator);
            a3.setInterpolator(interpolator);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    a1.start();
                    a2.start();
                    a3.start();
                }
            });
        } else {

            LiveViewState state = (LiveViewState) videos.getTag(LiveView.VIEW_STATE_KEY);
            if (state.canSwitchVideoBy(1)) {
                state.switchVideoBy(1);
            } else if (state.canSwitchPlayingChannel(1)) {
                state.switchPlayingChannelBy(1);
            }
            resetAnimationFlag();
        }
    }

    /**
     * FOCUS_DOWN puts the mock one container height below and FOCUS_UP one height above; any other
     * value keeps its current offset. In every case the mock container and header are shown and
     * the header is refreshed.
     */
    private void prepareMockViews(int direction) {
        if (direction == View.FOCUS_DOWN) {
            mockContainer.setTranslationY(container.getHeight());
        } else if (direction == View.FOCUS_UP) {
            mockContainer.setTranslationY(-container.getHeight());
        }
        mockContainer.setVisibility(View.VISIBLE);
        mockHeader.setVisibility(View.VISIBLE);
        mockHeaderHolder.refreshUI();
    }

    /**
     * runOnUiThread makes this callable from any thread; on the UI thread it runs at once.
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
     * INVISIBLE rather than GONE, so the mock header keeps its space in the layout.
     */
    private void resetMockHeader() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mockHeader.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Public hook that hides the mock copy 100 ms after a live update, through the root view's
     * message queue.
     */
    public void resetMockViewsOnLiveUpdate() {

        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetMockViews();
            }
        }, 100);
    }

    /**
     * Clears the background bitmap and returns the background and real container to their resting
     * position after a slide.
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
     * Shows the control-failure panel, whose exit button finishes the activity. Each call sets a
     * fresh click listener.
     */
    private void showBroadcastControlFail() {
        llLiveControlFail.setVisibility(View.VISIBLE);
        tvExitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A level outside LEFT_1/LEFT_2, so back from the exit button goes to livesdk.handleBack
        // instead of becoming a right key.
        tvExitApp.setTag(LiveView.LEVEL_KEY, LiveView.LEFT_X);
        // Posted: a refusal can come before the window is attached, and the focus that the player and
        // the goods panel ask as the screen starts is given first; the exit button then keeps it.
        tvExitApp.post(new Runnable() {
            @Override
            public void run() {
                tvExitApp.requestFocus();
            }
        });
    }

    private boolean isTouch() {
        return DeviceUtil.isTouch(this);
    }

    /**
     * Touch devices give the ScrollHolder the two containers and a trigger. The trigger steps one
     * video within the current channel and never crosses channels, unlike the key path. hasNext
     * passes its direction straight to canSwitchVideoBy. Non-touch devices hide the intercept
     * view.
     */
    private void setupTouchScroll() {
        if (isTouch()) {
            ScrollHolder scrollHolder = (ScrollHolder) findViewById(R.id.scroll_intercept);
            scrollHolder.setContainer(container);
            scrollHolder.setMockContainer(mockContainer);
            touchScrollTrigger = new ScrollHolder.Trigger() {
                @Override
                public boolean hasNext(int direction) {
                    LiveViewState state = sdkView.getViewState();
                    return state.canSwitchVideoBy(direction);
                }

                @Override
                public void onNext() {
                    sdkView.getViewState().switchVideoBy(1);
                }

                @Override
                public void onPre() {
                    sdkView.getViewState().switchVideoBy(-1);
                }

                // Reports whether the buy view is showing, so the scroll holder can react to it.
                @Override
                public boolean showBuying() {
                    // True only when child BuyView is a BuyView that reports itself showing; any
                    // other child or none gives false.
                    if (sdkView.getChild(LiveView.BuyView) != null) {
                        if (sdkView.getChild(LiveView.BuyView) instanceof LiveView.BuyView) {
                            LiveView.BuyView buyView = (LiveView.BuyView) sdkView.getChild(LiveView.BuyView);
                            boolean showing = buyView.isShowingAndHandleBackPress();
                            Log.d("ffff", "showing:" + showing);
                            return showing;
                        }
                    }
                    return false;
                }
            };
            scrollHolder.setTrigger(touchScrollTrigger);
        } else {
            findViewById(R.id.scroll_intercept).setVisibility(View.GONE);
        }
    }
}
