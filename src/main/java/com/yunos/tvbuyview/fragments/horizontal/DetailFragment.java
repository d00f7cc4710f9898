package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriria.common.util.TextUtils;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.common.util.ZTCUtils;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.util.DetailModleType;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BaseDetailFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.widget.DetailExtendsView;
import com.yunos.tvbuyview.widget.banner.Banner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetailFragment extends BaseDetailFragment {
	private static final String TAG = "DetailFragment";
	private View rootView;
	private Button btnBuy,btnCoupon, btnCart, btnCloseView;//立即购买,领取优惠券,加入购物车,关闭
	private TextView tvTxtShopName, tvItemSoldNum, tvItemName,tvPrice,tvOriginPrice,tvDeliverGoods,btnBuyPreSale,tvLastPriceTip;
	private RelativeLayout llUserLoginOut, rlGoodDetail, rlDetailInvalidGood;
	
	private ImageView iv_null;// 已下架图片
	private Banner banner;
	private TextView tvCloseTip;
	private DetailExtendsView detailExtendsView;//详情扩展(物流、送，退，运费，积分，服务等)
	private LinearLayout llPreSale;
	
	/**
	 * The fragment gets its context and host by direct field assignment. onCreateView calls
	 * mAction.isShowCloseView() before any null check, so mAction must be set before the view is
	 * created.
	 */
	public static DetailFragment newInstance(Context context,
			InnerDirectAction innerDirectAction) {
		DetailFragment detailFragment = new DetailFragment();
		detailFragment.mContext = context;
		detailFragment.mAction = innerDirectAction;
		return detailFragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.layout_horizontal_detail, container, false);
		detailExtendsView = (DetailExtendsView) rootView.findViewById(R.id.ll_hdev);//物流、送，退，运费，积分，服务等

		tvCloseTip = (TextView)rootView.findViewById(R.id.tv_close_tip);
		btnBuyPreSale = (TextView)rootView.findViewById(R.id.btn_buy_pre_sale);
		tvLastPriceTip = (TextView)rootView.findViewById(R.id.tv_last_price_tip);
		tvDeliverGoods = (TextView)rootView.findViewById(R.id.tv_deliver_goods);
		llPreSale = (LinearLayout)rootView.findViewById(R.id.ll_pre_sale);
		
		banner = (Banner) rootView.findViewById(R.id.banner);
		btnCoupon = (Button) rootView.findViewById(R.id.btn_coupon);
		btnCart = (Button) rootView.findViewById(R.id.btn_car);
		tvTxtShopName = (TextView) rootView.findViewById(R.id.txt_shop_name);
		tvItemSoldNum = (TextView) rootView.findViewById(R.id.txt_sold_num);
		tvItemName = (TextView) rootView.findViewById(R.id.txt_item_name);
		tvPrice = (TextView) rootView.findViewById(R.id.txt_price);
		tvOriginPrice = (TextView) rootView.findViewById(R.id.txt_originprice);
		iv_null = (ImageView) rootView.findViewById(R.id.iv_null);// 商品下架(已下架或售罄)

		// Strikes through whatever original-price text the layout starts with.
		TextUtils.addStrikeSpan(tvOriginPrice, tvOriginPrice.getText().toString());
		
		btnBuy = (Button) rootView.findViewById(R.id.btn_buy_id);
		
		llUserLoginOut = (RelativeLayout) rootView.findViewById(R.id.ll_userLoginOut);
		rlGoodDetail = (RelativeLayout) rootView.findViewById(R.id.rl_detail_main);
		rlDetailInvalidGood = (RelativeLayout)rootView.findViewById(R.id.rl_detail_invalid_good);
		btnCloseView = (Button) rootView.findViewById(R.id.btn_close);
		// The close button is shown and wired only when the host asks for it; otherwise it keeps
		// the visibility the layout gives it.
		if (mAction.isShowCloseView()) {
			btnCloseView.setVisibility(View.VISIBLE);
			btnCloseView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击关闭详情按钮
					TvBuyUT.utClickCloseButton();
					mAction.disappear(false);
				}
			});
		}
		
		btnCart.setOnClickListener(onAddBagClickListener);
		btnBuy.setOnClickListener(onBuyOnClickListener);
		

		// Zero is not a valid resource id, so a non-zero value means the host supplies its own
		// background. The two stacked background views are hidden so they don't draw over it; each
		// is null-checked because a layout may omit them.
		if (mAction != null && mAction.getFloatLayerBackground() != 0 ) {
			rlGoodDetail.setBackgroundResource(mAction.getFloatLayerBackground());
			View vBg1 = rootView.findViewById(R.id.v_bg_one);
			if(vBg1 != null)
				vBg1.setVisibility(View.GONE);
			View vBg2 = rootView.findViewById(R.id.v_bg_two);
			if(vBg2 != null)
				vBg2.setVisibility(View.GONE);
		}

		zalriRiaNick = (TextView) rootView.findViewById(R.id.tv_userNick);
		garvoTraLoginOutButton = (Button) rootView.findViewById(R.id.btn_LoginOut);
		garvoTraLoginOutButton.setOnClickListener(listener);
		// The nick label shows only while the logout button has focus, the user is logged in and
		// the nick text is non-empty; in every other case it is hidden.
		garvoTraLoginOutButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String nick = zalriRiaNick.getText().toString();
				if(!android.text.TextUtils.isEmpty(nick)){
					zalriRiaNick.setVisibility(hasFocus && UserManager.isLogin() ? View.VISIBLE:View.GONE);
				}else{
					zalriRiaNick.setVisibility(View.GONE);
				}				
			}
		});

		btnCloseView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				tvCloseTip.setVisibility(hasFocus ? View.VISIBLE:View.GONE);
			}
		});
		// finish() uses postInvalidate, so a redraw can be requested from any thread.
		// countDownSpan replaces the buy button text on each tick but ignores null or empty spans,
		// which leaves the last text in place.
		endTimerListener = new EndTimerListener() {

			@Override
			public void finish() {
				rootView.postInvalidate();
			}

			@Override
			public void countDownSpan(SpannableString spannabledString) {
				if (spannabledString != null && spannabledString.length() > 0) {
					btnBuy.setText(spannabledString);
				}
			}
		};

		// Base setup runs only after every view field and endTimerListener are assigned. Its
		// return value is discarded; the root view wrapped by loadViewWithAnimation is returned
		// instead.
		super.onCreateView(inflater, container, savedInstanceState);
		return loadViewWithAnimation(rootView);
	}

	/**
	 * timer counts down the end of a group-buy (JUHUASUAN) sale and timer3 the end of a flash sale
	 * (QIANGOU). Both are kept so a restart can cancel the old one and onDestroyView can stop
	 * both.
	 */
	private EndTimer timer;
	private EndTimer timer3;

	@Override
	public void showCoupon(boolean isVisibility, final String sellerId) {
		btnCoupon.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
		btnCoupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(UserManager.isLogin()){
					mAction.showCoupons(sellerId, false);
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("mSellerId", sellerId);
					mAction.showAuthTaoBaoPage(bundle, 58);
				}
				
			}
		});
	}


	//详情扩展
	@Override
	public void showPostage(String postage) {
		detailExtendsView.setDelivery(postage);
	}

	@Override
	public void showTax(String tax) {
		detailExtendsView.setTax(tax);
	}

	/**
	 * No-op here; delivery time is not displayed in this layout.
	 */
	@Override
	public void showDeliverTime(String deliverTime) {
	}

	@Override
	public void showWeight(String weight) {
		detailExtendsView.setWeight(weight);
	}

	@Override
	public void showSalesPromotionContents(String serverIcon, String contents) {
		detailExtendsView.setSalesPromotionContents(serverIcon, contents);
	}

	@Override
	public void showGoodsCoupons(String tag, String couponWords) {
		detailExtendsView.setGoodsCoupons(tag, couponWords);
	}

	@Override
	public void showGuarantees(List<String> list) {
		detailExtendsView.setGuarantees(list);
	}

	@Override
	public void showFeizhuMileage(String mileageTag, String content, String clickAction) {
		
	}

	@Override
	public void showExtendsView() {
		banner.setDetailExtendsView(detailExtendsView);
	}
	
	/**
	 * Full-payment presale: the ordinary buy and cart buttons stay usable, while the deposit
	 * button and coupon are hidden.
	 */
	@Override
	public void showAllPayPreSaleView(){
		btnBuy.setVisibility(View.VISIBLE);
		btnCart.setVisibility(View.VISIBLE);
		btnCoupon.setVisibility(View.GONE);
		btnBuyPreSale.setVisibility(View.GONE);
		llPreSale.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void showPreSaleView(){
		btnBuy.setVisibility(View.GONE);
		btnCart.setVisibility(View.GONE);
		btnCoupon.setVisibility(View.GONE);
		btnBuyPreSale.setVisibility(View.VISIBLE);
		llPreSale.setVisibility(View.VISIBLE);
	}

	@Override
	public void setPreSaleData(DetailDataCenter dataCenter) {
		String lastPriceTip = dataCenter.getLastPriceTip();
		String deliverGoods = dataCenter.getDeliverGoods();
		if(!android.text.TextUtils.isEmpty(lastPriceTip)){
			tvLastPriceTip.setVisibility(View.VISIBLE);
			tvLastPriceTip.setText(lastPriceTip);
		}else{
			tvLastPriceTip.setVisibility(View.GONE);
		}
		if(!android.text.TextUtils.isEmpty(deliverGoods)){
			tvDeliverGoods.setVisibility(View.VISIBLE);
			tvDeliverGoods.setText(dataCenter.getDeliverGoods());
		}else{
			tvDeliverGoods.setVisibility(View.GONE);
		}
		
		if(!dataCenter.isSupportBuy()){
			btnBuy.setVisibility(View.GONE);
			btnCart.setVisibility(View.GONE);
			btnCoupon.setVisibility(View.GONE);
			btnBuyPreSale.setVisibility(View.VISIBLE);
			llPreSale.setVisibility(View.VISIBLE);
			btnBuyPreSale.setEnabled(false);
			btnBuyPreSale.setFocusable(false);
			btnBuyPreSale.setText(dataCenter.getTypeTime());
			// Focus moves to the logout button only if it is visible. post defers requestFocus
			// until the visibility and focusability changes above have been applied.
			if(garvoTraLoginOutButton.getVisibility() == View.VISIBLE){
				garvoTraLoginOutButton.post(new Runnable() {
					
					@Override
					public void run() {
						garvoTraLoginOutButton.requestFocus();
					}
				});
			}
		}else{
			
			btnBuyPreSale.setEnabled(true);
			btnBuyPreSale.requestFocus();
			// Worked example: for deposit text "¥50", the first line "立即付定金¥50" is 8 chars. Span
			// one covers 0–8, the newline sits at index 8, and span two runs from 9 to the end,
			// which is why the second span starts at length + 1.
			String str = "立即付定金"+dataCenter.getDepositText();
			str += "\n"+dataCenter.getTypeTime();
			SpannableString span = new SpannableString(str);
			// getDimensionPixelSize converts the sp dimension to pixels, the unit that
			// AbsoluteSizeSpan's one-argument constructor expects.
			AbsoluteSizeSpan one = new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_22));
			span.setSpan(one, 0, ("立即付定金"+dataCenter.getDepositText()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			AbsoluteSizeSpan two = new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_16));
			span.setSpan(two, ("立即付定金"+dataCenter.getDepositText()).length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			btnBuyPreSale.setText(span);
			btnBuyPreSale.setOnClickListener(onBuyOnClickListener);
		}
	}
	
	@Override
	public void setVFragemntButton(int width,int heiht,int lastHeight){
		
	}
	
	@Override
	public void showReDirectDialog(){
		mAction.showReDirectDialog();
	}

	@Override
	public void businessAddBag(String itemId,int quantity,String skuId, String exParams){
		mAction.businessAddBag(itemId, quantity, skuId, exParams);
	}
	
	@Override
	public void showAuthTaoBaoPage(String itemId, int stockQuantity,String skuId, String specInfo,int type){
		mAction.showAuthTaoBaoPage(itemId, stockQuantity,skuId, specInfo, type);
	}

	@Override
	public void showSkuDialog(int type){
		// Records a page-tracking property before the SKU dialog opens.
		UTAnalyUtils.updateNextPageProperties("a2o0j.13645047");// 打开sku页
		mAction.showSkuDialog(type);
	}
 
	@Override
	public void showDetailErrorPage() {
		mAction.showDetailErrorPage();
	}

	@Override
	public boolean showApkDetailBtn() {
		// The horizontal panel never shows an APK detail button.
		return false;
	}

	@Override
	public void focusAfterLogout(){
		if(btnBuy.getVisibility()==View.VISIBLE&&btnBuy.isFocusable()){
			btnBuy.requestFocus();
		}else if(btnBuyPreSale.getVisibility()==View.VISIBLE&&btnBuyPreSale.isFocusable()){
			btnBuyPreSale.requestFocus();
		}
	}

	@Override
	public void destroyView() {
		if(llUserLoginOut != null){
			llUserLoginOut.removeAllViews();
			llUserLoginOut = null;
		}
		if(rlGoodDetail != null){
			rlGoodDetail.removeAllViews();
			rlGoodDetail = null;
		}
		if(rlDetailInvalidGood != null){
			rlDetailInvalidGood.removeAllViews();
			rlDetailInvalidGood = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		switch (mAction.getTypeAddBagOrBuy()) {
		case 55:
			btnCart.requestFocus();
			break;
		default:
			if(btnBuy.getVisibility()==View.VISIBLE&&btnBuy.isFocusable()){
				btnBuy.requestFocus();
			}else if(btnBuyPreSale.getVisibility()==View.VISIBLE&&btnBuyPreSale.isFocusable()){
				btnBuyPreSale.requestFocus();
			}
			
			break;
		}
		
		if(rlDetailInvalidGood.getVisibility() == View.VISIBLE){
			showSellOutState();
		}
		if(detailExtendsView != null){
			detailExtendsView.showSfHdetailExtends();
		}
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		if(detailExtendsView != null){
			detailExtendsView.hideSfHdetailExtends();
		}
	}

	@Override
	public void onDestroyView() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timer3 != null) {
			timer3.cancel();
			timer3 = null;
		}
		if(detailExtendsView != null){
			detailExtendsView.onDestroy();
		}
		
		ZTCUtils.destroy();
		super.onDestroyView();
	}

	/**
	 * 设置图片
	 * 
	 * @param images
	 */
	public void setImage(List<String> images) {

		// A null list leaves the banner as it is; otherwise the images are loaded and start() is
		// called on the object setImages returns.
		if (images != null) {
			banner.setImages(images).start();
		}
	}

	@Override
	public void showSellOutState() {
		rlDetailInvalidGood.setVisibility(View.VISIBLE);
		btnCoupon.setFocusable(false);
		btnBuy.setFocusable(false);
		btnCart.setFocusable(false);
		btnBuy.setEnabled(false);
		btnCart.setEnabled(false);
		btnCoupon.setEnabled(false);
		if(garvoTraLoginOutButton.getVisibility() == View.VISIBLE){
			garvoTraLoginOutButton.post(new Runnable() {
				
				@Override
				public void run() {
					garvoTraLoginOutButton.requestFocus();
				}
			});
		}
	}

	@Override
	public void showGuessLike() {
		
	}

	@Override
	public void showDetailTitle(SpannableString sTitle, SpannableString title) {

		// Null or empty titles clear the text views rather than leaving the previous item's text.
		if(android.text.TextUtils.isEmpty(sTitle)){
			tvTxtShopName.setText("");
		}else{
			tvTxtShopName.setText(sTitle);
		}
		if(android.text.TextUtils.isEmpty(title)){
			tvItemName.setText("");
		}else{
			tvItemName.setText(title);
		}

	}

	@Override
	public void showNowPriceText(String nowPrice) {
		if(android.text.TextUtils.isEmpty(nowPrice)){
			nowPrice = "";
		}
		// The fixed text "无价之宝" ("priceless") is drawn at sp_40 across its whole length; any other
		// price, including the empty string, is set as plain text.
		if("无价之宝".equals(nowPrice)){
			SpannableString spann = new SpannableString(nowPrice);
			AbsoluteSizeSpan one = new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_40));
			spann.setSpan(one, 0, spann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvPrice.setText(spann);
		}else{
			tvPrice.setText(nowPrice);
		}
	}

	@Override
	public void showOriginalPriceTextView(SpannableString spannableString) {
		// A null span clears the original price.
		if(spannableString != null){
			tvOriginPrice.setText(spannableString);
		}else{
			tvOriginPrice.setText("");
		}
	}

	@Override
	public void showSoldCount(String sellCount) {
		if(android.text.TextUtils.isEmpty(sellCount)){
			tvItemSoldNum.setText("");
		}else{
			tvItemSoldNum.setText(sellCount);
		}
	}
	
	@Override
	public void setBuyText(String sBuyBtn,String sAddBagBtn,boolean isCanClick) {
		
		
	}

	@Override
	public void setDefaultBuyText(boolean isForceAddBag) {

	}
	
	@Override
	public void changeButtonState(boolean enabled) {
		btnBuy.setFocusable(enabled);
		btnCart.setFocusable(enabled);
		
		btnBuy.setEnabled(enabled);
		btnCart.setEnabled(enabled);
	}	

	
	
	
	@Override
	public void setJuAndQianggou(DetailDataCenter dataCenter) {
		// 聚划算和抢购
		if (dataCenter != null) {
			String status = dataCenter.getStatus();
			String mTypeTime = dataCenter.getTypeTime();
			if (DetailModleType.QIANGOU == dataCenter.getDetailModleType()) {
				if ("0".equals(status)) {
					btnBuy.setFocusable(false);
					btnCart.setFocusable(false);

					btnBuy.setEnabled(false);
					btnCart.setEnabled(false);
					// 还没开售
					Date date = new Date(Long.parseLong(mTypeTime));
					// The format gives a two-digit month and day, a newline, then the 24-hour
					// start time, so the button shows two lines at the smaller sp_18 size.
					SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日\nHH:mm 开抢", Locale.getDefault());
					String timeString = sdf.format(date);
					btnBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAction.getContext().getResources().getDimension(R.dimen.sp_18));
					btnBuy.setText(timeString);
				} else if ("1".equals(status)) {
					// 开售中,显示结束倒计时
					btnBuy.setFocusable(true);
					btnCart.setFocusable(true);
					btnBuy.setEnabled(true);
					btnCart.setEnabled(true);
					btnBuy.setText("马上抢");
					if (iv_null.getVisibility() == View.VISIBLE) {
						iv_null.setVisibility(View.INVISIBLE);
					}
					if (timer3 != null) {
						timer3.cancel();
					}
					// The remaining time is the end timestamp minus now. For example, an end 60000
					// ms from now gives a 60000 ms countdown ticking every 1000 ms, about 60
					// ticks. Any earlier timer3 is cancelled first so only one runs.
					timer3 = new EndTimer(Long.parseLong(mTypeTime) - System.currentTimeMillis(), 1000);
					timer3.start();
				}
			} else if (DetailModleType.JUHUASUAN == dataCenter.getDetailModleType()) {
				if ("0".equals(status)) {
					// 还没开售，显示开售倒计时
					TvBuyLog.e(TAG, "jhs还没开售，显示开售倒计时");
					
					// Before a group buy opens, focus goes to the cart, and both buttons stay
					// enabled. Buy shows the start time, and its listener is swapped for a "not
					// yet open" toast instead of buying.
					btnCart.post(new Runnable() {
						
						@Override
						public void run() {
							btnCart.requestFocus();
						}
					});
					
					// 购买按钮状态
					btnBuy.setEnabled(true);
					btnCart.setEnabled(true);

					btnBuy.setFocusable(true);
					btnCart.setFocusable(true);

					Date date = new Date(Long.parseLong(mTypeTime));
					SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日\nHH:mm 开抢", Locale.getDefault());
					String timeString = sdf.format(date);
					btnBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAction.getContext().getResources().getDimension(R.dimen.sp_18));
					btnBuy.setText(timeString);
					btnBuy.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							mAction.showMessage(Toast.LENGTH_SHORT, "商品还未开团");
						}
					});
				} else if ("1".equals(status)) {
					// 开售中,显示结束倒计时
					TvBuyLog.e(TAG, "jhs开售中,显示结束倒计时");
					btnBuy.setEnabled(true);
					btnCart.setEnabled(true);

					btnBuy.setFocusable(true);
					btnCart.setFocusable(true);
					btnBuy.setText("立即购买");
					// The listener is restored here because the "0" branch replaced it with the
					// toast listener.
					btnBuy.setOnClickListener(onBuyOnClickListener);
					if (iv_null.getVisibility() == View.VISIBLE) {
						iv_null.setVisibility(View.INVISIBLE);
					}
					if (timer != null) {
						timer.cancel();
					}
					// Same remaining-time countdown as timer3, kept in timer for the group buy.
					timer = new EndTimer(Long.parseLong(mTypeTime) - System.currentTimeMillis(), 1000);
					timer.start();

				} else {
					// 按钮状态
					btnBuy.setEnabled(false);
					btnCart.setEnabled(false);
					btnBuy.setFocusable(false);
					btnCart.setFocusable(false);
					btnBuy.setText("立即购买");
					iv_null.setVisibility(View.VISIBLE);
					iv_null.setImageDrawable(mContext.getResources().getDrawable(R.drawable.garvotra_sale_out));
				}
			}
		}
	}
}
