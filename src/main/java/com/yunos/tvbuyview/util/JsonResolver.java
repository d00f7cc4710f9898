/*
 * Turns JSON payloads into model objects: user addresses, a timeline of entries, banners with
 * their goods nodes and UI placement, ad panels made of several goods lists, and a pre-draw game
 * model. The methods are static and independent of each other. resolveBannerInfoModelList hands
 * each array element to resolveBannerInfo, and the banner and ad parsers hand each goods object to
 * resolveGoodItem from the parent class. Failure handling differs per method: some throw, some
 * return null, and some return a partly filled list or object, so each caller must check the
 * contract of the method it uses.
 */
package com.yunos.tvbuyview.util;

import android.text.TextUtils;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.Address;
import com.zalriria.common.bean.BannerInfoBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.CommonJsonResolver;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.model.PreGameModel;
import com.yunos.tvbuyview.model.TimeLine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResolver extends CommonJsonResolver {

    /**
     * Returns null rather than an empty list when addressList has no entries, so callers must
     * null-check the result. A missing addressList key or a non-object element makes getJSONArray
     * or getJSONObject throw JSONException to the caller. Entries that Address.fromMTOP turns into
     * null are skipped, so the result can be shorter than the array.
     */
    public static List<Address> resolveAddressList(JSONObject dataObj) throws JSONException {
        List<Address> addressList = null;
        JSONArray addressListArray = dataObj.getJSONArray("addressList");
        if (null != addressListArray && addressListArray.length() != 0) {
            addressList = new ArrayList<Address>();
            for (int i = 0; i < addressListArray.length(); i++) {
                JSONObject info = addressListArray.getJSONObject(i);
                Address address = Address.fromMTOP(info);
                if (null == address) {
                    continue;
                }
                // addresses with status 1 and address type 1 get status 0
                if (1 == address.getStatus() && 1 == address.getAddressType()) {
                    address.setStatus(0);
                }
                addressList.add(address);
            }
        }
        return addressList;
    }

    /**
     * Builds one TimeLine per element of the result array. Any JSONException throws away the
     * entries already built and returns null; causes include unparsable text, a missing result
     * key, or a missing startTime or endTime. A result array that is present but empty returns an
     * empty list.
     */
    public static List<TimeLine> resolveTimeLine(String tmp) {
        List<TimeLine> timeLineItemList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(tmp);
            JSONArray result = object.getJSONArray("result");
            TvBuyLog.e("JsonResolver", "timeline\u957f\u5ea6=" + result.length());

            for (int i = 0; i < result.length(); i++) {
                TimeLine timeLineitem = new TimeLine();
                JSONObject jsonObject = (JSONObject) result.get(i);
                // Optional fields get defaults so later code need not test for absence: q and
                // categories become empty strings and id becomes "0". actorName, by contrast, is
                // left unset when missing.
                if (jsonObject.has("q"))
                    timeLineitem.setQ(jsonObject.getString("q"));
                else
                    timeLineitem.setQ("");
                if (jsonObject.has("id"))
                    timeLineitem.setId(jsonObject.getString("id"));
                else
                    timeLineitem.setId("0");
                if (jsonObject.has("categories"))
                    timeLineitem.setCategories(jsonObject.getString("categories"));
                else
                    timeLineitem.setCategories("");
                if (jsonObject.has("actorName")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("actorName");
                    if (null != jsonArray) {
                        List<String> actorNameList = new ArrayList<>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // Each actor name is cast to String, so the array is expected to hold
                            // only strings.
                            actorNameList.add((String) jsonArray.get(j));
                        }
                        timeLineitem.setActorName(actorNameList);
                    }
                }

                // Unlike the fields above, these two are required: getString throws when either
                // key is missing, and the catch then nulls the entire list, not just this entry.
                timeLineitem.setStartTime(jsonObject.getString("startTime"));
                timeLineitem.setEndTime(jsonObject.getString("endTime"));

                timeLineItemList.add(timeLineitem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            timeLineItemList = null;
        }
        return timeLineItemList;
    }

    /**
     * Null or empty input returns null. Otherwise a list is always returned, even on a parse
     * failure; it then holds the banners added before the exception, or nothing if bannerList is
     * missing. Each element is read as text and reparsed by resolveBannerInfo, which returns null
     * on its own failure, so a bad element adds a null entry instead of ending the loop.
     */
    public static List<BannerInfoBean> resolveBannerInfoModelList(String tmp) {
        List<BannerInfoBean> list = null;
        if (TextUtils.isEmpty(tmp)) {
            return list;
        } else {
            list = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(tmp);
                JSONArray jsonArray = jsonObject.getJSONArray("bannerList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String temp = jsonArray.getString(i);
                    list.add(resolveBannerInfo(temp));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns null for null input or when the outer JSONException fires, which happens only for
     * unparsable text or a non-empty uiInfo that is not valid JSON. Scalar fields go through
     * optString and optBoolean, so missing keys become empty strings or false rather than errors.
     */
    public static BannerInfoBean resolveBannerInfo(String tmp) {
        BannerInfoBean bannerInfoBean = null;
        if (tmp == null) {
            return bannerInfoBean;
        } else {
            try {
                bannerInfoBean = new BannerInfoBean();
                JSONObject jsonObject = new JSONObject(tmp);
                bannerInfoBean.setId(jsonObject.optString("id"));
                bannerInfoBean.setActionId(jsonObject.optString("actionId"));
                bannerInfoBean.setTitle(jsonObject.optString("title"));
                bannerInfoBean.setPic(jsonObject.optString("pic"));
                bannerInfoBean.setType(jsonObject.optString("type"));
                bannerInfoBean.setBusinessId(jsonObject.optString("businessId"));
                bannerInfoBean.setUri(jsonObject.optString("uri"));
                bannerInfoBean.setWidth(jsonObject.optString("width"));
                bannerInfoBean.setHeight(jsonObject.optString("height"));
                bannerInfoBean.setZpAdId(jsonObject.optString("zpAdId"));
                bannerInfoBean.setZpAdCT(jsonObject.optString("zpAdCT"));
                bannerInfoBean.setActivityCode(jsonObject.optString("activityCode"));
                bannerInfoBean.setMsgCode(jsonObject.optString("msgCode"));
                bannerInfoBean.setMsgInfo(jsonObject.optString("msgInfo"));
                bannerInfoBean.setSuccess(jsonObject.optBoolean("success"));

                // The goods list has its own try so a failure there keeps the banner itself.
                // goodItems stays unset when nodeDOList is absent or when parsing stops partway.
                // Elements that are not objects, or that resolveGoodItem rejects, are skipped.
                try{
                    List<GoodItem> goodItems = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("nodeDOList");
                    if(jsonArray !=null){
                        for (int i=0;i<jsonArray.length();i++){
                            Object object = jsonArray.get(i);
                            if(object instanceof JSONObject){
                                JSONObject itemObject = (JSONObject) jsonArray.get(i);
                                GoodItem goodItem = resolveGoodItem(itemObject);
                                if(goodItem !=null)
                                    goodItems.add(goodItem);
                            }

                        }
                        bannerInfoBean.setGoodItems(goodItems);
                    }
                } catch (JSONException e){

                }

                // uiInfo is read as text and parsed a second time. An empty value leaves
                // uiInfoBean unset, but text that is not valid JSON throws to the outer catch and
                // discards the whole banner.
                String uiInfo = jsonObject.optString("uiInfo");
                if (!TextUtils.isEmpty(uiInfo)) {
                    BannerInfoBean.UiInfoBean  uiInfoBean = new BannerInfoBean.UiInfoBean();
                    JSONObject itemObject =  new JSONObject(uiInfo);
                    uiInfoBean.setWidth(itemObject.optString("width"));
                    uiInfoBean.setHeight(itemObject.optString("height"));
                    uiInfoBean.setCoordinate_1(itemObject.optString("coordinate_1"));
                    uiInfoBean.setCoordinate_2(itemObject.optString("coordinate_2"));
                    uiInfoBean.setCoordinate_3(itemObject.optString("coordinate_3"));
                    bannerInfoBean.setUiInfoBean(uiInfoBean);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                bannerInfoBean = null;
            }
        }
        return bannerInfoBean;
    }

    /**
     * Null or empty input returns null, and so does unparsable text, through the outer catch. Each
     * of the four goods arrays is parsed in its own try, so one bad array leaves only that list
     * unset while the others still load. Items from defSearchPicItems and moreSearchPicItems are
     * tagged style_type_goods; those from headSearchPicItems and kmItems keep whatever style
     * resolveGoodItem gave them.
     */
    public static ADVBean resolveADVData(String tmp) {
        ADVBean advBean = null;

        if (tmp == null || tmp.length() == 0) {
            return advBean;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(tmp);
                advBean = new ADVBean();
                try{
                    List<GoodItem> goodItemList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("headSearchPicItems");
                    if(jsonArray !=null){
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject itemObject = (JSONObject) jsonArray.get(i);
                            GoodItem goodItem = resolveGoodItem(itemObject);
                            if(goodItem !=null)
                                goodItemList.add(goodItem);
                        }
                        advBean.setHeadSearchPicItems(goodItemList);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }

                try{
                    List<GoodItem> goodItemList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("defSearchPicItems");
                    if(jsonArray !=null){
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject itemObject = (JSONObject) jsonArray.get(i);
                            GoodItem goodItem = resolveGoodItem(itemObject);
                            if(goodItem !=null) {
                                goodItem.setStyleType("style_type_goods");
                                goodItemList.add(goodItem);
                            }
                        }
                        advBean.setDefSearchPicItems(goodItemList);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }

                try{
                    List<GoodItem> goodItemList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("moreSearchPicItems");
                    if(jsonArray !=null){
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject itemObject = (JSONObject) jsonArray.get(i);
                            GoodItem goodItem = resolveGoodItem(itemObject);
                            if(goodItem !=null) {
                                goodItem.setStyleType("style_type_goods");
                                goodItemList.add(goodItem);
                            }
                        }
                        advBean.setMoreSearchPicItems(goodItemList);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }

                try{
                    List<GoodItem> goodItemList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("kmItems");
                    if(jsonArray !=null){
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject itemObject = (JSONObject) jsonArray.get(i);
                            GoodItem goodItem = resolveGoodItem(itemObject);
                            if(goodItem !=null)
                                goodItemList.add(goodItem);
                        }
                        advBean.setKmItems(goodItemList);
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }

                // A bean that isEmpty reports as empty is replaced by null, so title is read only
                // when some content survived.
                if(advBean.isEmpty()){
                    advBean = null;
                } else {
                    String title = jsonObject.optString("title");
                    advBean.setTitle(title);
                }

            } catch (JSONException e) {
                // unparsable input yields no bean
            }
        }
        return advBean;
    }

    /**
     * Null or empty input returns null, but any other input returns a model. Unparsable JSON only
     * prints the stack trace and leaves the model with no fields set, so a null check alone cannot
     * detect bad input. With valid JSON every key is read through optString, so a missing key
     * becomes an empty string.
     */
    public static PreGameModel resolvePreGame(String tmp){
        PreGameModel preGameModel = null;
        if(StringUtil.isEmpty(tmp)){
            return preGameModel;
        } else {
            preGameModel = new PreGameModel();
            try{
                JSONObject jsonObject = new JSONObject(tmp);
                String fkid = jsonObject.optString("fkid");
                String id = jsonObject.optString("id");
                String picUrl = jsonObject.optString("picUrl");
                String preDraw = jsonObject.optString("preDraw");
                String preDrawGif = jsonObject.optString("preDrawGif");
                String preDrawGifBackground = jsonObject.optString("preDrawGifBackground");
                String preDrawGifBackgroundV2 = jsonObject.optString("preDrawGifBackgroundV2");
                String type = jsonObject.optString("type");
                String uri = jsonObject.optString("uri");
                String awardPic = jsonObject.optString("awardPic");
                String drawType = jsonObject.optString("drawType");
                String awardName = jsonObject.optString("awardName");
                preGameModel.setFkid(fkid);
                preGameModel.setId(id);
                preGameModel.setPicUrl(picUrl);
                preGameModel.setPreDraw(preDraw);
                preGameModel.setPreDrawGif(preDrawGif);
                preGameModel.setPreDrawGifBackground(preDrawGifBackground);
                preGameModel.setPreDrawGifBackgroundV2(preDrawGifBackgroundV2);
                preGameModel.setType(type);
                preGameModel.setUri(uri);
                preGameModel.setAwardPic(awardPic);
                preGameModel.setDrawType(drawType);
                preGameModel.setAwardName(awardName);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        return preGameModel;
    }

}
