/*
 * Declares the SKU screen contract: the presenter sets price and buy count from a SkuEngine, loads
 * the item image and handles the buy click, while the view supplies the buy count and orientation
 * and shows the image, prices and SKU info.
 */
package com.yunos.tvbuyview.contract;

import android.graphics.Bitmap;

import com.zalriria.common.base.IPresenter;
import com.zalriria.common.base.IView;
import com.zalriria.trade.bean.SkuEngine;
import com.zalriria.tvdetail.bean.taobao.open.SkuCoreBean;

public interface SkuContract {

    interface ISkuView extends IView{
        int getBuyCount();
        void setItemImage(Bitmap bitmap);
        void setSkuPrice(String price);
        void setSkuItem(SkuCoreBean.SkuInfo skuInfo);
        void setSubSkuPrice(String price);
        boolean isHorizontal();
    }

    interface ISkuPresenter extends IPresenter{
        void setItemPriceAndBuyCount(SkuEngine skuEngine);
        void loadImage(String url);
        void clickBuyButton(SkuEngine skuEngine);
    }
}
