/*
 * Base class for taoke tracing. It holds the trace API name and version, process-wide static
 * context about the current shop, item, seller and km flag, and a helper that writes a bizCode
 * into a request map by channel. Subclasses supply the request that fetches a safe id, and the
 * two-argument getTkSafeId forwards to it with no QR code callback.
 */
package com.zalriria.common.delegate;

import com.zalriria.common.util.GarvoTraSDkOptions;
import com.zalriria.common.util.GarvoTraSDkOptions.TvOptionsChannel;

import java.util.Map;

public abstract class TkDelegate {

    /**
     * Public and not final, so any instance can point at a different API or version.
     */
    public String API="mtop.taobao.garvotra.taokeservice.trace";
    public String API_VERSION="1.0";
    public static final String TYPE_ITEM="item";
    public static final String TYPE_SHOP="shop";
    public static final String KEY_UT_SAFE="tksafeid";
    public static final String KEY_TK_ID="tkid";
    public static final String KEY_BIZCODE="bizCode";
    public static final String KEY_TYPE="type";
    public static final String KEY_TID="tid";
    public static final String KEY_SELLER="sellerId";
    public static final String KEY_SHOP="shopId";
    public static final String KEY_KM="km";
    /**
     * These statics are shared by all instances and have no synchronization; a setter call
     * replaces the value for every reader.
     */
    static boolean isKm;

    public static boolean isKm(){
        return isKm;
    }

    public static void setIsKm(boolean isKm){
        TkDelegate.isKm=isKm;
    }

    static String shopId;

    public static String getShopId(){
        return shopId;
    }

    public static void setShopId(String tsId){
        shopId=tsId;
    }

    static String itemId;

    public static String getItemId() {
        return itemId;
    }

    public static void setItemId(String itemId) {
        TkDelegate.itemId = itemId;
    }

    static String sellerId;

    public static String getSellerId() {
        return sellerId;
    }

    public static void setSellerId(String sellerId) {
        TkDelegate.sellerId = sellerId;
    }

    public static boolean isVideo() {
        return GarvoTraSDkOptions.isType(TvOptionsChannel.SHORT_VIDEO) || GarvoTraSDkOptions.isType(TvOptionsChannel.LIVE);
    }
    /**
     * Leaves the map unchanged when the channel is neither short video nor live; short video is
     * checked first, so it wins when both match.
     */
    public static void setBizCode(Map<String, String> Map) {
        // Type 112 gets "tbtv" or "tblive"; every other type gets the same codes with an "sdk"
        // suffix.
        if(SdkDelegateConfig.getType()== 112){
            if(GarvoTraSDkOptions.isType(TvOptionsChannel.SHORT_VIDEO)){
                Map.put(KEY_BIZCODE, "tbtv");
            }else if(GarvoTraSDkOptions.isType(TvOptionsChannel.LIVE)){
                Map.put(KEY_BIZCODE, "tblive");
            }
        }else{
            if(GarvoTraSDkOptions.isType(TvOptionsChannel.SHORT_VIDEO)){
                Map.put(KEY_BIZCODE, "tbtvsdk");
            }else if(GarvoTraSDkOptions.isType(TvOptionsChannel.LIVE)){
                Map.put(KEY_BIZCODE, "tblivesdk");
            }
        }
    }

    public interface TkSafeCallback{
        public void onSuccess(String ttid);
    }

    public interface TaokeQrCodeUrlCallback{
        public void onTaokeQrCodeUrl(String qrCodeUrl);
    }

    public abstract void getTkSafeId(Map<String, String> Map, TkSafeCallback cb, TaokeQrCodeUrlCallback qrCodeUrlCallback);

    public void getTkSafeId(Map<String, String> Map, TkSafeCallback cb){
        getTkSafeId(Map,cb,null);
    }

}
