/*
 * Subclass of the SDK's ui NQRView that routes the overridden showIVPage to an externally set
 * listener and adds a way to halt the QR flow. The listener field is written and read only through
 * the accessor pair, and showIVPage calls are dropped while no listener is set. cancel works
 * through reflection on the parent's declared members.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.ali.auth.third.ui.NQRView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class CustomSDKNQRView extends NQRView {
    private CustomNQRView.OnShowIVPage ivPageListener;

    public CustomSDKNQRView(Context context) {
        super(context);
    }

    public CustomSDKNQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not call super, so the parent's own IV page handling never runs here.
     */
    @Override
    public void showIVPage(Map params, String scene, String loginToken) {
        if (ivPageListener != null) {
            ivPageListener.showIVPage(params, scene, loginToken);
        }
    }

    public CustomNQRView.OnShowIVPage getOnShowIVPage() {
        return this.ivPageListener;
    }

    public void setOnShowIVPage(CustomNQRView.OnShowIVPage onShowIVPage) {
        this.ivPageListener = onShowIVPage;
    }

    /**
     * Empties the parent's mHandler queue of every callback and message, then reflectively invokes
     * the parent's no-argument method a. If the handler step throws, a is not invoked, and any
     * failure ends in a printed stack trace rather than an exception for the caller.
     */
    public void cancel() {
        try {
            Field handlerField = NQRView.class.getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            ((Handler) handlerField.get(this)).removeCallbacksAndMessages(null);
            // "a" is the SDK view's obfuscated stop method
            Method stopMethod = NQRView.class.getDeclaredMethod("a");
            stopMethod.setAccessible(true);
            stopMethod.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnShowIVPage {
        void showIVPage(Map params, String scene, String loginToken);
    }
}
