/*
 * Extends the offline NQRView so that IV page requests go to a pluggable listener and the QR flow
 * can be halted from outside. The listener lives in one field that is set and read through the
 * accessor pair. showIVPage forwards to it and drops the call while the field is null. cancel
 * reaches into the parent's private state by reflection.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.ali.auth.third.offline.NQRView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class CustomApkNQRView extends NQRView {
    private CustomNQRView.OnShowIVPage ivPageListener;

    public interface OnShowIVPage {
        void showIVPage(Map params, String scene, String loginToken);
    }

    public CustomApkNQRView(Context context) {
        super(context);
    }

    public CustomApkNQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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
     * Clears all pending callbacks and messages on the parent's mHandler before invoking the
     * parent's declared stop method, so no queued work runs after stopping. A missing member or a
     * null handler is only printed, and cancel returns normally.
     */
    public void cancel() {
        try {
            Field handlerField = NQRView.class.getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            ((Handler) handlerField.get(this)).removeCallbacksAndMessages(null);
            Method stopMethod = NQRView.class.getDeclaredMethod("stop");
            stopMethod.setAccessible(true);
            stopMethod.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
