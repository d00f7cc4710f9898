/*
 * Defines the model-view-presenter contract for the item detail screen. The model fetches Feizhu
 * item data and reports through OnFeiZhuRequestListener instead of returning a value; the
 * presenter is initialised with a context, a parsed TBOpenDetailResult and a Source, then handles
 * buy and add-to-bag clicks. The view receives each rendered piece separately: prices, titles,
 * coupons, delivery, pre-sale states and error pages. Presenter and view extend the login
 * contract, so both also carry its login methods.
 */
package com.zalriria.tvdetail.contract;

import android.content.Context;
import android.text.SpannableString;

import com.zalriria.common.base.IModel;
import com.zalriria.common.contract.LoginContract;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvdetail.util.Source;

import java.util.List;

public interface DetailContract {
    interface IDetailModel extends IModel {
        /**
         * Results come back only through the listener, which gets either a DetailDataCenter or a
         * bare error.
         */
        void getFeiZhuData(String itemId, Source source, OnFeiZhuRequestListener listener);

    }

    interface IDetailPresenter extends LoginContract.ILoginPresenter{
        void addBagClick();
        void buyClick();
        /**
         * Receives the parsed detail result and the Source together, since the view calls that
         * follow depend on both.
         */
        void init(Context context, TBOpenDetailResult tbOpenDetailResult, Source source);
    }

    interface IDetailView extends LoginContract.ILoginView {
        void setImage(List<String> list);

        void showNowPriceText(String nowPriceText);

        /**
         * Takes a SpannableString, so the presenter builds any styling of the original price
         * before handing it over.
         */
        void showOriginalPriceTextView(SpannableString originalPriceSpan);

        void showSalesPromotionContents(String promotionTitle, String salesPromotionContent);

        void showGuarantees(List<String> guarantees);

        void showDeliverTime(String deliveryTime);

        void showAuthTaoBaoPage(String frontUrl, int deployment, String id, String broker, int mmuId);

        void showReDirectDialog();

        void showDetailTitle(SpannableString nameSpan, SpannableString subTitleSpan);

        void showCoupon(boolean show, String couponText);

        void showGuessLike();

        void showSkuDialog(int from);


        void showSoldCount(String soldCount);

        void setBuyText(String buyText, String subBuyText, boolean visible);

        void setVFragemntButton(int fragmentSize, int position, int size);

        void changeButtonState(boolean soldOut);

        void businessAddBag(String soucreId, int from, String itemId, String newItemId);

        void showGoodsCoupons(String couponCount, String couponThreshold);

        void showPostage(String postage);

        void setDefaultBuyText(boolean buyEnable);

        void showTax(String tax);

        void showWeight(String suttle);

        void showExtendsView();

        /**
         * The only view method that returns a value, letting the presenter ask the view instead of
         * telling it.
         */
        boolean showApkDetailBtn();

        void showSellOutState();

        void setJuAndQianggou(DetailDataCenter dataCenter);

        void showPreSaleView();

        void showAllPayPreSaleView();

        void setPreSaleData(DetailDataCenter dataCenter);

        void showFeizhuMileage(String content, String title, String brokeage);

        void showDetailErrorPage();
    }

    /**
     * onError takes no arguments, so no error code or message reaches the caller.
     */
    interface OnFeiZhuRequestListener {
        void onSuccess(DetailDataCenter dataCenter);

        void onError();
    }
}
