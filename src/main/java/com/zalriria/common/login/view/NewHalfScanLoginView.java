/*
 * Shows a half-screen QR-code login panel in one of two layouts chosen by ScreenType, switching
 * one overlay image between a mask, a scan-success picture and hidden as scanning, timeout and the
 * agreement checkbox change state. In the vertical layout the user must tick the agreement control
 * before the mask over the QR code is removed, while the horizontal layout starts with agreement
 * already given. The agree flag is set by clicks and read by the focus listeners and by
 * setVisibility. On login success in the vertical layout the agreement version is stored locally
 * and sent through the request delegate. Whenever the panel becomes visible, the agreement
 * controls are made unfocusable for 500 ms, and that pending restore is cancelled on detach.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.zalriria.com.R;
import com.zalriria.common.agreement.view.FocusAnimLayout;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.base.BaseScanLoginView;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.NickUtil;
import com.zalriria.common.util.SharePreferences;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.util.ViewUtils;
import com.zalriria.common.widget.RecycleBitmapImageView;
import com.zalriria.tvalibaselib.util.BaseConstant;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;

public class NewHalfScanLoginView extends BaseScanLoginView {
	private Handler	handler;
	private ScreenType screenType;
	private RecycleBitmapImageView imgQrCode;
	private RecycleBitmapImageView imgQrScanSuccess;
	/**
	 * True once the user has accepted the agreement; the horizontal layout sets it during init.
	 * While it is false in the vertical layout, the mask image covers the QR code.
	 */
	private volatile boolean agree = false;
	private View agreementBtn;
	private FrameLayout flQrcodeView;
	private LinearLayout layoutQuickLogin;
	private TextView tvAgreementLink;
	private TextView txtQuickLogin;
	private TextView checkLabel;
	private OnAgreementListener agreementListener;
	private TextView txtKefu;
	private ImageView checkBox;
	private ImageView customBg;
	private FocusAnimLayout rlLayout;
	private boolean isGotoAgreement=false;
	private int backgroundResId;

	public NewHalfScanLoginView(@NonNull Context context, ScreenType screenType) {
		super(context, screenType);
	}

	/**
	 * A backgroundResId of 0 leaves the layout's own background untouched.
	 */
	public NewHalfScanLoginView(@NonNull Context context, ScreenType screenType, int backgroundResId) {
		super(context, screenType);
		this.backgroundResId = backgroundResId;
		setBackGround(backgroundResId);
	}

	private void setBackGround(int backgroundResId) {
		View viewBackGround = findViewById(R.id.viewBackGround);
		if (backgroundResId != 0) viewBackGround.setBackgroundResource(backgroundResId);
	}

	/*********        private method  **********/
	@Override
	protected void init(ScreenType screenType) {
		initView(getLayoutRes(screenType));
	}

	/**
	 * Also records screenType, because initView reads that field right after inflation; any mode
	 * other than the two half modes returns 0.
	 */
	private int getLayoutRes(ScreenType screenType) {
		int layoutRes = 0;
		this.screenType = screenType;
		switch (screenType) {
			case HALF_VERTICAL:
				layoutRes = R.layout.garvotra_qr_login_view_v_new;
				break;
			case HALF_HORIZONTAL:
				layoutRes = R.layout.garvotra_qr_login_view_h;
				break;
			default:
				break;
		}
		return layoutRes;
	}

	private void initView(int layoutRes) {
		// Runs the delayed focus restore posted by blockFocus.
		handler = new Handler();
		LayoutInflater.from(context).inflate(layoutRes, this, true);
		imgQrCode = findViewById(R.id.img_qrCode_image);
		imgQrScanSuccess = findViewById(R.id.iv_qr_scan_success);
		qrView = findViewById(R.id.nqrview);
		txtQuickLogin = findViewById(R.id.txt_quick_login);
		layoutQuickLogin = findViewById(R.id.layout_quick_login);
		// Stays hidden until setNick receives a non-empty nick.
		layoutQuickLogin.setVisibility(GONE);
		txtQuickLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onQrLoginListener != null) {
					onQrLoginListener.toQuickLogin();
				}
			}
		});
		if (screenType == ScreenType.HALF_HORIZONTAL) {//横屏显示客服电话，直接同意协议
			agree = true;
			txtKefu = findViewById(R.id.txt_kefu_phone);
			txtKefu.setText(CommonConstans.getCustomerTelephone(context));
			imgQrScanSuccess.setImageResource(R.drawable.garvotra_scan_code_success);
		}else{
			rlLayout = (FocusAnimLayout) findViewById(R.id.rl_layout);
			rlLayout.setFocusIntercept(new FocusAnimLayout.FocusIntercept() {
				@Override
				public View onFocusSearch(View focused, int direction) {
					// Returning the focused view keeps focus where it is and shakes it, while null
					// lets normal focus search continue. Left and right are always blocked, as are
					// down from the link and up from the agreement button, so focus only moves
					// between those two controls.
					View result = null;
					if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
						ViewUtils.shakeAnimator(focused, direction);
						result = focused;
					} else if (direction == View.FOCUS_DOWN && focused == tvAgreementLink) {
						ViewUtils.shakeAnimator(focused, direction);
						result = focused;
					} else if (direction == View.FOCUS_UP && focused == agreementBtn) {
						ViewUtils.shakeAnimator(focused, direction);
						result = focused;
					}
					return result;
				}
			});
			flQrcodeView=findViewById(R.id.fl_qrcode_view);
			customBg = findViewById(R.id.customBg);
			setTitle();
			checkBox = findViewById(R.id.checkbox);
			checkLabel = findViewById(R.id.checklabel);
			agreementBtn = findViewById(R.id.agreement1);
			if (agreementBtn != null) {
				agreementBtn.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The checkbox icon has four variants, chosen by both the agree flag and
						// focus, with "_f" being the focused one.
						agreementBtn.setScaleX(hasFocus ? 1.08f : 1.0f);
						agreementBtn.setScaleY(hasFocus ? 1.08f : 1.0f);
						if (hasFocus) {
							checkBox.setImageResource(agree? R.drawable.garvotra_icon_check_f: R.drawable.garvotra_icon_uncheck_f );
						} else {
							checkBox.setImageResource(agree? R.drawable.garvotra_icon_check: R.drawable.garvotra_icon_uncheck );
						}
						checkLabel.setTextColor(hasFocus? 0xFF723E19: 0xFF848586);
					}
				});
				agreementBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// After toggling, the icon is chosen from the button's current focus in
						// the same way as the focus listener chooses it, so both paths show the
						// same image.
						agree = !agree;
						if(agreementBtn.hasFocus()){
							checkBox.setImageResource(agree? R.drawable.garvotra_icon_check_f: R.drawable.garvotra_icon_uncheck_f );
						}else{
							checkBox.setImageResource(agree? R.drawable.garvotra_icon_check: R.drawable.garvotra_icon_uncheck );
						}
						if (!agree) {//取消选择协议,遮罩显示，协议显示
							imgQrScanSuccess.setImageResource(R.drawable.garvotra_logo_agree_mask);
							imgQrScanSuccess.setVisibility(VISIBLE);
						} else {//选中回到二维码
							imgQrScanSuccess.setVisibility(INVISIBLE);
							// After agreeing, focus moves to the checkbox.
							checkBox.requestFocus();
						}

						// The analytics call is wrapped so an exception from it cannot interrupt
						// the toggle that already happened.
						try{
							Map<String, String> param = new HashMap<>();
							param.put("spm", "a2o0j.13802109.Button.check");
							param.put("ScreenStatus", "1");
							UTAnalyUtils.utbcContronl(agree ? "privacypolicy_checkyes" : "privacypolicy_checkno", param);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}
			tvAgreementLink = (TextView) findViewById(R.id.agreement2);
			if (tvAgreementLink != null) {
				tvAgreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tvAgreementLink.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> param = new HashMap<>();
						param.put("spm", "a2o0j.13802109.Button.privacypolicy");
						param.put("ScreenStatus", "1");
						UTAnalyUtils.utbcContronl("Button_privacypolicy",param);
						isGotoAgreement=true;
						agreementListener.toAgreement();
					}
				});
				tvAgreementLink.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Unfocused, the link uses white with alpha 0x40, about 25% opacity
						// (64/255).
						tvAgreementLink.setTextColor(hasFocus? 0xFFFFD4A1: 0x40FFFFFF);
					}
				});
			}
		}
	}
	/**
	 * Loads the configured remote image into customBg only when the constant is non-empty;
	 * customBg is looked up only in the vertical layout, so in the horizontal one this does
	 * nothing.
	 */
	public void setTitle(){
		if (!TextUtils.isEmpty(BaseConstant.KEY_AGREEMENT_HALF_V_BACKGROUND)){
			if (customBg != null) {
				ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(BaseConstant.KEY_AGREEMENT_HALF_V_BACKGROUND, customBg);
			}
		}
	}

	/*********        public method  **********/
	//显示昵称
	public void setNick(String nick){
		// An empty nick hides the quick-login row and drops its focus; otherwise the formatted
		// nick is shown and focus moves to it.
		if(StringUtils.isEmpty(nick)){
			layoutQuickLogin.setVisibility(GONE);
			txtQuickLogin.clearFocus();
		}else{
			txtQuickLogin.setText(NickUtil.format(nick));
			layoutQuickLogin.setVisibility(VISIBLE);
			txtQuickLogin.requestFocus();
		}
	}
	//二维码图片
	public void onRefreshCodeBitmap(Bitmap codeIcon) {
		if(imgQrCode != null) {
			imgQrCode.setImageBitmap(codeIcon);
		}
	}
	//扫码成功
	public void onScanSuccess(){
		// If the overlay is already visible, for example showing the mask, it is left as is rather
		// than switched to the success image.
		if(imgQrCode != null && imgQrCode.getVisibility()==VISIBLE) {
			imgQrCode.setVisibility(View.GONE);
		}
		if(imgQrScanSuccess != null){
			if(imgQrScanSuccess.getVisibility() == View.GONE || imgQrScanSuccess.getVisibility() == INVISIBLE) {
				imgQrScanSuccess.setVisibility(View.VISIBLE);
				imgQrScanSuccess.setImageResource(R.drawable.garvotra_scan_code_success);
			}
		}
	}

	@Override
	public void onLoginOverTime() {
		// In the vertical layout the overlay is shown again only when it is GONE and no user is
		// logged in, reusing whichever drawable it last held.
		if(screenType == ScreenType.HALF_HORIZONTAL) {//横屏显示
			if (imgQrScanSuccess != null && imgQrScanSuccess.getVisibility() == VISIBLE) {
				imgQrScanSuccess.setVisibility(View.GONE);
			}
		}else{
			if (imgQrScanSuccess != null && imgQrScanSuccess.getVisibility() == View.GONE) {
				if(!UserManager.isLogin()) {
					imgQrScanSuccess.setVisibility(View.VISIBLE);
				}
			}
		}
	}


	@Override
	public void onLoginSuccess(Session session) {
		// The base class handles the login first; the agreement record below applies only to the
		// vertical layout.
		super.onLoginSuccess(session);
		if(screenType == ScreenType.HALF_VERTICAL) {//竖屏执行接口
			// The version is stored under "local_priv_version" only when non-empty, but the save
			// request is sent whenever a request delegate exists.
			if(!TextUtils.isEmpty(BaseConstant.KEY_AGREEMENT_VERSION)){
				SharePreferences.put(context, "local_priv_version", BaseConstant.KEY_AGREEMENT_VERSION);//存储版本号
			}
			if (SdkDelegateConfig.getRequestDelegate() != null) {
				Map<String, String> dataParams = new HashMap<>();
				dataParams.put("version", BaseConstant.KEY_AGREEMENT_VERSION);
				SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.userAgreement.saveRecord","1.0",
						dataParams, false, new RequestDelegate.MtopRequestListener() {
							@Override
							public void onSuccess(int requestId, String response) {
								if (!TextUtils.isEmpty(response)) {

								}
							}

							@Override
							public void onError(int requestId, String errorCode, String msgs) {
							}
						});
			}
		}
	}

	public interface OnAgreementListener{
			void toAgreement();
	}
	public void setAgreementListener(OnAgreementListener agreementListener){
		this.agreementListener=agreementListener;
	}

	@Override public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// In the vertical layout without agreement, every call, including one that hides the
		// panel, re-applies the mask over the QR code.
		if (!agree && screenType!=ScreenType.HALF_HORIZONTAL) {
			imgQrScanSuccess.setImageResource(R.drawable.garvotra_logo_agree_mask);
			imgQrScanSuccess.setVisibility(VISIBLE);
		}
		if (visibility == View.VISIBLE) {
			// Keeps the agreement controls out of focus for 500 ms after the panel appears.
			blockFocus(500);
		}
	}
	/**
	 * Does nothing when agreementBtn is null, as in the horizontal layout where it is never looked
	 * up. Otherwise both agreement controls become unfocusable, and after the delay they are
	 * restored and focus goes to the agreement button.
	 */
	private void blockFocus(int timeMillis) {
		if (agreementBtn != null) {
			agreementBtn.setFocusable(false);
			tvAgreementLink.setFocusable(false);
			handler.postDelayed(new Runnable() {
				@Override public void run() {
					// Skips the restore when no context is available.
					if(getContext() == null) return;
					agreementBtn.setFocusable(true);
					tvAgreementLink.setFocusable(true);
					agreementBtn.requestFocus();
				}
			}, timeMillis);
		}
	}

	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the pending restore so it cannot run after detach, and then restores focusability
		// directly because that runnable will no longer do it.
		handler.removeCallbacksAndMessages(null);
		if (agreementBtn != null) {
			agreementBtn.setFocusable(true);
			tvAgreementLink.setFocusable(true);
		}
	}

}
