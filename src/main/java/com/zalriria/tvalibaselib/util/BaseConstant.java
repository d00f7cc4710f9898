/*
 * Holds the library's process-wide static settings: app keys, input and scrolling switches, device
 * identifiers, secure-request codes, agreement text, and the salt and key that DataFollowUtil
 * fills from the global config response. Only ASAC_KEY is final, and none of the fields is
 * synchronized, so any class can read or overwrite a value at any time.
 */
package com.zalriria.tvalibaselib.util;

import java.util.Map;

public class BaseConstant {
    public static String appkey = "";
    public static String subAppkey = "";
    public static String XMAppKey = "28185798";
    public static boolean simpleMode = false;//是否只监听左右键，为true只监听左右键，false,监听上下左右键
    public static boolean homeKeyToDestroy = false; //监听 home键之后是否销毁页面，true 销毁打开其他，否则 打开桌面
    public static boolean TOUCH = false; //是否开启touch
    public static boolean isHorizontal = true;  //当超过Width的时候横向滚动，false的时候为纵向  比如商品列表ScrollMenuView
    public static boolean isUTDebug = false;
    public static String utDebugKey = "";
    public static String HISENSE_DEVICE_ID = "";
    public static String EXTERNAL_SN = "";
    public static boolean is_show_video_follow = true;
    public static boolean DEFAULT_CUSTOM_DOMAIN = false;
    public static String externalDeviceIdKey = "externalDeviceId";
    public static String externalDeviceTypeKey = "externalDeviceType";
    public static String externalDeviceId = "";
    public static String externalDeviceType = "";
    //    ach-htt-exs-salt  来自服务端
//    ach-htt-exs-pp    来自服务端
//--------------------secureRequest------------------
    public static String asac;
    public static final String ASAC_KEY = "asac";
    /**
     * Starts null, as asac does, unlike the String fields here that start as empty strings.
     */
    public static Map<String, String> securityCodeMap;


    public static boolean KEY_SDK_PRIVACY_ON = false;
    public static boolean KEY_IS_GET_GLOBALCONFIGINFO = false;


    public static String KEY_AGREEMENT_BACKGROUND = "";
    public static String KEY_AGREEMENT_HALF_V_BACKGROUND = "";
    public static String KEY_AGREEMENT_CONTENT = "";
    public static String KEY_AGREEMENT_VERSION = "";


    /**
     * Start empty; DataFollowUtil.initGlobalData fills both from the sdk_encry_secret_key and
     * sdk_encry_md5_salt entries of globalJsonConfig. An empty ACH_HTT_EXS_SALT makes the click
     * and exposure requests fetch that config first.
     */
    public static String ACH_HTT_EXS_PP = "";
    public static String ACH_HTT_EXS_SALT = "";
}
