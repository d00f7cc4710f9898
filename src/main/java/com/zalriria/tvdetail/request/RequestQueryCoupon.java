/*
 * Sets up a POST query of a seller's buyer bonuses that needs no login. sellerId is added only
 * when it is non-empty.
 */
package com.zalriria.tvdetail.request;

import android.text.TextUtils;

import com.zalriria.common.util.UserManager;
import com.zalriria.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestQueryCoupon extends RequestBkbmBase {
    public RequestQueryCoupon(String sellerId ) {
        super();
        apiName = "mtop.shop.querybuyerbonus";
        apiVersion = "2.0";
        needLogin = false;
        isPost = true;
        needWua = false;
        paramMap = new HashMap();

        if(!TextUtils.isEmpty(sellerId)) {
            paramMap.put("sellerId", String.valueOf(sellerId));
        }
        // userId from UserManager is put in the map unconditionally, so a null id becomes a null
        // map value.
        paramMap.put("userId", UserManager.getUserId());
        requestType = hashCode();
        initExt();
    }
}
