/*
 * Binds a TvLiveDarenIcon to the parent's LiveViewState. The constructor hands a view state to the
 * icon, registers a state listener and registers a login/logout broadcast receiver. setData and
 * setDaren push headers into both the shared state and the icon. Unlike DarenView1, it does no
 * touch-screen hiding or translation. Its setDaren leaves visibility to the icon and sends no
 * loading-end notice.
 */
package com.zalriria.tvshortvideo.live.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Toast;

import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.NetworkManager;
import com.zalriria.common.util.RtEnv;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.tracking.TvLiveUt;
import com.zalriria.tvshortvideo.util.DarenFollowReceiver;
import com.zalriria.tvshortvideo.util.FollowSwitchUtil;

public class DarenViewLive implements LiveView.DarenView {
    TvLiveDarenIcon darenView;
    LiveView.LiveParentView parent;
    BroadcastReceiver loginReceiver;
    /**
     * Lets the first HOST_ACTIVITY_RESUME pass; later resumes run the refresh-or-focus logic.
     */
    private boolean firstTimeEnter = true;

    public DarenViewLive(final LiveView.LiveParentView parent, TvLiveDarenIcon darenView, LiveViewState viewState) {
        this.parent = parent;
        this.darenView = darenView;
        // The icon receives the viewState argument, while the listener and all later reads go
        // through parent.getViewState().
        this.darenView.setState( viewState );
        parent.getViewState().addViewStateChangeListeners( new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int action, final LiveViewState viewState) {
                if (action == LiveViewState.VIDEO_CHANGE) {
                    TvBuyLog.d("TvDarenIcon", "  -- video change show mock header --" );
                    // The placeholder is set on the icon directly, without being recorded in the
                    // state. ACTION_VIDEO_UPDATE in setData records it.
                    DarenViewLive.this.darenView.setHeader(DarenHeader.DEFAULT_HEADER);
                }
                if (action == LiveViewState.PLAYER_FOCUSED_CHANGE) {
                    // On any player focus change, the icon is told to drop its focused display.
                    DarenViewLive.this.darenView.updateFocusDisplay(false);
                }

                if (action == LiveViewState.BUY_VIEW_DISMISSED) {
                    // Closing the buy view finishes the host for types other than short video, so
                    // the icon's context must be an Activity.
                    if (!viewState.isSdkTypeShortVideo()) {
                        Activity host = (Activity) DarenViewLive.this.darenView.getContext();
                        host.finish();

                    }
                }

                if (action == LiveViewState.LIVE_VIEW_CLEAR) {
                    DarenViewLive.this.darenView.getContext().unregisterReceiver( loginReceiver );
                }

                if (action == LiveViewState.HOST_ACTIVITY_RESUME) {
                    if (firstTimeEnter) {
                        firstTimeEnter = false;
                    } else {
                        // Holds the login state from the user info delegate, which must be
                        // configured for this call.
                        boolean isfollowing = SdkDelegateConfig.getUserInfoDelegate().isUserLogin();

                        boolean refreshHDaren = false;
                        // A true flag is consumed by resetting it to false. If no change is
                        // pending, focus moves to the detail button instead.
                        Object d = RtEnv.get("DAREN_STATE_MIGHT_HAVE_CHANGED");
                        if (d != null && d instanceof Boolean) {
                            refreshHDaren = (Boolean) d;
                            RtEnv.set("DAREN_STATE_MIGHT_HAVE_CHANGED", false);
                        }
                        if (refreshHDaren) {
                            // Logged in: request a fresh header. Logged out: mark the current
                            // header as not followed and redraw it locally.
                            if (isfollowing) {
                                DarenViewLive.this.getParent().getViewState().notifyChange(LiveViewState.DAREN_HEADER_REFRESH);
                            } else {
                                DarenHeader currentheader = DarenViewLive.this.getParent().getViewState().getCurrentDisplayDarenHeader();
                                if (currentheader != null) {
                                    currentheader.setFollowing("false");
                                    DarenViewLive.this.setDaren(currentheader);
                                }
                            }
                        } else {
                            DarenViewLive.this.getParent().getViewState().notifyChange(LiveViewState.TO_FOCUS_ON_DETAIL_BTN);
                        }
                    }
                }
            }
        } );
        setupReceiver();
    }

    private void setupReceiver() {
        IntentFilter filter = new IntentFilter( "com.zalriria.common.login" );

        loginReceiver = new DarenFollowReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int action = intent.getIntExtra( "action", -1 );
                TvBuyLog.d("TvDarenIcon", "action:"+action);
                intent.getStringExtra( "packageName" );
                if ( action == SsotokenManager.LOGIN_ACTION ) {
                    // A fav click that waited for login is completed once, after clearing the
                    // flag, if the network is up. Otherwise the header is refreshed for the new
                    // account.
                    if ( parent.getViewState().shouldRequestFavAfterLogin() ) {
                        parent.getViewState().setRequestAddFavAfterLogin( false );
                        boolean networkOk = NetworkManager.isNetworkAvailable( DarenViewLive.this.darenView.getContext() );
                        if ( !networkOk ) {
                            Toast.makeText( DarenViewLive.this.darenView.getContext(), "系统开小差了", Toast.LENGTH_LONG ).show();
                        } else {
                            parent.getViewState().addFavDarenId();
                        }
                    } else {
                        parent.getViewState().notifyChange( LiveViewState.DAREN_HEADER_REFRESH );
                    }
                } else if ( action == SsotokenManager.LOGOUT_ACTION ) {
                    // On logout the icon is made visible again, but only when the follow switch
                    // allows it.
                    if ( FollowSwitchUtil.isShowFollow( context )) {
                        if ( darenView != null ) {
                            darenView.setVisibility( View.VISIBLE );
                        }
                    }
                }
            }
        };
        // Registered on the icon's context and unregistered on LIVE_VIEW_CLEAR.
        darenView.getContext().registerReceiver( loginReceiver, filter );
    }
    @Override
    public void setData(int action, GarvoTraVideosCollection data) {
            // A video update shows the default header at once. A daren update then looks up the
            // header for the current video's userId. Both go through setDaren, so the state stays
            // in step with the icon.
            if (action == LiveView.ACTION_VIDEO_UPDATE ) {
                setDaren(DarenHeader.DEFAULT_HEADER);
            }
            if (action == LiveView.ACTION_DAREN_UPDATE ) {
            final String videoId = getParent().getViewState().getCurrentVideo().userId;
            DarenHeader header = data.getHeader(videoId);
                        setDaren(header);
            }

    }

    @Override
    public View findFocus() {
        return null;
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return this.parent;
    }

    @Override
    public void setDaren(DarenHeader h) {

        // The state is updated even for null, but a null header leaves the icon unchanged. Only
        // non-default headers are reported to exposure tracking.
        parent.getViewState().setCurrentDisplayDarenHeader(h);
        if (h != null) {

            TvBuyLog.d("TvDarenIcon", "setDaren " + (" header   VISIBLE"+ "   default:"+DarenHeader.isDefaultDaren(h)));
            darenView.setHeader(h);
            if (!DarenHeader.isDefaultDaren(h)) {
                TvLiveUt.utDarenHeaderExpose(this.getParent().getViewState());
            }

        }

    }


}
