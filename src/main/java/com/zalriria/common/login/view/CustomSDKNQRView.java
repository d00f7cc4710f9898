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

    public CustomSDKNQRView(Context paramContext) {
        super(paramContext);
    }

    public CustomSDKNQRView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    @Override
    public void showIVPage(Map paramMap, String paramString1, String paramString2) {
        if (ivPageListener != null) {
            ivPageListener.showIVPage(paramMap, paramString1, paramString2);
        }
    }

    public CustomNQRView.OnShowIVPage getOnShowIVPage() {
        return this.ivPageListener;
    }

    public void setOnShowIVPage(CustomNQRView.OnShowIVPage onShowIVPage) {
        this.ivPageListener = onShowIVPage;
    }

    public void cancel() {
        try {
            Field localField = NQRView.class.getDeclaredField("mHandler");
            localField.setAccessible(true);
            ((Handler) localField.get(this)).removeCallbacksAndMessages(null);
            // "a" is the SDK view's obfuscated stop method
            Method localMethod = NQRView.class.getDeclaredMethod("a");
            localMethod.setAccessible(true);
            localMethod.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnShowIVPage {
        void showIVPage(Map map, String paramString1, String paramString2);
    }
}
