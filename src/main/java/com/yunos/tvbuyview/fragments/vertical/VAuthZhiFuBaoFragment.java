/*
 * Builds the vertical QR-payment screen. onCreateView inflates the layout and sizes the QR
 * container and the square code image from mAction.getDisplayPixel(). It then colours the
 * bracketed part of the tip, reports an exposure and returns the view through
 * loadViewWithAnimation. getQRView hands out the code ImageView until onDetach clears it. Both
 * mContext and mAction must already be set, which newInstance does.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BaseAuthZhiFuBaoFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.TvBuyUT;

public class VAuthZhiFuBaoFragment extends BaseAuthZhiFuBaoFragment {

    private final static String TAG = VAuthZhiFuBaoFragment.class.getName();

    private ImageView ivCodepay,iv_pay;
    private TextView tvTipSecond;
    private ImageView ivSmallPay;
    private TextView tvTipFirst;
    //新建一个rootView
    private View rootView;
    private RelativeLayout rlQrpayView;
    private TextView txtKefu;

    /**
     * Context and action go straight into fields, not into fragment arguments. onCreateView
     * dereferences both, so an instance built any other way fails there.
     */
    public static VAuthZhiFuBaoFragment newInstance(Context context, InnerDirectAction action) {
        VAuthZhiFuBaoFragment fragment = new VAuthZhiFuBaoFragment();
        fragment.mContext = context;
        fragment.mAction = action;
        return fragment;
    }


    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TvBuyLog.i(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.layout_vertical_qrpay, container, false);
        // Made focusable and focused at once, so key events reach this screen as soon as it is
        // shown.
        rootView.setFocusable(true);
        rootView.requestFocus();

        ivCodepay = (ImageView) rootView.findViewById(R.id.iv_codepay);
        ivSmallPay = (ImageView) rootView.findViewById(R.id.iv_small_pay);
        tvTipSecond = (TextView) rootView.findViewById(R.id.tv_tip_second);
        tvTipFirst = (TextView) rootView.findViewById(R.id.tv_tip_first);
        iv_pay= (ImageView) rootView.findViewById(R.id.iv_pay);
        iv_pay.setVisibility(View.GONE);
        rlQrpayView= (RelativeLayout) rootView.findViewById(R.id.rl_qrpay_view);
        txtKefu = (TextView) rootView.findViewById(R.id.tv_telephone);
        txtKefu.setText(CommonConstans.getCustomerTelephone(this.mContext));

        ViewGroup.LayoutParams rlQrpayViewparams = rlQrpayView.getLayoutParams();
            // The QR container is exactly as wide as the value getDisplayPixel() returns,
            // truncated to int.
            rlQrpayViewparams.width= (int) (mAction.getDisplayPixel());

        // The code image is 92% of the display pixel value, capped at the dp_368 dimension. For
        // example, 400 gives 368, and on a density-1 screen the cap is also 368, so the result is
        // 368. A value of 300 gives 276, which stays under the cap.
        int widTarget= (int) (mAction.getDisplayPixel() * 0.92);
        widTarget= (int) Math.min(this.mContext.getResources().getDimension(R.dimen.dp_368), widTarget);
        RelativeLayout.LayoutParams ivCodePayparams = (RelativeLayout.LayoutParams) ivCodepay.getLayoutParams();
        ivCodePayparams.width = widTarget;
        ivCodePayparams.height = widTarget;

        RelativeLayout.MarginLayoutParams layoutParams = (RelativeLayout.MarginLayoutParams) ivSmallPay.getLayoutParams();
        // Centres the small icon vertically inside the square code image, for example (368 - 80) /
        // 2 = 144. This relies on the icon's XML height being a fixed pixel size rather than a
        // wrap or match constant.
        layoutParams.topMargin = (widTarget - layoutParams.height) / 2;

        // Padding is 2% of the display pixel value on every side, so 400 gives 8 px.
        int padding= (int) (mAction.getDisplayPixel() * 0.02);
        ivCodepay.setPadding(padding,padding,padding,padding);

        String tip= "打开【支付宝】扫码付款";
        // The span runs from the opening bracket up to but not including the closing one. For this
        // text that is indices 2 to 6, which colours the opening bracket and the name but not the
        // closing bracket.
        int start=tip.indexOf("【");
        int end=tip.indexOf("】");
        int color1 = this.mContext.getResources().getColor(R.color.color59c2f7);
        SpannableString sp = new SpannableString(tip);  //创建一个SpannableString
        ForegroundColorSpan span = new ForegroundColorSpan(color1); //设置颜色为蓝色
        sp.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //设置指定位置textView的前景色为蓝色
        tvTipFirst.setText(sp);
        ivSmallPay.setVisibility(View.VISIBLE);
        iv_pay.setVisibility(View.VISIBLE);
        // Exposure is reported on every view creation, before the entry animation runs.
        TvBuyUT.utZhifubaoViewExpose();
        return loadViewWithAnimation(rootView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * After detaching, the three image and text references are null, so getQRView returns null
     * from then on.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (ivCodepay != null) {
            ivCodepay = null;
        }
        if (ivSmallPay != null) {
            ivSmallPay = null;
        }
        if (tvTipSecond != null) {
            tvTipSecond = null;
        }
    }

    @Override
    public ImageView getQRView() {
        return ivCodepay;
    }

    @Override
    public void destroyView() {

    }
}
