/*
 * Shows the result of a payment in the horizontal layout by swapping the loading panel for a
 * result panel whose price, account and tip lines showPayResult fills and colors. On success a
 * 10-second countdown runs on the acknowledge button and presses the button itself when it ends.
 * The click handler reads mIsSuccess to decide, through mAction, whether to return to the goods
 * list or to the goods detail page. destroyView cancels the countdown so no automatic press
 * happens after teardown.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.tvdetail.util.DetailModleType;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BasePayFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.TvBuyUT;

/**
 * @describe: 横版支付界面
 */
public class PayFragment extends BasePayFragment {
	private Button btn_pay;
	private LinearLayout mLoadingLinearLayout;
	private LinearLayout zalriRiaPayResult;
	private TextView tv_pay_price;
	private TextView tv_pay_name;
	private TextView tv_pay_tip;
	/**
	 * Set by showPayResult; the button's click handler reads it to choose which page to return to.
	 */
	private boolean mIsSuccess;//是否支付成功

	/**
	 * 定时器
	 */
	private CountDownTimer countTime = new CountDownTimer(10000, 500) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Ticks every 500 ms over 10 s, and the added 200 ms keeps the shown second from
			// dropping early: at 9,850 ms left, (9,850 + 200) / 1000 = 10, and at 800 ms left it
			// shows 1.
			btn_pay.setText("知道了" + "(" + (millisUntilFinished + 200) / 1000 + ")");
		}

		@Override
		public void onFinish() {
			// Goes through the same click listener as a manual press, so the timeout navigates
			// exactly as the user's confirm would.
			btn_pay.performClick();
		}
	};

	/**
	 * mAction and mContext are assigned directly rather than through arguments, so instances must
	 * come from here: onCreateView, the click handler and showPayResult all dereference them.
	 */
	public static PayFragment newInstance(Context content, InnerDirectAction action) {
		PayFragment payFragment = new PayFragment();
		payFragment.mAction = action;
		payFragment.mContext = content;
		return payFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.layout_horizontal_pay, container, false);
		mLoadingLinearLayout = view.findViewById(R.id.loading_layout);
		zalriRiaPayResult = view.findViewById(R.id.tv_taobao_pay_result);
		btn_pay = view.findViewById(R.id.btn_pay);
		tv_pay_price = view.findViewById(R.id.tv_pay_price);
		tv_pay_name = view.findViewById(R.id.tv_pay_name);
		tv_pay_tip = view.findViewById(R.id.tv_pay_tip);
		// A non-zero background resource from the action replaces the result background, and the
		// two default background views are hidden; the null checks allow layouts that lack them.
		if(mAction != null && mAction.getFloatLayerBackground() != 0){
			View viewPayResultBg = view.findViewById(R.id.view_pay_result_bg);
			viewPayResultBg.setBackgroundResource(mAction.getFloatLayerBackground());
			View vBg1 = view.findViewById(R.id.v_bg_one);
			if(vBg1 != null){
				vBg1.setVisibility(View.GONE);
			}
			View vBg2 = view.findViewById(R.id.v_bg_two);
			if(vBg2 != null){
				vBg2.setVisibility(View.GONE);
			}
		}
		/**
		 * 知道了
		 */
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling first stops a later tick or onFinish from pressing the button again
				// after a manual press.
				countTime.cancel();
				if (mIsSuccess) {
					TvBuyUT.utPaySuccessClick();
					// After a success the list page is preferred, and the detail page is the
					// fallback when backToGoodListPage returns false; after a failure the detail
					// page is always used.
					boolean result = mAction.backToGoodListPage();
					if (!result) {
						mAction.backToGoodDetailPage();
					}
				} else {
					mAction.backToGoodDetailPage();
				}
			}
		});
		return loadViewWithAnimation(view);
	}

	/**
	 * 设置整个页面提示文案
	 */
	private void setPayTip(){
		String payTip = "尾款可前往【电视淘宝】或【手机淘宝】购物车内支付";
		int targetColor = mAction.getContext().getResources().getColor(R.color.colorff5500);
		SpannableString spanString = new SpannableString(payTip);
		// Fixed offsets into payTip: 5 to 11 covers the first bracketed name with both brackets (5
		// is 【, 10 is 】), and 12 to 18 covers the second (12 to 17), so editing the text means
		// recomputing them.
		int start1 = 5, end1 = 11, start2 = 12, end2 = 18;
		ForegroundColorSpan span1 = new ForegroundColorSpan(targetColor);
		ForegroundColorSpan span2 = new ForegroundColorSpan(targetColor);
		spanString.setSpan(span1, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(span2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_pay_tip.setText(spanString);
	}

	@Override
	protected void showPayResult(boolean isSuccess, String price, String nick, int type, String msg) {
		// A result that arrives after the fragment is destroyed changes no views.
		if(isDestroy()){
			return;
		}
		mLoadingLinearLayout.setVisibility(View.GONE);
		zalriRiaPayResult.setVisibility(View.VISIBLE);
		// Focus moves to the button so the remote's confirm key acknowledges the result.
		btn_pay.requestFocus();
		mIsSuccess = isSuccess;
		if (isSuccess) {
			TvBuyUT.utQRPaySuccess();
			String txtMsg = "成功支付:¥" + price;
			int targetColor = mContext.getResources().getColor(R.color.colorff5500);
			SpannableString spannablePrice = new SpannableString(txtMsg);
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(targetColor);
			// In "成功支付:¥" + price the ¥ sign is at index 5, so only the sign and the price are
			// colored and the label keeps its default color.
			int start = txtMsg.indexOf("¥");
			int end = txtMsg.length();
			spannablePrice.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_pay_price.setText(spannablePrice);
			// Presale items show the balance-payment tip instead of the account line.
			if(mDetailDataCenter.getDetailModleType() == DetailModleType.PRESALE){
				tv_pay_name.setVisibility(View.GONE);
				tv_pay_tip.setVisibility(View.VISIBLE);
				setPayTip();
			}else{
				tv_pay_name.setVisibility(View.VISIBLE);
				tv_pay_tip.setVisibility(View.GONE);
				int targetColor2 = mContext.getResources().getColor(R.color.colorWhite);
				String accountTxt = "使用账号(" + nick + ")";
				tv_pay_name.setText(accountTxt);
				tv_pay_name.setTextColor(targetColor2);
			}
			// The countdown starts only on success; a failure waits for a manual press.
			countTime.start();
		} else {
			TvBuyUT.utQRPayViewFail();
			String txtMsg = null;
			// A null or empty message falls back to the default network text.
			if (TextUtils.isEmpty(msg)) {
				txtMsg = "网络好像有点不通畅";
			} else {
				txtMsg = msg;
			}
			tv_pay_price.setText(txtMsg);
			tv_pay_price.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
			String txtName = "请打开【手机淘宝】完成付款";
			// indexOf("手") is 4, so start is the bracket at 3; indexOf("完") is 9, so the span 3 to
			// 9 colors the bracketed name including both brackets.
			int start = txtName.indexOf("手") - 1;
			int end = txtName.indexOf("完");
			int mTargetTextColor = mContext.getResources().getColor(R.color.colorff4400);
			SpannableString spanText = new SpannableString(txtName);
			ForegroundColorSpan span = new ForegroundColorSpan(mTargetTextColor);
			spanText.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_pay_name.setText(spanText);
			// Plain label with no seconds, since no countdown runs after a failure.
			btn_pay.setText("知道了");
		}
	}

	@Override
	public void destroyView() {
		countTime.cancel();
		
	}
}
