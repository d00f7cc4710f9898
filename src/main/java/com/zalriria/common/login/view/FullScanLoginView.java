/*
 * Full-screen QR scan login view. Its init inflates the layout and binds the views, assigns the
 * CustomNQRView to the inherited qrView field, and makes the agreement link open the privacy page.
 * The overridden scan callbacks swap between the QR image and a scan-success image.
 * onRefreshCodeBitmap redraws the code together with a small scaled icon through
 * QRCodeManager.create2DCode. setTitle and setLoginTip let callers switch the header between a
 * game title, a normal title and a tip banner described in JSON.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.com.R;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.base.BaseScanLoginView;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.QRCodeManager;
import com.zalriria.common.util.GarvoTraSDKInnerUri;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.widget.RecycleBitmapImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class FullScanLoginView extends BaseScanLoginView {

    private RelativeLayout rlLayout;
    private RecycleBitmapImageView imgQrCode;
    private ImageView ivPhone;
    private RecycleBitmapImageView imgQrScanSuccess;
    private ImageView imgTitle;
    private FrameLayout flQrcodeView;
    private ImageView imgHeader;
    private TextView tvAgreementLink;
    private ImageView imgLoginTip;

    public FullScanLoginView(@NonNull Context context, ScreenType screenType) {
        super(context, screenType);
    }

    @Override
    protected void init(ScreenType screenType) {

        initView();
    }

    private void initView() {

        LayoutInflater.from(context).inflate(R.layout.garvotra_qr_login_view_full, this, true);
        rlLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        imgQrCode = (RecycleBitmapImageView) findViewById(R.id.img_qrCode_image);
        imgQrScanSuccess = (RecycleBitmapImageView) findViewById(R.id.iv_qr_scan_success);
        flQrcodeView = (FrameLayout) findViewById(R.id.fl_qrcode_view);
        ivPhone = (ImageView) findViewById(R.id.iv_phone);
        imgTitle = (ImageView) findViewById(R.id.iv_taobao_title);
        imgHeader = (ImageView) findViewById(R.id.iv_taobao_header);
        imgLoginTip = findViewById(R.id.iv_login_tip);
        // qrView is inherited, so the base class can reach the bound CustomNQRView.
        qrView = (CustomNQRView) findViewById(R.id.nqrview);
        tvAgreementLink = findViewById(R.id.agreement2);
        tvAgreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAgreementLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy agreement through GarvoTraSDKInnerUri with a fixed scheme URI.
                GarvoTraSDKInnerUri.parse(context, "zalririaSDK://privacyAgreement");
            }
        });
        tvAgreementLink.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // When focused, the link is opaque light orange (ARGB FFFFD4A1). When unfocused,
                // it is white at about 25% alpha, since 0x40 is 64 of 255.
                tvAgreementLink.setTextColor(hasFocus ? 0xFFFFD4A1 : 0x40FFFFFF);
            }
        });
    }

    /**
     * setLoginTip hides this title image, so calling setTitle after it only changes an image that
     * is not shown.
     */
    public void setTitle(boolean isGameLogin) {

        if (isGameLogin) {
            imgTitle.setImageResource(R.drawable.garvotra_game_login_title);
        } else {
            imgTitle.setImageResource(R.drawable.garvotra_normal_login_title);
        }
    }

    public void setLoginTip(String loginTipJson) {

        // A null or empty JSON string leaves the margins, the background and the title unchanged.
        if (!TextUtils.isEmpty(loginTipJson)) {

            try {
                // The existing LayoutParams are changed in place: the QR frame's top margin
                // becomes dp_240 and the phone image's becomes dp_206. These margins run before
                // new JSONObject, so they stay applied even when parsing fails.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flQrcodeView.getLayoutParams();
                layoutParams.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_240);
                RelativeLayout.LayoutParams phoneParams = (RelativeLayout.LayoutParams) ivPhone.getLayoutParams();
                phoneParams.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_206);

                // optString returns an empty string for a missing key instead of throwing.
                JSONObject jsonObject = new JSONObject(loginTipJson);
                String bgColor = jsonObject.optString("bgColor");
                String tipImg = jsonObject.optString("tipImg");

                try {
                    // A missing or malformed bgColor makes Color.parseColor throw. The inner catch
                    // keeps the current background and lets the method go on to the tip image.
                    rlLayout.setBackgroundColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // tipImg is passed to the image loader as it is. The banner then replaces the
                // title image.
                ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(tipImg, imgLoginTip);

                imgTitle.setVisibility(GONE);
                imgLoginTip.setVisibility(VISIBLE);

            } catch (JSONException e) {
                // Only malformed JSON reaches this catch. By then the margins have changed, but
                // the title is still visible.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefreshCodeBitmap(Bitmap codeIcon) {

        // The method does nothing when the QR image view was never bound.
        if (imgQrCode != null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.garvotra_qr_small);
            // Both sizes are read as pixel dimensions, so they scale with screen density.
            int codeSize = getResources().getDimensionPixelSize(R.dimen.dp_360);
            int iconSize = getResources().getDimensionPixelSize(R.dimen.dp_64);

            bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);

            // codeIcon is passed to create2DCode along with the square target size and the scaled
            // icon. The result replaces the bitmap currently shown.
            bitmap = QRCodeManager.create2DCode(codeIcon, codeSize, codeSize, bitmap);
            imgQrCode.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onScanSuccess() {

        // The visibility checks make repeated success callbacks no-ops.
        if (imgQrCode != null && imgQrCode.getVisibility() == VISIBLE)
            imgQrCode.setVisibility(GONE);

        if (imgQrScanSuccess != null && imgQrScanSuccess.getVisibility() == GONE)
            imgQrScanSuccess.setVisibility(VISIBLE);
    }

    @Override
    public void onLoginOverTime() {

        if (imgQrScanSuccess != null && imgQrScanSuccess.getVisibility() == VISIBLE)
            imgQrScanSuccess.setVisibility(GONE);

        // The QR code reappears only when no user is logged in, so a timeout that arrives after a
        // successful login leaves it hidden.
        if (imgQrCode != null && imgQrCode.getVisibility() == GONE
                && !UserManager.isLogin()) {
            imgQrCode.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            // This runs only when setVisibility is called on this view directly, not when a
            // parent's visibility changes. Each time, the agreement link takes focus.
            tvAgreementLink.requestFocus();
        }
    }
}
