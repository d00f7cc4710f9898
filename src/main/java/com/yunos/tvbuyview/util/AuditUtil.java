/*
 * Static helpers for the tracking links in a GoodItem.Action: each sends a GET to the view,
 * complete, click or material URL through the shared OkHttpManager, and does nothing when the
 * action is null or that URL is empty. The view, complete and click answers are only logged. The
 * material answer goes to the caller's callback, and the caller can pass it to resolveMaterialUrl
 * to get the material address.
 */
package com.yunos.tvbuyview.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.OkHttpManager;
import com.zalriria.common.util.TvBuyLog;

import okhttp3.Request;

public class AuditUtil {

    private final static String TAG = "AuditUtil";
    /**
     * Compared with the item's app name to decide whether the material response is JSON that holds
     * the file URL.
     */
    private static final String Wasu = "wasu";


    /**
     * Only a null action skips the tracking requests. Any non-null action counts as needing them.
     */
    public static boolean isNeedAudit(GoodItem.Action action) {
        if (action != null) {
            return true;
        }
        return false;
    }

    /**
     * For the matching app name, a response such as {"code":1,"file_url":"u"} yields "u". With any
     * other code, or for other apps, the raw response string is returned unchanged.
     */
    public static String resolveMaterialUrl(GoodItem item, String response) {
        String materialUrl = response;
        if (Wasu.equals(item.getAppName())) {
            JSONObject jsonObject = JSON.parseObject(response);
            Integer code = jsonObject.getInteger("code");
            if (code == 1) { //数据正常
                materialUrl = jsonObject.getString("file_url");
            }
        }
        return materialUrl;
    }

    public static void requestMaterial(final GoodItem.Action action, final OkHttpManager.OnHttpCallBack onHttpCallBack) {
        if (isNeedAudit(action)) {

            if (!TextUtils.isEmpty(action.getMaterial())) {
                // Requesting the material also sends the view request, which is sent before the
                // material request.
                requestView(action);
                Request request = OkHttpManager.getManager().createRequest(action.getMaterial(), OkHttpManager.RequestMethod.GET);
                OkHttpManager.getManager().getHttpData(request, onHttpCallBack);
            }
        }
    }

    public static void requestView(GoodItem.Action action) {
        if (isNeedAudit(action)) {

            if (!TextUtils.isEmpty(action.getView())) {
                Request request = OkHttpManager.getManager().createRequest(action.getView(), OkHttpManager.RequestMethod.GET);
                OkHttpManager.getManager().getHttpData(request, new OkHttpManager.OnHttpCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        TvBuyLog.e(TAG, "requestView response:" + result);
                    }

                    @Override
                    public void onFail(String result, String msg) {
                        TvBuyLog.e(TAG, "requestView error:" + msg + "," + "response:" + result);
                    }
                });
            }

        }

    }

    public static void requestComplete(GoodItem.Action action) {
        if (isNeedAudit(action)) {

            if (!TextUtils.isEmpty(action.getComplete())) {

                Request request = OkHttpManager.getManager().createRequest(action.getComplete(), OkHttpManager.RequestMethod.GET);
                OkHttpManager.getManager().getHttpData(request, new OkHttpManager.OnHttpCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        TvBuyLog.e(TAG, "requestComplete response:" + result);
                    }

                    @Override
                    public void onFail(String result, String msg) {
                        TvBuyLog.e(TAG, "requestComplete error:" + msg + "," + "response:" + result);
                    }
                });

            }

        }

    }

    public static void requestClick(GoodItem.Action action) {
        if (isNeedAudit(action)) {

            if (!TextUtils.isEmpty(action.getClick())) {

                Request request = OkHttpManager.getManager().createRequest(action.getClick(), OkHttpManager.RequestMethod.GET);
                OkHttpManager.getManager().getHttpData(request, new OkHttpManager.OnHttpCallBack() {

                    @Override
                    public void onSuccess(String result) {
                        TvBuyLog.e(TAG, "requestClick response:" + result);
                    }

                    @Override
                    public void onFail(String result, String msg) {
                        TvBuyLog.e(TAG, "requestClick error:" + msg + "," + "response:" + result);
                    }
                });

            }

        }

    }
}
