/*
 * Base order-confirmation fragment that sets up a buy engine and its order builder, feeds
 * build-order JSON into the engine, and offers getters that turn the builder's goods display info
 * into price, tax, delivery and discount label strings. onCreateView must run first: it creates
 * the detail data, presenter, engine, linkage delegate and order builder that the later methods
 * read. onResume asks the presenter for address data, then passes the JSON from the arguments to
 * buildOrderView. buildOrderView parses it into the engine and calls the subclass's
 * upCommonContent to redraw. Amounts go through formatMoney, which keeps at most two decimals.
 */
package com.yunos.tvbuyview.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.Util;
import com.zalriria.trade.buildorder.TVBuyGoodsDisplayInfo;
import com.zalriria.trade.buildorder.TVBuyOrderBuilder;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.tvdetail.util.DetailModleType;
import com.zalriria.tvdetail.util.Source;
import com.yunos.tvbuyview.contract.AddressContract;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.model.AddressModel;
import com.yunos.tvbuyview.presenter.AddressPresenter;
import com.yunos.tvbuyview.util.BuildOrderLinkageDelegate;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Map;

public abstract class BaseAddressFragment extends ContentFragment implements AddressContract.IAddressView {

    private static final String TAG = BaseAddressFragment.class.getSimpleName();

    public DetailDataCenter mDetailDataCenter;
    public BuyEngine mBuyEngine;
    protected TVBuyOrderBuilder mOrderBuilder;

    private AddressContract.IAddressPresenter addressPresenter;
    private BuildOrderLinkageDelegate mBuildOrderLinkageDelegate;
    private DecimalFormat mMoneyDecimalFormat;
    private String mObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Orientation picks the source tag passed to the resolver. mDetailDataCenter is later read
        // by getOrderPayPrice, getPromotion (the pre-sale check) and getPageProperties, so they
        // depend on this line having run.
        mDetailDataCenter = TaoBaoOpenDetailResolve.resolve(mAction.getSkuDetail(), mAction.isHorizontalLayout() ?
                Source.ZALRIRIA_SDK_TVBUY_H : Source.ZALRIRIA_SDK_TVBUY_V);


        addressPresenter = new AddressPresenter(new AddressModel(), this);

        // The engine is made first because both the linkage delegate and the order builder take
        // it. The delegate holds the context only weakly and is installed on the engine once it
        // exists.
        mBuyEngine = new BuyEngine();
        mBuildOrderLinkageDelegate = new BuildOrderLinkageDelegate(new WeakReference<>(mContext), mBuyEngine, addressPresenter);
        mOrderBuilder = new TVBuyOrderBuilder(mBuyEngine);
        mBuyEngine.setLinkageDelegate(mBuildOrderLinkageDelegate);

