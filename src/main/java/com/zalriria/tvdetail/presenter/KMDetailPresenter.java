/*
 * Builds a television product-detail screen from one parsed detail result. `init` resolves the
 * result into a data center, then `setData` sorts the item into a type string kept in `GOOD_TYPE`.
 * `setGoodInfo` then pushes shop, price, image, sales, title, delivery, tax, service and coupon
 * text to the view. `GOOD_TYPE` is shared state that `setNowPrice`, `setGoodInfo`, `addBagClick`
 * and `buyClick` read, so `init` must run before the click handlers. For the "feizhu" type the
 * model fetches extra data asynchronously, and its callback fills the view instead. Each click
 * opens either a SKU dialog tagged with an action code or a redirect dialog.
 */
package com.zalriria.tvdetail.presenter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.DetailSource;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TextUtils;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvdetail.bean.feizu.FeiZhuBean;
import com.zalriria.tvdetail.bean.taobao.open.ConsumerProtection;
import com.zalriria.tvdetail.bean.taobao.open.ItemBean;
import com.zalriria.tvdetail.bean.taobao.open.ItemPrice;
import com.zalriria.tvdetail.bean.taobao.open.ShopPromBean;
import com.zalriria.tvdetail.contract.KMDetailContract;
import com.zalriria.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.tvdetail.util.Source;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class KMDetailPresenter extends BasePresenter<KMDetailContract.IDetailModel, KMDetailContract.IDetailView> implements KMDetailContract.IDetailPresenter {

    private Context mContext;
    private DetailDataCenter mDetailDataCenter;
    private final DecimalFormat format = new DecimalFormat("¥#.##");
    /**
     * Action codes passed to `showSkuDialog` so the view knows whether the SKU choice completes an
     * add-to-cart or a direct purchase.
     */
    public static final int TYPE_SKU_ADD_BAG = 0x37;//添加购物车
    public static final int TYPE_SKU_BUY = 0x38;//立即购买
    private TBOpenDetailResult mTBDetailResult;
    /**
     * Item category: one of jhs, preSale, qianggou, huafeichongzhi, qrdinarygoods or feizhu. It
     * stays at the ordinary value until `setData` overwrites it.
     */
    private String GOOD_TYPE = "qrdinarygoods";

    public KMDetailPresenter(KMDetailContract.IDetailModel mModel, KMDetailContract.IDetailView mRootView) {
        super(mModel, mRootView);
    }

    @Override
    public void showWhetherLogin(Context context) {
        // Delegates the login check to the shared token manager and hands it the view so the
        // manager can drive the login UI.
        SsotokenManager.getInstance().showWhetherLogin(context, mRootView);
    }

    @Override
    public void init(Context context, TBOpenDetailResult tbDetailResult){
        this.mContext = context;
        this.mTBDetailResult = tbDetailResult;
        // Resolves before `setGoodInfo` runs, because `setGoodInfo` asks `mDetailDataCenter` for
        // the shop type icon.
        mDetailDataCenter = TaoBaoOpenDetailResolve.resolve(tbDetailResult, Source.ZALRIRIA_SDK_KM_VENUE);

        //判断商品类型
        setData();

        // Any exception while filling the view is printed and swallowed, so `init` returns
        // normally even if the screen was only partly filled.
        try {
            setGoodInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addBagClick() {
        // Feizhu items always redirect, as do pre-sale items, top-up items and items whose trade
        // section says cartEnable "false". Only an explicit cartEnable "true" opens the
        // add-to-cart SKU dialog; a missing trade section or any other value also redirects.
        if (GOOD_TYPE == "feizhu") {
            TvBuyLog.v(TAG, "飞猪商品");
            mRootView.showReDirectDialog();
        } else if (GOOD_TYPE == "preSale" || GOOD_TYPE == "huafeichongzhi" || mTBDetailResult.getTrade() != null && mTBDetailResult.getTrade().getCartEnable() != null && mTBDetailResult.getTrade().getCartEnable().equals("false")) {
            TvBuyLog.v(TAG, "部分预售、话费充值或不支持加入购物车");
            mRootView.showReDirectDialog();
        } else {
            if (mTBDetailResult != null && mTBDetailResult.getTrade() != null
                    && mTBDetailResult.getTrade().getCartEnable() != null && mTBDetailResult.getTrade().getCartEnable().equals("true")) {
                mRootView.showSkuDialog(TYPE_SKU_ADD_BAG);

            } else {
                mRootView.showReDirectDialog();
            }
        }
    }

    @Override
    public void buyClick() {
        // Mirrors `addBagClick` using buyEnable. Here feizhu, pre-sale and top-up items redirect,
        // and only buyEnable "true" opens the purchase SKU dialog.
        if (GOOD_TYPE == "feizhu" || GOOD_TYPE == "preSale" || GOOD_TYPE == "huafeichongzhi"
                || mTBDetailResult != null && mTBDetailResult.getTrade() != null && mTBDetailResult.getTrade().getBuyEnable() != null && mTBDetailResult.getTrade().getBuyEnable().equals("false")) {
            TvBuyLog.v(TAG, "飞猪、预售、话费充值、不能下单");
            mRootView.showReDirectDialog();
        } else {
            if (mTBDetailResult != null && mTBDetailResult.getTrade() != null
                    && mTBDetailResult.getTrade().getBuyEnable() != null && mTBDetailResult.getTrade().getBuyEnable().equals("true")) {
                mRootView.showSkuDialog(TYPE_SKU_BUY);
            } else {
                mRootView.showReDirectDialog();
            }
        }
    }


    /**
     * Check order sets the priority: jhs, then presale, then qianggou, then title keywords, then
     * ordinary. The feizhu test runs last and overrides any earlier result, so a presale item that
     * `isFeiZhu` ends as "feizhu". With a null result, `GOOD_TYPE` keeps its previous value.
     */
    private void setData(){
        //判断商品类型
        if(mTBDetailResult != null){
            // A single flag guards every vertical lookup below, so the chain through `verticals`
            // is only walked when both levels exist.
            boolean isVasEmpty = mTBDetailResult.getVertical() == null || mTBDetailResult.getVertical().verticals == null;
            if (!isVasEmpty && mTBDetailResult.getVertical().verticals.getJhs() != null) {
                GOOD_TYPE = "jhs";
                // Uses `mContext`, which `init` sets before calling `setData`.
                TaoKeAnalysisUtil.taoKeJHSAnalysis(mContext); //聚划算淘客解析
                TvBuyLog.v(TAG, "GoodType.JHS商品");
            } else if (!isVasEmpty && mTBDetailResult.getVertical().verticals.getPresale() != null) {
                //是否为预售
                GOOD_TYPE = "preSale";
                TvBuyLog.v(TAG, "GoodType.PRESALE商品");
            } else if (!isVasEmpty && mTBDetailResult.getVertical().verticals.getQianggou() != null) {
                //是否为抢购
                GOOD_TYPE = "qianggou";
                TvBuyLog.v(TAG, "GoodType.QAINGGOU商品");
            } else if (mTBDetailResult.getItem() != null && mTBDetailResult.getItem().getTitle() != null
                    && (mTBDetailResult.getItem().getTitle().contains("充值") || mTBDetailResult.getItem().getTitle().contains("话费"))) {
                GOOD_TYPE = "huafeichongzhi";
                TvBuyLog.v(TAG, "话费充值商品");
            } else {
                GOOD_TYPE = "qrdinarygoods";
                TvBuyLog.v(TAG, "普通商品");
            }
            if (TaoBaoOpenDetailResolve.isFeiZhu(mTBDetailResult)) {
                GOOD_TYPE = "feizhu";
                TvBuyLog.v(TAG, "GoodType.FEIZHU商品");
            }
        }
    }

    /**
     * Shop icon and name are shown for every type. After that, feizhu items hand off to the
     * asynchronous request, and all other items get their details filled synchronously.
     */
    private void setGoodInfo() {
        if (mTBDetailResult != null) {
            String shopName = null;

            if (mTBDetailResult.getSeller() != null) {
                mTBDetailResult.getSeller().getSellerType();
                mTBDetailResult.getSeller().getUserId();
                shopName = mTBDetailResult.getSeller().getShopName();
            }
            // Shop name may be null here when the seller section is missing; it is passed through
            // as is.
            mRootView.showShopTypeIcon(mDetailDataCenter.getShopTypeIcon(mContext));
            mRootView.showShopName(shopName);
            //设置飞猪信息
            if ("feizhu".equals(GOOD_TYPE)) {
                setFeiZhu();
            } else {
                if (mTBDetailResult == null) {
                    mRootView.showDetailErrorPage();
                } else {
                    if(mTBDetailResult != null){
                        setGoodInfoIfUnitNotNull();
                    }
                    // If the hint banner text mentions delisting ("下架"), the sold-out state is
                    // shown instead of services and coupons, so those three setters are skipped
                    // for delisted items.
                    if (mTBDetailResult != null && mTBDetailResult.getTrade() != null
                            && mTBDetailResult.getTrade().getHintBanner() != null && mTBDetailResult.getTrade().getHintBanner().getText() != null
                            && !mTBDetailResult.getTrade().getHintBanner().getText().equals("") && mTBDetailResult.getTrade().getHintBanner().getText().contains("下架")) {
                        mRootView.showSellOutState();
                    } else {
                        setServiceInfo();
                        setGoodsCoupons();
                        setShopCoupons();
                    }
                }
            }


        }
    }

    /**
     * Item coupons are always sent as two empty strings; no coupon data is read from the result.
     */
    private void setGoodsCoupons() {
        String couponsText = "";
        String couponsHint = "";
        mRootView.showGoodsCoupons(couponsText, couponsHint);
    }

    /**
     * Uses only the first shop promotion and only the first line of its content. The tag comes
     * from the promotion's icon text. Both values stay empty when any level is missing, so the
     * view always receives a call.
     */
    private void setShopCoupons() {
        String shopCouponsText = "";
        String shopCouponsTag = "";
        if (mTBDetailResult != null && mTBDetailResult.getItemPrice() != null
                && mTBDetailResult.getItemPrice().getShopProm() != null && mTBDetailResult.getItemPrice().getShopProm().size() > 0
                && mTBDetailResult.getItemPrice().getShopProm().get(0) != null
                && ((ShopPromBean) mTBDetailResult.getItemPrice().getShopProm().get(0)).getContent() != null && ((ShopPromBean) mTBDetailResult.getItemPrice().getShopProm().get(0)).getContent().size() > 0) {
            shopCouponsText = (String) ((ShopPromBean) mTBDetailResult.getItemPrice().getShopProm().get(0)).getContent().get(0);
            if (((ShopPromBean) mTBDetailResult.getItemPrice().getShopProm().get(0)).getIconText() != null) {
                shopCouponsTag = ((ShopPromBean) mTBDetailResult.getItemPrice().getShopProm().get(0)).getIconText();
            }
        }
        mRootView.showShopCoupons(shopCouponsText, shopCouponsTag);
    }

    //设置服务
    private void setServiceInfo() {
        // Examines only the first three protection items and drops any whose title mentions Ant,
        // Huabei or instalments. Example: [A, Huabei X, B, C] checks A, Huabei X and B and yields
        // [A, B]; C is never looked at. `showServices` is not called when nothing survives the
        // filter.
        List<String> serviceList = new ArrayList<>();
        if (mTBDetailResult.getConsumerProtection() != null &&
                mTBDetailResult.getConsumerProtection().tradeConsumerService != null &&
                mTBDetailResult.getConsumerProtection().tradeConsumerService.service != null) {
            List<ConsumerProtection.ServiceItem> protections =
                    mTBDetailResult.getConsumerProtection().tradeConsumerService.service.items;
            if (protections != null && protections.size() > 0) {
                for (int i = 0; i < protections.size() && i < 3; i++) { //最多显示3项
                    if (!protections.get(i).title.contains("蚂蚁") && !protections.get(i).title.contains("花呗") && !protections.get(i).title.contains("分期"))
                        serviceList.add(protections.get(i).title);
                }
            }
            if (serviceList !=null && serviceList.size() > 0) {
                mRootView.showServices(serviceList);
            }
        }
    }

    /**
     * 设置商品信息
     */
    private void setGoodInfoIfUnitNotNull() {
        // 设置常用信息
        setNowPrice();
        setOriginal();


        // Image list is passed as returned by the item, possibly null, and the view decides how to
        // render it.
        if(mTBDetailResult != null){
            ItemBean itemBean = mTBDetailResult.getItem();
            if(itemBean != null){
                List<String> images = itemBean.getImages();
                mRootView.setImage(images);
            }
        }

        // 销量
        if (mTBDetailResult != null && mTBDetailResult.getItem() != null) {
            // Sold count is only pushed when the vague sell count is non-empty; otherwise
            // `setSoldCount` is not called and the label is left untouched.
            if (!StringUtil.isEmpty(mTBDetailResult.getItem().getVagueSellCount())) {
                String sellcount = mTBDetailResult.getItem().getVagueSellCount();
                setSoldCount(sellcount);
            }
        }

        // 设置标题
        if (mTBDetailResult != null && mTBDetailResult.getItem() != null && mTBDetailResult.getItem().getTitle() != null) {
            // Horizontal and venue sources show the raw title, while the vertical source prefixes
            // a run of spaces. For any other source no title call is made.
            if (mRootView.getDetailSource() == DetailSource.TVBUY_HORIZONTAL || mRootView.getDetailSource() == DetailSource.KM_VENUE) {
                mRootView.showDetailTitle(mTBDetailResult.getItem().getTitle());
            } else if (mRootView.getDetailSource() == DetailSource.TVBUY_VERTICAL) {
                mRootView.showDetailTitle("         " + mTBDetailResult.getItem().getTitle());
            }
        } else {
            mRootView.showDetailTitle("");
        }

        // 设置快递
        String deliveryFee = "";
       // Postage text is used when present, else "免运费" (free shipping), and the destination is
       // appended when known. Example: postage "10.00" to "Hangzhou" gives "10.00(至 Hangzhou)"; no
       // delivery section gives "免运费".
       if(mTBDetailResult != null) {
            if (mTBDetailResult.getDelivery() != null
                    && mTBDetailResult.getDelivery().getPostage() != null) {
                deliveryFee = mTBDetailResult.getDelivery().getPostage();
            } else {
                deliveryFee = "免运费";
            }

            if (mTBDetailResult.getDelivery() != null
                    && mTBDetailResult.getDelivery().getTo() != null) {
                deliveryFee += "(至 " + mTBDetailResult.getDelivery().getTo() + ")";
            }
        }
        mRootView.showDeliveryFee(deliveryFee);

        // 设置关税
        String tax = "";
        // Tax is the international tariff value when the whole chain exists; otherwise an empty
        // string is shown.
        if (mTBDetailResult != null && mTBDetailResult.getVertical() != null
                && mTBDetailResult.getVertical().verticals != null
                && mTBDetailResult.getVertical().verticals.getInter() != null
                && mTBDetailResult.getVertical().verticals.getInter().getTariff() != null
                && mTBDetailResult.getVertical().verticals.getInter().getTariff().getValue() != null) {
            tax = mTBDetailResult.getVertical().verticals.getInter().getTariff().getValue();
        }
        mRootView.showTax(tax);
    }

    /**
     * Keeps the part before the first "-" of a price range and prefixes "¥". It then strips a
     * fraction of exactly "0" or "00". An integer part of 7 or more characters is replaced by
     * "无价之宝". Examples: "12.00-30.00" becomes "¥12"; "99.50" becomes "¥99.50"; "1234567.5" becomes
     * "无价之宝".
     */
    private void setNowPrice() {
        String currentPrice = "";
        if (mTBDetailResult != null && mTBDetailResult.getItemPrice() != null && mTBDetailResult.getItemPrice().getPrice() != null) {
            currentPrice = mTBDetailResult.getItemPrice().getPrice().getPriceText();
        }

        if (currentPrice.contains("-"))
            currentPrice = currentPrice.split("-")[0].toString();
        if (!StringUtil.isEmpty(currentPrice)) {
            if (currentPrice.contains(".")) {
                String[] prices = currentPrice.split("\\.");
                if (prices[0].length() < 7) {
                    currentPrice = "¥" + currentPrice;
                    // The fraction is taken after the first "." once "¥" has been prepared, so the
                    // prefix does not shift the comparison.
                    if (currentPrice.substring(currentPrice.indexOf(".") + 1, currentPrice.length()).length() == 1
                            && currentPrice.substring(currentPrice.indexOf(".") + 1, currentPrice.length()).equals("0")) {
                        currentPrice = currentPrice.substring(0, currentPrice.indexOf("."));
                    } else if (currentPrice.substring(currentPrice.indexOf(".") + 1, currentPrice.length()).length() == 2
                            && currentPrice.substring(currentPrice.indexOf(".") + 1, currentPrice.length()).equals("00")) {
                        currentPrice = currentPrice.substring(0, currentPrice.indexOf("."));
                    }
                } else {
                    currentPrice = "无价之宝";
                }
            } else {
                if (currentPrice.length() < 7) {
                    currentPrice = "¥" + currentPrice;
                } else {
                    currentPrice = "无价之宝";
                }
            }
        } else {
            currentPrice = "";
        }
        // Pre-sale prices are recoloured green; the colour is never set back for other types here.
        if (GOOD_TYPE.equals("preSale")) {
            mRootView.changeNowPriceColor(Color.parseColor("#00cc33"));
        }

        mRootView.showNowPriceText(currentPrice);
    }

    /**
     * Uses the first extra price as the crossed-out original. Venue screens show only "¥" plus the
     * number, while other sources prefix "价格: ". The range split and the ".0"/".00" trimming match
     * `setNowPrice`. Example: "25.0-40.0" off-venue becomes "价格: ¥25".
     */
    void setOriginal() {
        String originalPrice = "";
        if (mTBDetailResult != null&& mTBDetailResult.getItemPrice() != null && mTBDetailResult.getItemPrice().getExtraPrices() != null && mTBDetailResult.getItemPrice().getExtraPrices().size() > 0) {
            originalPrice = ((ItemPrice.ExtraPricesBean) mTBDetailResult.getItemPrice().getExtraPrices().get(0)).getPriceText();
        }
        String start = "价格: ";
        if (!originalPrice.equals("")) {

            if(mRootView.getDetailSource() == DetailSource.KM_VENUE){
                originalPrice = "¥" + originalPrice;
            }else {
                originalPrice = start + "¥" + originalPrice;
            }
            originalPrice = originalPrice.split("-")[0].toString();

            if (originalPrice.contains(".")) {
                if (originalPrice.substring(originalPrice.indexOf(".") + 1, originalPrice.length()).length() == 1
                        && originalPrice.substring(originalPrice.indexOf(".") + 1, originalPrice.length()).equals("0")) {
                    originalPrice = originalPrice.substring(0, originalPrice.indexOf("."));
                } else if (originalPrice.substring(originalPrice.indexOf(".") + 1, originalPrice.length()).length() == 2
                        && originalPrice.substring(originalPrice.indexOf(".") + 1, originalPrice.length()).equals("00")) {
                    originalPrice = originalPrice.substring(0, originalPrice.indexOf("."));
                }
            }

            if(mRootView.getDetailSource() == DetailSource.KM_VENUE){
                mRootView.showOriginalPriceTextView(TextUtils.getStrikeSpanFromStart(0, originalPrice));
            }else {
                // Strike offset is `start.length()+1 = 5`, which in "价格: ¥25" is the first digit,
                // so the label and the currency sign stay unstruck.
                mRootView.showOriginalPriceTextView(TextUtils.getStrikeSpanFromStart(start.length() + 1, originalPrice));
            }
        } else {
            // `null` is passed when there is no extra price, rather than an empty span.
            mRootView.showOriginalPriceTextView(null);
        }
    }

    /**
     * Non-empty counts are shown behind the monthly-sales label "月销: ", and empty or null counts
     * clear the text.
     */
    public void setSoldCount(String sellCount) {
        if (android.text.TextUtils.isEmpty(sellCount)) {
            mRootView.showSoldCount("");
        } else {
            mRootView.showSoldCount("月销: " + sellCount);
        }
    }

    //设置飞猪信息
    private void setFeiZhu() {
        // Runs only when a model and an item exist; otherwise nothing beyond the shop name and
        // icon is shown for feizhu items. The result arrives later through the listener, and an
        // error shows the error page.
        if (mModel != null && mTBDetailResult != null && mTBDetailResult.getItem() != null) {
            mModel.getFeiZhuData(mTBDetailResult.getItem().getItemId(), new KMDetailContract.OnFeiZhuRequestListener() {
                @Override
                public void onSuccess(FeiZhuBean feiZhuBean) {
                    onHandlerFeizhuRequest(feiZhuBean);
                }

                @Override
                public void onError() {
                    mRootView.showDetailErrorPage();
                }
            });
        }
    }

    //处理飞猪请求
    private void onHandlerFeizhuRequest(FeiZhuBean feiZhuBean) {
        // Fills the same fields as `setGoodInfoIfUnitNotNull`, but takes prices, sold count and
        // services from the feizhu response. Delivery, tax, coupons and the delisted check are not
        // applied on this path.
        setFeiZhuNowPrice(feiZhuBean);
        setFeiZhuOriginal(feiZhuBean);

        if(mTBDetailResult != null){
            ItemBean itemBean = mTBDetailResult.getItem();
            if(itemBean != null){
                List<String> images = itemBean.getImages();
                mRootView.setImage(images);
            }
        }

        //销量
        setSoldCount(feiZhuBean.getSoldCount());
        // 设置标题
        if (mTBDetailResult.getItem().getTitle() != null) {

            if (mRootView.getDetailSource() == DetailSource.TVBUY_HORIZONTAL || mRootView.getDetailSource() == DetailSource.KM_VENUE) {
                mRootView.showDetailTitle(mTBDetailResult.getItem().getTitle());
            } else if (mRootView.getDetailSource() == DetailSource.TVBUY_VERTICAL) {
                mRootView.showDetailTitle("         " + mTBDetailResult.getItem().getTitle());
            }
        } else {
            mRootView.showDetailTitle("");
        }

        // 飞猪服务
        setFeiZhuService(feiZhuBean);
    }

    //设置飞猪现价
    private void setFeiZhuNowPrice(FeiZhuBean feiZhuBean){
        // New price is read as an integer count of cents: the range is cut at "-" and integer
        // division by 100 drops the remainder. Example: "12990-15990" gives 129 and shows "¥129".
        // A non-integer value makes `Integer.parseInt` throw inside the success callback.
        if (feiZhuBean.getNewPrice() != null) {
            String nowPrice = feiZhuBean.getNewPrice().split("-")[0].toString();
            nowPrice = "" + Integer.parseInt(nowPrice) / 100;
            nowPrice = "¥" + nowPrice;
            if(nowPrice.length() >= 19){
                nowPrice = "无价之宝";
            }
            mRootView.showNowPriceText(nowPrice);
        }else {
            mRootView.showNowPriceText("");
        }
    }

    //设置飞猪原价
    private void setFeiZhuOriginal(FeiZhuBean feiZhuBean){
        // Uses the same cents-to-units conversion as the current price. Example: "19900" gives
        // "价格: ¥199", and the strike starts at `start.length()` = 5, the first digit. An empty
        // string clears the label, and a null old price leaves it untouched.
        if (feiZhuBean.getOldPrice() != null) {
            String originalPrice = feiZhuBean.getOldPrice();
            TvBuyLog.e(TAG, "原价=" + originalPrice);

            String start = "价格: ¥";
            if (!originalPrice.equals("")) {
                originalPrice = originalPrice.split("-")[0].toString();
                originalPrice = "" + Integer.parseInt(originalPrice) / 100;
                originalPrice = start + originalPrice;
                mRootView.showOriginalPriceTextView(TextUtils.getStrikeSpanFromStart(start.length(), originalPrice));
            } else {
                mRootView.showOriginalPriceTextView(null);
            }

        }
    }

    //飞猪服务
    private void setFeiZhuService(FeiZhuBean feiZhuBean){
        // Checks only the first two service strings with the same Ant, Huabei and instalment
        // filter as `setServiceInfo`. `showServices` is called whenever the response has services,
        // even if the filter removes all of them.
        List<String> serviceList = new ArrayList<>();
        if (feiZhuBean !=null && feiZhuBean.getService() != null && feiZhuBean.getService().size() > 0) {
            List<String> mList = feiZhuBean.getService();
            for (int i = 0; i < mList.size() && i < 2; i++) { //最多显示2项
                if (!mList.get(i).contains("蚂蚁") && !mList.get(i).contains("花呗") && !mList.get(i).contains("分期"))
                    serviceList.add(mList.get(i));
            }
            if (serviceList != null) {
                mRootView.showServices(serviceList);
            }
        }
    }

    @Override
    public void logout(Context context) {
        // Logs out through `UserManager` with a callback. On success the captured context is
        // handed to the view after a null check on `mRootView`, because the callback runs after
        // this method returns. On failure only the error code and message are logged.
        UserManager.logout(new AlibcLoginCallback() {

            @Override
            public void onSuccess(int i, String s, String s1) {
                if (mRootView != null) {
                    mRootView.loginOut(context);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                Log.e(TAG, "退出失败 i = " + i + ", s = " + s);
            }

        }, context);
    }


}
