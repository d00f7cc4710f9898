/*
 * Binds a TvDarenIcon to the parent's shared LiveViewState. It writes the header it displays into
 * that state and reacts to the actions the state broadcasts. The constructor sets up click
 * handlers on the icon's daren and fav children, a state listener and a login/logout broadcast
 * receiver, then hides the icon on touch devices. After that, every state action first checks
 * touch mode again and stops early if it holds. Headers arrive through setData, which looks up the
 * current video's userId and hands the result to setDaren; setDaren also schedules a loading-end
 * notice.
 */
package com.zalriria.tvshortvideo.live.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.NetworkManager;
import com.zalriria.common.util.RtEnv;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.live.view.util.ActionHelper;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.util.DarenFollowReceiver;
import com.zalriria.tvshortvideo.util.FollowSwitchUtil;

import java.util.HashMap;
import java.util.Map;

public class DarenView1 implements LiveView.DarenView {
    TvDarenIcon darenView;
    /**
     * Lets the first HOST_ACTIVITY_RESUME pass untouched; every later resume runs the
     * refresh-or-focus logic below.
     */
    private boolean firstTimeEnter = true;
    /**
     * Gates TO_FOCUS_ON_DETAIL_BTN: only when true does that action force focus onto the daren
     * view.
     */
    boolean liveSdk = false;
    LiveView.LiveParentView parent;
    BroadcastReceiver loginReceiver;

    /**
     * View to refocus once the buy view is dismissed. It is set only when a fav click has to wait
     * for login, and it is cleared after being restored.
     */
    View prevFocus;

    private void setPrevFocus(View prevFocus) {
        this.prevFocus = prevFocus;
    }

    /**
     * Does nothing when no view was saved. If the saved view is no longer visible, focus goes to
     * the daren view instead. Either way the saved view is dropped, so the restore happens once.
     */
    private void restorePrevFocus() {
        if (prevFocus != null) {
            if (prevFocus.getVisibility() == View.VISIBLE) {
                prevFocus.requestFocus();
            }
            else{
                darenView.focusDaren();
            }
            prevFocus=null;
        }
    }

