/*
 * Sends the order-related remote calls through the request delegate held by SdkDelegateConfig and
 * reports each outcome to a RequestCallback. Each request method builds a string parameter map
 * with putMap, picks an API name and a version constant, and wraps the callback in a listener that
 * forwards the delegate's success or error. Bought-list and logistics replies are parsed with
 * fastjson into OrderListResponse and LogisticResponse, while the rest pass the raw reply string
 * on. When no delegate is set, nothing is sent and the callback is never called.
 */
package com.garvotra.lib.trade.order.request;

import com.alibaba.fastjson.JSON;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestHelper {

    /**
     * Versions sent with each API: 1.0 for logistics and pay-success rendering, 3.0 for order
     * detail, batch add-bag and doOp, 3.1 for single add-bag and 4.0 for the bought list.
     */
    public static final String APIVERSION_1 = "1.0";
    public static final String APIVERSION_3 = "3.0";
    public static final String APIVERSION_3_1 = "3.1";
    public static final String APIVERSION_4 = "4.0";

    /**
     * Remote API names; each request method below sends exactly one of them.
     */
    public static final String API_BOUGHTLIST = "mtop.order.queryBoughtList";
    public static final String API_ORDERDETAIL = "mtop.order.queryDetail";
    public static final String API_LOGISTICS = "mtop.cainiao.ld.detail.tradeId.orderCode.mailNo.resCode.get";
    public static final String API_ADDBAG = "mtop.trade.addBag.batch";
    public static final String API_RENDERPPAYSUCCESS = "mtop.trade.receipt.renderPaySuccess";
    public static final String API_ORDER_ADDBAG = "mtop.trade.addBag";
    public static final String API_DOOP = "mtop.order.doOp";

    /**
     * Null arguments are left out of the request rather than sent as empty values, because putMap
     * skips them.
     */
    public static void requestBoughtList(String tabCode, String page, String appName,
                                         String appVersion, final RequestCallback<OrderListResponse> callback) {
        Map<String, String> paramMap = new HashMap<>();
        putMap(paramMap, "tabCode", tabCode);
        putMap(paramMap, "page", page);
        putMap(paramMap, "appName", appName);
        putMap(paramMap, "appVersion", appVersion);
        // Without a delegate the method returns silently, and the callback gets neither onSuccess
        // nor onError.
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_BOUGHTLIST,
                    APIVERSION_4,
                    paramMap,
                    true,
                    new RequestDelegate.MtopRequestListener() {
                        @Override
                        public void onSuccess(int code, String data) {
                            // Parsing runs before the null check on callback, so it happens even
                            // when nobody listens. The callback receives the parsed object, not
                            // the raw string.
                            OrderListResponse orderListResponse = JSON.parseObject(data, OrderListResponse.class);
                            if (callback != null) {
                                callback.onSuccess(orderListResponse);
                            }
                        }

                        // Errors are forwarded exactly as the delegate reports them, with no retry
                        // or mapping.
                        @Override
                        public void onError(int code, String errCode, String errMsg) {
                            if (callback != null) {
                                callback.onFailure(code, errCode, errMsg);
                            }
                        }
                    });
        }
    }

    /**
     * Returns the detail reply as a raw string. The callback must be non-null, since this listener
     * calls it directly.
     */
    public static void requestOrderDetail(String bizOrderId, String appName, String appVersion, final RequestCallback<String> callback) {
        Map<String, String> paramMap = new HashMap<>();
        putMap(paramMap, "bizOrderId", bizOrderId);
        putMap(paramMap, "appName", appName);
        putMap(paramMap, "appVersion", appVersion);
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_ORDERDETAIL,
                    APIVERSION_3,
                    paramMap,
                    true,
                    new RequestDelegate.MtopRequestListener() {
                        @Override
                        public void onSuccess(int code, String data) {
                            callback.onSuccess(data);
                        }

                        @Override
                        public void onError(int code, String errCode, String errMsg) {
                            callback.onFailure(code, errCode, errMsg);
                        }
                    });
        }
    }

    /**
     * The order id is sent under the key tradeId, not bizOrderId, and the reply is parsed into
     * LogisticResponse before it reaches the callback.
     */
    public static void requestLogistics(String bizOrderId, final RequestCallback<LogisticResponse> callback) {

        Map<String, String> paramMap = new HashMap<>();
        putMap(paramMap, "tradeId", bizOrderId);
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_LOGISTICS,
                    APIVERSION_1,
                    paramMap,
                    true,
                    new RequestDelegate.MtopRequestListener() {
                        @Override
                        public void onSuccess(int code, String data) {
                            LogisticResponse logisticResponse = JSON.parseObject(data, LogisticResponse.class);
                            if (callback != null) {
                                callback.onSuccess(logisticResponse);
                            }
                        }

                        @Override
                        public void onError(int code, String errCode, String errMsg) {
                            if (callback != null) {
                                callback.onFailure(code, errCode, errMsg);
                            }
                        }
                    });
        }
    }

    /**
     * Takes a raw RequestCallback, so onSuccess receives the reply as an Object that is in fact
     * the unparsed string.
     */
    public static void requestAddBag(String addParams, String exparams, final RequestCallback callback) {
        Map<String, String> paramMap = new HashMap<>();
        putMap(paramMap, "add", addParams);
        putMap(paramMap, "exParams", exparams);
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_ADDBAG,
                    APIVERSION_3,
                    paramMap,
                    true,
                    new RequestDelegate.MtopRequestListener() {
                        @Override
                        public void onSuccess(int code, String data) {
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }

                        @Override
                        public void onError(int code, String errCode, String errMsg) {
                            if (callback != null) {
                                callback.onFailure(code, errCode, errMsg);
                            }
                        }
                    });
        }
    }

    /**
     * The single order id is sent as mainBizOrderIdsStr, and the reply string is passed through
     * unparsed.
     */
    public static void requestRenderPaySuccess(String orderId, final RequestCallback<String> callback) {
        Map<String, String> paramMap = new HashMap<>();
        putMap(paramMap, "mainBizOrderIdsStr", orderId);
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_RENDERPPAYSUCCESS,
                    APIVERSION_1,
                    paramMap,
                    true,
                    new RequestDelegate.MtopRequestListener() {
                        @Override
                        public void onSuccess(int code, String data) {
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }

                        @Override
                        public void onError(int code, String errCode, String errMsg) {
                            if (callback != null) {
                                callback.onFailure(code, errCode, errMsg);
                            }
                        }
                    });
        }
    }

    /**
     * Besides the caller's values, the request always fixes skuId to "0", tabCode to "preSell" and
     * quantity to "1", so only orderId, itemId and exParams vary.
     */
    public static void requestOrderAddBag(String orderId, String itemId, String exparams, final RequestCallback<String> callback) {
        Map<String, String> paramMap = new HashMap<>();
        putMap(paramMap, "orderId", orderId);
        putMap(paramMap, "skuId", "0");
        putMap(paramMap, "itemId", itemId);
        putMap(paramMap, "exParams", exparams);
        putMap(paramMap, "tabCode", "preSell");
        putMap(paramMap, "quantity", "1");
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_ORDER_ADDBAG,
                    APIVERSION_3_1,
                    paramMap,
                    true,
                    new RequestDelegate.MtopRequestListener() {
                        @Override
                        public void onSuccess(int code, String data) {
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }

                        @Override
                        public void onError(int code, String errCode, String errMsg) {
                            if (callback != null) {
                                callback.onFailure(code, errCode, errMsg);
                            }
                        }
                    });
        }
    }

    /**
     * Cancels through the generic doOp API with code cancelOrder. The reason id travels as a JSON
     * object string under the key map: reasonId "3" becomes {"reasonId":"3"}, and a null reasonId
     * gives {} because org.json removes a key put with null.
     */
    public static void requestCancelOrder(String orderId, String reasonId, final RequestCallback<String> callback) {
        Map<String, String> paramMap = new HashMap<>();
        putMap(paramMap, "orderId", orderId);
        putMap(paramMap, "code", "cancelOrder");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reasonId", reasonId);
            putMap(paramMap, "map", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (SdkDelegateConfig.getRequestDelegate() != null) {
            SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DOOP,
                    APIVERSION_3,
                    paramMap,
                    true,
                    new RequestDelegate.MtopRequestListener() {
                        @Override
                        public void onSuccess(int code, String data) {
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }

                        @Override
                        public void onError(int code, String errCode, String errMsg) {
                            if (callback != null) {
                                callback.onFailure(code, errCode, errMsg);
                            }
                        }
                    });
        }
    }

    /**
     * Drops the entry when the map, the key or the value is null, so optional parameters are
     * simply absent from the request.
     */
    private static void putMap(Map map, String key, String val) {
        if (map != null && key != null && val != null) {
            map.put(key, val);
        }
    }

    /**
     * Receives the outcome of one request. onFailure gets the delegate's numeric code together
     * with its error code and message, unchanged.
     */
    public interface RequestCallback<T> {
        void onSuccess(T data);

        void onFailure(int code, String errCode, String errMsg);
    }

}
