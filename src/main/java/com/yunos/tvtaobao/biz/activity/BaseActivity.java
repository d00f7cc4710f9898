package com.yunos.tvtaobao.biz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.live.delegate.LoginCallBackSetter;
import com.zalriria.common.delegate.UserInfoDelegate;

/**
 * Base of the host app's pages, on the SDK pages' base: a page reports itself to UT under its
 * full page name (unless it is no tracked page, see isTbs), and hears of the host's global config
 * through onGlobalUpdate. When it opens the login screen with a callback, the callback hears on
 * return whether the user is logged in.
 */
public abstract class BaseActivity extends com.zalriria.common.base.BaseActivity implements LoginCallBackSetter {

    private BroadcastReceiver globalUpdateReceiver;
    private UserInfoDelegate.LoginCallback loginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaualUTPage(!isTbs());
        globalUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onGlobalUpdate();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(globalUpdateReceiver,
                new IntentFilter(GlobalConfigInfo.ACTION_GLOBAL_UPDATE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginCallback != null) {
            UserInfoDelegate.LoginCallback callback = loginCallback;
            loginCallback = null;
            callback.onlogin(LoginHelperImpl.getJuLoginHelper().isLogin());
        }
    }

    /**
     * The host's request codes may use more than 16 bits (the order detail's 8786466), which the
     * support library's FragmentActivity refuses; those start as the platform's Activity starts them.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            startActivityFromChild(this, intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void setCb(UserInfoDelegate.LoginCallback cb) {
        loginCallback = cb;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(globalUpdateReceiver);
        super.onDestroy();
    }

    /**
     * The host's global config arrived.
     */
    protected void onGlobalUpdate() {
    }

    /**
     * Whether the page's appear and disappear go to UT from here; a page that reports itself says
     * false.
     */
    protected boolean isTbs() {
        return true;
    }

    public boolean isHasDestroyActivity() {
        return activityIsDestroy();
    }

    public String getFullPageName() {
        return null;
    }

    @Override
    public String getPageName() {
        return getFullPageName();
    }
}
