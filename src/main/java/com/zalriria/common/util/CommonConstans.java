/*
 * Holds the shared constants for the buying SDK: handler message codes, QR login texts, image type
 * keys, intent extra keys and the class names of target screens. It also holds mutable static UI
 * and config fields. Those fields start empty and are filled remotely: initSdkConfig calls
 * initGlobalData, which sends a request through AlibcMtop. On success it parses the nested
 * response into the fields, then sends a local broadcast so listeners can reread them. Code that
 * reads the fields before that broadcast sees the empty or false defaults.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import android.support.v4.content.LocalBroadcastManager;
import com.zalriria.com.R;
import com.zalriria.common.request.RequestGlobalData;
import com.zalriria.tvalibaselib.util.BaseConstant;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.ut.device.UTDevice;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonConstans {
    /**
     * Log tag used by the TvBuyLog calls in initGlobalData.
     */
    private static final String TAG="CommonConstans";
    /**
     * Folder name appended to the app cache directory; clearBannerDir deletes exactly this folder.
     */
    public static final String BANNER_DIR="tvBuyBanner";
    public static final String mAddressDate = "mAddressDate";
    //buycore---
    public static final String DETAIL_PAGE_NAME = "Page_Detail_Bkbm";               //埋点pageName
    //全屏广告游戏----
    public static final int SHOW_QR_SCAN_CODE = 30;			//显示二维码
    /**
     * The message codes 29 through 36 are distinct ints, so one handler can tell the QR show,
     * hide, refresh, expiry and login-error messages apart; a new code must not reuse any of them.
     */
    public static final int REFALSH_IMAGE = 29 ;			//刷新二维码图片
    public static final int REFALSH_TIME = 60000 ;		//刷新二维码图片的时间
    public static final int HIDE_QR_SCAN_CODE = 31 ;		//隐藏二维码
    public static final int REFALSH_QR_SCAN_CODE = 32 ;	//二维码过期，刷新界面
    public static final int SHOW_QR_OVERDUE = 33;			//显示二维码过期提示
    public static final int HIDE_QR_OVERDUE = 34;			//隐藏二维码过期提示
    public static final int REFRESH_SCAN_CODE = 35;		//扫码激活，重新加载激活页面
    public static final int LOGIN_ERROR = 36;    //得不到登录二维码
    public static final int HIDE_QR_SCAN_TIME = 58000;    		//隐藏二维码提示(界面自动隐藏的)
    public static final int HIDE_ORVER_QR_TIME = 3000;	//隐藏二维码动画的时间
    public static final String KEY_ITEM_LINK = "key_item_link";//全屏广告游戏物品链接地址
    public static final String KEY_LOGIN_TIP = "key_login_tip_img";//全屏广告游戏物品登录frame标签
    /**
     * User-facing texts for the four QR login failure outcomes: cancelled, failed, confirmation
     * timed out and code expired.
     */
    public static final String QRCODE_CANCEL = "取消登录！请重新扫码";
    public static final String QRCODE_ERROR = "登录失败！请重新扫码";
    public static final String QRCODE_TIME_OUT = "确认超时！请重新扫码";
    public static final String QRCODE_INVALID = "二维码已失效！请重新扫码";
    //全屏广告游戏----

    //地址认证----
    public static final int REQUEST_CHOOSE_ADDRESS = 100;
    public static final int RESULT_NO_ADDRESS = 200;
    public static final String KEY_PICKADDRESS_RESULTLISTENER = "key_pickaddress_resultlistener";
    //地址认证----

    public static int GAME_SCROLL_RATE = 20;		 //滚屏频率
    /**
     * Not final, so other code may retune these at run time. The three rows are staggered by 20
     * each (2000, 2020, 2040), so each row ends slightly after the one above.
     */
    public static int GAME_SCROLL_TIME1 = 2000;		 //第一排滚屏时间
    public static int GAME_SCROLL_TIME2 = 2020;		  //第二排滚屏时间
    public static int GAME_SCROLL_TIME3 = 2040;	 //第三排滚屏时间
    public static int GAME_RESULT_TIME = 2000;	 //显示动画时间


    //-----------------图片类型-----------------
    public static final String TYPE_ZTCITEM = "ztcItem";	// 直通车
    /**
     * Type strings compared against image or prize types; they must match the server values
     * character for character.
     */
    public static final String TYPE_REFRESH_CODE = "refresh_code";	    // 刷新二维码
    public static final String TYPE_TIME_OUT = "time_out";	// 二维码过期
    public static final String TYPE_YOUKU = "youku";	// 优酷会员
    public static final String TYPE_MEMBERCARD = "memberCard";	// 淘宝会员
    public static final String TYPE_POINT = "point";	// 积分
    public static final String TYPE_COUPON = "coupon";	// 优惠券
    public static final String TYPE_LIFE = "life";	// 生活缴费
    public static final String TYPE_LATOUR = "latour";	// 拉图

    public static final String TYPE_MAMACOUPONS = "mamaCoupons";	// 妈妈优惠券
    public static final String TYPE_MAMADAYCOUPONS = "mamaDayCoupons";	// 妈妈超级省钱每日领券
    public final static String TYPE_PROMOTION="promotion";//限时促销
    public final static String TYPE_MAMAREDLOPE="mamaRedlope";//妈妈集分宝红包
    public final static String TYPE_MAMABENEFIT="mamaBenefit";//妈妈集分宝权益
    public final static String TYPE_INKIND_PRIZE = "inKindPrize";
    public final static String TYPE_UNLUCKY = "unlucky";


    /**
     * Intent or bundle key for the login result listener, parallel to
     * KEY_PICKADDRESS_RESULTLISTENER for address picking.
     */
    public static final String KEY_DOLOGIN_RESULTLISTENER="key_dologin_resultlistener";

    /**
     * Fully qualified class names kept as strings, so renaming or moving a target class is not
     * caught by the compiler and these values must be updated by hand.
     */
    public static final String SWITCH_TO_GARVOTRA_ORDERLIST_ACTIVITY = "com.garvotra.lib.trade.order.OrderListActivity"; //订单列表页
    public static final String SWITCH_TO_GARVOTRA_ORDERINFO_ACTIVITY = "com.garvotra.lib.trade.order.OrderDetailActivity";// 订单详情页

    public static final String SWITCH_TO_GARVOTRA_PTS_ACTIVITY = "com.garvotra.tvpoints.PointsActivity";// "积分页"
    public static final String SWITCH_TO_GARVOTRA_MEMBERSHIP_ACTIVITY = "com.garvotra.membership.MemberShipActivity";	// "集分宝首页"

    public static final String SWITCH_TO_GARVOTRA_DQB_ACTIVITY = "com.garvotra.lib.promotion.activity.SDKDqbActivity"; //超级集分宝
    public static final String SWITCH_TO_GARVOTRA_LYG_ACTIVITY = "com.garvotra.lib.promotion.activity.SDKLygActivity"; //领券
    public static final String SWITCH_TO_GARVOTRA_TVGAME_ACTIVITY = "com.zalriria.tvfullscreengame.activity.GarvoTraGameActivity";	// "游戏首页"

    public static final String SWITCH_TO_GARVOTRA_NGAME_ACTIVITY = "com.garvotra.tvngame.NGameActivity"; //超级玩一玩

    public static final String SWITCH_TO_GARVOTRA_TBLIVE_ACTIVITY = "com.zalriria.tvshortvideo.activity.LiveSdkActivity"; //淘宝直播
    public static final String SWITCH_TO_GARVOTRA_TBVIDEO_ACTIVITY = "com.zalriria.tvshortvideo.activity.ShortVideoSdkActivity"; //淘宝视频

    /**
     * Unlike its neighbours, this name points at a Dialog class rather than an Activity.
     */
    public static final String SWITCH_TO_GARVOTRA_HALF_SHOP = "com.yunos.tvbuyview.halfshop.HalfShopDialog";

    public static final String SWITCH_TO_GARVOTRA_MICRO_SHOP_ACTIVITY = "com.zalriria.tvshop.activity.MicroShopsActivity"; //微店

    public static final String SWITCH_TO_GARVOTRA_VIDEO_VENUE_ACTIVITY = "com.zalriria.tvvideo.activity.GarvoTraVideoVenueActivity";//视频会场
    public static final String SWITCH_TO_GARVOTRA_COMVENUE_ACTIVITY = "com.zalriria.tvcomponent.activity.ComponentActivity";//组件
    public static final String SWITCH_TO_GARVOTRA_SUPER_COUPON_ACTIVITY = "com.zalriria.tvcomponent.activity.SuperCouponActivity";//超级优惠券
    public static final String SWITCH_TO_GARVOTRA_SUPER_LEGO_ACTIVITY = "com.zalriria.tvcomponent.activity.GarvoTraSuperLegoActivity";//超级乐高

    //--------------vertical venue begin--------------
    public static final String SWITCH_TO_GARVOTRA_VENUE_ACTIVITY = "com.zalriria.tvvenue.activity.GarvoTraVenueActivity";//会场
    public static final String SWITCH_TO_GARVOTRA_FULL_SKU_ACTIVITY = "com.zalriria.tvvenue.activity.FullSkuActivity";//全屏全真SKU页
    public static final String SWITCH_TO_GARVOTRA_FULL_DETAIL_ACTIVITY = "com.zalriria.tvvenue.activity.FullDetailActivity";//全屏全真详情页
    public static final String SWITCH_TO_GARVOTRA_FULL_REDIRECT_ACTIVITY = "com.zalriria.tvvenue.activity.FullReDirectActivity";//全屏全真落地页
    public static final String SWITCH_TO_GARVOTRA_BENEFIT_ACTIVITY = "com.zalriria.tvvenue.activity.GarvoTraBenefitActivity";//权益页
    //--------------vertical venue end----------------

    //--------------KMVenue begin--------------
    public static final String SWITCH_TO_GARVOTRA_KM_VENUE_ACTIVITY = "com.zalriria.tvvenue.activity.KMVenueActivity";//会场
    //--------------KMVenue end----------------

    //--------------shop begin--------------
    public static final String SWITCH_TO_GARVOTRA_SHOP_ACTIVITY = "com.zalriria.tvshop.activity.NewGarvoTraShopActivity";//品牌馆
    public static final String SWITCH_TO_GARVOTRA_SHOPACTIVITY_ACTIVITY = "com.zalriria.tvshop.activity.GarvoTraShopCustomActivity";//自定义品牌馆
    //--------------shop end----------------

    public static final String SWITCH_TO_GARVOTRA_AGREE_ACTIVITY = "com.zalriria.common.useragree.UserInfoActivity";	//用户协议页

    public static final String SWITCH_TO_GARVOTRA_AGREEMENT_ACTIVITY = "com.zalriria.common.agreement.AgreementActivity";//账号注销/绑定的用户协议页

    public static final String SWITCH_TO_GARVOTRA_AGREEMENT_NOTIFICATION_ACTIVITY = "com.zalriria.common.agreement.AgreementNotificationActivity";//账号注销/绑定的用户须知页

    public static final String SWITCH_TO_GARVOTRA_PRIVACY_ACTIVITY = "com.zalriria.common.agreement.PrivacyActivity";//隐私政策页

    public static final String SWITCH_TO_GARVOTRA_CHOOSEADDRESS_ACTIVITY = "com.zalriria.tvfullscreengame.activity.ChooseAddressActivity"; //地址信息页
    /**
     * Copied once from BaseConstant when this class is initialized. Reassigning
     * BaseConstant.appkey, subAppkey or isHorizontal afterwards does not update these copies.
     */
    public static String appkey=BaseConstant.appkey;
    public static String subAppkey=BaseConstant.subAppkey;

    public static boolean isHorizontal = BaseConstant.isHorizontal;
    /**
     * Intent extra key for the venue page id; the static pageId field below is separate page
     * state, not read from this key here.
     */
    public static final String INTENT_KEY_VENUE_PAGE_ID="pageId";
    public static final String INTENT_KEY_IS_FEIZHU = "isFeiZhu";

    /**
     * Mutable page context for the current page and item; starts empty and is written by callers
     * outside this class.
     */
    public static String pageName = ""; //页面名字
    public static String pageId = ""; //会场pageId
    public static String itemId = ""; //物品id
    public static String itemName = ""; //物品名称

    //------------本地视频相关---------------start
    public static final String INTENT_KEY_LAYOUT_ID="layoutId";
    public static final String INTENT_KEY_ITEMID="itemId";
    public static final String INTENT_KEY_SKUID="skuId";
    public static final String INTENT_KET_DETAIL="detail";
    public static final String INTENT_KEY_BUY_COUNT="buyCount";
    public static final String INTENT_KEY_SKU_TYPE="type";
    //------------本地视频相关---------------end

    public static String venueVersion = "";
    /**
     * Filled from the response by initGlobalData; while it is empty, getCustomerTelephone falls
     * back to the bundled string resource.
     */
    public static String customerTelephone ="";   //客服电话

    //买一送一
    public static String buyTitle = "";                                 //左上标题
    /**
     * Set from the "tv_taobao" block of the sdkConfig response.
     */
    public static String buyHLogo = "";                                //横版重点icon
    public static String buyVLogo = "";                                //竖版重点icon

    //搜图
    public static String searchTitle = "";                                 //左上标题
    /**
     * Set from the "tv_search" block of the sdkConfig response.
     */
    public static String searchHLogo = "";                                //横版重点icon
    public static String searchVLogo = "";                                //竖版重点icon

    //benefit
    public static String benefitBackGround = "";//背景颜色
    /**
     * Colour values are stored exactly as the server sends them, with no parsing or validation
     * here.
     */
    public static String benefitButtonBgColorFocusStart = ""; //竖版获得焦点后得"密我一个"按钮颜色（开始颜色）
    public static String benefitButtonBgColorFocusEnd = ""; //竖版获得焦点后得"密我一个"按钮颜色（结束颜色）
    public static String benefitButtonTxtColorFocus = ""; //竖版获得焦点后字体颜色
    public static String benefitButtonBgColor = "";                                //竖版和按钮背景颜色
    public static String benefitButtonTxtColor = "";                                //竖版和按钮得字体颜色

    public static boolean isGarvotraSDKInitSuccess = false; //SDK 是否初始化成功



    //-----------------------配置项-----------------------------
    /**
     * 是否没有TvSearch,无法打开TvSearch搜索界面
     */
    public static boolean isSdkNoTvsearch = false;

    /**
     * 是否弹出apk信息页面
     */
    public static boolean isShowApkDetail = false;

    /**
     * 是否静默安装apk
     */
    public static boolean isSilentInstallApk = false;

    /**
     * 应用商店下载地址
     */
    public static String garvoTraAppStoreUri = "";

    /**
     * Manual override only; getReduceExperience also turns true on low-end hardware, even while
     * this flag is false.
     */
    private static boolean reduceExperience =false;
    public static void setReduceExperience(boolean reduce)
    {
        reduceExperience = reduce;
    }

    /**
     * ORs the override with the three device checks and short-circuits, so the checks are skipped
     * once the flag is true. Example: flag false, CPU not low, memory low gives true without
     * calling isLowDevice.
     */
    public static boolean getReduceExperience()
    {
        return reduceExperience ||
                DeviceJudge.isCpuTypeLow() ||
                DeviceJudge.isMemTypeLow() ||
                DeviceJudge.isLowDevice();
    }

    /**
     * Every exception is swallowed, including a NullPointerException from a null context, so a
     * failed delete leaves the folder in place with no log.
     */
    public static void clearBannerDir(Context mContext) {
        try {
            String dataPath = mContext.getCacheDir().getAbsolutePath()+ File.separator+BANNER_DIR;
            FileUtil.deleteDir(dataPath);
        } catch (Exception e) {
        }
    }


    /**
     * Returns "" for a null context and the resource text when no number has been received.
     * Otherwise it prefixes the received number; for example "123" becomes "客服电话: 123".
     */
    public static String getCustomerTelephone(Context mContext) {

        if (null == mContext) {
            return "";
        }
        if (TextUtils.isEmpty(CommonConstans.customerTelephone)) {
            return mContext.getString(R.string.garvotra_customer_service_telephone);
        }
        return "客服电话: " + CommonConstans.customerTelephone;
    }

    /**
     * 调用初始化
     * @param context
     * @param key
     */
    public static void initSdkConfig(Context context, String key){
        // The key argument is not used; the only effect of this call is the global config request.
        initGlobalData(context);
    }

    /**
     * 获取头条，icon和密我一个
     * @param context
     */
    private static void initGlobalData(final Context context){
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        // The request asks for "sdkConfig" and carries the device utdid, so the config can differ
        // per device.
        RequestGlobalData requestGlobalData = new RequestGlobalData(true,"sdkConfig", UTDevice.getUtdid(context));
        TvBuyLog.i(TAG,"start requestGlobalData :"+requestGlobalData.toString());
        // The request is asynchronous: the fields below change only when onSuccess runs, not when
        // this method returns.
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String responseData = networkResponse.jsonData;
                TvBuyLog.i(TAG,"RequestGlobalData response:"+responseData);
                try {
                    // A response that is not valid JSON throws JSONException, caught below, so no
                    // field is set and no broadcast is sent.
                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONObject sdkConfig = jsonObject.optJSONObject("sdkConfig");
                    if (sdkConfig!=null){
                        JSONObject jsonObjectUi = sdkConfig.optJSONObject("ui");
                        if (jsonObjectUi!=null){
                            // optString returns "" for a missing key, so a block lacking a key
                            // clears any value set earlier instead of keeping it.
                            JSONObject jsonObjectBuy = jsonObjectUi.optJSONObject("tv_taobao");
                            if (jsonObjectBuy!=null){
                                buyTitle = jsonObjectBuy.optString("headLine");
                                buyHLogo = jsonObjectBuy.optString("herLogo");
                                buyVLogo = jsonObjectBuy.optString("vorLogo");
                                customerTelephone = jsonObjectBuy.optString("staffTel");
                                // Absent or non-boolean values read as false, which keeps the APK
                                // detail page and silent install off by default.
                                isShowApkDetail = jsonObjectBuy.optBoolean("isShowApkDetail", false);
                                isSilentInstallApk = jsonObjectBuy.optBoolean("isSilentInstallApk", false);
                                garvoTraAppStoreUri = jsonObjectBuy.optString("garvoTraAppStoreUri");
                                //benefit
                                benefitBackGround = jsonObjectBuy.optString("benefitBG");
                                benefitButtonBgColor = jsonObjectBuy.optString("benefitBtnBg");
                                benefitButtonBgColorFocusStart = jsonObjectBuy.optString("benefitBtnBgF_S");
                                benefitButtonBgColorFocusEnd= jsonObjectBuy.optString("benefitBtnBgF_E");
                                benefitButtonTxtColor= jsonObjectBuy.optString("benefitTxtColor");
                                benefitButtonTxtColorFocus= jsonObjectBuy.optString("benefitTxtColorF");
                            }
                            JSONObject jsonObjectSearch = jsonObjectUi.optJSONObject("tv_search");
                            if (jsonObjectSearch!=null){
                                searchTitle = jsonObjectSearch.optString("headLine");
                                searchHLogo = jsonObjectSearch.optString("herLogo");
                                searchVLogo = jsonObjectSearch.optString("vorLogo");
                                // This block is parsed after tv_taobao, so when both blocks exist
                                // the tv_search staffTel wins, even if it is missing and reads as
                                // "".
                                customerTelephone = jsonObjectSearch.optString("staffTel");
                            }
                            // "report" is read from the top-level object, but only when both
                            // sdkConfig and ui are present.
                            String reportStr = jsonObject.optString("report");
                            UTAnalyUtils.handleForEventId(reportStr,context,"");
                        }
                    }
                    // simpleMode is written only when the key exists, so a response without it
                    // keeps the previous value.
                    if (jsonObject.has("isSysVersionLower")){
                        BaseConstant.simpleMode = jsonObject.optBoolean("isSysVersionLower",false);
                    }
                    // Sent after all parsing, so receivers of "alibaba_zalriria_global_update"
                    // read the new values. It is also sent when sdkConfig is absent and nothing
                    // was updated.
                    if (context != null) {
                        Log.i("TAG", "sendBroadcast");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("alibaba_zalriria_global_update"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                // On error only a log line is written: no field changes and no broadcast is sent,
                // so every field keeps its default.
                TvBuyLog.e(TAG,"RequestGlobalData response:"+networkResponse.errorMsg);
            }
        },requestGlobalData);
    }

}
