/*
 * Full-screen login screen that stacks three views in one FrameLayout: quick login, QR scan login
 * and login verification. It switches between them by visibility. When the launching intent
 * carries a params map, a scene and a token, it opens the verification view directly. Otherwise it
 * wires the quick and scan views so each can hand over to the other, and the scan view can open
 * verification. Every success path sets RESULT_OK, calls the OnLoginListener stored in RtEnv under
 * "key_dologin_resultlistener", and finishes. finish() reports an error to that same listener when
 * no user is logged in, and onDestroy removes the listener from RtEnv.
 */
package com.zalriria.common.login.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ali.auth.third.core.model.Session;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.login.base.BaseQuickLoginView;
import com.zalriria.common.login.base.BaseScanLoginView;
import com.zalriria.common.login.listener.OnLoginListener;
import com.zalriria.common.login.listener.OnLoginVerifyListener;
import com.zalriria.common.login.listener.OnShowIVPageListener;
import com.zalriria.common.login.view.FullQuickLoginView;
import com.zalriria.common.login.view.LoginVerifyView;
import com.zalriria.common.login.view.NewFullScanLoginView;
import com.zalriria.common.util.RtEnv;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvalibaselib.util.BaseConstant;

import java.util.Map;

public class FullLoginActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate; the first three must all be present and non-null for the
     * activity to open on the verification view.
     */
    public static final String KEY_PARAMS_MAP = "params_map";
    public static final String KEY_SCENE = "scene";
    public static final String KEY_LOGIN_TOKEN = "loginToken";
    public static final String KEY_ISGAME = "isGame";
    LoginVerifyView loginVerifyView;

    FullQuickLoginView fullQuickLoginView;
    NewFullScanLoginView fullScanLoginView;

    public static final int LOGIN_REQUEST_CODE = 0x01;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String loginTip = "";
        if (getIntent() != null) {
            loginTip = getIntent().getStringExtra("key_login_tip_img");
        }

        // Static state on TvCommonUT, assigned before any of the login views is built.
        TvCommonUT.mod = "quanping";

        FrameLayout root = new FrameLayout(this);

        getIntent().getBooleanExtra(KEY_ISGAME, false);
        // Raw Map cast from the serializable extra; it is null when the extra is absent, which
        // sends onCreate down the listener-wiring branch.
        Map paramsMap = (Map) getIntent().getSerializableExtra(KEY_PARAMS_MAP);
        String scene = getIntent().getStringExtra(KEY_SCENE);
        String loginToken = getIntent().getStringExtra(KEY_LOGIN_TOKEN);
        fullQuickLoginView = new FullQuickLoginView(this, ScreenType.FULL);
        fullScanLoginView = new NewFullScanLoginView(this, ScreenType.FULL);

