/*
 * Builds a POST request for the pay-success receipt API that needs login and auth, sending the
 * caller's order id string unchanged as its only parameter.
 */
package com.zalriria.trade.request;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;

import java.util.HashMap;

public class RenderPaySuccessRequest extends NetworkRequest {
    public RenderPaySuccessRequest(String idStr) {
        this.apiName = "mtop.trade.receipt.renderPaySuccess";
        this.apiVersion = "1.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;

        this.paramMap = new HashMap<>();
        this.paramMap.put("mainBizOrderIdsStr", idStr);
    }
}
