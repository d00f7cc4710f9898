/*
 * Builds an options string from a fixed leading "1", a settable two-digit channel code and a fixed
 * "0001" suffix, so after setTvOptionChannel(VENUE) it yields "1010001". The channel lives in one
 * static field shared by all callers and starts as OTHER.
 */
package com.zalriria.common.util;

public class GarvoTraSDkOptions {

    private static final String TvOption_Params_1 = "1";
    private static final String TvOption_Params_4 = "0";

    private static String TvOption_Params_23 = TvOptionsChannel.OTHER.value;//   00(默认) 非任何标示的入口  01 会场入口 02手淘
    private static final String TvOption_Params_5 = "0";
    private static final String TvOption_Params_6 = "0";
    private static final String TvOption_Params_7 = "1";


    public static String getTvOptions() {

        return TvOption_Params_1 + TvOption_Params_23 + "0001";
    }

    public static void setTvOptionChannel(TvOptionsChannel tvOptionChannel) {
        // Overwrites the channel for every later getTvOptions and isType call; a null argument
        // throws NullPointerException when value is read.
        TvOption_Params_23 = tvOptionChannel.value;
    }

    public static boolean isVenue() {
        return TvOption_Params_23.equals(TvOptionsChannel.VENUE.value);
    }

    /**
     * Compares by code string, so isType(VENUE) is the same test as isVenue().
     */
    public static boolean isType(TvOptionsChannel type) {
        return TvOption_Params_23.equals(type.value);
    }

    public enum TvOptionsChannel {
        OTHER("00"),
        VENUE("01"),
        TAOBAO("02"),
        SERACH("03"),
        CONSTUM("04"),
        LIVE("05"),
        SHORT_VIDEO("06");
        public String value;
        TvOptionsChannel(String value) {
            this.value = value;
        }
    }
}
