/*
 * Presenter behind the SKU purchase view: it loads the selected SKU's image at a size chosen from
 * screen density, shows a price scaled by the buy count, and sends a buy request either to order
 * creation, to adding to the bag, or to an authorization page. The view comes from the base class
 * as mRootView. The action handler and detail data are passed to the constructor and read by every
 * method.
 */
package com.yunos.tvbuyview.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.base.IModel;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.UserManager;
import com.zalriria.trade.bean.SkuEngine;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.taobao.open.SkuCoreBean;
import com.zalriria.tvdetail.util.DetailModleType;
import com.yunos.tvbuyview.contract.SkuContract;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.process.ProcessCreateOrder;

import java.text.DecimalFormat;

public class ItemBuyPresenter extends BasePresenter<IModel, SkuContract.ISkuView>
        implements SkuContract.ISkuPresenter {
    /**
     * Keeps at most two decimals and drops trailing zeros, so 12.5 × 3 = 37.5 prints as "¥37.5".
     */
    private static final DecimalFormat priceFormat = new DecimalFormat("¥#.##");

    private InnerDirectAction directAction;
    private DetailDataCenter dataCenter;

    public ItemBuyPresenter(InnerDirectAction directAction, SkuContract.ISkuView rootView, DetailDataCenter dataCenter) {
        super(rootView);
        this.directAction = directAction;
        this.dataCenter = dataCenter;
    }

    @Override
    public void loadItemImage(final String skuImage) {
        // A null or empty image path loads nothing, so the view keeps whatever image it already
        // shows.
        if (!TextUtils.isEmpty(skuImage)) {
            DisplayMetrics dm = directAction.getContext().getResources().getDisplayMetrics();

            final String imageUrl;
            // The threshold depends on orientation. At density 2.0, the horizontal layout gets the
            // 320 size and the vertical layout gets the 640 size.
            if ((mRootView.isHorizontal() && dm.density > 2) || (!mRootView.isHorizontal() && dm.density > 1.5)) {
                imageUrl = skuImage + "_640x640.jpg";
            } else {
                imageUrl = skuImage + "_320x320.jpg";
            }
            ImageLoaderManager.getImageLoaderManager(directAction.getContext()).loadImage(imageUrl, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // If the first size fails, the 560 size is tried once. If that also fails, no
                    // image is set.
                    ImageLoaderManager.getImageLoaderManager(directAction.getContext()).loadImage(skuImage + "_560x560.jpg", new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (loadedImage != null) {
                                mRootView.setItemImage(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                        }
                    });
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // A completed load with a null bitmap is ignored and the view is left
                    // unchanged.
                    if (loadedImage != null) {
                        mRootView.setItemImage(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    @Override
    public void updatePrice(SkuEngine session) {
        SkuCoreBean.SkuInfo skuInfo = session.getPrice();
        // With no price text, the method returns before the view's SKU item or price is updated,
        // so the previous values stay on screen.
        if (skuInfo.priceInfo == null || TextUtils.isEmpty(skuInfo.priceInfo.priceText)) {
            return;
        }

        mRootView.setSkuItem(skuInfo);

        String priceStr = skuInfo.priceInfo.priceText;
        try {
            // Numeric text is multiplied by the current buy count. Non-numeric text throws here,
            // so the raw text is shown unmultiplied.
            double price = Double.valueOf(priceStr);
            price = price * mRootView.getBuyCount();
            priceStr = priceFormat.format(price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Adds the currency sign to raw text that fell through the parse, and never adds it twice
        // to formatted output.
        if (!priceStr.contains("¥")) {
            priceStr = "¥" + priceStr;
        }

        // For the presale type, the deposit label goes in front of the currency sign.
        if (DetailModleType.PRESALE == dataCenter.getDetailModleType()) {
            priceStr = "定金" + priceStr;
        }

        mRootView.setSkuPrice(priceStr);
    }

    /**
     * All purchase logic lives in dispatchBuy.
     */
    @Override
    public void submitBuy(SkuEngine alibcContext) {
        dispatchBuy(alibcContext);
    }

    private void dispatchBuy(SkuEngine session) {
        // Null when no SKU is selected.
        SkuEngine.SkuItem skuItem = session.getSkuId();
        // An item with SKUs is blocked until one is chosen. An item without SKUs continues with
        // skuid left null.
        if (session.hasSku() && skuItem == null) {
            // 54: buy attempted without a selected sku
            directAction.showMessage(54, null);
        } else {
            String skuid = null;
            if (skuItem != null) {
                skuid = skuItem.skuId;
            }
            // Stores the count through a static SkuEngine method before any routing, so it is
            // recorded even when the user is sent to authorization.
            SkuEngine.setLastBuyCount(mRootView.getBuyCount());
            String itemId = dataCenter.getItemId();
            boolean isAlibaba = false;
            // Only the horizontal layout asks MemberSDK for a valid session. In the vertical
            // layout isAlibaba stays false and UserManager decides instead.
            if (mRootView.isHorizontal()) {
                LoginService ss = (LoginService) MemberSDK.getService(LoginService.class);
                isAlibaba = ss.checkSessionValid();
            }
            // 56: direct buy via address page, 55: add to bag
            if (directAction.getTypeAddBagOrBuy() == 56) {
                // The login check depends on orientation: the horizontal layout needs the
                // MemberSDK session, and the vertical layout needs UserManager login.
                if ((mRootView.isHorizontal() && isAlibaba)
                        || (!mRootView.isHorizontal() && UserManager.isLogin())) {
                    // Sets a static field on ProcessCreateOrder just before the order query runs.
                    ProcessCreateOrder.VA_ADDRESS_FROM_SPM = "a2o0j.13802046";
                    ProcessCreateOrder.queryOutPreferentialId(
                            directAction, itemId, "142857", mRootView.getBuyCount(), skuid);
                } else {
                    directAction.showAuthTaoBaoPage(itemId, mRootView.getBuyCount(), skuid, null, 56);
                }
            } else {
                // Adding to the bag checks only UserManager login, in either orientation.
                if (UserManager.isLogin()) {
                    directAction.businessAddBag(itemId, mRootView.getBuyCount(), skuid, null);
                } else {
                    directAction.showAuthTaoBaoPage(itemId, mRootView.getBuyCount(), skuid, null, 55);
                }
            }
        }
    }
}