        mMoneyDecimalFormat = new DecimalFormat("#.##");
        // Only shared state is set up here; this base method returns no view.
        return null;
    }
    @Override
    public void onResume() {
        TvBuyLog.i("paybug" , "BaseAddressFragment   onResume");
        super.onResume();
        addressPresenter.requestAddressData();

        Bundle bundle = getArguments();
        // The argument is taken only when non-empty. An empty or missing value keeps the JSON from
        // an earlier resume in mObj, and that order is rendered again.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("mAddressDate"))) {
            mObj = bundle.getString("mAddressDate");
        }
        buildOrderView(mObj);
    }

    /**
     * Returns an import-tax label, or an empty string when there is no display info or tax text.
     * Text containing the yuan sign is treated as starting with it: "¥12.50" loses its first
     * character and becomes "进口税: ¥12.5".
     */
    public String getTaxInfo() {
        String mTaxStr = "";
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo != null && !TextUtils.isEmpty(mGoodsDisplayInfo.getTaxInfo())) {
            String mTax = mGoodsDisplayInfo.getTaxInfo();
            if (!TextUtils.isEmpty(mTax)) {
                if (mTax.contains("\u00A5")) {
                    mTax = mTax.substring(1, mTax.length());
                    mTaxStr = "进口税: \u00A5" + formatMoney(mTax);
                } else {
                    mTaxStr = "进口税: \u00A5" + formatMoney(mTax);
                }
            }
        }

        return mTaxStr;
    }

    /**
     * Returns the goods title, passed through Util.getChineseLength with 12 in horizontal layout.
     * It is empty when there is no display info or title.
     */
    public String getTitleText() {
        String mTitleText = "";
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo != null && !TextUtils.isEmpty(mGoodsDisplayInfo.getTitle())) {
            mTitleText = mGoodsDisplayInfo.getTitle();
            if (isHorizontal()) {
                mTitleText = Util.getChineseLength(mTitleText, 12d);
            }
        }
        return mTitleText;
    }

    /**
     * Total price with the yuan sign: "88.00" gives "¥88". A non-numeric total gives "¥0" through
     * formatMoney.
     */
    public String getTotalPrice (){
        String mTotalprice = "";
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo != null && !TextUtils.isEmpty(mGoodsDisplayInfo.getTotalPrice())) {
            mTotalprice = "\u00A5" + formatMoney(mGoodsDisplayInfo.getTotalPrice());
        }

        return mTotalprice;
    }

    public String getOrderPayPrice() {
        String mPayPrice = "";
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo != null && !TextUtils.isEmpty(mGoodsDisplayInfo.getOrderPayPrice())) {
            mPayPrice = mGoodsDisplayInfo.getOrderPayPrice();
            // Pre-sale items label this amount as a deposit and others as a unit price: "50.5" in
            // pre-sale gives "定金: ¥50.5".
            if (DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType()) {
                mPayPrice = "定金: \u00A5" + formatMoney(mPayPrice);
            } else {
                mPayPrice = "单价: \u00A5" + formatMoney(mPayPrice);
            }
        }

        return mPayPrice;
    }

    public String getPrice() {
        String mPriceStr = "";
        String mPrice = mOrderBuilder.mGoodsDisplayInfo == null ? null : mOrderBuilder.mGoodsDisplayInfo.getPrice();
        // With no display info or price, a fallback label is returned; it has a space before the
        // 0.
        if (TextUtils.isEmpty(mPrice)) {
            mPriceStr = String.format ("单价: \u00A5 0");
            return mPriceStr;
        }
        String mNumStr = "";
        // The quantity suffix is shown only in horizontal layout and only for quantities other
        // than "1". Price "10" with quantity "3" gives "单价: ¥10 ( X3)".
        if(isHorizontal()){
            String mNum = mOrderBuilder.mGoodsDisplayInfo.getQuantity();
            if (!TextUtils.isEmpty(mNum) && !"1".equals(mNum)) {
                mNumStr = " ( X" + mNum + ")";
            }
        }
        mPriceStr = String.format("单价: \u00A5%s%s", formatMoney(mPrice), mNumStr);
        return mPriceStr;
    }

    public String getDelivery() {
        String mDeliveryStr = "";
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo != null && !TextUtils.isEmpty(mGoodsDisplayInfo.getDelivery())) {
            mDeliveryStr = mGoodsDisplayInfo.getDelivery();
            // The literal text "null" is treated as missing and yields an empty string.
            if (mDeliveryStr != null && !"null".equals(mDeliveryStr) && mDeliveryStr.length() != 0) {
                // Everything up to and including the first yuan sign is dropped, so "Fee ¥8.00"
                // becomes "8.00" and then "运费: ¥8". Text without the sign is formatted whole.
                int pos = mDeliveryStr.indexOf('\u00A5');
                if (pos >= 0) {
                    mDeliveryStr = mDeliveryStr.substring(pos + 1, mDeliveryStr.length());
                }
                mDeliveryStr = String.format("运费: \u00A5" + formatMoney(mDeliveryStr));
            } else {
                mDeliveryStr = "";
            }
        }
        return mDeliveryStr;
    }

    /**
     * Derives the discount, or for pre-sale the balance due, as mPay plus delivery plus tax minus
     * the total price. The label is shown only when that value is positive.
     */
    public String getPromotion () {
        String mPromotion = "";
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        if (mGoodsDisplayInfo == null) {
            return mPromotion;
        }
        double mdelivery = 0;
        String mDeliveryStr = mGoodsDisplayInfo.getDelivery();
        // Delivery is read from after the first yuan sign; without one, indexOf gives -1 and the
        // whole text is parsed.
        if (!TextUtils.isEmpty(mDeliveryStr) && !"null".equals(mDeliveryStr)) {
            int start = mDeliveryStr.indexOf("\u00A5");
            int end = mDeliveryStr.length();
            mDeliveryStr = mDeliveryStr.substring(start + 1, end);
            mdelivery = Double.parseDouble(mDeliveryStr);
        }

        double mTotalprice = Double.parseDouble(mGoodsDisplayInfo.getTotalPrice());

        double m_fax = 0;//税费
        String mTax = mGoodsDisplayInfo.getTaxInfo();
        // As in getTaxInfo, tax text containing the yuan sign loses its first character before
        // parsing.
        if (!TextUtils.isEmpty(mTax) && mTax.contains("\u00A5")) {
            mTax = mTax.substring(1, mTax.length());
        }
        if (!TextUtils.isEmpty(mTax)) {
            m_fax = Double.parseDouble(mTax);
        }

        // Example: mPay 100, delivery "¥10", tax "¥5" and total "95" give 100 + 10 + 5 - 95 = 20,
        // shown as "优惠: ¥20". A result of zero or less leaves the empty string.
        double mPromotion_double = (mGoodsDisplayInfo.mPay  + mdelivery + m_fax) - mTotalprice;

        TvBuyLog.e(TAG, "mPromotion = " + mPromotion_double);
        if(mPromotion_double>0) {
            if(DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType()){
                mPromotion = String.format("尾款: \u00A5" + formatMoney(mPromotion_double));
            }else{
                mPromotion = String.format("优惠: \u00A5" + formatMoney(mPromotion_double));
            }
        }
        return mPromotion;
    }

    /**
     * Colours the text after the first colon with colorStr, in any format Color.parseColor
     * accepts, and leaves the label before it unchanged. For "单价: ¥10" the span starts at index 3.
     * Without a colon, indexOf gives -1, so the whole string is coloured.
     */
    public void setTextColor(TextView tv, String str, String colorStr) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);

        int indexof = str.indexOf(":") + 1;

        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(colorStr));
        builder.setSpan(redSpan, indexof, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    /**
     * Parses the text and formats it. Any parse failure, including null or empty text, is logged
     * and gives "0".
     */
    private String formatMoney(String money) {
        String returnMoney = "0";
        try {
            double doubleMoney = Double.parseDouble(money);
            returnMoney = formatMoney(doubleMoney);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnMoney;
    }

    /**
     * Formats with pattern "#.##": at most two decimals and no trailing zeros. For example, 10.0
     * gives "10", 19.9 gives "19.9" and 3.456 gives "3.46". The formatter is created here if
     * missing, so this works even before onCreateView has set it.
     */
    private String formatMoney(Double money) {
        String returnMoney = "";
        if (mMoneyDecimalFormat == null) {
            mMoneyDecimalFormat = new DecimalFormat("#.##");
        }
        try {
            returnMoney = mMoneyDecimalFormat.format(money);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnMoney;
    }

    //解析buildorder数据
    @Override
    public void buildOrderView(String obj) {
        // Empty input is ignored, leaving the engine and display unchanged. Otherwise the JSON is
        // parsed into the buy engine before upCommonContent redraws the subclass's view.
        if (!TextUtils.isEmpty(obj)) {
            JSONObject jobj = JSON.parseObject(obj);
            mBuyEngine.parse(jobj);

            //更新显示
            upCommonContent();
        }
    }

    /**
     * Subclasses report layout orientation; getTitleText and getPrice change their output based on
     * it.
     */
    protected abstract boolean isHorizontal();

    //更新内容
    public abstract void upCommonContent();

    @Override
    public String getPageName() {
        return "Page_Detail_Order_Bkbm";
    }

    /**
     * Adds item, title, shop and seller values from the detail data only when present, then a
     * fixed spm-cnt key. This requires onCreateView to have set mDetailDataCenter.
     */
    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> pageProperties = super.getPageProperties();

        if (!TextUtils.isEmpty(mDetailDataCenter.getItemId())) {
            pageProperties.put("item_id", mDetailDataCenter.getItemId());
        }
        if (mDetailDataCenter.getDetailPanelData() != null && !TextUtils.isEmpty(mDetailDataCenter.getDetailPanelData().goodTitle)) {
            pageProperties.put("item_name", mDetailDataCenter.getDetailPanelData().goodTitle);
        }
        if (!TextUtils.isEmpty(mDetailDataCenter.getShopId())) {
            pageProperties.put("shop_id", mDetailDataCenter.getShopId());
        }
        if (!TextUtils.isEmpty(mDetailDataCenter.getSellerId())) {
            pageProperties.put("seller_id", mDetailDataCenter.getSellerId());
        }



        pageProperties.put("spm-cnt", "a2o0j.13802051");
        return pageProperties;
    }


}
