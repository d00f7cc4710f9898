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
        void showIVPage(Map map, String paramString1, String paramString2);
    }

    public CustomApkNQRView(Context paramContext) {
        super(paramContext);
    }

    public CustomApkNQRView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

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
            Method localMethod = NQRView.class.getDeclaredMethod("stop");
            localMethod.setAccessible(true);
            localMethod.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