//        配置信息获取完成后刷新标题。
        if (!BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO) {
            globalUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The flag is checked again on receipt, so a broadcast that arrives before the
                    // config is actually loaded leaves the title alone.
                    if (BaseConstant.KEY_IS_GET_GLOBALCONFIGINFO) {
                        fullScanLoginView.setTitle();
                    }
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(globalUpdateReceiver, new IntentFilter("alibaba_zalriria_global_update"));
        } else {
            fullScanLoginView.setTitle();
        }

        loginVerifyView = new LoginVerifyView(this, ScreenType.FULL);
        fullScanLoginView.setLoginTip(loginTip);
        // Views are added in this order, so the verification view is drawn on top of the scan
        // view, which is drawn on top of the quick view.
        root.addView(fullQuickLoginView);
        root.addView(fullScanLoginView);
        root.addView(loginVerifyView);
        // The quick view starts hidden and is shown only by its own token lookup when a saved but
        // offline account is found.
        fullQuickLoginView.setVisibility(View.GONE);

        // When is23LoginOn is true, both the quick and scan views start hidden. The screen then
        // waits for the token lookup to show one of them: toQrLogin reveals the scan view, and the
        // offline case reveals the quick view.
        if (SsotokenManager.getInstance().is23LoginOn(this)) {
            fullScanLoginView.setVisibility(View.GONE);
        } else {
            fullScanLoginView.setVisibility(View.VISIBLE);
        }
        loginVerifyView.setVisibility(View.GONE);
        setContentView(root);

        // The lookup starts only when the listeners are attached, so in the verification-only path
        // no quick or scan listener is set and no SSO token lookup runs.
        if (paramsMap != null && scene != null && loginToken != null) {
            showIVPage(paramsMap, scene, loginToken);
        } else {
            // Setting this listener also starts the SSO token lookup (see
            // BaseQuickLoginView.setOnQuickLoginListener), so it must happen after the views are
            // built and visible state is set.
            fullQuickLoginView.setOnQuickLoginListener(new BaseQuickLoginView.OnQuickLoginListener() {
                @Override
                public void toQrLogin(String nick) {
                    fullScanLoginView.setVisibility(View.VISIBLE);
                    fullQuickLoginView.setVisibility(View.GONE);
                    loginVerifyView.setVisibility(View.GONE);
                }

                @Override
                public void onLoginSuccess(Session session) {
                    setResult(RESULT_OK);
                    OnLoginListener onLoginListener = (OnLoginListener) RtEnv.get("key_dologin_resultlistener");
                    if (onLoginListener != null) {
                        onLoginListener.onSuccess();
                    }
                    // Any failure of the broadcast is swallowed so that finish() still runs.
                    try {
                        LocalBroadcastManager.getInstance(FullLoginActivity.this).sendBroadcast(new Intent("garvotra.sdk.login.success"));
                    } catch (Throwable e) {
                    }
                    finish();

                }

                @Override
                public void onClearLogin() {
                    // Clearing the saved login also closes the screen with RESULT_OK; finish()
                    // then reports onError if no user is logged in.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            fullScanLoginView.setOnQrLoginListener(new BaseScanLoginView.OnQrLoginListener() {
                @Override
                public void toQuickLogin() {
                    fullScanLoginView.setVisibility(View.GONE);
                    fullQuickLoginView.setVisibility(View.VISIBLE);
                    loginVerifyView.setVisibility(View.GONE);
                }

                @Override
                public void onLoginSuccess(Session session) {
                    setResult(RESULT_OK);
                    OnLoginListener onLoginListener = (OnLoginListener) RtEnv.get("key_dologin_resultlistener");
                    if (onLoginListener != null) {
                        onLoginListener.onSuccess();
                    }
                    try{
                        LocalBroadcastManager localBroadcastManager=LocalBroadcastManager.getInstance(FullLoginActivity.this);
                        Intent intent = new Intent("garvotra.sdk.login.success");//登录成功回调到SDk login成功
                        localBroadcastManager.sendBroadcast(intent);
                    } catch (Throwable e) {
                    }
                    finish();

                }
            });
            // Lets the scan view's QR flow move to the verification view inside this activity.
            fullScanLoginView.setOnShowIVPageListener(new OnShowIVPageListener() {
                @Override
                public void showIVPage(Map params, String scene, String loginToken) {
                    FullLoginActivity.this.showIVPage(params, scene, loginToken);
                }
            });
        }
    }

    /**
     * Hides the quick and scan views and shows the verification view with the given data. On
     * verification success it sets RESULT_OK, notifies the RtEnv listener and finishes. Unlike the
     * quick and scan success paths, it sends no local broadcast. It is reached from onCreate or
     * from the scan view's OnShowIVPageListener.
     */
    public void showIVPage(Map params, String scene, String loginToken) {
        fullScanLoginView.setVisibility(View.GONE);
        fullQuickLoginView.setVisibility(View.GONE);
        loginVerifyView.setVisibility(View.VISIBLE);
        loginVerifyView.show(params, scene, loginToken);
        loginVerifyView.setOnLoginVerifyListener(new OnLoginVerifyListener()

        {
            @Override
            public void onVerifySuccess(Session session) {
                setResult(RESULT_OK);
                OnLoginListener onLoginListener = (OnLoginListener) RtEnv.get("key_dologin_resultlistener");
                if (onLoginListener != null) {
                    onLoginListener.onSuccess();
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the agreement flag each time the screen returns to the foreground. Without the
        // reset, a later onStop would keep the activity open after a trip that did not go to the
        // agreement page.
        fullScanLoginView.setGotoAgreement(false);
        TvCommonUT.loginExpose();
    }

    @Override
    public void finish() {
        // The listener gets onError(0, "") only if it is still registered and UserManager reports
        // no login. This covers exits by back key or by onStop, while success paths have already
        // called onSuccess with a logged-in user.
        super.finish();
        OnLoginListener onLoginListener = (OnLoginListener) RtEnv.get("key_dologin_resultlistener");
        if (onLoginListener != null) {
            if (!UserManager.isLogin()) {
                onLoginListener.onError(0, "");
            }
        }
    }

    @Override
    public String getPageName() {
        return "Page_Login";
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen for any reason other than the agreement page ends the login attempt,
        // so returning does not show a stale login screen.
        if (!fullScanLoginView.isGotoAgreement()) {
            finish();
        }
    }

    private BroadcastReceiver globalUpdateReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener here stops a later login screen from calling back a caller that
        // belonged to this one.
        RtEnv.rmv("key_dologin_resultlistener");
        try {
            if (globalUpdateReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(globalUpdateReceiver);
            }
            globalUpdateReceiver = null;
        } catch (Throwable e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The back key also yields RESULT_OK; whether login actually happened reaches the
            // caller through the RtEnv listener in finish().
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }
}
