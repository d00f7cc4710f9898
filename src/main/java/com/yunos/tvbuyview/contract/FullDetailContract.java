/*
 * Declares the item-detail contract. The presenter is given a context and an already-fetched
 * detail result, reacts to add-to-bag and buy clicks, and inherits the login presenter's methods.
 * The view is also a login view and exposes one setter per detail element, such as title, prices,
 * coupons, shop, tax, fees, images and services. The model fetches an extra bean by item id and
 * answers through OnFeiZhuRequestListener.
 */
package com.yunos.tvbuyview.contract;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;

import com.zalriria.common.base.IModel;
import com.zalriria.common.contract.LoginContract;
import com.zalriria.common.util.DetailSource;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.feizu.FeiZhuBean;
import com.zalriria.tvdetail.bean.taobao.Unit;

import java.util.List;

public interface FullDetailContract {

    /**
     * Callback for the model's item-id lookup: success hands over the bean, and failure passes
     * nothing.
     */
    interface OnFeiZhuRequestListener{
        void onSuccess(FeiZhuBean feiZhuBean);

        void onError();
    }

    /**
     * Extends the login view, so any detail screen must also implement every login-view callback.
     */
    interface IDetailView extends LoginContract.ILoginView {

        // 获取购买来源
        DetailSource getDetailSource();

        // 显示一个页面跳转的dialog
        void showReDirectDialog();

        // 显示立即购买、加入购物车按钮灰色
        void changeButtonState(boolean enable);

        // 创建详情dialog
        void showSkuDialog(int type);

        /**
         * 显示详情页的异常界面
         */
        void showDetailErrorPage();

        /**
         * 显示商品标题
         */
        void showDetailTitle(String title);

        /**
         * 修改现价文本颜色
         */
        void changeNowPriceColor(int color);

        /**
         * 显示售罄状态
         */
        void showSellOutState();

        /**
         * 显示现价
         */
        void showNowPriceText(String text);

        /**
         * 显示原价
         */
        void showOriginalPriceTextView(SpannableString text);

        /**
         * 显示已售件数
         */
        void showSoldCount(String text);

        /**
         * 显示goods coupons
         */
        void showGoodsCoupons(String discount, String condition);


        /**
         * 显示店铺名
         */
        void showShopName(String shopName);

        /**
         * 设置店铺Logo
         */
        void showShopTypeIcon(Drawable drawable);

        /**
         * 设置店铺优惠信息
         */
        void showShopCoupons(String discount, String condition);

        /**
         * 显示税金
         */
        void showTax(String tax);

        /**
         * 运费
         */
        void showDeliveryFee(String mFee);

        /**
         * 设置Sku图
         *
         * @param mSkuImages
         */
        void setImage(List<String> mSkuImages);

        /**
         * 设置聚划算与抢购
         *
         * @param leftTime
         */
        void setJuAndQianggou(String leftTime, Unit unit);

        /**
         * 显示保证
         *
         * @param infoList
         */
        void showServices(List<String> infoList);

    }

    interface IDetailPresenter extends LoginContract.ILoginPresenter {

        /**
         * Receives the context and the detail result. The click methods below take no arguments,
         * so whatever they act on must come from this call or from the presenter's own state.
         */
        void init(Context context, TBDetailResultV6 detailResultV6);

        void addBagClick();

        void buyClick();

    }

    interface IDetailModel extends IModel {
        /**
         * Returns nothing, so the outcome reaches the caller only through the listener.
         */
        void getFeiZhuData(String mItemId, OnFeiZhuRequestListener listener);
    }

}
