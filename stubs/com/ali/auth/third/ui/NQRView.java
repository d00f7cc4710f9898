// Sign-in stand-in (plain replacement for the member SDK's QR login view; not the maker's code).
package com.ali.auth.third.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.NQrCodeLoginCallback;
import com.ali.auth.third.core.rpc.QrCodeLogin;

import java.util.Map;

/** Runs a QR login (QrCodeLogin) for the host's layout; the code image goes to the callback. */
public class NQRView extends FrameLayout implements QrCodeLogin.Host {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final QrCodeLogin login = new QrCodeLogin(mHandler, this);

    public NQRView(Context context) {
        super(context);
    }

    public NQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNQrCodeLoginCallback(NQrCodeLoginCallback callback) {
        login.setCallback(callback);
    }

    public void showQR(Map<String, String> params, LoginCallback loginCallback) {
        QRView.mLoginCallback = loginCallback;
        login.start(params);
    }

    /** Called when the login asks for the SMS check; a subclass opens it. */
    public void showIVPage(Map params, String scene, String loginToken) {
    }

    @Override
    public LoginCallback loginCallback() {
        return QRView.mLoginCallback;
    }

    /** Stops asking for the code's status. */
    private void a() {
        login.stop();
    }
}
