/*
 * Backs the SKU picker. It loads the item's main image at a size matched to screen density and
 * orientation, shows the total price for the selected SKU, and sends the buy button either to
 * ProcessCreateOrder or to businessAddBag. mAction supplies the context, messages and navigation.
 * mDetailDataCenter supplies the item id and the presale type. The view supplies the orientation
 * and the buy count. Login state and the type from getTypeAddBagOrBuy choose the path.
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

public class SkuPresenter extends BasePresenter<IModel, SkuContract.ISkuView> implements SkuContract.ISkuPresenter {

    private InnerDirectAction mAction;

    private DetailDataCenter mDetailDataCenter;

    /**
     * Shared static formatter that adds ¥ and keeps at most two decimals, dropping trailing zeros,
     * e.g. 12.5 gives "¥12.5" and 3.0 gives "¥3".
     */
    private static final DecimalFormat format = new DecimalFormat("¥#.##");

    public SkuPresenter(InnerDirectAction action, SkuContract.ISkuView mSkuView, DetailDataCenter mDetailDataCenter) {
        super(mSkuView);
        mAction = action;
        this.mDetailDataCenter = mDetailDataCenter;
    }

    @Override
    public void loadImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            DisplayMetrics dm = mAction.getContext().getResources().getDisplayMetrics();

            final String imageUrlTmp;

            // Dense screens get the 640px image. Landscape needs a density above 2.0, while
            // portrait needs only above 1.5. E.g. a density of 2.0 gets 640px in portrait but
            // 320px in landscape.
            if ((mRootView.isHorizontal() && dm.density > 2.0F) || (!mRootView.isHorizontal() && dm.density > 1.5)) {
                imageUrlTmp = imageUrl + "_640x640.jpg";
            } else {
                imageUrlTmp = imageUrl + "_320x320.jpg";
            }

            // 加载商品主图
            ImageLoaderManager.getImageLoaderManager(mAction.getContext()).loadImage(imageUrlTmp, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // If the chosen size fails, one retry uses the 560px variant of the original
                    // URL. A second failure leaves the image unset.
                    ImageLoaderManager.getImageLoaderManager(mAction.getContext()).loadImage(imageUrl + "_560x560.jpg", new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (loadedImage != null)
                                mRootView.setItemImage(loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);

                        }
                    });
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        mRootView.setItemImage(bitmap);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });

        }
    }

    @Override
    public void setItemPriceAndBuyCount(SkuEngine mSkuEngine) {
        // Nothing reaches the view unless the SKU has non-empty priceText. The unit price is
        // multiplied by the buy count, e.g. "19.9" with count 3 gives 59.699999…, which is
        // formatted as "¥59.7".
        SkuCoreBean.SkuInfo skuInfo = mSkuEngine.getPrice();
        String strPrice = null;

        if (skuInfo.priceInfo != null && !TextUtils.isEmpty(skuInfo.priceInfo.priceText)) {
            mRootView.setSkuItem(skuInfo);
            strPrice = skuInfo.priceInfo.priceText;

            try {
                double fPrice = Double.valueOf(strPrice);
                fPrice *= mRootView.getBuyCount();
                strPrice = format.format(fPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (!strPrice.contains("¥")) {
                strPrice = '¥' + strPrice;
            }

            // The presale prefix goes before the currency sign, e.g. "定金¥59.7".
            if (DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType()) { // 预售
                strPrice = "定金" + strPrice;
            }

            mRootView.setSkuPrice(strPrice);
        }
    }

    @Override
    public void clickBuyButton(SkuEngine mSkuEngine) {
        setBusinessRequest(mSkuEngine);
    }

    private void setBusinessRequest(SkuEngine mSkuEngine) {
        // isAuthBuyed matters only in landscape, where it holds the MemberSDK session check. In
        // portrait it stays false, and UserManager.isLogin() decides instead.
        boolean isAuthBuyed = false;

        final SkuEngine.SkuItem skuItem = mSkuEngine.getSkuId();
        // An item with SKUs but no selection stops here with message 54 and nothing is bought.
        // Items without SKUs pass through with a null skuId.
        if (mSkuEngine.hasSku() && skuItem == null) {
            mAction.showMessage(54, null);
        } else {
            final String skuId = skuItem == null ? null : skuItem.skuId;
            // The buy count is stored as the last count before either path starts.
            SkuEngine.setLastBuyCount(mRootView.getBuyCount());
            String mItemId = mDetailDataCenter.getItemId();

            if (mRootView.isHorizontal()) {
                LoginService loginService = (LoginService) MemberSDK.getService(LoginService.class);
                isAuthBuyed = loginService.checkSessionValid();
            }

            // Type 56 goes to ProcessCreateOrder and any other type to businessAddBag. When the
            // user is not logged in, both paths open the auth page instead, passing 56 or 55 on.
            if (mAction.getTypeAddBagOrBuy() == 56) {
                if ((mRootView.isHorizontal() && isAuthBuyed) || (!mRootView.isHorizontal() && UserManager.isLogin())) {
                    // This writes a static field shared across ProcessCreateOrder, and it is set
                    // before queryOutPreferentialId runs.
                    ProcessCreateOrder.VA_ADDRESS_FROM_SPM = "a2o0j.13802046";
                    ProcessCreateOrder.queryOutPreferentialId(
                            mAction, mItemId, "142857", mRootView.getBuyCount(), skuId);
                } else {
                    mAction.showAuthTaoBaoPage(mItemId, mRootView.getBuyCount(), skuId, null, 56);
                }

            } else {
                // The bag path checks only UserManager.isLogin(), whatever the orientation.
                if (UserManager.isLogin()) {
                    mAction.businessAddBag(mItemId, mRootView.getBuyCount(), skuId, null);
                } else {
                    mAction.showAuthTaoBaoPage(mItemId, mRootView.getBuyCount(), skuId, null, 55);
                }
            }
        }
    }
}
