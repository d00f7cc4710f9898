package com.zalriria.tvshortvideo.util;

/**
 * Turns a video's play URL into the one the player opens. The gateway hands out URLs that play as
 * given, so the URL comes back unchanged.
 */
public class CloudAuthUtil {

    public interface UrlConvertCallback {
        void onConvertResult(String path);
    }

    public static void convertUrl(String url, UrlConvertCallback callback) {
        if (callback != null) {
            callback.onConvertResult(url);
        }
    }
}
