/*
 * Builds string maps of tracking parameters for shopping and banner screens and sends each one as
 * a named event through UTAnalyUtils, or through TKUtil for add-to-cart clicks that carry a
 * bizCode. Every event method starts from getMap, which seeds the map with item, shop, seller and
 * video context read from the InnerDirectAction most recently registered with set(), plus the
 * shared TvCommonUT.mod value. The event method then overrides those keys with its own arguments
 * or removes them, and appends UTAnalyUtils.Type to the event name. Context appears in events only
 * after set() has been called and while that action object is still reachable.
 */
package com.yunos.tvbuyview.util;

import android.content.Context;
import android.text.TextUtils;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.common.util.TKUtil;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TvBuyUT {

    /**
     * Held weakly, so this class does not keep the action alive; once the action is collected,
     * getAction returns null and getMap sends no context keys. The field is static and shared by
     * every event, so the last call to set() wins.
     */
    private static WeakReference<InnerDirectAction> action;
    /**
     * Replaces any earlier registration. Passing null stores a reference whose get() returns null,
     * which has the same effect as never calling set().
     */
    public static void set(InnerDirectAction directAction){
        action = new WeakReference<>(directAction);
    }

    /**
     * Returns null both before the first set() and after the referenced action has been garbage
     * collected.
     */
    public static InnerDirectAction getAction(){
        return  action!=null ? action.get() : null;
    }

    /**
     * banner展示埋点
     * @param activityCode
     * @param tids 商品id
     * @param shopIds 店铺的id
     * @param bannerId 表示banner在banner图中的id，从1开始排列，多个banner用英文逗号（,）分隔
     */
    public static void utShowBanner(Context context,String activityCode,String tids,String shopIds,String bannerId,
                                    String zpAdId,String zpAdCT){
        // The map already holds the current context from getMap, and the arguments below overwrite
        // those keys. The pattern "remove when empty" means an empty argument drops the context
        // value rather than keeping it. For example, with context item "A" and tids "", the event
        // carries no item_id at all.
        Map<String, String> map = getMap("show_banner");

        if(!TextUtils.isEmpty(activityCode)){
            map.put("activityCode", activityCode);
        }

        if(TextUtils.isEmpty(tids)){
            map.remove("item_id");
        }else{
            map.put("item_id", tids);

            // These three analysis calls run only when tids is non-empty. That is why the
            // no-argument overload, which passes a null context, never reaches them.
            TaoKeAnalysisUtil.taoKeLoginAnalysis(context);
            TaoKeAnalysisUtil.taoKeJHSAnalysis(context);
            TaoKeAnalysisUtil.taoKeDetailAnalysis(context, tids);
        }

        if(TextUtils.isEmpty(shopIds)){
            map.remove("shop_id");
        }else{
            map.put("shop_id", shopIds);
        }

        if(!TextUtils.isEmpty(bannerId)){
            map.put("banner_id", bannerId);
        }

        if(!TextUtils.isEmpty(zpAdId)){
            map.put("zpAdId", zpAdId);
        }

        if(!TextUtils.isEmpty(zpAdCT)){
            map.put("zpAdCT", zpAdCT);
        }

        // Fixed value, written after the arguments so it always replaces any spm key already in
        // the map.
        map.put("spm", "a2o0j.13817269");

        UTAnalyUtils.utCustomHit("Page_Tvbanner_Bkbm", "show_banner_" + UTAnalyUtils.Type, map);
    }

    /**
     * With every argument null, the event keeps only the context seller, name, video, mod and
     * eventName keys plus spm. The item_id and shop_id keys are removed, and no TaoKeAnalysisUtil
     * call is made.
     */
    public static void utShowBanner(){
        utShowBanner(null,null,null,null,null,null,null);
    }

    /**
     * banner点击埋点
     * @param activityCode
     * @param itemIds 商品id
     * @param shopIds 店铺的id
     * @param bannerId 表示banner在banner图中的id，从1开始排列，多个banner用英文逗号（,）分隔
     */
    public static void utClickBanner(String activityCode,String itemIds,String shopIds,String bannerId,
                                     String zpAdId,String zpAdCT){
        // Same key handling as the show event, but no Context is taken and no analysis calls are
        // made. The event goes through utbcContronl under a fixed name, with no Type suffix.
        Map<String, String> map = getMap("Click_tvtaobaobanner");

        if(!TextUtils.isEmpty(activityCode)){
            map.put("activityCode", activityCode);
        }

        if(TextUtils.isEmpty(itemIds)){
            map.remove("item_id");
        }else{
            map.put("item_id", itemIds);
        }

        if(TextUtils.isEmpty(shopIds)){
            map.remove("shop_id");
        }else{
            map.put("shop_id", shopIds);
        }

        if(!TextUtils.isEmpty(bannerId)){
            map.put("banner_id", bannerId);
        }

        if(!TextUtils.isEmpty(zpAdId)){
            map.put("zpAdId", zpAdId);
        }

        if(!TextUtils.isEmpty(zpAdCT)){
            map.put("zpAdCT", zpAdCT);
        }

        map.put("spm", "a2o0j.13817269.openloading.button");

        UTAnalyUtils.utbcContronl("Page_Tvbanner_Bkbm", "Click_tvtaobaobanner", map);
    }

    /**
     * Unlike the overload with arguments, this goes through utContronlClick. The event name
     * therefore gets the Type suffix, no spm is set, and the context item_id and shop_id are kept.
     */
    public static void utClickBanner(){
        utContronlClick("Click_tvtaobaobanner");
    }

    /**
     * showTime is written as a plain decimal string, so 1500 becomes "1500"; the unit is whatever
     * the caller measured. Unlike the show and click events, no spm key is added.
     */
    public static void utShowBannerTime(String activityCode, long showTime,String itemIds,String shopIds,String bannerId){
        Map<String, String> map = getMap("time_tvtaobaobanner");
        map.put("time",String.valueOf(showTime));
        if(!TextUtils.isEmpty(activityCode)){
            map.put("activityCode", activityCode);
        }

        if(TextUtils.isEmpty(itemIds)){
            map.remove("item_id");
        }else{
            map.put("item_id", itemIds);
        }

        if(TextUtils.isEmpty(shopIds)){
            map.remove("shop_id");
        }else{
            map.put("shop_id", shopIds);
        }

        if(!TextUtils.isEmpty(bannerId)){
            map.put("banner_id", bannerId);
        }

        UTAnalyUtils.utCustomHit("Page_Tvbanner_Bkbm", "time_tvtaobaobanner_" + UTAnalyUtils.Type, map);
    }

    public static void utClickCloseButton(){
        utContronlClick("button_close");
    }

    /**
     * Uses a fresh empty map instead of getMap, so this event carries no context, no mod and no
     * eventName key.
     */
    public static void utPictureSearch(){
        Map<String, String> map = new HashMap<>();
        UTAnalyUtils.utCustomHit("itemSearch", map);
    }

    /**
     * An empty tids leaves the context item_id in place, because this method only adds the key and
     * never removes it.
     */
    public static void utSearchIntercept(String tids) {
        Map<String, String> map = getMap("Expose_search_intercept");

        if(!TextUtils.isEmpty(tids)){
            map.put("item_id", tids);
        }

        UTAnalyUtils.utCustomHit("Expose_search_intercept_" + UTAnalyUtils.Type, map);
    }

    /**
     * Each of the three ids is taken from the arguments. An empty argument removes the matching
     * context key instead of falling back to it.
     */
    public static void utADVList(String itemId, String shopId, String sellerId) {
        Map<String, String> map = getMap("Expose_ItemList");

        if(TextUtils.isEmpty(itemId)){
            map.remove("item_id");
        }else{
            map.put("item_id", itemId);
        }

        if(TextUtils.isEmpty(shopId)){
            map.remove("shop_id");
        }else{
            map.put("shop_id", shopId);
        }

        if(TextUtils.isEmpty(sellerId)){
            map.remove("seller_id");
        }else{
            map.put("seller_id", sellerId);
        }

        UTAnalyUtils.utCustomHit("Expose_ItemList_"+ UTAnalyUtils.Type, map);
    }

    /**
     * The argument goes under the key "itemId", separate from "item_id". Any context item_id from
     * getMap therefore stays in the map next to it.
     */
    public static void utADVBannerExpose(String itemId){
        Map<String, String> map = getMap("Expose_banner");

        if(!StringUtil.isEmpty(itemId)){
            map.put("itemId", itemId);
        }

        UTAnalyUtils.utCustomHit("Expose_banner_"+ UTAnalyUtils.Type, map);
    }

    public static void utADVGameExpose(){
        utCustomHit("Expose_Game");
    }

    /**
     * The status key is always set, either "win" or "nowin". The no-argument overload above sends
     * the same base name without a status key.
     */
    public static void utADVGameExpose(boolean isWin) {
        Map<String, String> map = getMap("Expose_Game");

        if(isWin){
            map.put("status", "win");
        }else{
            map.put("status", "nowin");
        }

        UTAnalyUtils.utCustomHit("Expose_Game_"+ UTAnalyUtils.Type, map);
    }

    public static void utADVGameClick(){
        utContronlClick("button_Game");
    }

    /**
     * Same status rule as the game exposure, but sent as a control event through utbcContronl.
     */
    public static void utADVGameClick(boolean isWin) {
        Map<String, String> map = getMap("button_Game");

        if(isWin){
            map.put("status", "win");
        }else{
            map.put("status", "nowin");
        }

        UTAnalyUtils.utbcContronl("button_Game_"+ UTAnalyUtils.Type, map);
    }

    /**
     * bannerName and activityCode are only added when present. item_id follows the
     * remove-when-empty rule, so an empty itemId clears the context item.
     */
    public static void utADVBannerClick(String bannerName, String activityCode, String itemId) {
        Map<String, String> map = getMap("button_banner");

        if(!TextUtils.isEmpty(bannerName)){
            map.put("banner_name", bannerName);
        }

        if(!TextUtils.isEmpty(activityCode)){
            map.put("activityCode", activityCode);
        }

        if(TextUtils.isEmpty(itemId)){
            map.remove("item_id");
        }else{
            map.put("item_id", itemId);
        }

        UTAnalyUtils.utbcContronl("button_banner_"+ UTAnalyUtils.Type, map);
    }

    public static void utADVLoadMoreClick() {
        utContronlClick("Button_itemlist_more");
    }

    public static void utADVGuessLikeExpose() {
        utCustomHit("Expose_guesslike");
    }

    /**
     * P is the 1-based position, so position 0 becomes "1". KM is "true" or "false". shop_id and
     * seller_id are only added, never removed, so an empty argument leaves the context value in
     * place.
     */
    public static void utADVGuessLikeItemClick(boolean isZtc, int position, String itemId, String itemName, String shopId, String sellerId) {
        Map<String, String> map = getMap("Button_guesslike_detailgo");

        map.put("P", String.valueOf(position+1));
        map.put("KM", String.valueOf(isZtc));

        if(TextUtils.isEmpty(itemId)){
            map.remove("item_id");
        }else{
            map.put("item_id", itemId);
        }

        if(TextUtils.isEmpty(itemName)){
            map.remove("item_name");
        }else{
            map.put("item_name", itemName);
        }

        if(!TextUtils.isEmpty(shopId)){
            map.put("shop_id", shopId);
        }

        if(!TextUtils.isEmpty(sellerId)){
            map.put("seller_id", sellerId);
        }

        UTAnalyUtils.utbcContronl("Button_guesslike_detailgo_"+ UTAnalyUtils.Type, map);
    }

    /**
     * The same map is built as for the item click. bizCode then decides the sender, as explained
     * below.
     */
    public static void utADVGuessLikeAddBagClick(boolean isZtc, int position, String itemId, String itemName,
                                                 String shopId,String pageName,String bizCode) {
        Map<String, String> map = getMap("Button_guesslike_addcart");

        map.put("P", String.valueOf(position+1));
        map.put("KM", String.valueOf(isZtc));

        if(TextUtils.isEmpty(itemId)){
            map.remove("item_id");
        }else{
            map.put("item_id", itemId);
        }

        if(TextUtils.isEmpty(itemName)){
            map.remove("item_name");
        }else{
            map.put("item_name", itemName);
        }

        if(TextUtils.isEmpty(shopId)){
            map.remove("shop_id");
        }else{
            map.put("shop_id", shopId);
        }

        // An empty bizCode sends through utbcContronl. Otherwise TKUtil receives pageName, the raw
        // ids, an empty seller string, the literal "item" and isZtc. In that case the map keeps
        // only the arguments' shop_id, because an empty shopId was removed above.
        if(TextUtils.isEmpty(bizCode)){
            UTAnalyUtils.utbcContronl("Button_guesslike_addcart_"+ UTAnalyUtils.Type, map);
        }else{
            TKUtil.utControlHit(pageName,"Button_guesslike_addcart_"+ UTAnalyUtils.Type, map,itemId,"",shopId,bizCode,"item",isZtc);
        }

    }

    public static void utADVViewItemClick(boolean isZtc, int position, String itemId, String itemName, String shopId, String sellerId) {
        Map<String, String> map = getMap("button_DetailGo");

        map.put("P", String.valueOf(position+1));
        map.put("KM", String.valueOf(isZtc));

        if(TextUtils.isEmpty(itemId)){
            map.remove("item_id");
        }else{
            map.put("item_id", itemId);
        }

        if(TextUtils.isEmpty(itemName)){
            map.remove("item_name");
        }else{
            map.put("item_name", itemName);
        }

        if(!TextUtils.isEmpty(shopId)){
            map.put("shop_id", shopId);
        }

        if(!TextUtils.isEmpty(sellerId)){
            map.put("seller_id", sellerId);
        }

        UTAnalyUtils.utbcContronl("button_DetailGo_"+ UTAnalyUtils.Type, map);
    }

    /**
     * Passes empty pageName and bizCode, so the check in the full overload always chooses the
     * utbcContronl path.
     */
    public static void utADVAddBagClick(boolean isZtc, int position, String itemId, String itemName, String shopId, String sellerId) {
        utADVAddBagClick(isZtc, position, itemId, itemName, shopId, sellerId, "", "");
    }

    /**
     * Unlike the guess-like add-to-cart, seller_id also follows the remove-when-empty rule, and
     * sellerId is forwarded to TKUtil when bizCode is present.
     */
    public static void utADVAddBagClick(boolean isZtc, int position, String itemId, String itemName,
                                        String shopId, String sellerId,String pageName,String bizCode) {
        Map<String, String> map = getMap("button_AddCart");

        map.put("P", String.valueOf(position + 1));
        map.put("KM", String.valueOf(isZtc));

        if (TextUtils.isEmpty(itemId)) {
            map.remove("item_id");
        } else {
            map.put("item_id", itemId);
        }

        if (TextUtils.isEmpty(itemName)) {
            map.remove("item_name");
        } else {
            map.put("item_name", itemName);
        }

        if (TextUtils.isEmpty(shopId)) {
            map.remove("shop_id");
        } else {
            map.put("shop_id", shopId);
        }

        if (TextUtils.isEmpty(sellerId)) {
            map.remove("seller_id");
        } else {
            map.put("seller_id", sellerId);
        }

        if(TextUtils.isEmpty(bizCode)){
            UTAnalyUtils.utbcContronl("button_AddCart_" + UTAnalyUtils.Type, map);
        }else{
            TKUtil.utControlHit(pageName,"button_AddCart_" + UTAnalyUtils.Type, map, itemId, sellerId,shopId, bizCode,"item",isZtc);
        }
    }

    public static void utADVLogoutClick() {
        utContronlClick("button_LogOff");
    }

    /**
     * All three ids come from the arguments; an empty one clears the matching context key.
     */
    public static void utDetailViewExpose(String itemId, String itemName, String shopId){
        Map<String, String> map = getMap("Expose_Detail");

        if(TextUtils.isEmpty(itemId)){
            map.remove("item_id");
        }else{
            map.put("item_id", itemId);
        }

        if(TextUtils.isEmpty(itemName)){
            map.remove("item_name");
        }else{
            map.put("item_name", itemName);
        }

        if(TextUtils.isEmpty(shopId)){
            map.remove("shop_id");
        }else{
            map.put("shop_id", shopId);
        }

        UTAnalyUtils.utCustomHit("Expose_Detail_"+ UTAnalyUtils.Type, map);
    }

    /**
     * Goes through utCustomHit in this class, which calls UTAnalyUtils.utExposeHit. The overload
     * with arguments calls UTAnalyUtils.utCustomHit instead.
     */
    public static void utDetailViewExpose(){
        utCustomHit("Expose_Detail");
    }

    public static void utDetailAddBagClick(){
        utContronlClick("button_Detail_AddCart");
    }

    /**
     * desktopType is added only when non-empty; otherwise the event carries just the getMap
     * context.
     */
    public static void utDetailApkDetailClick(String desktopType){
        Map<String, String> params = getMap("button_Detail_Apk");
        if (!TextUtils.isEmpty(desktopType)) {
            params.put("desktopType", desktopType);
        }
        UTAnalyUtils.utbcContronl("button_Detail_Apk_"+ UTAnalyUtils.Type, params);
    }

    /**
     * The ids follow the remove-when-empty rule, and a fixed spm is written last.
     */
    public static void utDetailAddBagClick(String itemId, String itemName, String shopId, String sellerId){
        Map<String, String> map = getMap("button_Detail_AddCart");

        if(TextUtils.isEmpty(itemId)){
            map.remove("item_id");
        }else{
            map.put("item_id", itemId);
        }

        if(TextUtils.isEmpty(itemName)){
            map.remove("item_name");
        }else{
            map.put("item_name", itemName);
        }

        if(TextUtils.isEmpty(shopId)){
            map.remove("shop_id");
        }else{
            map.put("shop_id", shopId);
        }

        if(TextUtils.isEmpty(sellerId)){
            map.remove("seller_id");
        }else{
            map.put("seller_id", sellerId);
        }

        map.put("spm", "a2o0j.13645047.detail.addcart");

        UTAnalyUtils.utbcContronl("button_Detail_AddCart_"+ UTAnalyUtils.Type, map);
    }

    public static void utDetailToBuy(){
        utContronlClick("button_Detail_Buy");
    }

    /**
     * Same key rules as the detail add-to-cart event, with its own fixed spm. The no-argument
     * overload above sends only context and no spm.
     */
    public static void utDetailToBuy(String itemId, String itemName, String shopId, String sellerId){
        Map<String, String> map = getMap("button_Detail_Buy");

        if(TextUtils.isEmpty(itemId)){
            map.remove("item_id");
        }else{
            map.put("item_id", itemId);
        }

        if(TextUtils.isEmpty(itemName)){
            map.remove("item_name");
        }else{
            map.put("item_name", itemName);
        }

        if(TextUtils.isEmpty(shopId)){
            map.remove("shop_id");
        }else{
            map.put("shop_id", shopId);
        }

        if(TextUtils.isEmpty(sellerId)){
            map.remove("seller_id");
        }else{
            map.put("seller_id", sellerId);
        }

        map.put("spm", "a2o0j.13645047.detail.buy");

        UTAnalyUtils.utbcContronl("button_Detail_Buy_"+ UTAnalyUtils.Type, map);
    }

    public static void utSkuCreateExpose() {
        utCustomHit("Expose_Detail_Sku");
    }

    public static void utSkuCreate() {
        utContronlClick("button_Detail_Sku_confirm");
    }

    /**
     * Sends the confirm control event with argument ids, each removed when empty. The no-argument
     * overload keeps the context ids instead.
     */
    public static void utSkuCreate(String itemId, String itemName, String shopId) {
        Map<String, String> map = getMap("button_Detail_Sku_confirm");
        if(TextUtils.isEmpty(itemId)){
            map.remove("item_id");
        }else{
            map.put("item_id", itemId);
        }

        if(TextUtils.isEmpty(itemName)){
            map.remove("item_name");
        }else{
            map.put("item_name", itemName);
        }

        if(TextUtils.isEmpty(shopId)){
            map.remove("shop_id");
        }else{
            map.put("shop_id", shopId);
        }

        UTAnalyUtils.utbcContronl("button_Detail_Sku_confirm_"+ UTAnalyUtils.Type, map);
    }

    public static void utSkuAddBagExpose() {
        utCustomHit("Expose_Detail_AddCart_Page");
    }

    public static void utSkuAddBag() {
        utContronlClick("button_Detail_Sku_addCart");
    }

    public static void utAddressExpose(){
        utCustomHit("Expose_Detail_Address");
    }

    public static void utAddressSubmitOrderClick() {
        utContronlClick("button_Detail_Address_confirm");
    }

    public static void utAddressExposeSTJumpcode(){
        utContronlClick("Expose_STJumpcode_pop_out_payment");
    }

    public static void utAddressExposeSTJumpcodeButtonOut() {

    }

    public static void utAddressExposeSTJumpcodeButtonCancel() {
        utContronlClick("button_cancel");
    }

    public static void utAddressChangeExpose(){
        utCustomHit("Expose_Detail_change_add");
    }

    public static void utAddressChangeClick(){
        utContronlClick("button_Detail_change_add");
    }

    public static void utAddressChangeConfirmClick(){
        utContronlClick("button_Detail_change_add_confirm");
    }

    public static void utAuthLoginExpose(){
        utCustomHit("Expose_taobao");
    }

    public static void utAuthLoginSuc(){
        utCustomHit("Expose_loginsuccess");
    }

    public static void utAuthLoginDisuse(){
        utCustomHit("Expose_taobao_login_Disuse");
    }

    public static void utZhifubaoViewExpose(){
        utCustomHit("Expore_Pay");
    }

    public static void utZhifubaoViewDisuseExpose(){
        utCustomHit("Expore_Pay_Disuse");
    }

    public static void utZhifubaoViewTimeOutExpose(){
        utCustomHit("Expore_Pay_timeout");
    }

    /**
     * result is stored only when non-empty. utQRPayViewFail and utQRPaySuccess call this with
     * "fail" and "success".
     */
    public static void utPayResultExpose(String result){
        Map<String, String> map = getMap("Expose_Pay_Result");

        if(!TextUtils.isEmpty(result)){
            map.put("result", result);
        }

        UTAnalyUtils.utCustomHit("Expose_Pay_Result_"+ UTAnalyUtils.Type, map);
    }

    public static void utPaySuccessClick(){
        utContronlClick("button_Pay_Success");
    }

    public static void utReDirectExpose() {
        utCustomHit("Expose_Mashangtao");
    }

    public static void utQRPayViewFail() {
        utPayResultExpose("fail");
    }

    public static void utQRPaySuccess() {
        utPayResultExpose("success");
    }


    /**
     * An empty itemId removes the context item_id; otherwise the argument replaces it.
     */
    public static void utExposeListBanner(String itemId) {
        Map<String, String> map = getMap("Expose_banner");

        if(TextUtils.isEmpty(itemId)){
            map.remove("item_id");
        }else{
            map.put("item_id", itemId);
        }

        UTAnalyUtils.utCustomHit("Expose_banner"+ UTAnalyUtils.Type, map);
    }

    /**
     * Sends only the context map, under the control name plus "_" plus Type. The eventName key
     * holds the name without the suffix, for example "button_close".
     */
    public static void utContronlClick(String controlName){
        Map<String, String> map = getMap(controlName);
        UTAnalyUtils.utbcContronl(controlName + "_" + UTAnalyUtils.Type, map);
    }

    /**
     * Despite its name, this sends through UTAnalyUtils.utExposeHit. The event name gets the same
     * "_" plus Type suffix as in utContronlClick.
     */
    public static void utCustomHit(String eventName){
        Map<String, String> map = getMap(eventName);
        UTAnalyUtils.utExposeHit(eventName + "_" + UTAnalyUtils.Type, map);
    }

    /**
     * Returns a new HashMap on every call, so callers can add and remove keys freely. The locals
     * default to empty strings, so with no registered action no context keys are written. A getter
     * that returns null or an empty string is skipped in the same way.
     */
    public static Map<String, String> getMap(String eventName) {
        Map<String, String> map = new HashMap<>();
        String itemId = "";
        String sellerId = "";
        String shopId = "";
        String itemName = "";
        String videoId = "";
        String videoName = "";
        String videoType = "";

        InnerDirectAction current = getAction();
        if (current != null) {
            itemId = current.getItemId();
            sellerId = current.getSellerId();
            shopId = current.getShopId();
            itemName = current.getItemName();
            videoId = current.getVideoId();
            videoName = current.getVideoName();
            videoType = current.getVideoType();
        }

        if (!TextUtils.isEmpty(itemId)) {
            map.put("item_id", itemId);
        }

        if (!TextUtils.isEmpty(shopId)) {
            map.put("shop_id", shopId);
        }

        if (!TextUtils.isEmpty(sellerId)) {
            map.put("seller_id", sellerId);
        }

        if (!TextUtils.isEmpty(itemName)) {
            map.put("item_name", itemName);
        }

        if (!TextUtils.isEmpty(videoId)) {
            map.put("video_id", videoId);
        }

        if (!TextUtils.isEmpty(videoName)) {
            map.put("video_name", videoName);
        }

        if (!TextUtils.isEmpty(videoType)) {
            map.put("video_type", videoType);
        }

        // Read from the shared static each time a map is built, so a change to mod shows up in the
        // next event.
        String mod = TvCommonUT.mod;

        if (!TextUtils.isEmpty(mod)) {
            map.put("mod", mod);
        }

        // Stores the name as passed in, without the Type suffix. A null or empty name leaves this
        // key out.
        if (!TextUtils.isEmpty(eventName)) {
            map.put("eventName", eventName);
        }

        return map;
    }
}
