/*
 * Expands an ad-tracking URL template by replacing placeholder tokens with device values:
 * timestamp, IMEI, Android ID in raw and hashed form, MAC hashed two ways, and the default user
 * agent. Input that does not start with "http" is first Base64-decoded. The method returns null
 * for a null context, an empty url or an empty decode. When a lookup or replace throws, it returns
 * the URL with only the substitutions made before the failure.
 */
package com.zalriria.tvalibaselib.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.ali.auth.third.core.util.Base64;

import mtopsdk.xstate.util.PhoneInfo;

public class TbdmUtil {
    private static String KEY_OS = "";
    private static String KEY_IMEI = "__IMEI__";
    private static String KEY_ANDROIDID = "__ANDROIDID__";
    private static String KEY_ANDROIDID1 = "__ANDROIDID1__";
    private static String KEY_MAC1 = "__MAC1__";
    private static String KEY_MAC = "__MAC__";
    private static String KEY_UA = "";
    private static String KEY_TS = "";

    public TbdmUtil() {
    }

    public static String formatTbdmUrl(Context context, String url) {
        String ret = null;
        if (context != null) {
            try {
                if (TextUtils.isEmpty(url)) {
                    return ret;
                }

                // Urls not starting with http are Base64 encoded.
                if (!url.startsWith("http")) {
                    byte[] data = Base64.decode(url);
                    if (data == null || data.length <= 0) {
                        return ret;
                    }

                    url = new String(data);
                }

                String androidid = PhoneInfo.getAndroidId(context);
                String mac = PhoneInfo.getLocalMacAddress(context);
                // Seconds since the epoch, truncated; for example, 12345678 ms becomes "12345".
                String ts = String.valueOf(System.currentTimeMillis() / 1000L);
                // The user agent is substituted only on SDK 20 and above and when it is non-empty;
                // otherwise its placeholder stays in the URL.
                if (Build.VERSION.SDK_INT > 19) {
                    String ua = WebSettings.getDefaultUserAgent(context);
                    if (!TextUtils.isEmpty(ua)) {
                        url = url.replace(KEY_UA, ua);
                    }
                }

                String imei = PhoneInfo.getImei(context);
                // The IMEI is substituted without a check, so a null IMEI makes replace throw, and
                // the catch returns the URL without the later ID and MAC values.
                url = url.replace(KEY_OS, "0").replace(KEY_TS, ts).replace(KEY_IMEI, imei);
                if (!TextUtils.isEmpty(androidid)) {
                    url = url.replace(KEY_ANDROIDID, MD5Util.md5(androidid)).replace(KEY_ANDROIDID1, androidid);
                }

                if (!TextUtils.isEmpty(mac)) {
                    // KEY_MAC gets the MD5 of the uppercased MAC with colons removed, and KEY_MAC1
                    // the MD5 with colons kept; for example, "aa:bb:cc" hashes as "AABBCC" and as
                    // "AA:BB:CC".
                    String macMd5 = MD5Util.md5(mac.toUpperCase().replaceAll(":", ""));
                    url = url.replace(KEY_MAC, macMd5).replace(KEY_MAC1, MD5Util.md5(mac.toUpperCase()));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            ret = url;
        }

        return ret;
    }
}
