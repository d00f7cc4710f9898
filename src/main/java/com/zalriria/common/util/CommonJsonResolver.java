/*
 * Turns server JSON strings into GoodItem lists, live-switch flags, address lists, an ADVBean and
 * a BannerInfoBean using org.json. Every list parser walks a JSONArray and passes each element to
 * resolveGoodItem. That method picks the fields to copy from the element's "type" and returns null
 * for types it does not handle, so callers drop those entries; some parsers then stamp a style
 * type on each kept item. The static ForceBan flag, changed through setForceBan, is the only
 * shared state and makes resolveLiveBan report banned whatever the input. Most parse failures are
 * caught and become an empty list, null or false, depending on the method.
 */
package com.zalriria.common.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.AdcContentDTO;
import com.zalriria.common.bean.Address;
import com.zalriria.common.bean.BannerInfoBean;
import com.zalriria.common.bean.GoodItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 解析工具类
 *
 */
public class CommonJsonResolver {

    /**
     * Compared case-insensitively with the switch fields, so "false", "FALSE" or "False" all mean
     * the feature is switched off, which these methods report as banned.
     */
    private static final String FALSE_V = "false";
    /**
     * Process-wide override that only resolveLiveBan checks; once set to true it stays in effect
     * until setForceBan(false) is called.
     */
    private static boolean ForceBan = false;

