/*
 * Drives a product detail screen. It turns a raw TBOpenDetailResult into a DetailDataCenter,
 * pushes prices, titles, images, button widths and service rows to the view, and handles
 * add-to-cart, buy, login and logout actions. init resolves the data and renders at once. Click
 * handlers read the resolved data center, so before init they do nothing. Items of the FEIZHU shop
 * type skip local rendering and are filled by an asynchronous model request instead. Each
 * successful click also sends an analytics event built from the panel data.
 */
package com.zalriria.tvdetail.presenter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.delegate.UserInfoDelegate;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.common.util.UserManager;
import com.zalriria.trade.bean.SkuEngine;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvdetail.R;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.DetailPanelData;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvdetail.bean.feizu.Services;
import com.zalriria.tvdetail.contract.DetailContract;
import com.zalriria.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.tvdetail.util.DetailModleType;
import com.zalriria.tvdetail.util.DetailShopType;
import com.zalriria.tvdetail.util.ResolveResult;
import com.zalriria.tvdetail.util.Source;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetailPresenter extends BasePresenter<DetailContract.IDetailModel, DetailContract.IDetailView> implements DetailContract.IDetailPresenter {

    /**
     * Set only by init; while null, addBagClick, buyClick and setGoodInfo all return without
     * touching the view.
     */
    private DetailDataCenter mDetailDataCenter;
    /**
     * The raw result is kept beside the resolved data because SkuEngine and the buy-button texts
     * read it directly rather than through DetailDataCenter.
     */
    private TBOpenDetailResult mTbDetailResult;
    private Source source;
    /**
     * Taken from init; used for dimension lookups, spannable titles and as the context handed to
     * the logout delegate.
     */
    private Context mContext;

    public DetailPresenter(DetailContract.IDetailModel model, DetailContract.IDetailView view){
        super(model, view);
    }

    @Override
    public void init(Context context,TBOpenDetailResult tbDetailResult, Source source){
        mContext = context;
        mTbDetailResult = tbDetailResult;
        this.source = source;
        // All three fields must be assigned before setGoodInfo runs, since rendering reads
        // mDetailDataCenter, mTbDetailResult and mContext.
        mDetailDataCenter = TaoBaoOpenDetailResolve.resolve(mTbDetailResult, source);
        setGoodInfo();
    }

    public DetailDataCenter getDetailDataCenter() {
        return mDetailDataCenter;
    }

    @Override
    public void addBagClick() {
        if(mDetailDataCenter != null) {
            DetailModleType detailModleType = mDetailDataCenter.getDetailModleType();
            // HUAFEICHONGZHI items and items that do not support the cart fall through to the
            // redirect dialog, and no analytics event is sent for them.
            if(DetailModleType.HUAFEICHONGZHI != detailModleType && mDetailDataCenter.isSupportAddCart()) {
                SkuEngine skuEngine = new SkuEngine(mTbDetailResult);
                SkuEngine.SkuItem skuItem = skuEngine.getSkuId();
                // An item with SKUs but no SKU chosen by SkuEngine adds nothing here. Even so, the
                // add-cart analytics below still fires, because it sits outside this if/else.
                if(skuEngine.hasSku() && skuItem == null) {
                    //需要选择SKU
                } else {
                    // Items without SKUs pass a null skuId.
                    String skuId = skuItem == null ? null : (skuItem.skuId);
                    String mItemId = mDetailDataCenter.getItemId();
                    // A logged-in user adds quantity 1 directly. Otherwise the auth page opens
                    // with the same item, quantity and SKU, plus the fixed code 59.
                    if(UserManager.isLogin()){
                        mRootView.businessAddBag(mItemId,1,skuId,null);
                    }else{
                        mRootView.showAuthTaoBaoPage(mDetailDataCenter.getItemId(),1,skuId,null,59);
                    }
                }
                DetailPanelData detailPanelData = mDetailDataCenter.getDetailPanelData();
                if(detailPanelData != null) {
                    utDetailAddBagClick(detailPanelData.itemId, detailPanelData.goodTitle, detailPanelData.shopId, detailPanelData.sellerId);
                }
            } else {
                TvBuyLog.v(TAG, "话费充值或不支持加入购物车");
                mRootView.showReDirectDialog();
            }
        }
    }

    /**
     * Starts from the shared TvCommonUT map for this event. An empty argument removes its key, so
     * no entry of that name is sent whatever the base map held; a non-empty one overwrites it.
     */
    public void utDetailAddBagClick(String itemId, String itemName, String shopId, String sellerId) {
        Map<String, String> map = TvCommonUT.getMap("button_Detail_AddCart");
        if (TextUtils.isEmpty(itemId)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemId);
        }
        if (TextUtils.isEmpty(itemName)) {
            map.remove("item_name");
        } else {
            map.put("item_name", itemName);
        }
        if (TextUtils.isEmpty(shopId)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopId);
        }
        if (TextUtils.isEmpty(sellerId)) {
            map.remove("seller_id");
        } else {
            map.put("seller_id", sellerId);
        }
        map.put("spm", "a2o0j.13645047.detail.addcart");
        // The reported event name is the button name joined by an underscore to UTAnalyUtils.Type.
        UTAnalyUtils.utbcContronl("button_Detail_AddCart"+"_"+ UTAnalyUtils.Type, map);
    }

    @Override
    public void buyClick() {
        if(mDetailDataCenter != null) {
            DetailModleType detailModleType = mDetailDataCenter.getDetailModleType();
            if(DetailModleType.HUAFEICHONGZHI != detailModleType && mDetailDataCenter.isSupportBuy()) {
                // Buying never orders directly; it opens the SKU dialog with the fixed code 56,
                // and the analytics event follows.
                mRootView.showSkuDialog(56);

                DetailPanelData detailPanelData = mDetailDataCenter.getDetailPanelData();
                if(detailPanelData != null) {
                    utDetailToBuy(detailPanelData.itemId, detailPanelData.goodTitle, detailPanelData.shopId, detailPanelData.sellerId);
                }
            } else {
                TvBuyLog.v(TAG, "话费充值、不能下单");
                mRootView.showReDirectDialog();
            }
        }
    }

    /**
     * Same put-or-remove rule as utDetailAddBagClick, with the buy event name and spm value.
     */
    private void utDetailToBuy(String itemId, String itemName, String shopId, String sellerId) {
        Map<String, String> map = TvCommonUT.getMap("button_Detail_Buy");
        if (TextUtils.isEmpty(itemId)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemId);
        }
        if (TextUtils.isEmpty(itemName)) {
            map.remove("item_name");
        } else {
            map.put("item_name", itemName);
        }
        if (TextUtils.isEmpty(shopId)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopId);
        }
        if (TextUtils.isEmpty(sellerId)) {
            map.remove("seller_id");
        } else {
            map.put("seller_id", sellerId);
        }
        map.put("spm", "a2o0j.13645047.detail.buy");
        UTAnalyUtils.utbcContronl("button_Detail_Buy"+"_"+ UTAnalyUtils.Type, map);
    }

    /**
     * Picks one rendering path: a FEIZHU async load; guess-like for missing V6 data or redirect
     * items, or sold-out for redirect items outside the full SDK; otherwise full rendering.
     */
    private void setGoodInfo() {
        if(mDetailDataCenter != null) {
            if(DetailShopType.FEIZHU == mDetailDataCenter.getDetailShopType()) {
                //飞猪
                setFeiZhu();
            }else{
                // With no V6 data and a source other than ZALRIRIA_SDK_FULL, nothing is shown at
                // all.
                if(mDetailDataCenter.getTBDetailResultV6() == null){
                    //没有商品数据时，完整版SDK展示猜你喜欢
                    if(Source.ZALRIRIA_SDK_FULL == mDetailDataCenter.getSource()){
                        mRootView.showGuessLike();
                    }
                } else if(mDetailDataCenter.checkResult() == ResolveResult.OTHER_REDIRECT) {
                    //需跳转到其他页面的商品不在此展示
                    if(Source.ZALRIRIA_SDK_FULL == mDetailDataCenter.getSource()){
                        mRootView.showGuessLike();
                    }else{
                        mRootView.showSellOutState();
                    }
                } else {
                    // Full rendering order: goods info, special JUHUASUAN/QIANGOU panel, button
                    // widths, service rows, then the sold-out check last so it can override what
                    // was drawn.
                    setGoodInfo(mDetailDataCenter);
                    DetailModleType detailModleType = mDetailDataCenter.getDetailModleType();
                    if (DetailModleType.JUHUASUAN == detailModleType || DetailModleType.QIANGOU == detailModleType) {
                        //聚划算或抢购商品
                        mRootView.setJuAndQianggou(mDetailDataCenter);
                    }
                    setVFragemntButton();
                    setServiceInfo();
                    // A buy text containing "下架" forces the sold-out state even though the rest of
                    // the page has already been filled.
                    if (!TextUtils.isEmpty(mDetailDataCenter.getBuyText()) && mDetailDataCenter.getBuyText().contains("下架")) {
                        mRootView.showSellOutState();
                    }
                }
            }

        }
    }

    private void setVFragemntButton(){
        DetailModleType detailModleType = mDetailDataCenter.getDetailModleType();
        // The return value is not used; showCoupon in setGoodInfo(DetailDataCenter) asks hasCoupon
        // again.
        mDetailDataCenter.hasCoupon();
        int width1 = 0;
        int width2 = 0;
        // Stays 0 unless the view shows the APK detail button, in which case a third button of
        // dp_64 is sized.
        int width3 = 0;
        // For JUHUASUAN or QIANGOU with the APK button the widths are dp_108, dp_228 and dp_64.
        // Without it they are dp_108 and dp_288, with the third width at 0.
        if(DetailModleType.JUHUASUAN == detailModleType || DetailModleType.QIANGOU == detailModleType){
            if(mRootView.showApkDetailBtn()) {
                width1 = (int) mContext.getResources().getDimension(R.dimen.dp_108);
                width2 = (int) mContext.getResources().getDimension(R.dimen.dp_228);
                width3 = (int) mContext.getResources().getDimension(R.dimen.dp_64);
            } else {
                width1 = (int) mContext.getResources().getDimension(R.dimen.dp_108);
                width2 = (int) mContext.getResources().getDimension(R.dimen.dp_288);
            }
        }else{
            // Other model types split the space evenly: two dp_166 buttons plus dp_64, or two
            // values_dp_198 buttons.
            if(mRootView.showApkDetailBtn()) {
                width1 = (int) mContext.getResources().getDimension(R.dimen.dp_166);
                width2 = (int) mContext.getResources().getDimension(R.dimen.dp_166);
                width3 = (int) mContext.getResources().getDimension(R.dimen.dp_64);
            } else {
                width1 = (int) mContext.getResources().getDimension(R.dimen.values_dp_198);
                width2 = (int) mContext.getResources().getDimension(R.dimen.values_dp_198);
            }
        }

        mRootView.setVFragemntButton(width1,width2,width3);
    }

    private void setServiceInfo(){

        String postage = mDetailDataCenter.getPostage();
        // Each row below is shown only when its text is non-empty, so absent data leaves that row
        // hidden.
        if(!TextUtils.isEmpty(postage)){
            //邮费
            mRootView.showPostage(postage);
        }

        if(DetailModleType.ALLPAYPRESALE == mDetailDataCenter.getDetailModleType()){
            //发货时间
            String deliverGoods = mDetailDataCenter.getDeliverGoods();
            // Delivery time is passed for ALLPAYPRESALE even when it is empty or null; no
            // emptiness check applies here.
            mRootView.showDeliverTime(deliverGoods);
        }

        String tax = mDetailDataCenter.getTax();
        if(!TextUtils.isEmpty(tax)){
            //税率
            mRootView.showTax(tax);
        }

        String weigh = mDetailDataCenter.getWeight();
        if(!TextUtils.isEmpty(weigh)){
            //重量
            mRootView.showWeight(weigh);
        }

        String salesPromotionContents = mDetailDataCenter.getSalesPromotionContents();//促销文案
        String salesPromotionTitleText = mDetailDataCenter.getSalesPromotionTitleText();
        // Only the contents decide whether promotions show; the title is passed even if empty.
        if(!TextUtils.isEmpty(salesPromotionContents)){
            //促销
            mRootView.showSalesPromotionContents(salesPromotionTitleText,salesPromotionContents);
        }

        String couponIcon = mDetailDataCenter.getCouponIcon();
        String couponText = mDetailDataCenter.getCouponText();
        // A coupon row needs both an icon and a text; either missing hides it.
        if(!TextUtils.isEmpty(couponIcon) && !TextUtils.isEmpty(couponText)){
            //商品券
            mRootView.showGoodsCoupons(couponIcon,couponText);
        }
        List<String> guarantees = mDetailDataCenter.getServices();
        if(guarantees != null && guarantees.size() > 0){
            //保障服务
            mRootView.showGuarantees(guarantees);
        }

        // Called on every full render, after all optional rows have been set.
        mRootView.showExtendsView();

    }


    /**
     * Coupon, price, images and titles are rendered first. The presale view is added only for
     * PRESALE or ALLPAYPRESALE, and the buy buttons come last.
     */
    private void setGoodInfo(DetailDataCenter detailDataCenter) {
        //优惠券
        mRootView.showCoupon(detailDataCenter.hasCoupon(),detailDataCenter.getSellerId());
        setNowPrice(detailDataCenter);
        mRootView.setImage(detailDataCenter.getGoodsImages());
        setShopTitleAndGoodTitle(detailDataCenter);

        if (DetailModleType.PRESALE == detailDataCenter.getDetailModleType()|| DetailModleType.ALLPAYPRESALE == detailDataCenter.getDetailModleType()) {
            //预售
            if (DetailModleType.ALLPAYPRESALE == detailDataCenter.getDetailModleType()) {
                // ALLPAYPRESALE and PRESALE get different views but share the same setPreSaleData
                // call.
                mRootView.showAllPayPreSaleView();
            } else {
                mRootView.showPreSaleView();
            }
            mRootView.setPreSaleData(detailDataCenter);
        }

        // Only the exact string "true" enables the cart; null, "TRUE" or anything else disables
        // it.
        boolean cartEnable = "true".equals(mTbDetailResult.getTrade().getCartEnable());
        // Custom buy texts are used only when both the main and sub text exist; otherwise the view
        // falls back to its defaults with the same cart flag.
        if(mTbDetailResult.getTrade().getBuyText() != null && mTbDetailResult.getTrade().getSubBuyText() != null){
            mRootView.setBuyText(mTbDetailResult.getTrade().getBuyText(),mTbDetailResult.getTrade().getSubBuyText(),(cartEnable));
        }else{
            mRootView.setDefaultBuyText((cartEnable));
        }
    }

    private void setShopTitleAndGoodTitle(DetailDataCenter detailDataCenter) {
        SpannableString goodTitle = detailDataCenter.getGoodTitle(mContext);
        SpannableString shopName = detailDataCenter.getShopName(mContext);
        mRootView.showDetailTitle(shopName,goodTitle);
    }

    /**
     * For a price range such as "¥12-¥30", only the low end "12" is parsed. The view is then given
     * "¥" plus the full original string without its own signs, so the range stays visible.
     */
    private void setNowPrice(DetailDataCenter detailDataCenter) {
        String price = detailDataCenter.getNowPrice();
        String activePrice = price;
        if(!TextUtils.isEmpty(price)) {
            if(price.contains("-")) {
                // Only the part before the first "-" is parsed, and it still carries its "¥" until
                // the next line strips it.
                activePrice = price.split("-")[0];
            }

            activePrice = activePrice.replace("¥", "");
            try {
                // Example: "¥12-¥30" parses 12.0 and passes the check below. The view then gets
                // "¥12-30" along with the original price and sold count.
                Double priceD = Double.parseDouble(activePrice);
                // Above 1,000,000, and outside the full SDK, the price text is replaced by "无价之宝"
                // and neither the original price nor the sold count is shown.
                if (priceD > 1000000 && Source.ZALRIRIA_SDK_FULL != detailDataCenter.getSource()) {
                    activePrice = "无价之宝";
                } else {
                    activePrice = "¥" + price.replace("¥", "");
                    setOriginal(detailDataCenter);
                    String soldNum = detailDataCenter.getSoldNum();
                    if(!TextUtils.isEmpty(soldNum)) {
                        try {
                            // A numeric count is formatted by setSoldCount. A non-numeric one is
                            // shown raw using the space-separated label form.
                            int iSoldNum = Integer.parseInt(soldNum);
                            setSoldCount(detailDataCenter, iSoldNum);
                        } catch (NumberFormatException e) {
                            mRootView.showSoldCount("月销 "+ soldNum + "件");
                        }
                    }



                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            mRootView.showNowPriceText(activePrice);
        }
    }

    public  void setOriginal(DetailDataCenter detailDataCenter) {
        String originalPrice = detailDataCenter.getOldPrice();
        if(!TextUtils.isEmpty(originalPrice)) {
            // The strike span starts at index 0, so the whole old price is struck. A null argument
            // tells the view there is no original price.
            mRootView.showOriginalPriceTextView(com.zalriria.common.util.TextUtils.getStrikeSpanFromStart(0, originalPrice));
        } else {
            mRootView.showOriginalPriceTextView(null);
        }
    }

    public void setSoldCount(DetailDataCenter detailDataCenter,int soldNum) {
        // ZALRIRIA_SDK_FULL uses the colon label; every other source uses the space label.
        if(detailDataCenter.getSource().equals(Source.ZALRIRIA_SDK_FULL)){
            mRootView.showSoldCount("月销:" + formatSoldNum(soldNum) + "件");
        }else {
            mRootView.showSoldCount("月销 "+ formatSoldNum(soldNum) + "件");
        }
    }
    private String formatSoldNum(int soldNum) {
        String s;
        // Counts above 10000 are shown in units of 万 with two decimals: 25600 gives "2.56万" and
        // 10001 gives "1.00万". Exactly 10000 stays "10000".
        if (soldNum > 10000) {
            DecimalFormat df = new DecimalFormat("#.00");
            double m_SoldNum = soldNum / 10000d;
            s = df.format(m_SoldNum) + "万";
        } else {
            s = String.valueOf(soldNum);
        }
        return s;
    }

    private void setQianGouSoldNum(String status, String soldNum) {
        // Status "0" shows a follower count. Any other status, null included, shows the grabbed
        // count.
        if("0".equals(status)) {
            mRootView.showSoldCount(soldNum + "人关注");
        } else {
            mRootView.showSoldCount("已抢 " + soldNum + "件");
        }
    }

    private void setJHSSoldNum(String status, String soldNum) {
        // Status "0" shows a want-to-buy count. Any other status, null included, shows the sold
        // count.
        if("0".equals(status)) {
            mRootView.showSoldCount(soldNum + "人想买");
        } else {
            mRootView.showSoldCount("已售 " + soldNum+ "件");
        }
    }

    private void setFeiZhu() {
        if(mDetailDataCenter != null && mModel != null) {
            // The result arrives later through the listener. Success renders from the callback's
            // DetailDataCenter, and failure replaces the page with the error view. Button widths
            // and setServiceInfo are not run on this path.
            mModel.getFeiZhuData(mDetailDataCenter.getItemId(), source, new DetailContract.OnFeiZhuRequestListener() {
                @Override
                public void onSuccess(DetailDataCenter detailDataCenter) {
                    onHandlerFeizhuRequest(detailDataCenter);
                }
                @Override
                public void onError() {
                    mRootView.showDetailErrorPage();
                }
            });
        }
    }

    /**
     * Renders from the data passed by the model; mDetailDataCenter keeps the instance resolved in
     * init.
     */
    private void onHandlerFeizhuRequest(DetailDataCenter detailDataCenter) {
        setFeiZhuNowPrice(detailDataCenter);
        setFeiZhuOriginal(detailDataCenter);
        mRootView.setImage(detailDataCenter.getGoodsImages());
        String soldNum = detailDataCenter.getSoldNum();
        if(!TextUtils.isEmpty(soldNum)) {
            try {
                int totalSold = Integer.parseInt(soldNum);
                setSoldCount(detailDataCenter,totalSold);
            } catch (Exception e) {
                mRootView.showSoldCount("月销:" + soldNum + "件");
            }
        }
        setFeiZhuService(detailDataCenter);
        setFeiZhuMileage(detailDataCenter);
        setShopTitleAndGoodTitle(detailDataCenter);
    }

    private void setFeiZhuNowPrice(DetailDataCenter detailDataCenter) {
        if(detailDataCenter != null) {
            String price = detailDataCenter.getNowPrice();
            // The price is shown as received, without the range or ceiling handling of
            // setNowPrice.
            mRootView.showNowPriceText(price);
        } else {
            mRootView.showNowPriceText("");
        }
    }

    private void setFeiZhuOriginal(DetailDataCenter detailDataCenter) {
        if(detailDataCenter != null) {
            String originalPrice = detailDataCenter.getOldPrice();
            String start = "价格: ¥";
            if(!TextUtils.isEmpty(originalPrice)) {
                // The strike starts at the length of "价格: ¥", so characters before that offset
                // stay unstruck.
                mRootView.showOriginalPriceTextView(com.zalriria.common.util.TextUtils.getStrikeSpanFromStart(start.length(), originalPrice));
            } else {
                mRootView.showOriginalPriceTextView(null);
            }
        }
    }

    /**
     * 保障服务
     */
    private void setFeiZhuService(DetailDataCenter detailDataCenter) {
        // Only each cell's title is kept, in list order; an empty or null list leaves the
        // guarantees row untouched.
        List<Services.ServicesData.ServicesCells> services = detailDataCenter.getFeizhuServices();
        if(services != null && services.size() > 0) {
            List<String> strings = new ArrayList<>();
            for(Services.ServicesData.ServicesCells servicesCells : services) {
                strings.add(servicesCells.getTitle());
            }
            mRootView.showGuarantees(strings);
        }
    }

    private void setFeiZhuMileage(DetailDataCenter detailDataCenter) {
        //里程相关
        String flayerTitle = detailDataCenter.getFlayerTitle();
        String mileageTitle = detailDataCenter.getMileageTitle();
        String rightDesc = detailDataCenter.getRightDesc();
        // All three values are passed as they are, with no emptiness checks.
        mRootView.showFeizhuMileage(flayerTitle, mileageTitle, rightDesc);
    }

    @Override
    public void logout(Context context) {
        // The delegate receives mContext from init, while the callback hands the method's own
        // context to the view.
        SdkDelegateConfig.getUserInfoDelegate().toLogout(new UserInfoDelegate.LogoutCallback() {
            @Override
            public void onlogOut(boolean b) {
                // On success the view is told only if it is still attached; failure is just
                // logged.
                if(b){
                    if(mRootView!=null) {
                        mRootView.loginOut(context);
                    }
                }else{
                    Log.e(TAG,"退出失败 ");
                }
            }
        }, mContext);
    }

    public void login(){
        // Opens the auth page with no item, quantity 0, no SKU and the fixed code -1.
        mRootView.showAuthTaoBaoPage(null,0,null,null,-1);
    }

    @Override
    public void showWhetherLogin(Context context) {
        // SsotokenManager decides whether to prompt, and it receives the view so it can act on it.
        SsotokenManager.getInstance().showWhetherLogin(context,mRootView);
    }
}
