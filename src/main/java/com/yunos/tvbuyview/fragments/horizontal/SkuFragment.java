/*
 * Builds the horizontal SKU chooser: one PropLayout row per property of the inherited mSkuEngine,
 * a CountLayout for the quantity, price and image views, and an order or add-to-bag button. Rows
 * and the count view all go into scrollLinearLayout, and a single BorderView follows focus across
 * their focusable children. The button's focus listener makes it clickable only while it is
 * focused and the item either has no SKUs or has a chosen SKU. Quantity changes call
 * setItemPriceAndBuyCount to refresh the price, and the overridden hooks use the view fields that
 * onCreateView looks up.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.trade.bean.SkuEngine;
import com.zalriria.tvdetail.bean.taobao.open.SkuCoreBean;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BaseSkuFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.widget.AutoScrollView;
import com.yunos.tvbuyview.widget.BorderView;
import com.yunos.tvbuyview.widget.CountLayout;
import com.yunos.tvbuyview.widget.PropLayout;

import java.util.List;
import java.util.Map;

public class SkuFragment extends BaseSkuFragment {
	private static final String TAG = SkuFragment.class.getName();

	private Button btnCreateOrder;
	private TextView tvSkuItemPrice;
	private TextView tvSkuItemSubPrice;
	private TextView tvNoSkuTip;
	private ImageView imgSkuItem;
	private LinearLayout llSkuBg;
	private AutoScrollView mAutoScrollView;
	private CountLayout buyCountView;
	private BorderView borderView;

	public static SkuFragment newInstance(Context context, InnerDirectAction action){
		SkuFragment skuViewHelp = new SkuFragment();
		skuViewHelp.mContext = context;
		skuViewHelp.mAction = action;
		return skuViewHelp;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_horizontal_sku, container, false);
		// One focus frame shared by every row, sized from the dp_216, dp_84 and dp_20 dimensions
		// and attached to rootView.
		borderView = new BorderView(mContext, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_216),
				mContext.getResources().getDimensionPixelOffset(R.dimen.dp_84), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20), rootView);
		imgSkuItem = rootView.findViewById(R.id.sku_item_icon);
		tvSkuItemPrice = rootView.findViewById(R.id.txt_sku_item_price);
		tvSkuItemSubPrice = rootView.findViewById(R.id.txt_sku_item_sub_price);
		tvNoSkuTip = rootView.findViewById(R.id.tv_no_sku_tip);
		scrollLinearLayout = rootView.findViewById(R.id.scroll_linearlayout);
		btnCreateOrder = rootView.findViewById(R.id.btn_create_order_id);
		mAutoScrollView = rootView.findViewById(R.id.scrollView);
		if(mAction != null && mAction.getFloatLayerBackground() != 0){
			llSkuBg = rootView.findViewById(R.id.ll_sku_bg);
			llSkuBg.setBackgroundResource(mAction.getFloatLayerBackground());
			View vBg1 = rootView.findViewById(R.id.v_bg_one);
			if(vBg1 != null){
				vBg1.setVisibility(View.GONE);
			}
			View vBg2 = rootView.findViewById(R.id.v_bg_two);
			if(vBg2 != null){
				vBg2.setVisibility(View.GONE);
			}
		}
		// Runs only after every view field is assigned, because addSkuView, addKuCunView and
		// initInfoView all dereference these fields.
		super.onCreateView(inflater, container, savedInstanceState);
		return loadViewWithAnimation(rootView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The button takes focus again on every resume.
		btnCreateOrder.requestFocus();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// An item with SKUs but no complete choice (getSkuId is null) shows the tip and
				// stays unclickable even while focused.
				if (mSkuEngine.hasSku() && mSkuEngine.getSkuId() == null) {
					tvNoSkuTip.setVisibility(View.VISIBLE);
					btnCreateOrder.setBackgroundResource(R.drawable.garvotra_icon_h_button_unfocus);
					btnCreateOrder.setClickable(false);
				} else {
					tvNoSkuTip.setVisibility(View.INVISIBLE);
					btnCreateOrder.setClickable(true);
					btnCreateOrder.setBackgroundResource(R.drawable.garvotra_icon_h_button_focus);
				}
			} else {
				// Losing focus always disables the button, so it can be clicked only while
				// focused.
				btnCreateOrder.setClickable(false);
				tvNoSkuTip.setVisibility(View.INVISIBLE);
				btnCreateOrder.setBackgroundResource(R.drawable.garvotra_icon_h_button_unfocus);
			}
		}
	};

	private CountLayout.OnBuyCountChangedListener onBuyCountChangedListener = new CountLayout.OnBuyCountChangedListener() {

		@Override
		public void OnBuyCountChanged(int buyCount) {
			// Every quantity change reruns the base class's price and count update.
			setItemPriceAndBuyCount();
		}
	};

	@Override
	public void destroyView() {
		borderView.detachFrom();
		mAction = null;
		mContext = null;
	}

	@Override
	public void onDestroy() {
		// The next SKU page's count view starts from 1, not this one's count.
		SkuEngine.setLastBuyCount(1);
		super.onDestroy();
	}

	@Override
	protected void addKuCunView(){
		buyCountView = new CountLayout(mContext, null);
		// Starts from the count remembered in SkuEngine, which onDestroy resets to 1.
		buyCountView.setSkuBuyNum(SkuEngine.getLastBuyCount());
		LinearLayout.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3);
		layoutParams.bottomMargin = layoutParams.topMargin;
		scrollLinearLayout.addView(buyCountView, layoutParams);
		borderView.attachTo(buyCountView.getCanFocusableView());
		buyCountView.setOnBuyCountChangedListener(onBuyCountChangedListener);
		// On TVs without touch support the scroll view jumps instead of animating.
		if (!mAction.isSupportTouchTV()) {
			mAutoScrollView.setNoSmoothScroll();
		}
		LinearLayout.MarginLayoutParams params = (LinearLayout.MarginLayoutParams)mAutoScrollView.getLayoutParams();
		// The count view is already a child here, so one child means no property rows and two
		// means one row; for a height of 600 px that gives 200 or 400, while three or more
		// children keep the height.
		if (scrollLinearLayout.getChildCount() == 2) {
			params.height = params.height * 2/3;
		} else if (scrollLinearLayout.getChildCount() == 1) {
			params.height = params.height / 3;
		}
	}

	@Override
	protected void initInfoView(String imgUrl) {
		// types 55 and 57 add to the shopping bag instead of ordering directly
		if (mAction.getTypeAddBagOrBuy() == 55 || mAction.getTypeAddBagOrBuy() == 57) {
			btnCreateOrder.setText(mContext.getResources().getString(R.string.sku_button_addbag));
		} else {
			btnCreateOrder.setText(mContext.getResources().getString(R.string.sku_button_create_order));
		}

		btnCreateOrder.setOnFocusChangeListener(onFocusChangeListener);
		btnCreateOrder.setOnClickListener(buyButtonClick);
		btnCreateOrder.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Left and right keys are consumed, so focus can't move sideways off the button;
				// all other keys pass on.
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					return true;
				}else{
					return false;
				}
			}
		});
		// A failed image load is printed and swallowed, leaving the image view unchanged.
		try {
			loadBitmapByUrl(imgUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void addSkuView() {
		// Adds one row per property entry in the map's iteration order, each with dp_3 margins
		// above and below.
		for(Map.Entry<Long, List<SkuEngine.PropItem>> entry: mSkuEngine.getPropMap().entrySet()){
			List<SkuEngine.PropItem> propItemList = entry.getValue();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			PropLayout prop = new PropLayout(mContext, mSkuEngine);
			prop.setSkuPropView(propItemList);
			params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3);
			params.bottomMargin = params.topMargin;
			scrollLinearLayout.addView(prop, params);
			// The frame follows focus inside each row's list.
			borderView.attachTo(prop.recyclerView);
		}
		// The frame's background is set 300 ms later, and only if borderView is still set.
		borderView.getView().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(borderView != null) {
					borderView.setBackgroundResource(R.drawable.garvotra_sku_border_view_item_bg);
				}
			}
		}, 300);
		// Without a SKU to restore, focus goes to the first row offering a choice: for option
		// counts [1, 3] the second row takes it and the button is drawn unfocused; for [1, 1] the
		// button gets focus.
		if (!SkuEngine.isReSotrePreSku()) {
			for (int i = 0; i < scrollLinearLayout.getChildCount(); i++) {
				View view = scrollLinearLayout.getChildAt(i);
				Long propId = ((PropLayout)view).getPropId();
				List<SkuEngine.PropItem> propItemList = mSkuEngine.getPropMap().get(propId);
				// The third row (index 2) takes focus whatever its size.
				if ((propItemList != null && propItemList.size() > 1) || i == 2) {
					((PropLayout)view).dropFocus();
					onFocusChangeListener.onFocusChange(btnCreateOrder, false);
					return;
				}
			}
			btnCreateOrder.requestFocus();
			onFocusChangeListener.onFocusChange(btnCreateOrder, true);
		} else {
			// When a previous SKU is restored, the button takes focus straight away.
			btnCreateOrder.requestFocus();
			onFocusChangeListener.onFocusChange(btnCreateOrder, true);
		}
	}

	@Override
	public boolean isHorizontal(){
		return true;
	}

	@Override
	public void setItemImage(Bitmap bitmap) {
		if (bitmap != null && imgSkuItem != null) {
			imgSkuItem.setImageBitmap(bitmap);
		}
	}

	@Override
	public int getBuyCount(){
		// Reports 1 until addKuCunView has created the count view.
		return buyCountView == null ? 1 : buyCountView.getBuyCount();
	}

	@Override
	public void setSkuItem(SkuCoreBean.SkuInfo skuItem) {
		// Ignored until the count view exists.
		if (buyCountView != null) {
			buyCountView.setSkuItem(skuItem);
		}
	}

	@Override
	public void setSkuPrice(String price) {
		// price must not be null; for example, "¥1234567.89" has 11 characters, so it is replaced
		// by the fixed text and the size set for shorter prices is skipped.
		if (price.length() <11){
			int textSize = (int)mContext.getResources().getDimension(R.dimen.dp_30);
			tvSkuItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		} else {
			price = "无价之宝";
		}
		tvSkuItemPrice.setText(price);
	}

	@Override
	public void setSubSkuPrice(String price) {
		// A null or empty sub-price leaves the earlier text in place.
		if (!TextUtils.isEmpty(price)){
			tvSkuItemSubPrice.setText(price);
		}
	}
}
