package com.yunos.tv.core.config;

/**
 * Settings of the host app: its distribution channel, which is also its appkey, and the debug
 * switch.
 */
public class Config {

    private static final String CHANNEL = "tvtaobao_live";

    private static final boolean DEBUG = false;

    public static String getChannel() {
        return CHANNEL;
    }

    public static boolean isDebug() {
        return DEBUG;
    }
}
