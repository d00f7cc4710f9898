/*
 * Describes a posted add-to-cart call with login, needWua and needAuth set. Item, quantity and sku
 * go into paramMap, and the helper then merges a business marker into exParams.
 */
package com.zalriria.common.request;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;

import java.util.HashMap;

public class RequestAddBag extends NetworkRequest {

    public RequestAddBag(String itemId, int quantity, String skuId, String exParams) {
        this.apiName = "mtop.trade.addBag";
        this.apiVersion = "3.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = true;
        this.needAuth = true;
        this.authParams = "BC_TV_TAOBAO_WATCHING_BUY";

        paramMap = new HashMap<>();
        paramMap.put("itemId", itemId);
        // quantity is stored as an Integer, not a String, which the Serializable-valued map
        // allows.
        paramMap.put("quantity", quantity);
        paramMap.put("skuId", skuId);

        RequestAddBagExparamsHelper.addExparams(exParams,paramMap);
        // requestType comes from this object's hash code rather than a fixed constant, so it
        // generally differs per instance.
        this.requestType = this.hashCode();
    }
}