    /**
     * 解析直播接口返回
     *
     * @param jsonData
     * @return
     */
    public static List<GoodItem> resolveLive(String jsonData) {
        // Null or empty input skips parsing and yields an empty list rather than null, unlike
        // resolveHuDong.
        if (jsonData != null && jsonData.length() != 0) {
            try {
                List<GoodItem> data = new ArrayList<GoodItem>();
                JSONObject dataObj = new JSONObject(jsonData);
                // A missing or non-array "item" value gives null here, which leaves the result
                // empty instead of throwing.
                JSONArray list = dataObj.optJSONArray("item");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        // A non-object element throws ClassCastException, which the generic
                        // handler below catches, so the whole call then returns an empty list and
                        // items already parsed are discarded.
                        JSONObject gooditem = (JSONObject) list.get(i);
                        GoodItem good = resolveGoodItem(gooditem);
                        // resolveGoodItem returns null for unsupported types; those entries are
                        // skipped.
                        if (good != null) {
                            data.add(good);
                        }
                    }
                }
                return data;
            } catch (JSONException e) {
                e.printStackTrace();
                TvBuyLog.i("LIVE", "  err1:" + Log.getStackTraceString(e));
            } catch (Exception ex) {
                TvBuyLog.i("LIVE", "  err2:" + Log.getStackTraceString(ex));
            }
            // Reached only after an exception; both handlers only log, so callers cannot tell a
            // failure from an empty "item" array.
            return new ArrayList<GoodItem>();
        } else {
            return new ArrayList<GoodItem>();
        }
    }

    /**
     * 解析直播开关接口返回
     *
     * @param jsonData
     * @return
     */
    public static boolean resolveLiveBan(String jsonData) {
        // When forced, the result is banned even for null or unparsable input.
        if (ForceBan) {
            return true;
        } else {
            if (jsonData != null && jsonData.length() != 0) {
                JSONObject dataObj = null;
                try {
                    dataObj = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Malformed JSON leaves dataObj null and counts as not banned.
                if (dataObj != null) {
                    // optString gives an empty string when "onLine" is absent, so only an explicit
                    // false value bans: {"onLine":"False"} and {"onLine":false} both return true,
                    // while {} returns false.
                    String isOnLine = dataObj.optString("onLine");
                    return FALSE_V.equalsIgnoreCase(isOnLine);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * 解析直播开关接口返回
     *
     * @param jsonData
     * @return
     */
    public static boolean resolveLiveSceneBan(String jsonData) {

        // Same rules as resolveLiveBan, but it reads "appKeyOnLine" and ignores ForceBan.
        if (jsonData != null && jsonData.length() != 0) {
            JSONObject dataObj = null;
            try {
                dataObj = new JSONObject(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (dataObj != null) {
                String isOnLine = dataObj.optString("appKeyOnLine");
                return FALSE_V.equalsIgnoreCase(isOnLine);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Affects every later resolveLiveBan call in the process, from any caller.
     */
    public static void setForceBan(boolean isForceBan) {
        ForceBan = isForceBan;
    }

    /**
     * <p>
     * 解析互动商品列表
     *
     * @param jsonData
     * @return
     */
    public static List<GoodItem> resolveHuDong(String jsonData, boolean isHorizontalLayout) {
        // Unlike resolveLive, null or empty input and JSON errors give null here, so callers must
        // null-check.
        if (jsonData == null || jsonData.length() == 0) {
            return null;
        }
        try {
            List<GoodItem> data = new ArrayList<GoodItem>();
            JSONObject dataObj = new JSONObject(jsonData);
            JSONArray list = dataObj.optJSONArray("result");
            // The null check inside the loop condition makes a missing "result" array produce an
            // empty list, not null.
            for (int i = 0; list != null && i < list.length(); i++) {
                // A non-object element throws ClassCastException, which is not caught here and
                // reaches the caller.
                JSONObject gooditem = (JSONObject) list.get(i);
                GoodItem good = resolveGoodItem(gooditem);
                if (good != null) {
                    // Every kept item is tagged "style_type_goods".
                    good.setStyleType("style_type_goods");
                    data.add(good);
                }
            }
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses with isOnlyGoods false, so gameTiger and banner entries are accepted too.
     */
    public static GoodItem resolveGoodItem(JSONObject gooditem) {
        return resolveGoodItem(gooditem, false);
    }

    /**
     * 解析商品
     *
     * @param gooditem
     * @param isOnlyGoods banner\游戏不解析
     * @return
     */
    public static GoodItem resolveGoodItem(JSONObject gooditem, boolean isOnlyGoods) {
        GoodItem good = new GoodItem();
        // The "type" value selects which fields are copied. Only item, ztc and adc are always
        // accepted, plus gameTiger and banner when isOnlyGoods is false; any other value,
        // including the empty string returned for a missing type, returns null.
        if (gooditem.optString("type").equals("item")) {
            good.setType("item");
            good.setPost(gooditem.optString("post"));
            good.setSku(gooditem.optString("sku"));
            good.setUri(gooditem.optString("uri"));
            good.setStdSkuSize(gooditem.optString("stdSkuSize"));
            good.setTitle(gooditem.optString("title"));
            good.setCategory(gooditem.optString("category"));
            good.setPrice(gooditem.optString("price"));
            good.setQuantity(gooditem.optString("quantity"));
            good.setTid(gooditem.optString("tid"));
            good.setSold(gooditem.optString("sold"));
        } else if (gooditem.optString("type").equals("ztc") || gooditem.optString("type").equals("adc")) {
            good.setType(gooditem.optString("type"));
            good.setGoodsprice(gooditem.optString("goodsprice"));
            good.setTitle(gooditem.optString("title"));
            good.setSaleprice(gooditem.optString("saleprice"));
            good.setLocation(gooditem.optString("location"));
            good.setEurl(gooditem.optString("eurl"));
            good.setPostfee(gooditem.optString("postfee"));
            good.setPost(gooditem.optString("postfee"));
            good.setSell(gooditem.optString("sell"));
            // sold falls back to sell when empty, e.g. {"sell":"12"} gives sold "12".
            if (!TextUtils.isEmpty(gooditem.optString("sold"))) {
                good.setSold(gooditem.optString("sold"));
            } else {
                good.setSold(gooditem.optString("sell"));
            }
            good.setIsmall(gooditem.optString("ismall"));
            good.setUri(gooditem.optString("uri"));

            // tid falls back to resourceid when "tid" is absent or empty.
            String tid = gooditem.optString("tid");
            if (TextUtils.isEmpty(tid)) {
                good.setTid(gooditem.optString("resourceid"));
            } else {
                good.setTid(gooditem.optString("tid"));
            }
            good.setSdkurl(gooditem.optString("sdkurl"));
            good.setRedkey(gooditem.optString("redkey"));
            // For these ad types the picture comes from tbgoodslink, but a non-empty picUrl read
            // further down replaces it.
            good.setPicUrl(gooditem.optString("tbgoodslink"));
        } else if (gooditem.optString("type").equals("gameTiger") && !isOnlyGoods) {
            good.setType("gameTiger");
            good.setPicUrl(gooditem.optString("picUrl"));
            good.setgId(gooditem.optString("id"));
            good.setPicUrl(gooditem.optString("picUrl"));
            good.setPreDraw(gooditem.optString("preDraw"));
            good.setPreDrawGif(gooditem.optString("preDrawGif"));
            good.setPreDrawGifBackground(gooditem.optString("preDrawGifBackground"));
            good.setUri(gooditem.optString("uri"));
            good.setAwardName(gooditem.optString("awardName"));
            good.setAwardPic(gooditem.optString("awardPic"));
            good.setDrawType(gooditem.optString("drawType"));
        } else if (gooditem.optString("type").equals("banner") && !isOnlyGoods) {
            good.setType("banner");
            String uri = gooditem.optString("uri");
            good.setUri(uri);
            good.setTitle(gooditem.optString("title"));
            good.setPicUrl(gooditem.optString("picUrl"));
            good.setgId(gooditem.optString("id"));
            good.setActivityCode(gooditem.optString("activityCode"));
        } else {
            return null;
        }
        // The fields from here on are copied for every accepted type; absent keys become "" (or
        // false for hasCoupon).
        good.setShopId(gooditem.optString("shopId"));
        good.setSellerId(gooditem.optString("sellerid"));
        good.setAppName(gooditem.optString("appName"));
        good.setTagPicUrl(gooditem.optString("tagPicUrl"));

        good.setExpandDetail(gooditem.optString("expandDetail"));
        good.setHasCoupon(gooditem.optBoolean("hasCoupon"));
        good.setSoldText(gooditem.optString("soldText"));
        good.setTagNames(gooditem.optString("tagNames"));
        good.setNick(gooditem.optString("nick"));

        // Only a non-empty picUrl replaces the picture set in the type branch, so an empty value
        // keeps the tbgoodslink picture of ztc and adc items.
        String picUrl = gooditem.optString("picUrl");
        if (!TextUtils.isEmpty(picUrl)) {
            good.setPicUrl(picUrl);
        }

        good.setDiscount(gooditem.optString("discount"));

        // Tracking fields are copied only when an "action" object is present; otherwise no Action
        // is set on the item.
        JSONObject action = gooditem.optJSONObject("action");
        if (action != null) {
            // Action is an inner class, so it is created through the GoodItem instance that owns
            // it.
            GoodItem.Action action1 = good.new Action();
            action1.setMaterial(action.optString("material"));
            action1.setView(action.optString("view"));
            action1.setComplete(action.optString("complete"));
            action1.setClick(action.optString("click"));
            good.setAction(action1);
        }
        good.setReport(gooditem.optString("report"));
        good.setItemIndex(gooditem.optString("itemIndex"));
        return good;
    }


    /**
     * 解析地址列表
     *
     * @param dataObj
     * @return
     * @throws JSONException
     */
    public static List<Address> resolveAddressList(JSONObject dataObj) throws JSONException {
        // getJSONArray throws JSONException when "addressList" is missing or is not an array, and
        // that exception reaches the caller; only an empty array leads to the null return below.
        JSONArray addressList = dataObj.getJSONArray("addressList");

        if (addressList == null || addressList.length() == 0) {
            return null;
        } else {
            List<Address> list = new ArrayList<Address>();

            for (int i = 0; i < addressList.length(); i++) {
                // Entries for which Address.fromMTOP returns null are dropped.
                Address address = Address.fromMTOP(addressList.getJSONObject(i));
                if (address != null) {
                    // An address with status 1 and addressType 1 is stored with status 0; all
                    // other addresses keep their status.
                    if (address.getStatus() == 1 && address.getAddressType() == 1) {
                        address.setStatus(0);
                    }
                    list.add(address);
                }
            }
            return list;
        }
    }

    /**
     * 解析互动商品列表
     *
     * @param jsonData
     * @return
     */
    public static ADVBean resolveADVData(String jsonData) {
        return resolveADVData(jsonData, false);
    }

    /**
     * 解析互动商品列表
     *
     * @param jsonData
     * @return
     */
    public static ADVBean resolveADVData(String jsonData, boolean isOnlyGoods) {
        // Null, empty or malformed input returns null, and so does input for which
        // advBean.isEmpty() reports true after every section has been read.
        if (jsonData == null || jsonData.length() == 0) {
            return null;
        }
        JSONObject dataObj;
        try {
            dataObj = new JSONObject(jsonData);
        } catch (JSONException e) {
            return null;
        }
        ADVBean advBean = new ADVBean();
        JSONObject kmCommerceDO = dataObj.optJSONObject("kmCommerceDO");
        // The two flags are set only when kmCommerceDO is present.
        if (kmCommerceDO != null) {
            advBean.setOpenAdTag(kmCommerceDO.optBoolean("openAdTag"));
            advBean.setRegisterUtPoint(kmCommerceDO.optBoolean("registerUtPoint"));
        }
        // Each section has its own try block, so a JSONException inside one array abandons only
        // that array: its setter is skipped and the later sections are still parsed.
        try {
            List<GoodItem> headSearchPicItems = new ArrayList<GoodItem>();
            JSONArray list = dataObj.optJSONArray("headSearchPicItems");
            // A present but empty array still sets an empty list; an absent array leaves that
            // field unset.
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject gooditem = (JSONObject) list.get(i);
                    GoodItem good = resolveGoodItem(gooditem);
                    if (good != null) {
                        headSearchPicItems.add(good);
                    }
                }
                advBean.setHeadSearchPicItems(headSearchPicItems);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            List<GoodItem> defItems = new ArrayList<GoodItem>();
            JSONArray list = dataObj.optJSONArray("defSearchPicItems");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject gooditem = (JSONObject) list.get(i);
                    GoodItem good = resolveGoodItem(gooditem);
                    if (good != null) {
                        // Items from defSearchPicItems and moreSearchPicItems get the goods style,
                        // kmItems the mini goods style, and head items keep none.
                        good.setStyleType("style_type_goods");
                        defItems.add(good);
                    }
                }
                advBean.setDefSearchPicItems(defItems);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            List<GoodItem> moreItems = new ArrayList<GoodItem>();
            JSONArray list = dataObj.optJSONArray("moreSearchPicItems");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject gooditem = (JSONObject) list.get(i);
                    GoodItem good = resolveGoodItem(gooditem);
                    if (good != null) {
                        good.setStyleType("style_type_goods");
                        moreItems.add(good);
                    }
                }
                advBean.setMoreSearchPicItems(moreItems);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            List<GoodItem> kmItems = new ArrayList<GoodItem>();
            JSONArray list = dataObj.optJSONArray("kmItems");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject gooditem = (JSONObject) list.get(i);
                    GoodItem good = resolveGoodItem(gooditem);
                    if (good != null) {
                        good.setStyleType("style_type_mini_goods");
                        kmItems.add(good);
                    }
                }
                advBean.setKmItems(kmItems);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The value is mapped with fastjson onto AdcContentDTO. Any failure is caught and
            // leaves the DTO unset, including a non-object value, for which optJSONObject gives
            // null and toString throws.
            if (dataObj.has("adcContentDTO")) {
                AdcContentDTO adcContentDTO = JSON.parseObject(dataObj.optJSONObject("adcContentDTO").toString(), AdcContentDTO.class);
                advBean.setAdcContentDTO(adcContentDTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title is copied only when the bean is returned.
        if (advBean.isEmpty()) {
            advBean = null;
        } else {
            advBean.setTitle(dataObj.optString("title"));
        }
        return advBean;
    }

    /**
     * 解析场景码返回
     */
    public static BannerInfoBean resolveBannerInfo(String jsonData) {
        // Only null is rejected up front; an empty string fails in the JSONObject constructor and
        // also ends in null.
        if (jsonData != null) {
            try {
                BannerInfoBean bannerInfoBean = new BannerInfoBean();

                JSONObject jsonObject = new JSONObject(jsonData);
                String id = jsonObject.optString("id");
                String actionId = jsonObject.optString("actionId");
                String title = jsonObject.optString("title");
                String pic = jsonObject.optString("pic");
                String type = jsonObject.optString("type");
                String businessId = jsonObject.optString("businessId");
                String uri = jsonObject.optString("uri");
                String s_width = jsonObject.optString("width");
                String s_height = jsonObject.optString("height");
                String zpAdId = jsonObject.optString("zpAdId");
                String zpAdCT = jsonObject.optString("zpAdCT");
                String activityCode = jsonObject.optString("activityCode");
                String msgCode = jsonObject.optString("msgCode");
                String msgInfo = jsonObject.optString("msgInfo");
                // optBoolean yields false when "success" is absent.
                boolean success = jsonObject.optBoolean("success");
                bannerInfoBean.setId(id);
                bannerInfoBean.setActionId(actionId);
                bannerInfoBean.setTitle(title);
                bannerInfoBean.setPic(pic);
                bannerInfoBean.setType(type);
                bannerInfoBean.setBusinessId(businessId);
                bannerInfoBean.setUri(uri);
                bannerInfoBean.setWidth(s_width);
                bannerInfoBean.setHeight(s_height);
                bannerInfoBean.setZpAdId(zpAdId);
                bannerInfoBean.setZpAdCT(zpAdCT);
                bannerInfoBean.setActivityCode(activityCode);
                bannerInfoBean.setMsgCode(msgCode);
                bannerInfoBean.setMsgInfo(msgInfo);
                bannerInfoBean.setSuccess(success);


                // Errors in nodeDOList are swallowed so the banner fields above are still
                // returned, and elements that are not objects are skipped.
                try {
                    List<GoodItem> nodeItems = new ArrayList<GoodItem>();
                    JSONArray list = jsonObject.optJSONArray("nodeDOList");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            if (list.get(i) instanceof JSONObject) {
                                JSONObject gooditem = (JSONObject) list.get(i);
                                GoodItem good = resolveGoodItem(gooditem);
                                if (good != null) {
                                    nodeItems.add(good);
                                }
                            }
                        }
                        bannerInfoBean.setGoodItems(nodeItems);
                    }
                } catch (JSONException e) {
                }

                //解析uiInfo
                String ui_info = jsonObject.optString("uiInfo");
                // uiInfo is read as a string and parsed again, because optString turns a nested
                // object into its JSON text. A malformed value throws JSONException to the outer
                // catch, so the whole method then returns null.
                if (!TextUtils.isEmpty(ui_info)) {
                    BannerInfoBean.UiInfoBean uiInfoBean = new BannerInfoBean.UiInfoBean();
                    JSONObject uiJsonObject = new JSONObject(ui_info);
                    String width = uiJsonObject.optString("width");
                    String height = uiJsonObject.optString("height");
                    String coordinate_1 = uiJsonObject.optString("coordinate_1");
                    String coordinate_2 = uiJsonObject.optString("coordinate_2");
                    String coordinate_3 = uiJsonObject.optString("coordinate_3");

                    uiInfoBean.setWidth(width);
                    uiInfoBean.setHeight(height);
                    uiInfoBean.setCoordinate_1(coordinate_1);
                    uiInfoBean.setCoordinate_2(coordinate_2);
                    uiInfoBean.setCoordinate_3(coordinate_3);

                    bannerInfoBean.setUiInfoBean(uiInfoBean);
                }
                return bannerInfoBean;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }
}
