/*
 * Builds the horizontal Alipay authorization screen. A factory stores the action and context.
 * onCreateView inflates the QR-pay layout, fills in the customer phone number and two lines of tip
 * text, and swaps in the action's float-layer background when one is set. It then records an
 * exposure event and returns the view through loadViewWithAnimation. getQRView hands out the QR
 * ImageView found there, so it is non-null only between onCreateView and onDetach.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.BaseAuthZhiFuBaoFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.TvBuyUT;

/**
 * 申请支付宝授权
 */
public class AuthZhiFuBaoFragment extends BaseAuthZhiFuBaoFragment {

    private static final String TAG = AuthZhiFuBaoFragment.class.getName();

    /**
     * Fields are set directly rather than through fragment arguments. onCreateView calls
     * mContext.getResources() and getCustomerTelephone(mContext) with no null check, so the
     * context must be non-null before the view is created.
     */
    public static AuthZhiFuBaoFragment newInstance(Context context, InnerDirectAction action) {
        AuthZhiFuBaoFragment fragment = new AuthZhiFuBaoFragment();
        fragment.mAction = action;
        fragment.mContext = context;
        return fragment;
    }

    private View rootView;
    private ImageView ivCodePay, ivSmallPay, ivPay;// 二维码图片、小额支付图标、支付宝logo
    private TextView tvTipSecond, tvTipFirst, txtKefu;// 顶部第二、一行文字、客服电话
    private View viewPayBg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        TvBuyLog.i(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.layout_horizontal_qrpay, container, false);
        // Makes the root focusable and requests focus so key input goes to this view as soon as it
        // is shown.
        rootView.setFocusable(true);
        rootView.requestFocus();
        ivCodePay = (ImageView) rootView.findViewById(R.id.iv_codepay);
        ivSmallPay = (ImageView) rootView.findViewById(R.id.iv_small_pay);
        tvTipSecond = (TextView) rootView.findViewById(R.id.tv_tip_second);
        tvTipFirst = (TextView) rootView.findViewById(R.id.tv_tip_first);
        ivPay = (ImageView) rootView.findViewById(R.id.iv_pay);
        txtKefu = (TextView) rootView.findViewById(R.id.tv_telephone);
        txtKefu.setText(CommonConstans.getCustomerTelephone(mContext));
        // 设置一下背景
        if (mAction != null && mAction.getFloatLayerBackground() != 0) {
            viewPayBg = rootView.findViewById(R.id.view_pay_bg);
            viewPayBg.setBackgroundResource(mAction.getFloatLayerBackground());
            View vBg1 = rootView.findViewById(R.id.v_bg_one);
            if (vBg1 != null) {
                vBg1.setVisibility(View.GONE);
            }
            View vBg2 = rootView.findViewById(R.id.v_bg_two);
            if (vBg2 != null) {
                vBg2.setVisibility(View.GONE);
            }
        }
        ivPay.setVisibility(View.GONE);
        String tip = "打开【支付宝】扫一扫完成付款";
        // For this tip, start is 2 and end is 6, so the span covers indices 2 up to but not
        // including 6.
        int start = tip.indexOf("【");
        int end = tip.indexOf("】");
        int color1 = mContext.getResources().getColor(R.color.color59c2f7);
        SpannableString sp = new SpannableString(tip);
        ForegroundColorSpan span = new ForegroundColorSpan(color1);
        sp.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTipFirst.setText(sp);
        // getDimension already returns a pixel value scaled for the display, so the size is set in
        // PX units to avoid scaling it a second time.
        tvTipFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.sp_28));

        tvTipSecond.setText("获取小额免密支付授权");
        int color2 = mContext.getResources().getColor(R.color.color8899bb);
        tvTipSecond.setTextColor(color2);
        tvTipSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.sp_24));
        ivSmallPay.setVisibility(View.VISIBLE);
        ivPay.setVisibility(View.VISIBLE);
        TvBuyUT.utZhifubaoViewExpose();

        return loadViewWithAnimation(rootView);
    }

    @Override
    public ImageView getQRView() {
        return ivCodePay;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the view references once detached; after this, getQRView returns null.
        if (ivCodePay != null) {
            ivCodePay = null;
        }
        if (ivSmallPay != null) {
            ivSmallPay = null;
        }
        if (tvTipSecond != null) {
            tvTipSecond = null;
        }
    }

    @Override
    public void destroyView() {
    }
}
