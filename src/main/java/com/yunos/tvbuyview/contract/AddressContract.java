/*
 * Declares the address and order contract. The model loads address data and builds orders, and
 * reports back through a listener that gets either a raw string or a bare error. The presenter
 * starts those requests, and the view receives address lists, order info, errors and payment
 * outcomes.
 */
package com.yunos.tvbuyview.contract;

import com.zalriria.common.base.IModel;
import com.zalriria.common.base.IPresenter;
import com.zalriria.common.base.IView;
import com.zalriria.common.bean.Address;

import java.util.List;

public interface AddressContract {
    interface IAddressView extends IView {
        // 更新收货地址
        void updateAddress(List<Address> addressList);

        // 更新收货地址失败
        void updateAddressError();

        void createOrderError(String message);

        void buildOrderView(String orderInfo);

        /**
         * 在支付宝进行支付成功
         *
         */
         void paySuccess(String orderId);

        void onPayFailure(String e);


        /**
         * 展示一个窗口来提示访问支付宝
         */
         void showAlipayDialog(String orderId, String attachInfo, String mAliPostUrl);
    }

    interface IAddressModel extends IModel {
        void getAddressData(AddressModelListener listener);
        void buildOrder(String orderId, AddressModelListener listener);
    }

    /**
     * Both model calls use this one callback. Results arrive as plain strings, so any parsing
     * falls to the receiver, and onError carries no detail.
     */
    interface AddressModelListener {
        void onSuccess(String result);

        void onError();
    }

    interface IAddressPresenter extends IPresenter {
        void requestAddressData();
        void adjustBuildOrder(String orderId);
        void createOrder(String orderId);
    }
}