    /**
     * Hides the whole icon on touch devices and returns whether it did. Callers use the result to
     * skip layout and focus work meant for remote-control use. It never makes the icon visible
     * again by itself.
     */
    private boolean hideBtnsOnTouchScreen(){
        boolean needHide=DeviceUtil.isTouch(darenView.getContext());
        if ( needHide) {
            darenView.setVisibility(View.GONE);
        }
        return needHide;

    }
    public DarenView1(final LiveView.LiveParentView parent, TvDarenIcon darenView, boolean isliveSdkOpt) {
        this.liveSdk=isliveSdkOpt;
        this.parent = parent;
        this.darenView = darenView;
        // Read once here; DAREN_ICON_POS2 shifts the icon right by this many pixels.
        dimen1 = darenView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_68);
        this.darenView.setTag(LiveView.VIEW_STATE_KEY, getParent().getViewState());
        this.darenView.getDaren().setTag(LiveView.LEVEL_KEY, LiveView.LEFT_3);
        this.darenView.getFav().setTag(LiveView.LEVEL_KEY, LiveView.LEFT_4);
        this.darenView.getFav().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Not logged in: remember the fav view for refocus and flag the state so the login
                // receiver adds the follow later. Then ask the state to show the login prompt.
                boolean isLoginned = ActionHelper.addFavIfLogin(DarenView1.this.darenView.getContext(), getParent().getViewState());
                if (!isLoginned) {
                    setPrevFocus(DarenView1.this.darenView.getFav());
                    getParent().getViewState().setRequestAddFavAfterLogin(true);
                    getParent().getViewState().notifyChange(LiveViewState.SHOW_LOGIN_IN_BUY_VIEW);
                } else {
                    // Logged in with no network: only a long toast is shown and no loading starts.
                    boolean networkOk = NetworkManager.isNetworkAvailable(DarenView1.this.darenView.getContext());
                    if (!networkOk) {

                        Toast.makeText(DarenView1.this.darenView.getContext(), "系统开小差了", Toast.LENGTH_LONG).show();
                    } else {
                        // daren_id is added to the click event only when a current header exists
                        // and has a non-empty user id. Otherwise the event is logged without it.
                        Map<String, String> map = new HashMap<>();
                        if (getParent().getViewState().getCurrentDisplayDarenHeader() != null) {
                            String userId = getParent().getViewState().getCurrentDisplayDarenHeader().getUserId();
                            if (!TextUtils.isEmpty(userId)) {
                                map.put("daren_id", userId);
                            }
                        }
                        UTAnalyUtils.utbcContronl("Button_video_follow_" + UTAnalyUtils.Type, map);
                        // Loading start is announced here; setDaren later posts
                        // HOST_ACTIVITY_LOADING_END.
                        getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_START);
                    }
                }
            }
        });
        this.darenView.getDaren().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null current header (setDaren accepts null) throws here. The exception is
                // caught and printed, so the click does nothing.
                try {
                    ActionHelper.toDaren(v, getParent().getViewState().getCurrentDisplayDarenHeader().getUserId());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        parent.getViewState().addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
                    @Override
                    public void onViewStateChange(int action, final LiveViewState viewState) {
                        // On touch devices the icon is hidden and every action is ignored.
                        if (hideBtnsOnTouchScreen()) {
                            return;
                        }
                        LiveViewState state = viewState;
                                // POS1 clears the shift. POS2 moves the icon right by dimen1 and
                                // takes focus unless the channel list is showing.
                                if (action == LiveViewState.DAREN_ICON_POS1) {
                                    DarenView1.this.darenView.setTranslationX(0);
                                }
                                if (action == LiveViewState.DAREN_ICON_POS2) {

                                    DarenView1.this.darenView.setTranslationX(dimen1);
                                    final boolean showingChannel = state.isChannelsShowing();
                                    if (!showingChannel) {
                                        DarenView1.this.darenView.focusDaren();
                                    }
                                }
                        // A video change resets the shift and shows the default header. setDaren
                        // then makes the icon invisible again until a real header arrives.
                        if (action == LiveViewState.VIDEO_CHANGE) {
                            if(!hideBtnsOnTouchScreen()){

                                DarenView1.this.darenView.setVisibility(View.VISIBLE);

                                DarenView1.this.setDaren(DarenHeader.DEFAULT_HEADER);
                                DarenView1.this.darenView.setTranslationX(0);
                            }

                            final boolean isLivePlayer = viewState.isSdkTypeShortVideo();
                            if (isLivePlayer) {
                            }
                        }
                                if (action == LiveViewState.SCREEN_MODE_CHANGE) {
                                    // Focus requests are posted to run 10 ms later rather than
                                    // inside the notification call.
                                    DarenView1.this.darenView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            DarenView1.this.darenView.focusDaren();
                                        }
                                    }, 10);
                                }
                                if (action == LiveViewState.TO_FOCUS_ON_DETAIL_BTN&&liveSdk) {
                                    DarenView1.this.darenView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            DarenView1.this.darenView.focusDarenForce();
                                        }
                                    }, 10);
                                }
                                // For the short-video type, the icon comes back only if a header
                                // is displayed, and focus saved by a fav click is restored. For
                                // other types the host is finished, which requires the icon's
                                // context to be an Activity.
                                if (action == LiveViewState.BUY_VIEW_DISMISSED) {
                                    if (state.isSdkTypeShortVideo()) {
                                            if (getParent().getViewState().getCurrentDisplayDarenHeader() != null) {
                                                DarenView1.this.darenView.setVisibility(View.VISIBLE);
                                            restorePrevFocus();
                                            } else {

                                                DarenView1.this.darenView.setVisibility(View.INVISIBLE);
                                            }
                                    } else {

                                        Activity host = (Activity) DarenView1.this.darenView.getContext();
                                        host.finish();
                                    }
                                }
                                if (action == LiveViewState.TO_FOCUS_ON_DAREN_ICON) {
                                    DarenView1.this.darenView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            DarenView1.this.darenView.focusDaren();
                                        }
                                    }, 10);
                                }
                                if (action == LiveViewState.LIVE_VIEW_CLEAR) {
                                    DarenView1.this.darenView.getContext().unregisterReceiver(loginReceiver);
                                }
                                if (action == LiveViewState.HOST_ACTIVITY_RESUME) {
                                    if (firstTimeEnter) {
                                        firstTimeEnter = false;
                                    } else {
                                        // Holds whether the user is logged in, and is false when
                                        // no user info delegate is configured.
                                        boolean isfollowing = false;
                                        if (SdkDelegateConfig.getUserInfoDelegate() != null) {
                                            isfollowing = SdkDelegateConfig.getUserInfoDelegate().isUserLogin();
                                        }

                                        boolean refreshHDaren = false;
                                        // A true flag in RtEnv is consumed by resetting it to
                                        // false, so one change triggers one refresh. A missing or
                                        // non-Boolean value counts as false.
                                        Object d = RtEnv.get("DAREN_STATE_MIGHT_HAVE_CHANGED");
                                        if (d != null && d instanceof Boolean) {
                                            refreshHDaren = (Boolean) d;
                                            RtEnv.set("DAREN_STATE_MIGHT_HAVE_CHANGED", false);
                                        }
                                        // Logged in: request a fresh header. Logged out: mark the
                                        // current header as not followed and redraw it locally.
                                        // With no pending change, focus moves to the detail button
                                        // instead.
                                        if (refreshHDaren) {
                                            if (isfollowing) {
                                                DarenView1.this.getParent().getViewState().notifyChange(LiveViewState.DAREN_HEADER_REFRESH);
                                            } else {
                                                DarenHeader currentheader = DarenView1.this.getParent().getViewState().getCurrentDisplayDarenHeader();
                                                if (currentheader != null) {
                                                    currentheader.setFollowing("false");
                                                    DarenView1.this.setDaren(currentheader);
                                                }
                                            }
                                        } else {
                                            DarenView1.this.getParent().getViewState().notifyChange(LiveViewState.TO_FOCUS_ON_DETAIL_BTN);
                                        }
                                    }
                                }

                                if (action == LiveViewState.BUY_VIEW_SHOW) {
                                    // The icon hides while the buy view is up for the short-video
                                    // type; BUY_VIEW_DISMISSED shows it again when a header
                                    // exists.
                                    final boolean isLivePlayer = viewState.isSdkTypeShortVideo();
                                    if (isLivePlayer) {
                                            darenView.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                }
        );
        this.darenView.setDarenFocusChangeListener(new TvDarenIcon.DarenFocusChangeListener() {
            @Override
            public void onDarenFocusChange(boolean hasFocus) {
                // Forwards the daren child's focus changes into the shared state through
                // setDarenFocusStateAndNotify.
                DarenView1.this.parent.getViewState().setDarenFocusStateAndNotify(hasFocus);
            }
        });
        setupReceiver();
        hideBtnsOnTouchScreen();
    }

    private void setupReceiver() {
        IntentFilter filter = new IntentFilter("com.zalriria.common.login");

        loginReceiver = new DarenFollowReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int action = intent.getIntExtra("action", -1);
                TvBuyLog.d("TvDarenIcon", "action:" + action);
                intent.getStringExtra("packageName");
                // After login: if a fav click was waiting, the flag is cleared first so the follow
                // is added once, provided the network is up. Otherwise the header is refreshed to
                // pick up the new account's follow state.
                if (action == SsotokenManager.LOGIN_ACTION) {
                    if (parent.getViewState().shouldRequestFavAfterLogin()) {
                        parent.getViewState().setRequestAddFavAfterLogin(false);
                        boolean networkOk = NetworkManager.isNetworkAvailable(DarenView1.this.darenView.getContext());
                        if (!networkOk) {

                            Toast.makeText(DarenView1.this.darenView.getContext(), "系统开小差了", Toast.LENGTH_LONG).show();
                        } else {
                            parent.getViewState().addFavDarenId();
                        }
                    } else {
                        parent.getViewState().notifyChange(LiveViewState.DAREN_HEADER_REFRESH);
                    }
                } else if (action == SsotokenManager.LOGOUT_ACTION) {
                    // On logout the icon is expanded, but only when the follow switch allows
                    // showing follow.
                    if (FollowSwitchUtil.isShowFollow(context)) {
                        if (darenView != null) {
                            darenView.expand();
                        }

                    }
                }
            }
        };
        // Registered on the icon's context; LIVE_VIEW_CLEAR unregisters the same receiver
        // instance.
        darenView.getContext().registerReceiver(loginReceiver, filter);
    }

    @Override
    public void setData(int action, GarvoTraVideosCollection data) {
        // Only ACTION_DAREN_UPDATE is handled, and only on non-touch devices. If the lookup
        // returns null, setDaren hides the icon.
        if (action==LiveView.ACTION_DAREN_UPDATE){
                if (!hideBtnsOnTouchScreen()) {
            final String videoId = getParent().getViewState().getCurrentVideo().userId;
            DarenHeader header = data.getHeader(videoId);
            setDaren(header);
        }
        }
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return this.parent;
    }

    @Override
    public void setDaren(DarenHeader h) {

        // Stored before anything else, even when null, because the click handlers, the resume
        // logic and the login receiver all read it from the state.
        parent.getViewState().setCurrentDisplayDarenHeader(h);
        if (h != null) {

            TvBuyLog.d("TvDarenIcon", "setDaren " + (" header   VISIBLE"+ "   default:"+DarenHeader.isDefaultDaren(h)));
            // The default header keeps the icon invisible and is not reported to exposure
            // tracking. Any other header is shown and reported.
            if(DarenHeader.isDefaultDaren(h)){
                darenView.setVisibility(View.INVISIBLE);
            }
            else {
                darenView.setVisibility(View.VISIBLE);
            }
            darenView.setHeader(h);
            if (!DarenHeader.isDefaultDaren(h)) {
                TvLiveUt.utDarenHeaderExpose(this.getParent().getViewState());
            }

        } else {
            TvBuyLog.d("TvDarenIcon", "setDaren " + " header   INVISIBLE:" );
            darenView.setVisibility(View.INVISIBLE);
        }

        // Every call, null included, announces loading end 900 ms later. This pairs with the
        // loading start sent by a fav click.
        darenView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getParent().getViewState().notifyChange(LiveViewState.HOST_ACTIVITY_LOADING_END);
            }
        }, 900);

        }

    @Override
    public View findFocus() {
        // Returns null; no focused child is reported through this method.
        return null;
    }

    /**
     * Pixel size of dp_68, read in the constructor and used as the DAREN_ICON_POS2 shift.
     */
    int dimen1;


}
