/*
 * Renders a QR code for the current item so the purchase can continue on a phone. onCreateView
 * resolves the action's SKU detail into a DetailDataCenter, passing a source value that depends on
 * the horizontal flag, and notes whether the resolve result is FEI_ZHU_REDIRECT. showQRCode then
 * colors the supported-apps line, builds the item link (adding an extra query parameter in that
 * case) and draws it through QRCodeManager with an icon inside. The customer phone line is the
 * view this code focuses.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.tvdetail.util.ResolveResult;
import com.zalriria.tvdetail.util.Source;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.util.QRCodeManager;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvtaobao.uuid.CloudUUID;

public class ReDirectFragment extends ContentFragment {
	private static final String TAG = "ReDirectFragment";
	private LinearLayout llDetailQrcBg;
	private ImageView qrCode_image;
	private TextView tvQrcTip;
	private TextView txtKefu;
	/**
	 * Resolved anew in each onCreateView; supplies the item id and the redirect check.
	 */
	private DetailDataCenter mDetailDataCenter;

	public static ReDirectFragment newInstance(Context context, InnerDirectAction action){
		ReDirectFragment reDirectFragment = new ReDirectFragment();
		reDirectFragment.mContext = context;
		reDirectFragment.mAction = action;
		return reDirectFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDetailDataCenter = TaoBaoOpenDetailResolve.resolve(mAction.getSkuDetail(), mAction.isHorizontalLayout() ? Source.ZALRIRIA_SDK_TVBUY_H
						: Source.ZALRIRIA_SDK_TVBUY_V);
		boolean isFeiZhu = false;
		// Only this result switches showQRCode to the link form that carries hybrid=true.
		if(ResolveResult.FEI_ZHU_REDIRECT == mDetailDataCenter.checkResult()) {
			isFeiZhu = true;
		}
		// Inflated without a parent, unlike the other horizontal fragments, which pass their
		// container.
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_detail_qrc, null);
		qrCode_image = view.findViewById(R.id.qrCode_image);
		tvQrcTip = view.findViewById(R.id.tv_qrc_tip);
		txtKefu = (TextView) view.findViewById(R.id.txt_kefu_phone);
		// The phone line is made focusable and focused; it is the only view this code gives focus
		// to.
		txtKefu.setText(CommonConstans.getCustomerTelephone(mContext));
		txtKefu.setFocusable(true);
		txtKefu.requestFocus();

		// Same override as the other horizontal fragments: a non-zero background from the action
		// replaces the panel's and hides both default background views when present.
		if(mAction != null && mAction.getFloatLayerBackground() != 0){
			llDetailQrcBg = view.findViewById(R.id.ll_detail_qrc_bg);
			llDetailQrcBg.setBackgroundResource(mAction.getFloatLayerBackground());
			View vBg1 = view.findViewById(R.id.v_bg_one);
			if(vBg1 != null){
				vBg1.setVisibility(View.GONE);
			}
			View vBg2 = view.findViewById(R.id.v_bg_two);
			if(vBg2 != null){
				vBg2.setVisibility(View.GONE);
			}
		}
		showQRCode(mDetailDataCenter.getItemId(), isFeiZhu);
		TvBuyUT.utReDirectExpose();
		return loadViewWithAnimation(view);
	}

	@Override
	public void destroyView() {
		
	}

	private void showQRCode(String itemId, boolean isFeiZhu) {
		SpannableString spanString = new SpannableString("支持【手机淘宝】【手机天猫】【支付宝】");
		int targetColor = Color.parseColor("#ff5500");
		// The text is 19 characters long, so the spans are 2 to 8, 8 to 14 and 14 to 19, each
		// coloring one bracketed name together with its brackets; changing the text breaks these
		// offsets.
		spanString.setSpan(new ForegroundColorSpan(targetColor), 2, spanString.length() - 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int targetColor2 = Color.parseColor("#ff0036");
		spanString.setSpan(new ForegroundColorSpan(targetColor2), 8, spanString.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int targetColor3 = Color.parseColor("#56b9fb");
		spanString.setSpan(new ForegroundColorSpan(targetColor3), 14, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvQrcTip.setText(spanString);
		String itemUrl;
		// The two link forms differ only by the hybrid=true parameter; both carry the cloud UUID
		// twice, once as a parameter and once inside orderMarker.
		if(!isFeiZhu){
			itemUrl = "http://m.tb.cn/ZvCmA0?id=" + itemId + "&w-ostvuuid=" + CloudUUID.getCloudUUID()
					+ "&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*" + CloudUUID.getCloudUUID() + ",w-ostvclient*zalriria";
		}else{
			itemUrl = "http://m.tb.cn/ZvCmA0?id=" + itemId + "&hybrid=true&w-ostvuuid=" + CloudUUID.getCloudUUID() + "&w-ostvclient=zalriria&orderMarker=v:w-ostvuuid*" + CloudUUID.getCloudUUID() + ",w-ostvclient*zalriria";
		}
		TvBuyLog.d(TAG, "二维码地址 : itemUrl = " + itemUrl);
		// The app icon is decoded on every call and passed as the small icon drawn inside the
		// code.
		Bitmap iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.garvotra_icon_direct_tbao_app);
		Bitmap mQrBitmap = getQrCodeBitmap(itemUrl, iconBitmap);
		qrCode_image.setImageBitmap(mQrBitmap);
	}

	/**
	 * 获取二维码
	 *
	 * @param url
	 *            二维码地址
	 * @param iconBitmap
	 *            小图标
	 */
	private Bitmap getQrCodeBitmap(String url, Bitmap iconBitmap) {
		Bitmap qrBitmap = null;
		// The code is square, with each side equal to the dp_318 dimension in pixels.
		int size = mContext.getResources().getDimensionPixelSize(R.dimen.dp_318);
		try {
			qrBitmap = QRCodeManager.create2DCode(url, size, size, iconBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return qrBitmap;
	}
}
