/*
 * Hosts one of two QR login child views, chosen by whether SdkDelegateConfig.getType() returns
 * 111. Both constructors run setupNqrView, which inflates either the SDK or the APK layout into
 * this frame and keeps the child found there. Each public method checks the type again and
 * forwards the callback, showQR or cancel call to the matching child, and skips the call when that
 * child is null or of another class. If the type changed after construction, calls would go to the
 * field that was never filled and would be dropped silently.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.NQrCodeLoginCallback;
import com.zalriria.com.R;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.TvBuyLog;

import java.util.Map;

public class CustomNQRView extends FrameLayout {

    /**
     * This is evaluated on every call rather than cached, so each forwarding method follows the
     * config value at that moment.
     */
    private boolean isSdk() {
        return SdkDelegateConfig.getType() == 111;
    }

    /**
     * setupNqrView assigns only one of these two fields. The other stays null for the lifetime of
     * the view.
     */
    private View sdkNqrView;
    private View apkNqrView;

    public CustomNQRView(Context context) {
        super(context);

        setupNqrView(context);
    }

    /**
     * The callback is not stored here, so it reaches the child only if setupNqrView bound the
     * matching view.
     */
    public void setNQrCodeLoginCallback(NQrCodeLoginCallback qrCodeLoginCallback) {
        TvBuyLog.d("nqrview", "setNQrCodeLoginCallback:" + isSdk());
        if (isSdk()) {
            if (sdkNqrView != null && sdkNqrView instanceof CustomSDKNQRView) {
                ((CustomSDKNQRView) sdkNqrView).setNQrCodeLoginCallback(qrCodeLoginCallback);
            }
        } else {
            if (apkNqrView != null && apkNqrView instanceof CustomApkNQRView) {
                ((CustomApkNQRView) apkNqrView).setNQrCodeLoginCallback(qrCodeLoginCallback);
            }
        }
    }

    /**
     * apsMap and loginCallback are passed through unchanged. The child view does the actual QR
     * display.
     */
    public void showQR(Map<String, String> apsMap, LoginCallback loginCallback) {
        TvBuyLog.d("nqrview", "showQR:" + isSdk());
        if (isSdk()) {
            if (sdkNqrView != null && sdkNqrView instanceof CustomSDKNQRView) {
                ((CustomSDKNQRView) sdkNqrView).showQR(apsMap,loginCallback);
            }
        } else {
            if (apkNqrView != null && apkNqrView instanceof CustomApkNQRView) {
                ((CustomApkNQRView) apkNqrView).showQR(apsMap,loginCallback);
            }
        }
    }



    private void setupNqrView(Context context) {
        TvBuyLog.d("nqrview", "setupNqrView:" + isSdk());
        if (isSdk()) {

            LayoutInflater.from(context).inflate(R.layout.nqr_layout_sdk, this);
            // The nqr_in_sdk layout must hold a CustomSDKNQRView. The cast and the getClass call
            // in the log below both depend on it.
            sdkNqrView = (CustomSDKNQRView) findViewById(R.id.nqr_in_sdk);
            TvBuyLog.d("nqrview","CustomNQRView:"+getClass().getName()+"   sdkNqrView:"+sdkNqrView.getClass().getName());
        } else {
            LayoutInflater.from(context).inflate(R.layout.nqr_layout_apk, this);
            apkNqrView = (CustomApkNQRView) findViewById(R.id.nqr_in_apk);
            TvBuyLog.d("nqrview","CustomNQRView:"+getClass().getName()+"   apkNqrView:");
        }
    }
    public CustomNQRView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupNqrView(context);
    }

    /**
     * The reference is kept here as well as passed down, so getOnShowIVPage can return it. The
     * child receives the same object.
     */
    private OnShowIVPage onShowIVPage;

    public OnShowIVPage getOnShowIVPage() {
        return onShowIVPage;
    }

    public void setOnShowIVPage(OnShowIVPage onShowIVPage) {
        TvBuyLog.d("nqrview", "setOnShowIVPage:" + isSdk());
        this.onShowIVPage = onShowIVPage;
        if (isSdk()) {
            if (sdkNqrView != null && sdkNqrView instanceof CustomSDKNQRView) {
                ((CustomSDKNQRView) sdkNqrView).setOnShowIVPage(onShowIVPage);
            }
        } else {
            if (apkNqrView != null && apkNqrView instanceof CustomApkNQRView) {
                ((CustomApkNQRView) apkNqrView).setOnShowIVPage(onShowIVPage);
            }
        }
    }

    public void cancel() {
        TvBuyLog.d("nqrview", "cancel:" + isSdk());
        // Any Exception from the child's cancel is printed and swallowed, so a failed cancel is
        // not passed on to the caller.
        try {
            if (isSdk()) {
                if (sdkNqrView != null && sdkNqrView instanceof CustomSDKNQRView) {
                    ((CustomSDKNQRView) sdkNqrView).cancel();
                }
            } else {
                if (apkNqrView != null && apkNqrView instanceof CustomApkNQRView) {
                    ((CustomApkNQRView) apkNqrView).cancel();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This callback type is handed to the child QR view through setOnShowIVPage.
     */
    public interface OnShowIVPage {
        void showIVPage(Map<String, String> params, String scene, String loginToken);
    }
}
