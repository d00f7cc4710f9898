package com.yunos.tv.core.config;

/**
 * The venue a page belongs to, with the tvOptions code that its requests carry.
 */
public enum TvOptionsChannel {
    TAOBAO_DQB("1300001"),
    TAOBAO_LYG("1290001");

    private final String tvOptions;

    TvOptionsChannel(String tvOptions) {
        this.tvOptions = tvOptions;
    }

    public String getTvOptions() {
        return tvOptions;
    }
}
