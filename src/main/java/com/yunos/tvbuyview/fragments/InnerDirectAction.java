package com.yunos.tvbuyview.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.yunos.tvbuyview.ZalriRiaBundle;
import com.yunos.tvbuyview.fragments.base.ContentFragment;

import java.util.Map;

/**
 * What a panel page may ask of the panel (ZalriRiaImp): its state and settings, the data the
 * pages share, and the moves between pages.
 */
public interface InnerDirectAction extends ZalriRiaBundle {

    Context getContext();

    String getAppKey();

    String getDeviceModel();

    /** The width in pixels that the panel's pages lay out in (the screen, or the vertical panel). */
    int getDisplayPixel();

    /** The background resource of floating layers (login, pay); 0 for none. */
    int getFloatLayerBackground();

    Handler getMainLooperHandler();

    boolean isHorizontalLayout();

    boolean isSupportTouchTV();

    void setSupportTouchTV(boolean supportTouchTV);

    boolean isShowCloseView();

    boolean isShowing();

    /** false keeps the panel open (a new show cancels a pending auto dismiss). */
    void setDisappear(boolean disappear);

    /** Closes the panel; isBackPress tells the OnUIStatusListener why. */
    void disappear(boolean isBackPress);

    /** Back walks the page stack; the last page closes the panel. */
    boolean dispatchBackPress(boolean isBackPress);

    ContentFragment getCurrentContentFragment();

    ADVBean getADVData();

    TBOpenDetailResult getSkuDetail();

    String getItemId();

    /** The title of the item the panel shows. */
    String getItemName();

    void setItemId(String itemId);

    String getSellerId();

    String getShopId();

    /** 55/57/59 add to bag, 56 buy, 58 coupons: what the SKU and login pages go on to do. */
    int getTypeAddBagOrBuy();

    int getIntoDetailFromListPosition();

    void setIntoDetailFromListPosition(int position);

    void setVideoInfo(String videoId, String videoName, String videoType);

    String getVideoId();

    String getVideoName();

    String getVideoType();

    void showGoodList(ADVBean advBean);

    void showGoodList(ADVBean advBean, String from);

    void showGoodDetail(GoodItem goodItem);

    void showGoodDetail(GoodItem goodItem, boolean isKm);

    void showGoodDetail(GoodItem goodItem, boolean isKm, String bizCode);

    void showGoodDetail(TBOpenDetailResult detailResult);

    void showDetailErrorPage();

    void showSkuDialog(int type);

    void showAddressDialog(String buildOrderJson);

    void showFinalPay(String params, String price, String alipayId, String orderId, String account);

    void showAuthZhiFuBaoPage(String params, String price, String alipayId, String orderId, String account);

    void showAuthTaoBaoPage(Bundle bundle, int type);

    void showAuthTaoBaoPage(String itemId, int quantity, String skuId, String exParams, int type);

    void showReDirectDialog();

    void showCoupons(String sellerId, boolean isVertical);

    void showCoupons(String sellerId, boolean isVertical, String bizCode);

    void showAgreementDialog();

    void showLive(String videoId, Map<String, String> extra);

    void showTvGame(String gameId);

    boolean showTvGame(String gameId, String preDrawToken);

    /** Shows a tip over the current page; returns when it was shown (elapsed realtime). */
    long showMessage(int type, String message);

    /** Goes back to the goods list, removing the pages above it; false when there is none. */
    boolean backToGoodListPage();

    boolean backToGoodDetailPage();

    boolean backToGoodSkuPage();

    void businessAddBag(String itemId, int quantity, String skuId, String exParams);

    void businessOneKeyAddBag(GoodItem goodItem);
}
