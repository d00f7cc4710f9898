/*
 * Bridges a network request callback to an address model listener. On success, the response's JSON
 * data goes to the listener's onSuccess; on error, only onError is called. Both outcomes log the
 * JSON under the AddressModel tag.
 */
package com.yunos.tvbuyview.model;

import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.yunos.tvbuyview.contract.AddressContract;

class BuildOrderRequestListener implements NetworkClient.NetworkRequestListener {
    final AddressModel addressModel;
    final AddressContract.AddressModelListener listener;

    BuildOrderRequestListener(AddressModel addressModel, AddressContract.AddressModelListener listener) {
        this.addressModel = addressModel;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int i, NetworkResponse networkResponse) {
        // A null listener is allowed, and the response is then only logged.
        if (listener != null){
            listener.onSuccess(networkResponse.jsonData);
        }
        Log.e("AddressModel", "adjustBuildOrder.jsonData  success  = " + networkResponse.jsonData);
    }

    @Override
    public void onError(int i, NetworkResponse networkResponse) {
        // The failure is logged before the listener runs, while success is logged after it.
        Log.e("AddressModel", "adjustBuildOrder.jsonData  fail = " + networkResponse.jsonData);
        if (listener != null){
            listener.onError();
        }
    }
}
