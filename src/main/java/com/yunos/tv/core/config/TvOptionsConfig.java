package com.yunos.tv.core.config;

/**
 * Holds the venue of the current page; getTvOptions gives its code, or "" before any is set.
 */
public class TvOptionsConfig {

    private static TvOptionsChannel tvOptionsChannel;

    public static void setTvOptionsChannel(TvOptionsChannel channel) {
        tvOptionsChannel = channel;
    }

    public static String getTvOptions() {
        return tvOptionsChannel == null ? "" : tvOptionsChannel.getTvOptions();
    }
}
