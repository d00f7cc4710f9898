/*
 * Turns a BuildOrderRequestBo into parameters for the build-order POST request, which needs login
 * and auth with a fixed auth parameter. The constructor copies optional string fields only when
 * they are non-empty. It then passes the caller's extParams JSON, or a fresh empty object, through
 * getExParamsString. That method adds fixed order keys and, when a GarvoTraEx object is present,
 * device, app and page details read from static helpers. Item-level fields are sent only for
 * buy-now orders.
 */
package com.zalriria.trade.request;

import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkRequest;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.GarvoTraSDkOptions;
import com.zalriria.trade.bean.BuildOrderRequestBo;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuildOrder extends NetworkRequest {
    /**
     * Kept as a field so getExParamsString can read the order's from value when it fills
     * GarvoTraEx.
     */
    private BuildOrderRequestBo mBuildOrderRequestBo;

    public RequestBuildOrder(BuildOrderRequestBo buildOrderRequestBo, String appkey, String model) {
        mBuildOrderRequestBo = buildOrderRequestBo;
        this.apiName = "mtop.trade.buildOrder";
        this.apiVersion = "3.0";
        this.needLogin = true;
        this.isPost = true;
        this.needWua = false;
        this.needAuth = true;
        this.authParams = "BC_TV_TAOBAO_WATCHING_BUY";

        this.paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(mBuildOrderRequestBo.getDeliveryId()))
            this.paramMap.put("deliveryId", mBuildOrderRequestBo.getDeliveryId());
        if (!TextUtils.isEmpty(mBuildOrderRequestBo.getCartIds()))
            this.paramMap.put("cartIds", mBuildOrderRequestBo.getCartIds());
        // Settlement-alone orders send isSettlementAlone as "true"; otherwise cartIds is written
        // again when present, with the same value already put above.
        if (mBuildOrderRequestBo.isSettlementAlone()) {
            this.paramMap.put("isSettlementAlone", "true");
        } else {
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getCartIds())) {
                this.paramMap.put("cartIds", mBuildOrderRequestBo.getCartIds());
            }
        }
        // buyParam is put without an emptiness check, so a null from the bean is stored as is.
        this.paramMap.put("buyParam", mBuildOrderRequestBo.getBuyParam());

        // Empty extParams start from an empty JSON object; otherwise the string must parse as a
        // JSON object. If parsing or building throws, ex keeps the caller's original string and
        // that is what gets sent as exParams.
        String ex = mBuildOrderRequestBo.getExtParams();
        if (TextUtils.isEmpty(ex)) {
            try {
                JSONObject jparamMap = new JSONObject();
                ex = getExParamsString(appkey, model, jparamMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject jparamMap = new JSONObject(ex);
                ex = getExParamsString(appkey, model, jparamMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        paramMap.put("exParams", ex);
        // buyNow is always sent as "true" or "false". The fields below are added only for buy-now
        // orders, and among them quantity is always included, even when it is zero.
        this.paramMap.put("buyNow", String.valueOf(mBuildOrderRequestBo.isBuyNow()));
        if (mBuildOrderRequestBo.isBuyNow()) {
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getItemId()))
                this.paramMap.put("itemId", mBuildOrderRequestBo.getItemId());
            this.paramMap.put("quantity", String.valueOf(mBuildOrderRequestBo.getQuantity()));
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getSkuId()))
                this.paramMap.put("skuId", mBuildOrderRequestBo.getSkuId());

            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getServiceId()))
                this.paramMap.put("serviceId", mBuildOrderRequestBo.getServiceId());
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getActivityId()))
                this.paramMap.put("activityId", mBuildOrderRequestBo.getActivityId());
            if (!TextUtils.isEmpty(mBuildOrderRequestBo.getTgKey()))
                this.paramMap.put("tgKey", mBuildOrderRequestBo.getTgKey());
        }

        // requestType is taken from this instance's hashCode.
        this.requestType = this.hashCode();
    }

    /**
     * Fixed keys overwrite any keys of the same name from the caller's extParams. GarvoTraEx is
     * filled only if the caller supplied one, so empty extParams carries no device or app fields.
     */
    private String getExParamsString(String appkey, String model, JSONObject jparamMap) throws JSONException {
        // For example, empty extParams yield an object holding only coVersion "2.0", coupon
        // "true", biz_scene "TV_PAY" and notAutoAgreementPay 1, because no GarvoTraEx key exists
        // to fill.
        jparamMap.put("coVersion", "2.0");
        jparamMap.put("coupon", "true");
        jparamMap.put("biz_scene", "TV_PAY");
        jparamMap.put("notAutoAgreementPay", 1);
        if (jparamMap.has("GarvoTraEx")) {
            JSONObject GarvoTraEx = jparamMap.getJSONObject("GarvoTraEx");
            if (!TextUtils.isEmpty(appkey)) {
                GarvoTraEx.put("appkey", appkey);
            }
            if (!TextUtils.isEmpty(model)) {
                GarvoTraEx.put("model", model);
            }
            GarvoTraEx.put("type", UTAnalyUtils.Type);
            GarvoTraEx.put("programName", UTAnalyUtils.ProgramName);
            GarvoTraEx.put("deviceId", DeviceUtil.getStbID());
            GarvoTraEx.put("source", "边看边买sdk");
            // cartFlag is "1" only when the bean's from value equals "cart", and "0" otherwise.
            GarvoTraEx.put("cartFlag", this.mBuildOrderRequestBo.getFrom().equals("cart") ? "1" : "0");
            GarvoTraEx.put("tvOptions", GarvoTraSDkOptions.getTvOptions());
            // Page id and page name are added only in venue mode.
            if (GarvoTraSDkOptions.isVenue()) {
                GarvoTraEx.put("pageId", CommonConstans.pageId);
                GarvoTraEx.put("pageName", CommonConstans.pageName);
            }

            // appkey is put again here without the emptiness check above, so this write is the one
            // that stands.
            GarvoTraEx.put("appkey", appkey);
            GarvoTraEx.put("subkey", CommonConstans.subAppkey);
            GarvoTraEx.put("sdkVersion", DeviceUtil.getSdkVersion());
        }
        return jparamMap.toString();
    }
}
