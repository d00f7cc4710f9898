package com.zalriria.common.util;

import android.text.TextUtils;

import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.delegate.TkDelegate;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

public class TKUtil {


    /**
     *
     * 获取安全id
     *
     * @param itemId   宝贝id
     * @param sellerId 卖家id
     * @param shopId   店铺id
     * @param bizCode  链接来源
     * @param km       是否码淘宝
     * @param type
     * @param callback
     */

    public static void getTaokeSafeId(String itemId, String sellerId, String shopId, String bizCode, String type, boolean km, final TkDelegate.TkSafeCallback callback) {
        // Same lookup, without a QR-code callback.
        getTaokeSafeId(itemId,sellerId,shopId,bizCode,type,km,callback,null);
    }
    /**
     *
     * 获取安全id
     *
     * @param itemId   宝贝id
     * @param sellerId 卖家id
     * @param shopId   店铺id
     * @param bizCode  链接来源
     * @param km       是否码淘宝
     * @param type
     * @param callback
     */

    public static void getTaokeSafeId(String itemId, String sellerId, String shopId, String bizCode, String type, boolean km, final TkDelegate.TkSafeCallback callback, final TkDelegate.TaokeQrCodeUrlCallback taokeQrCodeUrlCallback) {
        // Empty arguments are left out. "km" is always sent as "1" or "0".
        final HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(itemId)) {
            params.put("tid", itemId);
        }

        if (!TextUtils.isEmpty(sellerId)) {
            params.put("sellerId", sellerId);
        }

        if (!TextUtils.isEmpty(shopId)) {
            params.put("shopId", shopId);
        }
        if(!TextUtils.isEmpty(type)){
            params.put("type", type);
        }

        if (!TextUtils.isEmpty(bizCode)) {
            params.put("bizCode", bizCode);
        }

        params.put("km", km ? "1" : "0");

        // Without a delegate, neither callback runs. Errors thrown by the delegate are swallowed.
        if (SdkDelegateConfig.getTkDelegate() != null) {
            try {
                SdkDelegateConfig.getTkDelegate().getTkSafeId(params, callback, taokeQrCodeUrlCallback);
            } catch (Throwable e) {

            }
        }
    }
    /**
     * 控件点击
     * @param pageName 页面名字
     * @param controlName 控制名字
     * @param params
     * @param itemId
     * @param sellerId
     * @param shopId
     * @param bizCode
     * @param km
     * @param type
     */
    public static void utControlHit(final String pageName, final String controlName, final Map<String, String> params,
                                   String itemId, String sellerId, String shopId, String bizCode,
                                   String type,boolean km){
        // The hit is logged only from onSuccess, so nothing is reported when there is no delegate
        // or the lookup fails. A non-empty id is written into the caller's map, changing it in
        // place.
        TKUtil.getTaokeSafeId(itemId, sellerId, shopId,
                bizCode, type, km, new TkDelegate.TkSafeCallback() {
                    @Override
                    public void onSuccess(String tkSafeId) {
                        Map<String, String> param = params; if(!TextUtils.isEmpty(tkSafeId)){
                            if(param == null){ param = new HashMap<>();
                            }
                            param.put("tksafeid", tkSafeId);
                        } UTAnalyUtils.utbcContronl(pageName, controlName, param);
                    } });
    }
    /**
     * 控件点击
     *
     *
     * @param controlName 控制名字
     * @param params
     * @param itemId
     * @param sellerId
     * @param shopId
     * @param bizCode
     * @param km
     * @param type
     */
    public static void utControlHit(final String controlName, final Map<String, String> params,
                                   String itemId, String sellerId, String shopId, String bizCode,
                                   boolean km,String type){
        // Same as the overload above but without a page name. Here km comes before type, the
        // reverse of the other overload.
        TKUtil.getTaokeSafeId(itemId, sellerId, shopId,
                bizCode, type, km, new TkDelegate.TkSafeCallback() {
                    @Override
                    public void onSuccess(String tkSafeId) {
                        Map<String, String> param = params;
                        if(!TextUtils.isEmpty(tkSafeId)){
                            if(param == null){
                                param = new HashMap<>();
                            }
                            param.put("tksafeid", tkSafeId);
                        }
                        UTAnalyUtils.utbcContronl(controlName, param);
                    } });
    }



}
