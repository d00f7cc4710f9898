/*
 * Address-related network calls for the buy flow: getAddressData fetches the user's address list
 * and buildOrder re-submits order parameters so the order can be rebuilt. Both go through the
 * shared request delegate, add the same auth key and need-auth flag, and report back through one
 * AddressModelListener with raw JSON on success or a bare onError on failure.
 */
package com.yunos.tvbuyview.model;

import android.text.TextUtils;
import android.util.Log;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.zalriria.common.base.BaseModel;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.contract.AddressContract;

import java.util.HashMap;

public class AddressModel extends BaseModel implements AddressContract.IAddressModel {
    private static final String TAG = "AddressModel";

    /**
     * Needs a current session, because the request reads openSid from it; with no request delegate
     * the method returns without calling the listener.
     */
    @Override
    public void getAddressData(final AddressContract.AddressModelListener listener) {
        TvBuyLog.e(TAG, "requestAddressData");
        if(SdkDelegateConfig.getRequestDelegate()!=null) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            // The session id is sent as "sid" together with the fixed auth parameters below.
            paramMap.put("sid", CredentialManager.INSTANCE.getSession().openSid);
            paramMap.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
            paramMap.put("need_auth____", "true");
            SdkDelegateConfig.getRequestDelegate().mtopRequest("com.taobao.mtop.deliver.getAddressList","1.0", paramMap, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int requestType, String jsonData) {
                    TvBuyLog.i(TAG, "getAddressData json Data  = " + jsonData);
                    if(listener!=null){
                        listener.onSuccess(jsonData);
                    }
                }

                @Override
                public void onError(int requestType, String errorCode, String errorMsg) {
                    TvBuyLog.e(TAG, "getAddressData.error = " + errorMsg + "   errorCode:" + errorCode);
                    // Error code and message are logged only; listeners see a plain onError.
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
        }
    }

    /**
     * Like getAddressData, this does nothing and never calls back when no request delegate is
     * configured.
     */
    @Override
    public void buildOrder(String buildOrderParams, final AddressContract.AddressModelListener listener) {
        TvBuyLog.e(TAG,"adjustBuildOrder   ---->");
        if(SdkDelegateConfig.getRequestDelegate()!=null) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            // An empty params string is left out of the request instead of being sent blank.
            if (!TextUtils.isEmpty(buildOrderParams)) {
                paramMap.put("params", buildOrderParams);
            }
            // The feature value is a JSON string asking for a gzip response.
            paramMap.put("feature", "{\"gzip\":\"true\"}");
            paramMap.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
            paramMap.put("need_auth____", "true");
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.trade.adjustBuildOrder", "1.0", paramMap, true, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int requestType, String jsonData) {
                    if(listener!=null){
                        listener.onSuccess(jsonData);
                    }
                    Log.e(TAG, "adjustBuildOrder.jsonData  success  = " + jsonData);
                }

                @Override
                public void onError(int requestType, String errCode, String errMsg) {
                    Log.e(TAG, "adjustBuildOrder.jsonData  fail = " + errMsg);
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
        }
    }
}
