/*
 * Turns an item choice into a buy-now order and routes the server's answer to the UI through
 * InnerDirectAction. queryOutPreferentialId first asks the item service for a preferential tag and
 * wraps it into a GarvoTraEx JSON string. createOrder packs that into a BuildOrderRequestBo.
 * buildOrderRequest then adds app, device and page fields and calls mtop.trade.buildOrder. On
 * success, CheckOutOrderReason scans the returned components for a blocking reason, which chooses
 * between the redirect dialog and the address dialog. VA_ADDRESS_FROM_SPM is shared static state
 * read on that success path.
 */
package com.yunos.tvbuyview.fragments.process;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.GarvoTraSDkOptions;
import com.zalriria.trade.bean.BuildOrderRequestBo;
import com.zalriria.trade.bean.OutPreferent;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.util.ContentsConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessCreateOrder {

    private static String TAG = ProcessCreateOrder.class.getSimpleName();
    /**
     * Not assigned in this class; when non-null it is handed to
     * UTAnalyUtils.updateNextPageProperties just before the address dialog opens.
     */
    public static String VA_ADDRESS_FROM_SPM;

    /**
     * Entry point of the chain. With no request delegate configured it returns without requesting
     * anything, so no order is built and no callback on action fires.
     */
    public static void queryOutPreferentialId(final InnerDirectAction action, final String itemId, final String appKey, final int quantity, final String skuId) {

        if (SdkDelegateConfig.getRequestDelegate() != null) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            if (!TextUtils.isEmpty(itemId)) {
                paramMap.put("itemId", itemId);
            }
            if (!TextUtils.isEmpty(appKey)) {
                paramMap.put("appKey", appKey);
            }
            paramMap.put("need_auth____", "true");
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.itemservice.getdetail", "1.0", paramMap, false, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int code, String data) {
                    TvBuyLog.d(TAG, "RequestGetProductTag sucess");
                    Gson gson = new Gson();
                    String extParams = "";
                    JSONObject object = new JSONObject();
                    JSONArray array = new JSONArray();
                    JSONObject obj = new JSONObject();
                    try {

                        // Only JSONException is caught here, so if a put fails extParams stays ""
                        // and the order still proceeds without the preferential data.
                        OutPreferent outPreferent = gson.fromJson(data, OutPreferent.class);
                        if (outPreferent != null) {
                            obj.put("itemId", itemId);
                            // itemId and business are always written to the sub-order;
                            // outPreferentialId is added only when the response carries a tag with
                            // a non-empty id.
                            if (outPreferent.getTag() != null && !TextUtils.isEmpty(outPreferent.getTag().getOutPreferentialId())) {
                                obj.put("outPreferentialId", outPreferent.getTag().getOutPreferentialId());
                            }
                            obj.put("business", UTAnalyUtils.Type);
                            array.put(obj);
                            JSONObject subOrders = new JSONObject();
                            subOrders.put("subOrders", array);
                            object.put("GarvoTraEx", subOrders);

                            // Result shape:
                            // {"GarvoTraEx":{"subOrders":[{"itemId":..,"outPreferentialId":..,"business":..}]}}.
                            // getExParamsString adds more GarvoTraEx fields only when this key is
                            // present.
                            extParams = object.toString();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // createOrder runs after both the success and the error callback, so a failed
                    // tag lookup only drops the preferential data and never blocks the order.
                    createOrder(action, itemId, quantity, skuId, extParams);
                }

                @Override
                public void onError(int code, String errCode, String errMsg) {
                    TvBuyLog.d(TAG, "RequestGetProductTag orror:" + errCode + "    " + errMsg);
                    // Null is handled the same as an empty string downstream: a fresh exParams
                    // object without GarvoTraEx is built.
                    createOrder(action, itemId, quantity, skuId, null);
                }
            });
        }
    }

    /**
     * Always builds a buy-now request with from set to "item", so cartFlag in exParams becomes "0"
     * for every order started here.
     */
    private static void createOrder(InnerDirectAction action, String itemId, int quantity, String skuId, String exParams) {
        Log.d(TAG, "createOrder itemId = " + itemId + " ,skuId = " + skuId + " ,quantity = " + quantity + " , exParams = " + exParams);
        BuildOrderRequestBo buildOrderRequestBo = new BuildOrderRequestBo();
        buildOrderRequestBo.setBuyNow(true);
        buildOrderRequestBo.setSkuId(skuId);
        buildOrderRequestBo.setItemId(itemId);
        buildOrderRequestBo.setQuantity(quantity);
        buildOrderRequestBo.setFrom("item");
        buildOrderRequestBo.setExtParams(exParams);
        buildOrderRequest(buildOrderRequestBo, action);
    }

    /**
     * Mutates jparamMap in place and returns its string form. The four top-level keys are always
     * set, but app, device and page fields are added only inside an existing GarvoTraEx object.
     * getFrom() must be non-null, or the cartFlag line throws.
     */
    private static String getExParamsString(String appKey, String model, JSONObject jparamMap, BuildOrderRequestBo buildOrderRequestBo) throws JSONException {
        jparamMap.put("coVersion", "2.0");
        jparamMap.put("coupon", "true");
        jparamMap.put("biz_scene", "TV_PAY");
        jparamMap.put("notAutoAgreementPay", 1);
        if (jparamMap.has("GarvoTraEx")) {
            JSONObject GarvoTraEx = jparamMap.getJSONObject("GarvoTraEx");
            if (!TextUtils.isEmpty(appKey))
                GarvoTraEx.put("appkey", appKey);
            if (!TextUtils.isEmpty(model))
                GarvoTraEx.put("model", model);
            GarvoTraEx.put("type", UTAnalyUtils.Type);
            GarvoTraEx.put("programName", UTAnalyUtils.ProgramName);
            GarvoTraEx.put("deviceId", DeviceUtil.getStbID());
            GarvoTraEx.put("source", "边看边买sdk");
            GarvoTraEx.put("cartFlag", buildOrderRequestBo.getFrom().equals("cart") ? "1" : "0");
            GarvoTraEx.put("tvOptions", GarvoTraSDkOptions.getTvOptions());
            if (GarvoTraSDkOptions.isVenue()) {
                GarvoTraEx.put("pageId", CommonConstans.pageId);
                GarvoTraEx.put("pageName", CommonConstans.pageName);
            }
            GarvoTraEx.put("appkey", appKey);
            GarvoTraEx.put("subkey", CommonConstans.subAppkey);
            GarvoTraEx.put("sdkVersion", DeviceUtil.getSdkVersion());
        }
        return jparamMap.toString();
    }

    /**
     * Builds the mtop.trade.buildOrder parameter map from the request object. action must be
     * non-null, since its app key and device model are read before any request. Like the first
     * step, it sends nothing when no request delegate is set.
     */
    private static void buildOrderRequest(final BuildOrderRequestBo buildOrderRequestBo, final InnerDirectAction action) {
        if (buildOrderRequestBo == null) {
            return;
        }
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            TvBuyLog.d(TAG, "buildOrder  --------- : ");

            HashMap<String, String> paramMap = new HashMap<String, String>();
            final String appKey = action.getAppKey();
            final String model = action.getDeviceModel();
            paramMap.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
            paramMap.put("need_auth____", "true");
            if (!TextUtils.isEmpty(buildOrderRequestBo.getDeliveryId())) {
                paramMap.put("deliveryId", buildOrderRequestBo.getDeliveryId());
            }

            if (!TextUtils.isEmpty(buildOrderRequestBo.getCartIds())) {
                paramMap.put("cartIds", buildOrderRequestBo.getCartIds());
            }
            // Settlement-alone orders send isSettlementAlone and buyParam. For this class's own
            // orders the flag is never set, so this branch is skipped.
            if (buildOrderRequestBo.isSettlementAlone()) {
                paramMap.put("isSettlementAlone", "true");
                paramMap.put("buyParam", buildOrderRequestBo.getBuyParam());
            } else if (!TextUtils.isEmpty(buildOrderRequestBo.getCartIds())) {
                paramMap.put("cartIds", buildOrderRequestBo.getCartIds());
            }
            String extParams = buildOrderRequestBo.getExtParams();
            JSONObject jparamMap;
            // An empty or null extParams gets a fresh object carrying only the four fixed keys,
            // because the GarvoTraEx fields are added only to an existing GarvoTraEx entry.
            if (TextUtils.isEmpty(extParams)) {

                try {
                    jparamMap = new JSONObject();
                    extParams = getExParamsString(appKey, model, jparamMap, buildOrderRequestBo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // If the string is not valid JSON, the exception is logged and the raw
                    // extParams string is sent unchanged.
                    jparamMap = new JSONObject(extParams);
                    extParams = getExParamsString(appKey, model, jparamMap, buildOrderRequestBo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            paramMap.put("exParams", extParams);
            paramMap.put("buyNow", String.valueOf(buildOrderRequestBo.isBuyNow()));
            if (buildOrderRequestBo.isBuyNow()) {
                if (!TextUtils.isEmpty(buildOrderRequestBo.getItemId())) {
                    paramMap.put("itemId", buildOrderRequestBo.getItemId());
                }
                // Quantity is sent as given, even 0, while itemId, skuId and the optional ids are
                // omitted when empty.
                paramMap.put("quantity", String.valueOf(buildOrderRequestBo.getQuantity()));
                if (!TextUtils.isEmpty(buildOrderRequestBo.getSkuId())) {
                    paramMap.put("skuId", buildOrderRequestBo.getSkuId());
                }
                if (!TextUtils.isEmpty(buildOrderRequestBo.getServiceId())) {
                    paramMap.put("serviceId", buildOrderRequestBo.getServiceId());
                }
                if (!TextUtils.isEmpty(buildOrderRequestBo.getActivityId())) {
                    paramMap.put("activityId", buildOrderRequestBo.getActivityId());
                }
                if (!TextUtils.isEmpty(buildOrderRequestBo.getTgKey())) {
                    paramMap.put("tgKey", buildOrderRequestBo.getTgKey());
                }
            }


            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.trade.buildOrder", "3.0", paramMap, true, new RequestDelegate.MtopRequestListener() {

                @Override
                public void onSuccess(int code, String data) {
                    TvBuyLog.d(TAG, "buildOrder  onSuccess : ");
                    // A non-empty reason from the ITEM_INFO component means the order cannot
                    // proceed. For example, a response whose item info carries reason "sold out"
                    // leads to the redirect dialog instead of the address dialog.
                    String reason = CheckOutOrderReason(data);

                    if (!TextUtils.isEmpty(reason)) {
                        TvBuyLog.e(TAG, "buildOrderError  reason : " + reason);
                        action.showReDirectDialog();
                    } else {
                        if(VA_ADDRESS_FROM_SPM != null) {
                            UTAnalyUtils.updateNextPageProperties(VA_ADDRESS_FROM_SPM);
                        }
                        TvBuyLog.d(TAG, "buildOrder  showAddressDialog : ");
                        action.showAddressDialog(data);

                    }
                }

                @Override
                public void onError(int code, String errCode, String errMsg) {
                    TvBuyLog.e(TAG, " buildOrder    Request.onError :  " + errCode + "   errorMsg:" + errMsg);

                    // Login failures are only logged here. Missing-address codes show message 8
                    // and send the user back to the SKU page, and any other error shows message 7
                    // with the server text.
                    if (!"ANDROID_SYS_LOGIN_FAIL".equals(errCode)) {

                        if (ContentsConst.ADDRESS_EMPTY.equals(errCode) || ContentsConst.NO_ADDRESS.equals(errCode)) {

                            action.showMessage(8, null);
                            action.backToGoodSkuPage();
                        } else {
                            action.showMessage(7, errMsg);
                            action.showReDirectDialog();
                        }

                    }
                }
            });
        }
    }


    /**
     * Parses the response with fastjson and lets BuyEngine split it into components. It returns
     * the "reason" field of the first BIZ component whose tag maps to ITEM_INFO. If no such
     * component exists it returns "", and a missing field may give null; callers treat both as no
     * reason through TextUtils.isEmpty.
     */
    private static String CheckOutOrderReason(String result) {
        if (!TextUtils.isEmpty(result)) {
            String reason = "";
            com.alibaba.fastjson.JSONObject jobj = com.alibaba.fastjson.JSON.parseObject(result);
            List<ComponentTag> lstShowTags = new ArrayList<>();
            BuyEngine buyEngine = new BuyEngine();
            List<Component> components = buyEngine.parse(jobj);

            Component cp;
            for (int i = 0; i < components.size(); i++) {
                cp = components.get(i);

                ComponentTag componentTag = ComponentTag.getComponentTagByDesc(cp.getTag());
                // Type and tag must both match; the loop stops at the first match, so later
                // ITEM_INFO components are ignored.
                if (cp.getType() == ComponentType.BIZ) {
                    if (componentTag == ComponentTag.ITEM_INFO) {
                        ItemInfoComponent iic = (ItemInfoComponent) cp;
                        reason = iic.getFields().getString("reason");//返回的信息
                        break;
                    }
                }
            }
            return reason;
        }

        return "";
    }

}
