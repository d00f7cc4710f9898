/*
 * Gets a tkSafeId for an item: it reads the item fields from the SDK's map, passes them to
 * TKUtils, and forwards the returned id to the SDK's success callback.
 */
package com.yunos.tvtaobao.live.delegate;

import com.zalriria.common.delegate.TkDelegate;
import com.yunos.tv.core.TKUtils;

import java.util.Map;

/**
 * APKTKDelegate，淘客delegate实现
 *
 */
public class APKTKDelegate extends TkDelegate {

    /**
     * 获取tkSafeId
     *
     * @param map
     * @param tkSafeCallback
     * @param qrCodeUrlCallback
     */
    @Override
    public void getTkSafeId(Map<String, String> map, final TkSafeCallback tkSafeCallback, final TaokeQrCodeUrlCallback qrCodeUrlCallback) {
        String itemId = map.get("tid");
        String sellerId = map.get("sellerId");
        String shopId = map.get("shopId");
        String bizCode = map.get("bizCode");
        String type = map.get("type");
        String km = map.get("km");
        boolean kmb = false;
        // Only the exact string "1" turns km on; a missing or different value leaves it false.
        if("1".equals(km)) {
            kmb = true;
        }
        TKUtils.getTaokeSafeId(itemId, sellerId, shopId, bizCode, type, kmb, new TKUtils.TaokeSafeCallback() {
            @Override
            public void onTaokeSafeIdResult(String taokeSafeId) {
                // The QR-code callback is never called here, and when the success callback is null
                // the id is simply dropped.
                if (tkSafeCallback != null) {
                    tkSafeCallback.onSuccess(taokeSafeId);
                }
            }
        });
    }
}
