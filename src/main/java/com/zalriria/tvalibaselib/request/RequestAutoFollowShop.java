/*
 * Builds an auto-follow-shop request, API version 1.0 with no login, from optional seller, shop
 * and item ids and a source page.
 */
package com.zalriria.tvalibaselib.request;

import android.text.TextUtils;

import java.util.HashMap;

public class RequestAutoFollowShop extends RequestBkbmBase{

    public RequestAutoFollowShop(String sellerId, String shopId, String itemId, String sourcePage) {
        this.apiName = "mtop.taobao.garvotra.hermes.follow.autoFollowShop";
        this.apiVersion = "1.0";
        this.needLogin = false;
        this.paramMap = new HashMap<>();
        // Null or empty ids are left out of the map entirely rather than sent empty.
        if(!TextUtils.isEmpty(sellerId)){
            this.paramMap.put("sellerId", sellerId);
        }
        if(!TextUtils.isEmpty(shopId)){
            this.paramMap.put("shopId", shopId);
        }
        if(!TextUtils.isEmpty(itemId)){
            this.paramMap.put("itemId", itemId);
        }
        // Always added, even when null, because HashMap accepts null values.
        paramMap.put("sourcePage", sourcePage);
        initExt();
    }
}
