/*
 * Shows a half-screen QR-code login panel. It displays the code bitmap supplied through
 * onRefreshCodeBitmap and swaps it for a scan-success image once the code is scanned. It restores
 * the code when the login times out while no user is logged in. When setNick gets a nick, a
 * quick-login entry appears and forwards clicks to the QR login listener's toQuickLogin. The
 * layout is picked from the ScreenType, and the second constructor can apply a background
 * resource.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.com.R;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.base.BaseScanLoginView;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.NickUtil;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.widget.RecycleBitmapImageView;

import mtopsdk.common.util.StringUtils;

public class HalfScanLoginView extends BaseScanLoginView {

    private int backgroundResId;

    private RecycleBitmapImageView imgQrCode, imgQrScanSuccess;
    private TextView txtQuickLogin, txtKefu;
    private LinearLayout layoutQuickLogin;

    public HalfScanLoginView(@NonNull Context context, ScreenType screenType) {
        super(context, screenType);
    }

    /**
     * Applies the background after super returns, looking up viewBackGround among this view's
     * children; a zero id leaves the layout's own background.
     */
    public HalfScanLoginView(@NonNull Context context, ScreenType screenType, int backgroundResId) {
        super(context, screenType);
        this.backgroundResId = backgroundResId;
        setBackGround(backgroundResId);
    }

    private void setBackGround(int backgroundResId) {
        View viewBackGround = findViewById(R.id.viewBackGround);
        if (0 != backgroundResId) {
            viewBackGround.setBackgroundResource(backgroundResId);
        }
    }

    @Override
    protected void init(ScreenType screenType) {
        initView(getLayoutRes(screenType));
    }

    /**
     * The two half-screen types pick their QR layouts; any other type yields 0.
     */
    private int getLayoutRes(ScreenType screenType) {
        int layoutRes = 0;
        switch (screenType) {
            case HALF_VERTICAL:
                layoutRes = R.layout.garvotra_qr_login_view_v;
                break;
            case HALF_HORIZONTAL:
                layoutRes = R.layout.garvotra_qr_login_view_h;
                break;
        }

        return layoutRes;
    }

    private void initView(int layoutRes) {
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        imgQrCode = (RecycleBitmapImageView) findViewById(R.id.img_qrCode_image);
        imgQrScanSuccess = (RecycleBitmapImageView) findViewById(R.id.iv_qr_scan_success);
        txtQuickLogin = (TextView) findViewById(R.id.txt_quick_login);
        layoutQuickLogin = (LinearLayout) findViewById(R.id.layout_quick_login);
        txtKefu = (TextView) findViewById(R.id.txt_kefu_phone);
        // Fills the inherited qrView field from the inflated layout.
        qrView = (CustomNQRView) findViewById(R.id.nqrview);
        // The quick-login entry stays hidden until setNick receives a non-empty nick.
        layoutQuickLogin.setVisibility(GONE);
        txtQuickLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onQrLoginListener != null) {
                    onQrLoginListener.toQuickLogin();
                }
            }
        });
        txtKefu.setText(CommonConstans.getCustomerTelephone(context));
    }

    public void setNick(String nick) {
        // An empty or null nick hides the entry and drops its focus; any other nick is formatted,
        // shown and focused.
        if (StringUtils.isEmpty(nick)) {
            layoutQuickLogin.setVisibility(GONE);
            txtQuickLogin.clearFocus();
        } else {
            txtQuickLogin.setText(NickUtil.format(nick));
            layoutQuickLogin.setVisibility(VISIBLE);
            txtQuickLogin.requestFocus();
        }
    }

    @Override
    public void onRefreshCodeBitmap(Bitmap codeIcon) {
        if (null != imgQrCode) {
            imgQrCode.setImageBitmap(codeIcon);

        }
    }

    @Override
    public void onScanSuccess() {
        // The visibility checks make repeated scan callbacks harmless: only a visible code is
        // hidden and only a hidden success image is shown.
        if (null != imgQrCode && imgQrCode.getVisibility() == VISIBLE) {
            imgQrCode.setVisibility(GONE);
        }
        if (null != imgQrScanSuccess && imgQrScanSuccess.getVisibility() == GONE) {
            imgQrScanSuccess.setVisibility(VISIBLE);
        }


    }

    @Override
    public void onLoginOverTime() {
        if (null != imgQrScanSuccess && imgQrScanSuccess.getVisibility() == VISIBLE) {
            imgQrScanSuccess.setVisibility(GONE);
        }
        // The QR code comes back only while the user is not logged in, so a timeout after a
        // completed login does not show the code again.
        if (null != imgQrCode && imgQrCode.getVisibility() == GONE && !UserManager.isLogin()) {
            imgQrCode.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
