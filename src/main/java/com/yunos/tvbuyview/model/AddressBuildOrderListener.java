/*
 * Adapts a network request listener to an AddressModelListener: on success it passes the
 * response's JSON text on, and on error it calls onError without details; both outcomes are
 * logged.
 */
package com.yunos.tvbuyview.model;

import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.yunos.tvbuyview.contract.AddressContract;

/**
 * Both callbacks read response.jsonData, so a non-null response is expected.
 */
class AddressBuildOrderListener implements NetworkClient.NetworkRequestListener {
    final AddressModel addressModel;
    final AddressContract.AddressModelListener listener;

    AddressBuildOrderListener(AddressModel addressModel, AddressContract.AddressModelListener listener) {
        this.addressModel = addressModel;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int requestType, NetworkResponse response) {
        if(listener!=null){
            listener.onSuccess(response.jsonData);
        }
        Log.e("AddressModel", "adjustBuildOrder.jsonData  success  = " + response.jsonData);
    }

    @Override
    public void onError(int requestType, NetworkResponse response) {
        // The error payload is only logged; the listener gets no code or message.
        Log.e("AddressModel", "adjustBuildOrder.jsonData  fail = " + response.jsonData);
        if(listener!=null){
            listener.onError();
        }
    }
}
