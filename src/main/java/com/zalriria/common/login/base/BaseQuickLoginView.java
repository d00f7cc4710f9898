/*
 * Abstract FrameLayout base for quick login with a saved SSO token. The subclass builds its layout
 * in init() and draws the account in showUserInfo(), and the base adds a PopView above that
 * layout. Setting the listener starts the token lookup through SsotokenManager. A failed lookup
 * sends toQrLogin(null); an offline token stores the nick, shows the user and makes this view
 * visible; a usable token logs in right away. A successful login shows a welcome pop, and only its
 * dismissal passes the session on. clearSsoToken reports through onClearLogin.
 */
package com.zalriria.common.login.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.ali.auth.third.core.model.Session;
import com.ali.user.sso.UserInfo;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.login.listener.ClearSsotokenListener;
import com.zalriria.common.login.listener.GetSsotokenListener;
import com.zalriria.common.login.listener.LoginBySsoTokenListener;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.common.widget.PopView;

public abstract class BaseQuickLoginView extends FrameLayout {
    private static final String TAG = "BaseQuickLoginView";
    protected String nick = "";
    private PopView popView;
    protected OnQuickLoginListener onQuickLoginListener;
    protected Context context;

    /**
     * init() runs inside this constructor, before the subclass's own field initializers.
     * initPopView comes after it, so the pop is the last child and is drawn above the subclass's
     * views.
     */
    public BaseQuickLoginView(@NonNull Context context, ScreenType screenType) {
        super(context);
        this.context = context;
        init(screenType);
        initPopView(screenType);
    }

    /**
     * Called by setOnQuickLoginListener, so each of these callbacks can already reach the
     * listener.
     */
    public void initSsotoken() {
        SsotokenManager ssotokenManager = SsotokenManager.getInstance();
        ssotokenManager.initSSotoken(context, new GetSsotokenListener() {
            @Override
            public void getSsoTokenFailed() {
                if (onQuickLoginListener != null) {
                    onQuickLoginListener.toQrLogin(null);
                }
            }

            @Override
            public void getSsoTokenSuccessButOffline(UserInfo userInfo) {
                // The nick is stored on this view for subclasses, and the view is revealed only in
                // this offline case.
                nick = userInfo.mNick;
                showUserInfo(userInfo);
                setVisibility(VISIBLE);
            }

            @Override
            public void getSsotokenSuccessToLogin(UserInfo userInfo) {
                // Passes false for needSendReceiver; the clearSsoToken path and subclasses may
                // call loginWithSsotoken with their own value.
                loginWithSsotoken(false);
            }
        });

    }

    private void initPopView(ScreenType screenType) {
        popView = new PopView(context, screenType);
        addView(popView);
    }


    protected abstract void init(ScreenType screenType);

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Counted on every change to VISIBLE, including when an ancestor's visibility changes.
        if (visibility == VISIBLE) {
            TvCommonUT.smartloginExpose();
        }
    }

    protected abstract void showUserInfo(UserInfo userInfo);


    protected void loginWithSsotoken(boolean needSendReceiver) {
        TvBuyLog.i(TAG, "loginWithSsotoken");
        SsotokenManager.getInstance().loginWithSsotoken(context, new LoginBySsoTokenListener() {
            @Override
            public void loginBySsoTokenFailed() {
                TvBuyLog.i(TAG, "loginBySsoTokenFailed");
                if (onQuickLoginListener != null) {
                    onQuickLoginListener.toQrLogin(null);
                }
            }

            @Override
            public void loginBySsoTokenSuccess(Session session) {
                TvBuyLog.i(TAG, "loginBySsoTokenSuccess");
                TvCommonUT.loginSuccessExpose();
                String tip = session.nick + "" +
                        ",欢迎回来！";
                // The listener is called only after the pop is dismissed, so FullLoginActivity
                // finishes after the welcome tip instead of while it is showing.
                popView.show(tip, new PopView.OnPopViewDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (onQuickLoginListener != null) {
                            onQuickLoginListener.onLoginSuccess(session);
                        }
                    }
                });
            }
        }, needSendReceiver);
    }

    protected void clearSsoToken() {
        // Only clearSuccess is handled; the listener then gets onClearLogin.
        SsotokenManager.getInstance().clearSsoToken(new ClearSsotokenListener() {
            @Override
            public void clearSuccess() {
                if (onQuickLoginListener != null) {
                    onQuickLoginListener.onClearLogin();
                }
            }
        });
    }

    public void setOnQuickLoginListener(OnQuickLoginListener onQuickLoginListener) {
        this.onQuickLoginListener = onQuickLoginListener;
        initSsotoken();
    }


    /**
     * Callbacks to the hosting screen: switch to QR login, report a finished login, or report that
     * the saved login was cleared.
     */
    public interface OnQuickLoginListener {
        void toQrLogin(String nick);

        void onLoginSuccess(Session session);

        void onClearLogin();
    }
}
