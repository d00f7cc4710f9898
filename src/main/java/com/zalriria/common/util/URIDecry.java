/*
 * Offers one static entry point that returns either a rebuilt Uri or null, so callers must check
 * for null before using the result.
 */
package com.zalriria.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.zalriria.tvalibaselib.util.TDESUtil;

public class URIDecry {
    public static final String TAG = "GarvoTraSDKCommonUri";

    /**
     * 带sign参数时，用最后一个&之前的内容做md5校验sign；
     * 否则解密?之后的参数串。解密或校验失败时返回null。
     *
     * @param uri
     * @return
     */
    public static Uri decryUrLStr(Uri uri) {
        String signStr = uri.getQueryParameter("sign");
        String urlStr = uri.toString();
        if (TextUtils.isEmpty(signStr)) {
            try {
                TvBuyLog.i(TAG, "decryUrLStr urlStr=====>" + urlStr);
                // Without a '?' the uri is returned unchanged and undecrypted.
                if (urlStr.contains("?")) {
                    // Splits on every '?', so only the text between the first and second '?' is
                    // decrypted and anything after a second '?' is dropped; 'a?X?Y' becomes 'a?'
                    // plus the decryption of X.
                    String[] urls = urlStr.split("\\?");
                    String originUrl2 = TDESUtil.decryptStr(urls[1]);
                    uri = Uri.parse(urls[0] + "?" + originUrl2);
                }
            } catch (Exception e) {
                TvBuyLog.i(TAG, "uriStr decryptStr is fail, originUrl is " + urlStr);
                uri = null;
            }
        } else {
            try {
                String planText = urlStr.substring(0, urlStr.lastIndexOf("&"));
                String sign = urlStr.substring(urlStr.lastIndexOf("sign=") + 5, urlStr.length());
                TvBuyLog.i(TAG, "decryUrLStr planText=====>" + planText);
                TvBuyLog.i(TAG, "decryUrLStr sign=====>" + sign);
                if (TextUtils.equals(sign, TDESUtil.md5(planText))) {
                    // On a match the returned Uri is the plain text, so the sign parameter is
                    // dropped.
                    uri = Uri.parse(planText);
                } else if (TextUtils.equals(sign, TDESUtil.md5(planText.replace("zalririaSDK", "tvtaobaoext")))) {
                    uri = Uri.parse(planText);
                } else {
                    TvBuyLog.i(TAG, "the Url is illegal");
                    uri = null;
                }
            } catch (Exception e) {
                TvBuyLog.i(TAG, "uriStr decryptStr is fail, originUrl is ");
                uri = null;
            }
        }
        return uri;
    }
}
