/*
 * Abstract FrameLayout base for QR scan login. The subclass builds its layout in init() and may
 * set qrView, which is then given, with this view as QRCodeLoginCallback, to a QRCodeLoginPresent
 * created and started in the constructor. Verification-page requests from qrView are forwarded to
 * the OnShowIVPageListener. Login success is posted to the constructing thread's looper, shows a
 * welcome pop, and notifies the OnQrLoginListener when the pop is dismissed. The presenter is
 * cleared when the view leaves the window.
 */
package com.zalriria.common.login.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.ali.auth.third.core.model.Session;
import com.zalriria.common.login.QRCodeLoginPresent;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.listener.OnShowIVPageListener;
import com.zalriria.common.login.listener.QRCodeLoginCallback;
import com.zalriria.common.login.view.CustomNQRView;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.common.widget.PopView;

import java.util.Map;

public abstract class BaseScanLoginView extends FrameLayout implements QRCodeLoginCallback {
    protected CustomNQRView qrView;
    protected OnQrLoginListener onQrLoginListener;
    private PopView popView;
    /**
     * Bound to the looper of the thread that builds the view, normally the UI thread when built
     * from an activity.
     */
    private Handler handler = new Handler(Looper.myLooper());
    protected Context context;
    private QRCodeLoginPresent qrCodeLoginPresent;
    private OnShowIVPageListener onShowIVPageListener;

    public BaseScanLoginView(@NonNull Context context, ScreenType screenType) {
        super(context);
        this.context = context;
        init(screenType);
        // qrView must be set by init() before this line to reach the presenter; if init() leaves
        // it null, the presenter gets null and no verification-page forwarding is set up.
        qrCodeLoginPresent = new QRCodeLoginPresent(context, this, qrView);
        qrCodeLoginPresent.init();
        if (qrView != null) {
            qrView.setOnShowIVPage(new CustomNQRView.OnShowIVPage() {
                @Override
                public void showIVPage(Map params, String scene, String loginToken) {
                    if (onShowIVPageListener != null) {
                        onShowIVPageListener.showIVPage(params, scene, loginToken);
                    }
                }
            });
        }
        // Added after init() and the QR setup, so the pop is the last child and is drawn above the
        // subclass's views.
        initPopView(screenType);
    }

    /**
     * A null or unset listener makes verification-page requests from qrView do nothing.
     */
    public void setOnShowIVPageListener(OnShowIVPageListener onShowIVPageListener) {
        this.onShowIVPageListener = onShowIVPageListener;
    }

    private void initPopView(ScreenType screenType) {
        popView = new PopView(context, screenType);
        addView(popView);
    }


    protected abstract void init(ScreenType screenType);

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter is cleared once and set to null, so a second detach does nothing; it is
        // not recreated if the view is attached again.
        if (qrCodeLoginPresent != null) {
            qrCodeLoginPresent.clear();
            qrCodeLoginPresent = null;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

    }

    @Override
    public void onLoginSuccess(Session session) {
        // The callback may arrive off the UI thread, so the pop and the listener call are posted
        // to the handler's looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TvCommonUT.loginSuccessExpose();
                String tip = session.nick + "" +
                        ",欢迎回来！";
                // The listener is notified only when the tip is dismissed, so the host finishes
                // after the welcome message.
                popView.show(tip, new PopView.OnPopViewDismissListener() {
                    @Override
                    public void onDismiss() {
                        TvBuyLog.i("BaseScanLoginView", "onLoginSuccess tip onDismiss");
                        if (onQrLoginListener != null) {
                            onQrLoginListener.onLoginSuccess(session);
                        }
                    }
                });
            }
        });

    }

    public void setOnQrLoginListener(OnQrLoginListener onQrLoginListener) {
        this.onQrLoginListener = onQrLoginListener;
    }


    /**
     * Callbacks to the hosting screen: report a finished login, or switch to quick login.
     */
    public interface OnQrLoginListener {
        void onLoginSuccess(Session session);

        void toQuickLogin();
    }
}
