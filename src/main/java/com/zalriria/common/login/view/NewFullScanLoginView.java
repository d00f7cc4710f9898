/*
 * A full-screen QR-code login panel for a focus-driven screen, pairing the scannable code with a
 * privacy-agreement checkbox and link. init inflates the layout and wires the focus and click
 * handlers, and the overridden callbacks then draw the code, swap in a scan-success image, restore
 * the code on timeout and record the agreement version on login. The agree flag is shared state:
 * while it is false, imgQrScanSuccess covers the code with a mask image, reapplied both on toggle
 * and on every setVisibility call. A Handler delays focus changes, and onDetachedFromWindow clears
 * its pending posts. Clicking the link sets isGotoAgreement before opening the agreement page, and
 * the next setGotoAgreement call uses that flag to put focus back on the link.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.zalriria.com.R;
import com.zalriria.common.agreement.view.FocusAnimLayout;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.base.BaseScanLoginView;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.QRCodeManager;
import com.zalriria.common.util.SharePreferences;
import com.zalriria.common.util.GarvoTraSDKInnerUri;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.util.ViewUtils;
import com.zalriria.common.widget.RecycleBitmapImageView;
import com.zalriria.tvalibaselib.util.BaseConstant;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFullScanLoginView extends BaseScanLoginView {
    private ImageView customBg;
    private ImageView checkBox;
    private TextView checkLabel;
    private TextView tvAgreementLink;
    private View agreementBtn;
    private RecycleBitmapImageView imgQrCode;
    private FrameLayout flQrcodeView;
    private RecycleBitmapImageView imgQrScanSuccess;
    private FocusAnimLayout rlLayout;
    /**
     * Starts false, so the mask covers the QR code until the user ticks the checkbox.
     */
    private boolean agree = false;
    private Handler handler;
    /**
     * Set by the agreement-link click; read and then overwritten by setGotoAgreement.
     */
    private boolean isGotoAgreement = false;


    public NewFullScanLoginView(@NonNull Context context, ScreenType screenType) {
        super(context, screenType);
    }

    @Override
    protected void init(ScreenType screenType) {
        // The screenType argument is not used here; the layout is always the full new variant.
        initView();
    }

    private void initView() {
        handler = new Handler();
        LayoutInflater.from(context).inflate(R.layout.garvotra_qr_login_view_full_new, this, true);
        rlLayout = (FocusAnimLayout)findViewById(R.id.rl_layout);
        // Keeps focus inside at the layout edges and shakes the focused view instead
        rlLayout.setFocusIntercept(new FocusAnimLayout.FocusIntercept() {
            @Override
            public View onFocusSearch(View focused, int direction) {
                // The focused view is returned for LEFT on the checkbox button, RIGHT on the link
                // and any UP or DOWN, each after a shake; every other direction returns null.
                if (direction == View.FOCUS_LEFT && focused == agreementBtn) {
                    ViewUtils.shakeAnimator(focused, direction);
                } else if (direction == View.FOCUS_RIGHT && focused == tvAgreementLink) {
                    ViewUtils.shakeAnimator(focused, direction);
                } else if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                    ViewUtils.shakeAnimator(focused, direction);
                } else {
                    focused = null;
                }
                return focused;
            }
        });
        imgQrCode = (RecycleBitmapImageView) findViewById(R.id.img_qrCode_image);
        imgQrScanSuccess = (RecycleBitmapImageView) findViewById(R.id.iv_qr_scan_success);
        flQrcodeView = (FrameLayout) findViewById(R.id.fl_qrcode_view);
        customBg = (ImageView) findViewById(R.id.customBg);
        checkBox = (ImageView) findViewById(R.id.checkbox);
        checkLabel = (TextView) findViewById(R.id.checklabel);
        agreementBtn = findViewById(R.id.agreement1);
        agreementBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Enlarges the focused button by 8% and restores it to normal size on blur.
                agreementBtn.setScaleX(hasFocus ? 1.08f : 1.0f);
                agreementBtn.setScaleY(hasFocus ? 1.08f : 1.0f);
                if (hasFocus) {
                    // The checkbox icon depends on both the agree state and focus, giving four
                    // drawables; the _f variants are the focused ones.
                    checkBox.setImageResource(agree ? R.drawable.garvotra_icon_check_f : R.drawable.garvotra_icon_uncheck_f);
                } else {
                    checkBox.setImageResource(agree ? R.drawable.garvotra_icon_check : R.drawable.garvotra_icon_uncheck);
                }
                // Colours are ARGB literals: the first for the focused label, the second for the
                // unfocused one.
                checkLabel.setTextColor(hasFocus ? 0xFF723E19 : 0xFF848586);
            }
        });
        agreementBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first, so the icon, the mask and the analytics event below all reflect
                // the new state.
                agree = !agree;
                if (agreementBtn.hasFocus()) {
                    checkBox.setImageResource(agree ? R.drawable.garvotra_icon_check_f : R.drawable.garvotra_icon_uncheck_f);
                } else {
                    checkBox.setImageResource(agree ? R.drawable.garvotra_icon_check : R.drawable.garvotra_icon_uncheck);
                }
                // Unchecking puts the agreement mask over the code; checking hides it and moves
                // focus to the checkbox image.
                if (!agree) {
                    imgQrScanSuccess.setImageResource(R.drawable.garvotra_logo_agree_mask);
                    imgQrScanSuccess.setVisibility(VISIBLE);
                } else {
                    imgQrScanSuccess.setVisibility(INVISIBLE);
                    checkBox.requestFocus();
                }
                // Analytics runs inside try/catch so an error there never undoes or blocks the
                // toggle.
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("spm", "a2o0j.13802109.Button.check");
                    params.put("ScreenStatus", "0");
                    // The event name records the new state: checkyes after ticking, checkno after
                    // unticking.
                    UTAnalyUtils.utbcContronl(agree ? "privacypolicy_checkyes" : "privacypolicy_checkno", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // qrView is a field inherited from the base class, cast here to the layout's custom view
        // type.
        qrView = (CustomNQRView) findViewById(R.id.nqrview);
        tvAgreementLink = (TextView) findViewById(R.id.agreement2);
        tvAgreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAgreementLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("spm", "a2o0j.13802109.Button.privacypolicy");
                params.put("ScreenStatus", "0");
                UTAnalyUtils.utbcContronl("Button_privacypolicy", params);
                // Set before navigating so that, on return, setGotoAgreement restores focus to the
                // link rather than the checkbox.
                isGotoAgreement = true;
                GarvoTraSDKInnerUri.parse(context, "zalririaSDK://privacyAgreement");
            }
        });
        tvAgreementLink.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 0x40FFFFFF is white at about 25% alpha, dimming the link while it is unfocused.
                tvAgreementLink.setTextColor(hasFocus ? 0xFFFFD4A1 : 0x40FFFFFF);
            }
        });
    }

    public void setTitle() {
        // Loads the configured background image only when the constant is non-empty and the view
        // was inflated.
        if (!TextUtils.isEmpty(BaseConstant.KEY_AGREEMENT_BACKGROUND) && customBg != null) {
            ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(BaseConstant.KEY_AGREEMENT_BACKGROUND, customBg);
        }
    }

    /**
     * loginTip is a JSON string such as {"bgColor":"#112233"}; empty input changes nothing.
     */
    public void setLoginTip(String loginTip) {
        if (!TextUtils.isEmpty(loginTip)) {
            try {
                RelativeLayout.LayoutParams flQrcodeViewLayoutParams = (RelativeLayout.LayoutParams)flQrcodeView.getLayoutParams();
                // The top margin is changed before parsing, so even malformed JSON still moves the
                // QR frame to dp_240.
                flQrcodeViewLayoutParams.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_240);
                JSONObject jsonObject = new JSONObject(loginTip);
                final String bgColor = jsonObject.optString("bgColor");

                try {
                    // A missing bgColor yields an empty string from optString; parseColor then
                    // throws and the catch leaves the background unchanged.
                    rlLayout.setBackgroundColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefreshCodeBitmap(Bitmap codeIcon) {
        if (imgQrCode != null) {
            // The logo is scaled to a dp_64 square and passed with codeIcon to create2DCode, which
            // builds a dp_360 square code image.
            Bitmap taobaoLogo = BitmapFactory.decodeResource(getResources(), R.drawable.garvotra_qr_small_new);
            final int qrWidth = getResources().getDimensionPixelSize(R.dimen.dp_360);
            final int dp64 = getResources().getDimensionPixelSize(R.dimen.dp_64);
            Bitmap newTaobaoLogo = Bitmap.createScaledBitmap(taobaoLogo,  dp64, dp64, true);
            Bitmap qrBitmap = QRCodeManager.create2DCode(codeIcon, qrWidth, qrWidth, newTaobaoLogo);
            imgQrCode.setImageBitmap(qrBitmap);
        }
    }

    @Override
    public void onScanSuccess() {
        // Hides the code and shows the success image. If the overlay is already visible, for
        // example holding the mask, its image is left unchanged.
        if (imgQrCode != null && imgQrCode.getVisibility() == View.VISIBLE) {
            imgQrCode.setVisibility(View.GONE);
        }
        if (imgQrScanSuccess != null && (imgQrScanSuccess.getVisibility() == GONE || imgQrScanSuccess.getVisibility() == INVISIBLE)) {
            imgQrScanSuccess.setVisibility(View.VISIBLE);
            imgQrScanSuccess.setImageResource(R.drawable.garvotra_scan_code_success);
        }

    }

    @Override
    public void onLoginOverTime() {
        // The overlay is hidden only when agree is true, so the agreement mask stays in place
        // after a timeout while unchecked.
        if (agree && imgQrScanSuccess != null && imgQrScanSuccess.getVisibility() == View.VISIBLE) {
            imgQrScanSuccess.setVisibility(View.GONE);
        }

        // The code reappears only if onScanSuccess had hidden it and no user is logged in.
        if (imgQrCode != null && imgQrCode.getVisibility() == View.GONE && !UserManager.isLogin()) {
            imgQrCode.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onLoginSuccess(Session session) {
        super.onLoginSuccess(session);

        // Runs only when a request delegate is configured. The version is stored locally only if
        // non-empty, but the save-record request is always sent.
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            if (!TextUtils.isEmpty(BaseConstant.KEY_AGREEMENT_VERSION)) {
                SharePreferences.put(context, "local_priv_version", BaseConstant.KEY_AGREEMENT_VERSION);
            }

            Map<String, String> dataParams = new HashMap<>();
            dataParams.put("version", BaseConstant.KEY_AGREEMENT_VERSION);
            // Both callbacks ignore their results, so a failed save leaves no trace here.
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.userAgreement.saveRecord", "1.0", dataParams, false, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int requestType, String data) {
                    if (!TextUtils.isEmpty(data)) {
                    }
                }

                @Override
                public void onError(int requestType, String errorCode, String errorMsg) {
                }
            });
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Runs on every visibility change, hiding included, and reapplies the mask whenever the
        // box is unticked.
        if (!agree) {
            imgQrScanSuccess.setImageResource(R.drawable.garvotra_logo_agree_mask);
            imgQrScanSuccess.setVisibility(VISIBLE);
        }

        if (visibility == View.VISIBLE) {
            // Showing the panel blocks focus on the agreement controls for 500 ms.
            blockFocus(500);
        }
    }

    /**
     * Both controls become unfocusable, then after timeMillis they are restored and focus goes to
     * the checkbox button. The context check skips this if the view no longer has one.
     */
    private void blockFocus(int timeMillis) {
        agreementBtn.setFocusable(false);
        tvAgreementLink.setFocusable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    agreementBtn.setFocusable(true);
                    tvAgreementLink.setFocusable(true);
                    agreementBtn.requestFocus();
                }
            }
        }, timeMillis);
    }

    public void setGotoAgreement(boolean gotoAgreement) {
        // Tests the old flag value before overwriting it. After a return from the agreement page
        // the flag is still true, so focus is posted to the link on the next loop pass.
        if (isGotoAgreement) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null) {
                        agreementBtn.setFocusable(true);
                        tvAgreementLink.setFocusable(true);
                        tvAgreementLink.requestFocus();
                    }
                }
            }, 0);
        }
        isGotoAgreement = gotoAgreement;
    }

    public boolean isGotoAgreement() {
        return isGotoAgreement;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending blockFocus and setGotoAgreement posts so they cannot run after detach,
        // then restores focusability those posts would have restored.
        handler.removeCallbacksAndMessages(null);
        agreementBtn.setFocusable(true);
        tvAgreementLink.setFocusable(true);
    }
}
