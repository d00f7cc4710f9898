/*
 * Sends analytics hits through the UT tracker: control clicks, custom events, exposures and video
 * begin/end. Each hit can be enriched by addCommonParams with login state, device ids, build info
 * and the shared live-play parameters. handleForEventId parses a JSON report whose
 * utReport.reportList items name a page and an id, and routes each item to the matching hit by
 * event id. It also fires the top-level tbdm tracking URLs through mzUtils once per event id.
 * utFeedback forwards item params to AlibcMtop when that class loads, otherwise to a registered
 * UtFeedbackCallback. Static fields hold shared state such as Type, SCENES, liveUtParams and the
 * pending 2001 page-disappear timers.
 */
package com.zalriria.tvalibaselib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ali.auth.third.core.context.KernelContext;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.garvotra.user.dclib.ZPDevice;
import com.zalriria.tvalibaselib.request.FeedBackRequest;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UTAnalyUtils{
	
    /**
     * Of these keys, only clickId, args and page are read here, by the JSONObject overload of
     * utbcContronl.
     */
    public static String KEY_REPORT = "report";//上报
    public static String KEY_CLICK_ID = "clickId";//控件点击上报
    public static String KEY_FOCUS_ID = "focusId";//控件焦点上报
    public static String KEY_PLAY_ID = "playId";//视频播放上报
    public static String KEY_EXPOSUREID = "exposureId";//曝光上报
    public static String KEY_PAGE = "page";//页面上报
    public static String KEY_ARGS = "args";//页面参数上报
    public static final String PageNameTAG_BKBM = "biankanbianmai";//页面名称tag
    /**
     * Mutable fallback page name used by utCustomHit and sent as "pagenametag" on every enriched
     * hit; click, video and exposure hits fall back to the PageNameTAG_BKBM constant instead.
     */
    public static String PageNameTAG = PageNameTAG_BKBM;//页面名称tag
    public static String ProgramName = "";
    /**
     * Overwritten by utPageAppear with each non-empty type, sent as "type" in common params, and
     * reused as the type for page appears from 2001 report items.
     */
    public static String Type = "zalriria";
    public static final String TYPE_SELECT_ADDRESS = "Page_SelectAddress";
    public static final String TYPE_ZALRIRIA = "zalriria";
    public static final String TYPE_TVTAOBAOLIVE = "zalririaLive";
    public static final String TYPE_TYSEARCH = "tvsearch";
    public static final String TYPE_CUSTOMER = "customer";
    public static final String TYPE_FULLGAME = "fullgame";
    public static final String TYPE_HALFGAME = "halfgame";
    public static final String TYPE_VENUE = "hfgame";
    public static final String TYPE_Live = "Live";
    public static final String TYPE_SHORT_VIDEO = "ShortVideo";
    public static final String TYPE_BANNER = "zalriRiaBanner";
    /**
     * When non-empty, replaces the device model reported by getModel.
     */
    private static String Model = "";
    /**
     * Added to common params as "scenes" only when non-empty.
     */
    private static String SCENES = "";
    /**
     * Shared map merged into every hit that goes through addCommonParams; entries set by
     * setDockMode and setSCENE stay until overwritten, since nothing here removes them.
     */
    private static HashMap<String, String> liveUtParams = new HashMap<String, String>();

    public static final String LIVE_PAGE_NAME = "Page_VideoPlay";
    public static final String SHORT_PAGE_NAME = "Page_ShortVideoPlay";

    public static final String MOD_V = "shuping";
    public static final String MOD_H = "hengping";
    public static final String MOD_FULL = "quanping";
    public static final String SPM = "spm";
    public static void setModel(String model){
        Model = model;
    }

    public static void setScenes(String scenes){
        SCENES = scenes;
    }

    /**
     * Returns the live map itself rather than a copy, so a caller's changes affect all later
     * enriched hits.
     */
    public static HashMap<String, String> getLiveUtParams() {
        return liveUtParams;
    }

    /**
     * Stored under "dock_mode" in the shared live params, so it rides on every later enriched hit.
     */
    public static void setDockMode(String dock_mode) {
        liveUtParams.put("dock_mode", dock_mode);
    }
    public static void setSCENE(String SCENE) {
        liveUtParams.put("scene_id", SCENE);
    }
    public static String getModel(){
        // A null or empty override falls back to DeviceUtil.getModel().
        return TextUtils.isEmpty(Model) ? DeviceUtil.getModel() : Model;
    }
    public static void setOnUTNotifyListener(OnUTNotifyListener onUTNotifyListener){
        mOnUTNotifyListener = onUTNotifyListener;
    }
    /**
     * Called from utCustomHit before common params are added, with the caller's own map; because
     * addCommonParams writes into that same map when it is non-null, a listener that keeps the
     * reference will later see the added keys.
     */
    public static OnUTNotifyListener mOnUTNotifyListener;
	
    /**
     * 控件点击，多交互数据统计
     */
    public static void utbcContronl(String Id, Map<String, String> p) {
        // Uses no explicit page and adds common params.
        utbcContronl(Id, p, true);
    }

    /**
     * 控件点击，多交互数据统计
     */
    public static void utbcContronl(String contronl, Map<String, String> p, boolean isAddCommod) {
        // A null page lets the four-argument overload choose the page.
        utbcContronl(null, contronl, p, isAddCommod);
    }

    /**
     * 控件点击，多交互数据统计
     */
    public static void utbcContronl(String pageName, String contronl, Map<String, String> p) {
        utbcContronl(pageName, contronl, p, true);
    }

    /**
     * Log tag for page appear/disappear traces; the report-handling logs use TAG instead.
     */
    private static final String UT_TAG = "UT_TAG" ;
    public static void utbcContronl(String pageName, JSONObject report, Map<String, String> params) {
        // Missing keys give empty strings, and an empty clickId sends nothing at all.
        String control = report.optString(KEY_CLICK_ID);
        JSONObject args = report.optJSONObject(KEY_ARGS);
        String page = report.optString(KEY_PAGE);
        // Args from the report are merged into the caller's params map, so params must be non-null
        // whenever the report carries args.
        if(args != null){
            params.putAll(UTAnalyUtils.JSONtoMap(args));
        }
        if(!TextUtils.isEmpty(control)){
            // An explicit pageName wins over the report's own page; e.g. pageName "" with page
            // "Page_Home" sends the click on "Page_Home".
            if(!TextUtils.isEmpty(pageName)){
                utbcContronl(pageName, control, params);
            }else {
                utbcContronl(page, control, params);
            }
        }
    }

    /**
     * 控件点击，多交互数据统计
     *
     * @param isAddCommod 是否添加上公共参数
     */
    public static void utbcContronl(String pageName, String contronl, Map<String, String> p, boolean isAddCommod) {
        UTHitBuilders.UTControlHitBuilder builder;
        // Page choice: with no pageName, the single-argument builder is used as long as the
        // tracker reports a current page; only when both are empty does PageNameTAG_BKBM stand in
        // as the page.
        if (TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(UTPageHitHelper.getInstance().getCurrentPageName())) {
            builder = new UTHitBuilders.UTControlHitBuilder(contronl);
        } else {
            builder = new UTHitBuilders.UTControlHitBuilder(TextUtils.isEmpty(pageName) ? PageNameTAG_BKBM : pageName, contronl);
        }
        // addCommonParams writes into p when p is non-null, so the caller's map comes back
        // enriched; the control name is used as the default "eventName".
        if (isAddCommod) {
            builder.setProperties(addCommonParams(p, contronl));
        } else {
            builder.setProperties(p);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 更新用户账号
     */
    public static void userLogin(String accountName, String accountId) {
        // Passes the account straight to the tracker; nothing here clears it on logout.
        UTAnalytics.getInstance().updateUserAccount(accountName, accountId);
    }

    /**
     * 自定义统计
     */
    public static void utCustomHit(String eventName, Map<String, String> p) {
        // Null page means the page is resolved from the tracker or PageNameTAG.
        utCustomHit(null, eventName, p);
    }
    /**
     * 自定义统计
     */
    public static void utCustomHit(String eventName, Map<String, String> p, boolean isAddCommod) {
        utCustomHit(null, eventName, p, isAddCommod);
    }

    /**
     * 自定义统计
     */
    public static void utCustomHit(String pageName, String eventName, Map<String, String> p) {
        // Adds common params by default.
        utCustomHit(pageName, eventName, p, true);
    }

    /**
     * 自定义统计
     */
    public static void utCustomHit(String pageName, String eventName, Map<String, String> p, boolean isAddCommod) {
        // Page resolution runs in three steps: explicit page, then the tracker's current page,
        // then PageNameTAG.
        if (TextUtils.isEmpty(pageName)) {
            pageName = UTPageHitHelper.getInstance().getCurrentPageName();
            if (TextUtils.isEmpty(pageName)) {
                pageName = PageNameTAG;
            }
        }
        // The sent event name joins page and event, e.g. page "Page_Home" and event "buy" give
        // "Page_Home_buy"; the listener and common params get the bare "buy".
        String evenName = pageName + "_" + eventName;
        if (mOnUTNotifyListener != null) {
            mOnUTNotifyListener.utNotifyResult(pageName, eventName, p);
        }
        Map<String, String> p1 = isAddCommod ? addCommonParams(p, eventName) : p;
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(evenName);
        builder.setEventPage(pageName);
        builder. setDurationOnEvent(2341);
        // Each custom hit also carries the send time in milliseconds and the id of the calling
        // thread.
        builder.setProperty("curent_time", ""+System. currentTimeMillis( ));
        builder.setProperty("curent_thread", "" + Thread.currentThread().getId());
        builder.setProperties(p1);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void utVideoBegin(String pageName, Map<String, String> p) {
        // Adds common params by default.
        utVideoBegin(pageName, p, true);
    }

    /**
     * 视频播放开始
     */
    public static void utVideoBegin(String pageName, Map<String, String> p, boolean isAddCommod) {
        // Video start hit named "vvbegin" and tagged with event id 12002.
        UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder("vvbegin");
        lHitBuilder.setProperty("_field_event_id", EVENT_ID_12002);
        // Same page resolution as the exposure hit: explicit page, then tracker's current page; in
        // the last branch pageName is known empty, so PageNameTAG_BKBM is used.
        if (!TextUtils.isEmpty(pageName)) {
            lHitBuilder.setEventPage(pageName);
        } else if (!TextUtils.isEmpty(UTPageHitHelper.getInstance().getCurrentPageName())) {
            lHitBuilder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        } else {
            lHitBuilder.setEventPage(TextUtils.isEmpty(pageName) ? PageNameTAG_BKBM : pageName);
        }
        // No eventName is passed, so "eventName" is only present if the caller supplied it.
        Map<String, String> p1 = isAddCommod ? addCommonParams(p, null) : p;
        lHitBuilder.setProperties(p1);
        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
    }

    public static void utVideoEnd(String pageName, Map<String, String> p) {
        // Adds common params by default.
        utVideoEnd(pageName, p, true);
    }

    /**
     * 视频播放结束
     */
    public static void utVideoEnd(String pageName, Map<String, String> p, boolean isAddCommod) {
        // Mirrors utVideoBegin but names the hit "vvEnd" with event id 12003.
        UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder("vvEnd");
        lHitBuilder.setProperty("_field_event_id", EVENT_ID_12003);
        if (!TextUtils.isEmpty(pageName)) {
            lHitBuilder.setEventPage(pageName);
        } else if (!TextUtils.isEmpty(UTPageHitHelper.getInstance().getCurrentPageName())) {
            lHitBuilder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        } else {
            lHitBuilder.setEventPage(TextUtils.isEmpty(pageName) ? PageNameTAG_BKBM : pageName);
        }
        Map<String, String> p1 = isAddCommod ? addCommonParams(p, null) : p;
        lHitBuilder.setProperties(p1);
        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
    }

    /**
     * 控件曝光
     */
    public static void utExposeHit(String exposureId, Map<String, String> p) {
        // Null page lets the four-argument overload choose the page.
        utExposeHit(null, exposureId, p);
    }

    /**
     * 控件曝光
     */
    public static void utExposeHit(String exposureId, Map<String, String> p, boolean isAddCommod) {
        utExposeHit(null, exposureId, p, isAddCommod);
    }

    /**
     * 控件曝光
     */
    public static void utExposeHit(String pageName, String exposureId, Map<String, String> p) {
        utExposeHit(pageName, exposureId, p, true);
    }

    /**
     * 控件 曝光
     */
    public static void utExposeHit(String pageName, String exposureId, Map<String, String> p, boolean isAddCommod) {
        // The exposure id itself becomes the event name, tagged with event id 2201.
        UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(exposureId);
        lHitBuilder.setProperty("_field_event_id", EVENT_ID_2201);
        if (!TextUtils.isEmpty(pageName)) {
            lHitBuilder.setEventPage(pageName);
        } else if (!TextUtils.isEmpty(UTPageHitHelper.getInstance().getCurrentPageName())) {
            lHitBuilder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
        } else {
            lHitBuilder.setEventPage(TextUtils.isEmpty(pageName) ? PageNameTAG_BKBM : pageName);
        }
        // Common params are added without a default eventName.
        Map<String, String> p1 = isAddCommod ? addCommonParams(p, null) : p;
        lHitBuilder.setProperties(p1);
        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
    }

    /**
     * 更新下一个页面参数
     *
     * @param spm_url
     */
    public static void updateNextPageProperties(String spm_url) {
        // An empty or null spm leaves the next page's properties unchanged, which is why
        // utClickComponentForServer's "" call does nothing.
        if (!TextUtils.isEmpty(spm_url)) {
            Map<String, String> nextparam = new HashMap<String, String>();
            nextparam.put("spm-url", spm_url);
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(nextparam);
        }
    }

    /**
     * 拼装公共参数
     */
    public static Map<String, String> addCommonParams(Map<String, String> p, String eventName) {
        // A null map is replaced by a new one; otherwise the caller's map is filled in place and
        // returned, so callers share the enriched map.
        if (p == null) {
            p = new HashMap<>();
        }
        // A caller-supplied eventName is kept; the argument only fills it when absent.
        if (TextUtils.isEmpty(p.get("eventName")) && !TextUtils.isEmpty(eventName)) {
            p.put("eventName", eventName);
        }
        // Login state comes from the credential service session: "is_sign" is "1" with user id and
        // nick when the session is valid, else "0".
        if (KernelContext.credentialService != null && KernelContext.credentialService.isSessionValid()) {
            p.put("is_sign", "1");
            p.put("user_id", KernelContext.credentialService.getSession().userid);
            p.put("user_nick", KernelContext.credentialService.getSession().nick);
        } else {
            p.put("is_sign", "0");
        }
        // Device ids are added only when the lookup returns a non-empty value.
        if (!TextUtils.isEmpty(ZPDevice.getZpDid(null))) {
            p.put("zpDid", ZPDevice.getZpDid(null));
        }
        if (!TextUtils.isEmpty(ZPDevice.getAugurZpId(null))) {
            p.put("augurZpUid", ZPDevice.getAugurZpId(null));
        }
        if (!TextUtils.isEmpty(ZPDevice.getUmid(null))) {
            p.put("umid", ZPDevice.getUmid(null));
        }
        if(!TextUtils.isEmpty(SCENES)){
            p.put("scenes", SCENES);
        }
        // These keys are always written, replacing any value the caller put under the same name.
        p.put("pagenametag", PageNameTAG);
        p.put("type", Type);
        p.put("model", getModel());
        p.put("appkey", BaseConstant.appkey);
        p.put("subkey", BaseConstant.subAppkey);
        p.put("uuid", DeviceUtil.getUUID());
        p.put("sdkVersion", DeviceUtil.getSdkVersion());
        p.put("sdkVersionCode", DeviceUtil.getSdkVersionCode() + "");
        if (!TextUtils.isEmpty(BaseConstant.HISENSE_DEVICE_ID)){
            p.put("hisense_did", BaseConstant.HISENSE_DEVICE_ID);
        }
        if (!TextUtils.isEmpty(BaseConstant.EXTERNAL_SN)){
            p.put("externalSn", BaseConstant.EXTERNAL_SN);
        }
        //康佳桌面上视频播放器按钮的播放时长上报不附加直播参数
        boolean hasButtonVideo = false;
        // Skip live params only when all hold: p has "play_duration", the live params have
        // "desktop_type", the event name contains "Button_VideoPlayer", and the lowercased
        // desktop_type contains the tag checked below.
        if(p.containsKey("play_duration")
                && getLiveUtParams().containsKey("desktop_type")
                && eventName != null){
            if(eventName.contains("Button_VideoPlayer")){
                String desk = getLiveUtParams().get("desktop_type");
                if(!TextUtils.isEmpty(desk)){
                    desk = desk.toLowerCase();
                    if(desk.contains("kangjia")){
                        hasButtonVideo = true;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(BaseConstant.externalDeviceId)){
            p.put(BaseConstant.externalDeviceIdKey, BaseConstant.externalDeviceId);
        }
        if (!TextUtils.isEmpty(BaseConstant.externalDeviceType)){
            p.put(BaseConstant.externalDeviceTypeKey, BaseConstant.externalDeviceType);
        }
        // Live params overwrite caller keys of the same name. The blocks below then copy helper
        // keys into the standard fields when a flag key is present. Only the presence of a flag is
        // checked, never its value, and empty source values are ignored.
        if(getLiveUtParams().size() > 0 && !hasButtonVideo) {
            p.putAll(getLiveUtParams());


            // E.g. p holding USE_PREV_VIDEO_KEY and PREV_VIDEO_TITLE_KEY="Ep1" gains
            // video_name="Ep1".
            if (p.containsKey(USE_PREV_VIDEO_KEY)) {
                if (p.containsKey(PREV_VIDEO_TITLE_KEY)) {
                    String title = p.get(PREV_VIDEO_TITLE_KEY);
                    if (!TextUtils.isEmpty(title)) {
                        p.put("video_name", title);
                    }
                }
                if (p.containsKey(PREV_VIDEO_ID_KEY)) {
                    String title = p.get(PREV_VIDEO_ID_KEY);
                    if (!TextUtils.isEmpty(title)) {
                        p.put("video_id", title);
                    }
                }
                if (p.containsKey(PREV_VIDEO_TYPE_KEY)) {
                    String title = p.get(PREV_VIDEO_TYPE_KEY);
                    if (!TextUtils.isEmpty(title)) {
                        p.put("video_type", title);
                    }
                }

            }

            if (p.containsKey(USE_CHANNELS_KEY)) {
                if (p.containsKey(CHANNELS_KEYS)) {
                    String title = p.get(CHANNELS_KEYS);
                    if (!TextUtils.isEmpty(title)) {
                        p.put("channel_id", title);
                    }
                }
                if (p.containsKey(CHANNELS_NAMES)) {
                    String title = p.get(CHANNELS_NAMES);
                    if (!TextUtils.isEmpty(title)) {
                        p.put("channel_name", title);
                    }
                }

            }

            // Runs after the channel-list block, so a current channel replaces channel_id and
            // channel_name set from the lists.
            if (p.containsKey(USE_CURRENT_CHANNEL_KEY)) {
                if (p.containsKey(CURRENT_CHANNEL_KEY)) {
                    String title = p.get(CURRENT_CHANNEL_KEY);
                    if (!TextUtils.isEmpty(title)) {
                        p.put("channel_id", title);
                    }
                }
                if (p.containsKey(CURRENT_CHANNEL_NAME)) {
                    String title = p.get(CURRENT_CHANNEL_NAME);
                    if (!TextUtils.isEmpty(title)) {
                        p.put("channel_name", title);
                    }
                }

            }

            // Runs last, so video_ids and video_names replace video_id and video_name copied from
            // the previous-video keys.
            if (p.containsKey(USE_VIDEOS_KEY)) {
                if (p.containsKey(VIDEOS_KEYS)) {
                    String title = p.get(VIDEOS_KEYS);
                    if (!TextUtils.isEmpty(title)) {
                        p.put("video_id", title);
                    }
                }
                if (p.containsKey(VIDEOS_NAMES)) {
                    String title = p.get(VIDEOS_NAMES);
                    if (!TextUtils.isEmpty(title)) {
                        p.put("video_name", title);
                    }
                }
            }
        }

        // Flag keys and source keys are left in the map alongside the copied fields.
        return p;
    }

    /**
     * Both arguments must be non-empty, otherwise nothing changes; Type is updated before the
     * tracker call, pageName is passed as both arguments, and any throwable is only printed.
     */
    public static void utPageAppear( String type, String pageName ){
        Log.i(UT_TAG, "utPageAppear   type:"+type+"   pageName:"+pageName );
        if(TextUtils.isEmpty(type)||TextUtils.isEmpty(pageName)){
            return;
        }
        Type = type;
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageName, pageName);
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Falls back to the tracker's current page and does nothing when neither is available.
     */
    public static void pageDisAppear( String pageName ){
        Log.i(UT_TAG, "pageDisAppear    pageName:"+pageName );
        if(TextUtils.isEmpty(pageName)){
            pageName = UTPageHitHelper.getInstance().getCurrentPageName();
            if(TextUtils.isEmpty(pageName)){
                return;
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageName);
    }

    /**
     * No fallback beyond the current page, so the tracker may receive an empty or null page name.
     */
    public static void utUpdatePageProperties( String pageName, Map<String, String> properties ){
        if(TextUtils.isEmpty(pageName)){
            pageName = UTPageHitHelper.getInstance().getCurrentPageName();
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageName, properties);
    }

    /**
     * Converts JSON args to a string map. Null input gives null, the "encrypt" key is dropped, and
     * every other value is stringified. When encrypt is true, each value is decrypted with
     * TDESUtil, so the key must be set first (handleForEventId does this). Any other exception
     * makes the result null. E.g. {"encrypt":false,"a":1} gives {"a":"1"}.
     */
    public static Map<String, String> JSONtoMap(JSONObject p){
         if(p==null){
             return null;
         }
        Map<String, String> map = null;
        try {
            boolean encrypt = p.optBoolean("encrypt", false);
            map = new HashMap<String, String>();
            Map<String, String>encryptFailArgs = new HashMap<>();
            Iterator<String> keysItr = p.keys();
            while(keysItr.hasNext()) {
                String key = keysItr.next();
                if("encrypt".equals(key)){
                    continue;
                }
                // JSONObject.get throws for missing keys rather than returning null; a JSON null
                // value turns into the string "null".
                Object value = p.get(key);
                String v = "";
                if(value!=null) {
                    if (encrypt) {
                        try{
                            v = TDESUtil.decryptStr(String.valueOf(value));
                        }catch (Exception e){
                            v = String.valueOf(value);
                            encryptFailArgs.put(key, v);
                        }
                    } else {
                        v = String.valueOf(value);
                    }
                }
                map.put(key, v);
            }
            // All failed values go out in one custom hit, with the failed args as a JSON string
            // plus a salt string; this hit itself passes through addCommonParams.
            if(!encryptFailArgs.isEmpty()) {
                Map<String, String> params = new HashMap<>();
                JSONObject failArgs = new JSONObject(encryptFailArgs);
                params.put("args", failArgs.toString());
                String exs_pp_salt = "garvotra%%" + BaseConstant.ACH_HTT_EXS_PP + "%sign%";
                params.put("encryptSalt", exs_pp_salt);
                utCustomHit("handleEventId_reportStr_decrypt_fail", params);
            }
        }catch (Exception e){
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * notifyClick and handleClick(String, Context) behave the same: both handle report items as
     * clicks (2101).
     */
    public static void notifyClick(String reportStr, Context c) {
        handleForEventId(reportStr, c, EVENT_ID_2101);
    }

    /**
     * Same as handleExpose(String, Context): exposure handling with event id 2201.
     */
    public static void notifyExpose(String reportStr, Context c) {
        handleForEventId(reportStr, c, EVENT_ID_2201);
    }

    public static void handleClick(String reportStr, Context c) {
        handleForEventId(reportStr, c, EVENT_ID_2101);
    }

    public static void handleExpose(String reportStr, Context c) {
        handleForEventId(reportStr, c, EVENT_ID_2201);
    }

    public static void handleClick(String reportStr, Context c, OnHandleEventIdListener listener) {
        handleForEventId(reportStr, c, EVENT_ID_2101, listener);
    }

    public static void handleExpose(String reportStr, Context c, OnHandleEventIdListener listener) {
        handleForEventId(reportStr, c, EVENT_ID_2201, listener);
    }

    public static void handleClick(Map <String,String> requestParams , Context c){
        handleClick( requestParams, c, null);
    }

    public static void handleClick(Map <String,String> requestParams , Context c, BackLinkCallback callback){
        handleClick( requestParams, c, callback, null);
    }
    
    /**
     * Map-based clicks are handed to DataFollowUtil with the click flag true; the callback and
     * listener are passed through without being called here.
     */
    public static void handleClick(Map <String,String> requestParams , Context c, BackLinkCallback callback, OnHandleEventIdListener listener){
        DataFollowUtil.getDataFollowInfo(c, requestParams, true, callback, listener);
    }
    
    public static void handleExpose(Map <String,String> requestParams , Context c){
        handleExpose( requestParams, c, null);
    }

    /**
     * Map-based exposures go to DataFollowUtil with the click flag false and no back-link
     * callback.
     */
    public static void handleExpose(Map <String,String> requestParams ,  Context c, OnHandleEventIdListener listener){
        DataFollowUtil.getDataFollowInfo(c, requestParams, false, listener);
    }
    /**
     * Receives feedback maps only when the AlibcMtop class cannot be loaded; with neither
     * available, feedback is dropped.
     */
    static UtFeedbackCallback feedbackCallback;
    public static UtFeedbackCallback getFeedbackCallback() {
        return feedbackCallback;
    }

    public static void setFeedbackCallback(UtFeedbackCallback feedbackCallback) {
        UTAnalyUtils.feedbackCallback = feedbackCallback;
    }

    /**
     * Single shared instance used for every tbdm tracking URL.
     */
    static MzUtils mzUtils = new MzUtils();
    /**
     * Event ids as used here: 2001 page appear, 2101 click, 2201 exposure, 19999 custom, 12002 and
     * 12003 video begin and end.
     */
    private static String EVENT_ID_2001 = "2001";
    private static String EVENT_ID_2101 = "2101";
    private static String EVENT_ID_2201 = "2201";
    private static String EVENT_ID_19999 = "19999";
    private static String EVENT_ID_12002 = "12002";
    private static String EVENT_ID_12003 = "12003";
    /**
     * Page of the most recent 2001 item, cleared by its own delayed disappear or by
     * cancelUt2001Handler.
     */
    private static String ut2001PageName = "";

    /**
     * Notified synchronously from utCustomHit on the calling thread, before the hit is sent.
     */
    public interface OnUTNotifyListener{

        void utNotifyResult(String pageName, String eventName, Map<String, String> p);

    }

    public interface UtFeedbackCallback{
        void utFeedback(Map<String, String> p);
    }

    /**
     * Gates the verbose logs, which print full report strings and params.
     */
    public static boolean ENABLE_LOG = true;
    private static String TAG = "UT_LOG_TAG";
    /**
     * Sends nothing when callBack is false or utParams is null. Otherwise it builds a request map
     * with page, eventName, business "1" and eventId. It sets args to the JSON of a copy of
     * utParams enriched with common params, so the caller's map is not changed by this call.
     */
    private static void utFeedback(Map<String, String> utParams, String pageName, String eventName, boolean callBack, String eventId){
        if(!callBack){
            Log.i(TAG, "  utFeedback ----- off:");
            return;
        }
        if(utParams != null) {
            Map<String, String> p = new HashMap<>();
            p.put("page", pageName);
            p.put("eventName", eventName);
            p.put("business", "1");
            p.put("eventId", eventId);
            Map<String, String> utParamsCopy = new HashMap<>(utParams);
            addCommonParams(utParamsCopy, null);
            p.put("args", new JSONObject(utParamsCopy).toString());
            if(ENABLE_LOG){
                Log.i(TAG, "  utFeedback ----- p:"+p);
            }
            // hasBaichuan becomes true only if Class.forName finds the class; a missing class is
            // printed and routes feedback to the callback.
            boolean hasBaichuan = false;
            try{
                Class mtopClass = Class.forName("com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop");
                if (mtopClass != null) {
                    hasBaichuan = true;
                }
            }catch (ClassNotFoundException e){
                e.printStackTrace();
            }
            if(!hasBaichuan){
                //使用外部提供的callback来返回数据
                if(getFeedbackCallback() != null){
                    getFeedbackCallback().utFeedback(p);
                }
                return;
            }
            // The request is asynchronous; success and error responses are only logged, never
            // retried or returned.
            AlibcMtop alibcMtop = AlibcMtop.getInstance();
            FeedBackRequest requestGlobalData = new FeedBackRequest(p);
            alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
                @Override
                public void onSuccess(int i, NetworkResponse networkResponse) {
                    String jsonData = networkResponse.jsonData;
                    if(ENABLE_LOG){
                        Log.i(TAG, "  utFeedback ----- response:"+jsonData);
                    }
                }

                @Override
                public void onError(int i, NetworkResponse networkResponse) {
                    if(ENABLE_LOG){
                        Log.i(TAG, "utFeedback  err:" + networkResponse.errorMsg);
                    }
                }
            }, requestGlobalData);
        }
    }

    /**
     * 从reportStr里面拿出各种控件与页面的参数
     */
    public static Map<String, String> collectParams(String reportStr, Context c, String handleEventId) {
        // Returns the args of the first item without its own eventId whose page and id suit
        // handleEventId: clickId for 2101, exposureId for 2201; any other handleEventId matches
        // nothing. Empty input, parse failures and no match all give an empty map. E.g. items
        // [{eventId:"2101"}, {page:"P", clickId:"c", args:{x:1}}] with "2101" give {x:"1"}.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(reportStr)) {
            return paramsMap;
        }
        try{
            JSONObject reportJ = new JSONObject(reportStr);
            JSONArray reportList = reportJ.getJSONObject("utReport").optJSONArray("reportList");
            int size = reportList.length();
            for (int i = 0; i < size; i++) {
                JSONObject item = reportList.getJSONObject(i);
                JSONObject itemArgs = item.getJSONObject("args");
                Map<String, String> itemParams = JSONtoMap(itemArgs);
                String pageName = item.optString("page");
                String clickId = item.optString("clickId");
                String eventId = item.optString("eventId");
                String exposureId = item.optString("exposureId");
                if (!TextUtils.isEmpty(eventId)) {
                    continue;
                }
                if (handleEventId.equals(EVENT_ID_2201)) {
                    if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(exposureId)) {
                        continue;
                    }
                } else if (handleEventId.equals(EVENT_ID_2101)) {
                    if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(clickId)) {
                        continue;
                    }
                } else {
                    continue;
                }
                paramsMap.putAll(itemParams);
                // Stops at the first match, so later matching items never contribute.
                break;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Throwable t){
            
        }
        return paramsMap;
    }

    public static void handleForEventId(String reportStr, Context c, String handleEventId){
        handleForEventId( reportStr, c,  handleEventId, null);
    }

    /**
     * Parses the report and sends one hit per valid item. A missing utReport or reportList throws,
     * and the exception handler below catches it. onSuccess is called only after every item is
     * handled, and an empty reportStr reports an error hit and returns at once.
     */
    public static void handleForEventId(String reportStr, Context c, String handleEventId, OnHandleEventIdListener listener) {
        if(ENABLE_LOG){
            Log.d(TAG, "Id:"+handleEventId+   "   reStr:"+reportStr);
        }
        if (TextUtils.isEmpty(reportStr)) {
            if(listener != null){
                listener.onError("handleEventId_reportStr_empty_"+handleEventId);
            }
            utCustomHit("handleEventId_reportStr_empty_"+handleEventId, null);
            return;
        }
        try{
            JSONObject reportJ = new JSONObject(reportStr);
            JSONArray reportList = reportJ.getJSONObject("utReport").optJSONArray("reportList");
            int size = reportList.length();
            if(ENABLE_LOG){
                Log.d(TAG, "handleForEventId  reportList size:"+size);
            }
            // Sets the decryption key and salt from the context before any item's args are decoded
            // by JSONtoMap.
            TDESUtil.setKeyAndSalt(c);
            // Holds event ids whose tbdm block was already sent in this call, so each id triggers
            // tbdmReport at most once per report string.
            Set<String> tbdmReported = new HashSet<>();
            for (int i = 0; i < size; i++) {
                JSONObject item = reportList.getJSONObject(i);
                JSONObject itemArgs = item.getJSONObject("args");
                Map<String, String> itemParams = JSONtoMap(itemArgs);
                String pageName = item.optString("page");
                String clickId = item.optString("clickId");
                String eventId = item.optString("eventId");
                String exposureId = item.optString("exposureId");
                String customId = item.optString("customId");
                // callBack defaults to no feedback, and stayTime defaults to 1000 ms before a 2001
                // page disappears.
                boolean callBack = item.optBoolean("callBack", false);
                long stayTime = item.optLong("stayTime", 1000);
                // Items without their own eventId take their type from handleEventId; items with
                // one use it regardless of handleEventId.
                if (TextUtils.isEmpty(eventId)) {
                    if (handleEventId.equals(EVENT_ID_2201)) {
                        if(ENABLE_LOG){
                            Log.d(TAG, ""+ "1  :"+i + "  pageName:" +pageName+"  exposureId:"+exposureId+" itemParams:"+itemParams.toString());
                        }
                        // Both page and exposure id must be non-empty, otherwise the item sends no
                        // hit, though the tbdm block below still runs.
                        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(exposureId)) {
                            utExposeHit(pageName, exposureId, itemParams);
                            utFeedback(itemParams, pageName, exposureId, callBack, handleEventId);
                        }
                    } else if (handleEventId.equals(EVENT_ID_2101)) {
                        if(ENABLE_LOG){
                            Log.d(TAG, ""+ "2  :"+i + "  pageName:" +pageName+"  clickId:"+clickId+" itemParams:"+itemParams.toString());
                        }
                        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(clickId)) {
                            utbcContronl(pageName, clickId, itemParams);
                            utFeedback(itemParams, pageName, clickId, callBack, handleEventId);
                        }
                    } else if (handleEventId.equals(EVENT_ID_19999)) {
                        if(ENABLE_LOG){
                            Log.d(TAG, ""+ "3  :"+i + "  pageName:" +pageName+"  customId:"+customId+" itemParams:"+itemParams.toString());
                        }
                        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(customId)) {
                            utCustomHit(pageName, customId, itemParams);
                            utFeedback(itemParams, pageName, customId, callBack, handleEventId);
                        }
                    }
                    // The top-level tbdm block is reported once per event id, not once per item.
                    if (tbdmReported.add(handleEventId)) {
                        // Runs even when the item sent no hit; for ids other than 2101, 2201 or
                        // empty, tbdmReport sends nothing.
                        JSONObject tbdm = reportJ.optJSONObject("tbdm");
                        tbdmReport(c, handleEventId, tbdm);
                    }
                } else {
                    if(ENABLE_LOG){
                        Log.d(TAG, ""+ "4  :"+i +"  pageName:" +pageName
                                +"  eventId:"+eventId+"   clickId:"+ clickId
                                +"   exposureId:"+ exposureId+"   customId:"+ customId);
                    }
                    // The id checks below are independent ifs, but at most one can match a given
                    // eventId.
                    if (EVENT_ID_2101.equals(eventId)) {
                        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(clickId)) {
                            utbcContronl(pageName, clickId, itemParams);
                            utFeedback(itemParams, pageName, clickId, callBack, eventId);
                        }
                    }
                    if (EVENT_ID_2201.equals(eventId)) {
                        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(exposureId)) {
                            utExposeHit(pageName, exposureId, itemParams);
                            utFeedback(itemParams, pageName, exposureId, callBack, eventId);
                        }
                    }
                    if (EVENT_ID_19999.equals(eventId)) {
                        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(customId)) {
                            utCustomHit(pageName, customId, itemParams);
                            utFeedback(itemParams, pageName, customId, callBack, eventId);
                        }
                    }
                    // A 2001 item opens the page with the current Type, sets its properties, sends
                    // feedback with an empty event name, and then schedules the page to disappear
                    // after stayTime.
                    if (EVENT_ID_2001.equals(eventId)) {
                        if (!TextUtils.isEmpty(pageName)) {
                            try {
                                ut2001PageName = pageName;
                                utPageAppear(Type, pageName);
                                utUpdatePageProperties(pageName, itemParams);
                                utFeedback(itemParams, pageName, "", callBack, eventId);
                            }catch (Throwable t){
                                t.printStackTrace();
                            }
                            // The handler is created once on the calling thread's looper, so the
                            // first 2001 item must be handled on a looper thread; later delays run
                            // on that same looper whatever thread posts them.
                            if(ut2001Handler == null){
                                ut2001Handler = new Handler(Looper.myLooper());
                            }
                            // Each 2001 item posts its own delayed disappear. It clears
                            // ut2001PageName only when that still names its own page.
                            ut2001Handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // E.g. page A then page B: when A's timer fires ut2001PageName
                                    // is "B", so A disappears and B stays recorded for
                                    // cancelUt2001Handler.
                                    try {
                                        pageDisAppear(pageName);
                                        if (pageName.equals(ut2001PageName)) {
                                            ut2001PageName = "";
                                        }
                                    }catch (Throwable t){t.printStackTrace();}
                                }
                            }, stayTime);
                        }
                    }
                    // Sends the tbdm block once per distinct item eventId within this report.
                    if (tbdmReported.add(eventId)) {
                        JSONObject tbdm = reportJ.optJSONObject("tbdm");
                        tbdmReport(c, eventId, tbdm);
                    }
                }
            }

            if(listener != null){
                listener.onSuccess();
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception stops the remaining items, while hits already sent stay sent; the
            // whole report string and handled id are sent in a failure hit.
            Map<String, String> params = new HashMap<>();
            params.put("reportStr", reportStr);
            params.put("handleEventId", handleEventId);
            utCustomHit("handleEventId_reportStr_json_parse_fail", params);
            if(listener != null){
                listener.onError("handleEventId_reportStr_json_parse_fail");
            }
        }
    }

    /**
     * A null tbdm sends nothing. The "foreign" and "inside" objects go through callMz. clickList
     * URLs are reported only for 2101 or an empty id, and exposeList URLs only for 2201 or an
     * empty id. An exception ends the remaining lists, and it is only printed. E.g. id "2201" with
     * both lists sends every exposeList URL and none from clickList.
     */
    public static void tbdmReport(Context context, String handleEventId, JSONObject tbdm) {
        if (tbdm != null) {
            String key1 = "foreign";
            String key2 = "inside";
            if (tbdm != null) {
                try {
                    if (tbdm.has(key1)) {
                        JSONObject f = tbdm.optJSONObject(key1);
                        callMz(context, handleEventId, f);
                    }
                    if (tbdm.has(key2)) {
                        JSONObject i = tbdm.optJSONObject(key2);
                        callMz(context, handleEventId, i);
                    }
                    if (tbdm.has("clickList")) {
                        JSONArray clickList = tbdm.optJSONArray("clickList");
                        if(clickList != null
                                && (EVENT_ID_2101.equalsIgnoreCase(handleEventId)
                                || TextUtils.isEmpty(handleEventId))) {
                            for (int i=0; i < clickList.length(); i++){
                                String clickUrl = clickList.optString(i);
                                mzUtils.mzReport(context, clickUrl);
                            }
                        }
                    }
                    if (tbdm.has("exposeList")) {
                        JSONArray exposeList = tbdm.optJSONArray("exposeList");
                        if(exposeList != null
                                && (EVENT_ID_2201.equalsIgnoreCase(handleEventId)
                                || TextUtils.isEmpty(handleEventId))) {
                            for (int i=0; i < exposeList.length(); i++){
                                String exposeUrl = exposeList.optString(i);
                                mzUtils.mzReport(context, exposeUrl);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Handler ut2001Handler;
    /**
     * Removes every pending delayed disappear and makes only the latest recorded 2001 page
     * disappear; earlier pages whose timers are removed here never get pageDisAppear.
     */
    public static void cancelUt2001Handler(){
        if(ut2001Handler != null){
            ut2001Handler.removeCallbacksAndMessages(null);
        }
        if(!TextUtils.isEmpty(ut2001PageName)) {
            pageDisAppear(ut2001PageName);
        }
        ut2001PageName = "";
    }

    /**
     * A clickUrl is reported for 2101, an exposeUrl for 2201, and both for an empty id; a null
     * object or missing key sends nothing.
     */
    private static void callMz(Context c, String handleEventId, JSONObject f) throws Exception {
        String key3 = "clickUrl";
        String key4 = "exposeUrl";
        if((EVENT_ID_2101.equalsIgnoreCase(handleEventId)
                || TextUtils.isEmpty(handleEventId))
                && f != null
                && f.has(key3)) {
            String clickUrl = f.optString(key3);
            mzUtils.mzReport(c, clickUrl);
        }

        if((EVENT_ID_2201.equalsIgnoreCase(handleEventId)
                || TextUtils.isEmpty(handleEventId))
                && f != null
                && f.has(key4)) {
            String exposeUrl = f.optString(key4);
            mzUtils.mzReport(c, exposeUrl);
        }
    }

    /**
     * onSuccess fires after all items are processed; onError receives a tag naming the
     * empty-string or parse-failure case.
     */
    public interface OnHandleEventIdListener{
        void onSuccess();
        void onError(String errorMsg);
    }

    /**
     * Not invoked in this class; handleClick hands it to DataFollowUtil.
     */
    public interface BackLinkCallback{
        void backLinkUrl(String backLinkUrl);
        void onError(String code, String msg);
    }

    /**
     * 点击上报  通过后台api处理数据
     *
     * @param controlCode 控件code
     */
    public static void utClickComponentForServer(boolean garvoTraFeedBackBusiness, String page, String controlCode, JSONObject params) {
        // Null or failed args become an empty map, and the flag adds
        // "garvoTraFeedBackBusiness"="1" before the click is sent with common params; any
        // exception is only printed.
        try{
            Map<String, String> p = JSONtoMap(params);
            if(p==null){
                p = new HashMap<>();
            }
            if(garvoTraFeedBackBusiness){
                p.put("garvoTraFeedBackBusiness", "1");
            }
            utbcContronl(page, controlCode, p);
            // p was enriched in place by utbcContronl, so an "spm" coming from the live params is
            // picked up here as well as one from the args.
            String spm = p.get("spm");
            if(TextUtils.isEmpty(spm)){
                updateNextPageProperties("");
            }else {
                updateNextPageProperties(spm);
            }

            // garvoTraFeedBackBusiness both adds the flag and decides whether feedback is sent.
            utFeedback(p, page, controlCode, garvoTraFeedBackBusiness, EVENT_ID_2101);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 曝光上报  通过后台api处理数据
     *
     * @param controlCode 控件code
     */
    public static void utExposeComponentForServer(boolean garvoTraFeedBackBusiness, String page, String controlCode, JSONObject params) {
        // Same flow as the click variant but sends an exposure hit and never updates next-page
        // properties.
        try{
            Map<String, String> p = JSONtoMap(params);
            if(p==null){
                p = new HashMap<>();
            }
            if(garvoTraFeedBackBusiness){
                p.put("garvoTraFeedBackBusiness", "1");
            }
            utExposeHit(page, controlCode, p);

            utFeedback(p, page, controlCode, garvoTraFeedBackBusiness, EVENT_ID_2201);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Flag keys are matched by presence in addCommonParams; each flag enables copying from its
     * paired source keys.
     */
    public static final String USE_PREV_VIDEO_KEY = "USE_PREV_VIDEO_KEY";
    public static final String PREV_VIDEO_TITLE_KEY = "PREV_VIDEO_TITLE_KEY";
    public static final String PREV_VIDEO_ID_KEY = "PREV_VIDEO_ID_KEY";
    public static final String PREV_VIDEO_TYPE_KEY = "PREV_VIDEO_TYPE";

    /**
     * With this flag present, channel_ids and channel_names are copied to channel_id and
     * channel_name.
     */
    public static final String USE_CHANNELS_KEY = "USE_CHANNELS_KEY";
    public static final String CHANNELS_KEYS = "channel_ids";
    public static final String CHANNELS_NAMES = "channel_names";

    /**
     * With this flag present, the current channel's id and name are copied, overriding the
     * channel-list values.
     */
    public static final String USE_CURRENT_CHANNEL_KEY = "USE_CURRENT_CHANNEL_KEY";
    public static final String CURRENT_CHANNEL_KEY = "channel_id_c";
    public static final String CURRENT_CHANNEL_NAME = "channel_name_c";

    /**
     * With this flag present, video_ids and video_names are copied to video_id and video_name
     * last, overriding the previous-video values.
     */
    public static final String USE_VIDEOS_KEY = "USE_VIDEOS_KEY";
    public static final String VIDEOS_KEYS = "video_ids";
    public static final String VIDEOS_NAMES = "video_names";


}
