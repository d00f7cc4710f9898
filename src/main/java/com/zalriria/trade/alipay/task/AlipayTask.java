/*
 * Runs an agreement-based Alipay payment for one order off the UI thread and reports the outcome
 * to a listener. doInBackground calls doPay, which sends the pay request through the configured
 * request delegate. If that request does not report success and its code is not NOT_SUPPORT, doPay
 * polls the order-detail API up to four times, one second apart, until a status other than
 * WAIT_BUYER_PAY appears. doPay leaves the failure reason in errorMsg, and onPostExecute turns it
 * into a user-facing message for onPayFailure. As with any AsyncTask, each instance can be
 * executed only once.
 */
package com.zalriria.trade.alipay.task;

import android.os.AsyncTask;

import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.Util;
import com.zalriria.tvalibaselib.util.SecurityUtil;
import com.yunos.tvtaobao.uuid.CloudUUID;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayTask extends AsyncTask<String, Integer, Boolean> {

    public static final String TAG = "AlipayTask";

    private String bizOrderId;
    private String alipayId;
    /**
     * Only read by checkPaid: when true, BUYER_PAYED_DEPOSIT no longer counts as paid. The
     * three-argument constructor leaves it false.
     */
    private boolean step2Pay = false;
    private AlipayTaskListener listener;

    /**
     * Written by doPay and checkPaid on the background thread and read in onPostExecute. It holds
     * either the pay response code or the last decisive order status, and it is null after a
     * confirmed pay success.
     */
    private String errorMsg;

    /**
     * Same as the four-argument form with step2Pay left false.
     */
    public AlipayTask(String bizOrderId, String alipayId, AlipayTaskListener listener) {
        this.bizOrderId = bizOrderId;
        this.alipayId = alipayId;
        this.listener = listener;
    }

    public AlipayTask(String bizOrderId, String alipayId, boolean step2Pay, AlipayTaskListener listener) {
        this.bizOrderId = bizOrderId;
        this.alipayId = alipayId;
        this.step2Pay = step2Pay;
        this.listener = listener;
    }


    @Override
    protected void onPreExecute() {
        TvBuyLog.d(TAG, "onPreExecute ");
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return doPay();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        TvBuyLog.d(TAG, "onPostExecute    " + aBoolean.toString());
        if (listener != null) {
            if (aBoolean) {
                listener.onPaySuccess();
            } else {
                listener.onPayFailure(doErrorMapping(errorMsg));
            }
        }
    }

    /**
     * Maps three known codes to specific messages; everything else, including null and any order
     * status left by checkPaid, gets the default network message. NOT_SUPPORT is matched ignoring
     * case, the other two exactly.
     */
    private String doErrorMapping(String errorMsg) {
        String msg = "网络好像有点不通畅";
        if ("PAY_QUOTA_EXCEED".equals(errorMsg)) {
            msg = "当日购物金额超出免密支付额度";
        } else if ("USER_BALANCE_NOT_ENOUGH".equals(errorMsg)) {
            msg = "您的支付宝账户余额不足";
        } else if ("NOT_SUPPORT".equalsIgnoreCase(errorMsg)) {
            msg = "该订单暂不支持电视端支付";
        }
        return msg;
    }

    /**
     * Returns true only when the pay call's JSON data has success set to true, or when a later
     * order-detail poll yields a status that checkPaid accepts. With no request delegate it
     * returns false at once and leaves errorMsg null, so the default message is shown.
     */
    private boolean doPay() {
        TvBuyLog.i(TAG, "RequestAgreementPay  1 bizOrderId = " + Util.getStringReplaceWithStar(bizOrderId));
        if (SdkDelegateConfig.getRequestDelegate() == null) return false;

        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", CloudUUID.getCloudUUID());
        params.put("umt", SecurityUtil.getInstance().getUmToken());
        params.put("bizOrderId", bizOrderId);
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        params.put("needWua__", "true");

        RequestDelegate.MtopResponse response = SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.GarvoTraAlipayTpAgreementPay", "1.0", params, true);
        TvBuyLog.i(TAG, "RequestAgreementPay  2 bizOrderId = " + Util.getStringReplaceWithStar(bizOrderId) + "   response1:" + response.isSuccess() + "   " + response.getData());
        // Transport success alone is not enough: the data must parse and carry success true. A
        // parse error leaves result false and falls through to polling.
        if (response.isSuccess()) {
            boolean result = false;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response.getData());
                result = jsonObject.optBoolean("success", false);
            } catch (JSONException e) {
            }
            if (result) {
                errorMsg = null;
                return true;
            }
            // Instead of failing at once, the order status is polled. NOT_SUPPORT skips polling
            // and returns false, keeping that code for the failure message.
            errorMsg = response.getCode();
            if (!"NOT_SUPPORT".equalsIgnoreCase(errorMsg)) {
                int tryTime = 4;
                // tryTime-- > 0 starting at 4 passes for 4, 3, 2 and 1, so there are at most four
                // polls, each after a one-second sleep. An interrupt only cuts that sleep short.
                while (tryTime-- > 0) {
                    try {
                        //休眠一秒钟后再查询订单状态
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> paramsCheck = new HashMap<>();
                    paramsCheck.put("orderId", bizOrderId);
                    paramsCheck.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
                    paramsCheck.put("need_auth____", "true");
                    paramsCheck.put("needWua__", "true");
                    RequestDelegate.MtopResponse response2 = SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.order.queryOrderDetail", "1.0.alipay", paramsCheck, true);
                    TvBuyLog.i(TAG, "RequestAgreementPay  3 bizOrderId = " + Util.getStringReplaceWithStar(bizOrderId) + "  isSuccess:" + response2.isSuccess());
                    if (response2.isSuccess()) {
                        jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response2.getData());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String orderStatusCode = getResponseStatus(jsonObject);
                        // Null (unparseable data or no orderInfo) and WAIT_BUYER_PAY both mean
                        // keep waiting. Any other status ends the loop and decides the result. A
                        // failed poll request also just moves on to the next try.
                        if (orderStatusCode == null || "WAIT_BUYER_PAY".equals(orderStatusCode)) {
                            continue;
                        } else {
                            return checkPaid(orderStatusCode);
                        }
                    }
                }
            }
        } else {
            // Same polling as the branch above, used when the pay request itself failed. If all
            // four polls keep waiting, the pay response code stays in errorMsg.
            errorMsg = response.getCode();
            if (!"NOT_SUPPORT".equalsIgnoreCase(errorMsg)) {
                int tryTime = 4;
                while (tryTime-- > 0) {
                    try {
                        //休眠一秒钟后再查询订单状态
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> paramsCheck = new HashMap<>();
                    paramsCheck.put("orderId", bizOrderId);
                    paramsCheck.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
                    paramsCheck.put("need_auth____", "true");
                    paramsCheck.put("needWua__", "true");
                    RequestDelegate.MtopResponse response2 = SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.order.queryOrderDetail", "1.0.alipay", paramsCheck, true);
                    TvBuyLog.i(TAG, "RequestAgreementPay  4 bizOrderId = " + Util.getStringReplaceWithStar(bizOrderId) + "  isSuccess:" + response2.isSuccess());
                    if (response2.isSuccess()) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response2.getData());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String orderStatusCode = getResponseStatus(jsonObject);
                        if (orderStatusCode == null || "WAIT_BUYER_PAY".equals(orderStatusCode)) {
                            continue;
                        } else {
                            return checkPaid(orderStatusCode);
                        }
                    }
                }
            }
        }
        // Reached when polling is skipped or runs out without a decisive status.
        return false;
    }

    /**
     * Records the status in errorMsg whatever the outcome. Example: with step2Pay false,
     * BUYER_PAYED_DEPOSIT returns true; with step2Pay true it returns false, and doErrorMapping
     * falls back to the default message.
     */
    private boolean checkPaid(String orderStatusCode) {
        errorMsg = orderStatusCode;
        return "TRADE_FINISHED".equals(orderStatusCode)
                || "WAIT_SELLER_SEND_GOODS".equals(orderStatusCode)
                || (!step2Pay && "BUYER_PAYED_DEPOSIT".equals(orderStatusCode))
                || "WAIT_BUYER_CONFIRM_GOODS".equals(orderStatusCode);
    }

    /**
     * Reads orderInfo.orderStatusCode from order-detail data and returns null when the data or
     * orderInfo is missing. Being static, it needs no task instance.
     */
    public static String getResponseStatus(JSONObject dataJson) {
        String orderStatusCode = null;
        if (dataJson != null) {
            JSONObject orderObj = dataJson.optJSONObject("orderInfo");
            if (orderObj != null) {
                orderStatusCode = orderObj.optString("orderStatusCode");
            }
        }
        return orderStatusCode;
    }

    /**
     * Called from onPostExecute on the UI thread. When a listener is set, exactly one of these
     * fires for each task that completes.
     */
    public interface AlipayTaskListener {
        void onPaySuccess();

        void onPayFailure(String msg);
    }

}
