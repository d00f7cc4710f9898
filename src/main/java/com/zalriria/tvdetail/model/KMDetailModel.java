/*
 * Fetches Feizhu item detail through AlibcMtop like DetailModel, but parses the JSON here into a
 * FeiZhuBean instead of a DetailDataCenter. resolveFeiZhu runs three parsers in order: prices and
 * sold count, then service titles, then buy-button texts. If any required JSON node is missing, a
 * JSONException sends it to a fallback that reads a second layout through JsonUtil. An empty body
 * or network error reaches the listener's onError, and a null listener drops the result.
 */
package com.zalriria.tvdetail.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.base.BaseModel;
import com.zalriria.common.request.RequestFeizhu;
import com.zalriria.common.util.JsonUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.feizu.FeiZhuBean;
import com.zalriria.tvdetail.contract.KMDetailContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KMDetailModel extends BaseModel implements KMDetailContract.IDetailModel {
    /**
     * The same tag as DetailModel, so log lines from both models appear under one name.
     */
    private static final String TAG = "DetailModel";

    /**
     * Only a non-empty body is parsed, and parsing always yields a bean, so onSuccess may receive
     * a partly filled FeiZhuBean.
     */
    @Override
    public void getFeiZhuData(String itemId, final KMDetailContract.OnFeiZhuRequestListener listener) {
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        RequestFeizhu requestFeizhu = new RequestFeizhu(itemId);
        alibcMtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                String result = networkResponse.jsonData;
                TvBuyLog.v(TAG,"飞猪的数据= " + result);
                if (!TextUtils.isEmpty(result)) {
                    FeiZhuBean feiZhuBean = resolveFeiZhu(result);
                    if (listener != null) {
                        listener.onSuccess(feiZhuBean);
                    }
                } else {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                Log.e(TAG, "onError errorCode = " + networkResponse.errorCode + "errorMsg = " + networkResponse.errorMsg);
                if (listener != null) {
                    listener.onError();
                }
            }
        }, requestFeizhu);

    }
    /**
     * Always returns a non-null bean; values set before a JSONException are kept unless the
     * fallback overwrites them, and exceptions inside the fallback are printed and swallowed.
     */
    private FeiZhuBean resolveFeiZhu(String result) {
        FeiZhuBean feiZhuBean = new FeiZhuBean();
        try {

            resolveFeiZhuSoldNum(result, feiZhuBean);
            resolveFeiZhuService(result, feiZhuBean);
            // Each step parses the raw string again, so a failure in one step does not share
            // parsed state with the next.
            resolveFeiZhuText(new JSONObject(result), feiZhuBean);
        } catch (JSONException e) {
            try {

                // The fallback layout nests values under "jhs", "title" and "services", each with
                // a "data" object, and reads them with JsonUtil path lookups.
                feiZhuBean.setNewPrice(JsonUtil.getString(result, "jhs", "data", "started", "price"));
                feiZhuBean.setOldPrice(JsonUtil.getString(result, "jhs", "data", "started", "originalPrice"));
                feiZhuBean.setSoldCount(JsonUtil.getString(result, "jhs", "data", "started", "sold"));
                feiZhuBean.setBuyText(JsonUtil.getString(result, "title", "data", "itemTitle"));
                List<String > list = JsonUtil.getStringList(result,"services","data","cells","title");
                feiZhuBean.setService(list);

            } catch (Exception k) {
                k.printStackTrace();
            }
            e.printStackTrace();
        }
        return feiZhuBean;
    }
    /**
     * price.data, aidedPrice and its extra array are required; getJSONObject and getJSONArray
     * throw JSONException when one is missing, which sends the whole parse to the fallback.
     */
    private void resolveFeiZhuSoldNum(String result, FeiZhuBean feiZhuBean) throws JSONException {
        JSONObject priceData = new JSONObject(result).getJSONObject("price").getJSONObject("data");
        JSONObject aidedPrice = priceData.getJSONObject("aidedPrice");
        JSONArray extra = aidedPrice.getJSONArray("extra");
        // Only the first extra entry is read; an empty array leaves the sold count unset.
        if(extra.length()!=0){
            try {
                // optString gives "" for a missing content key; getSoldCount then throws
                // ArrayIndexOutOfBoundsException, which the IndexOutOfBoundsException catch
                // absorbs, leaving the sold count unset.
                String sale  = ((JSONObject)extra.get(0)).optString("content");
                String saleCount = getSoldCount(sale);
                feiZhuBean.setSoldCount(saleCount);

            } catch (JSONException | IndexOutOfBoundsException e ){
                e.printStackTrace();
            }
        }
        //原价
        if(aidedPrice.has("price")&&aidedPrice.getString("price") !=null) {
            String price = aidedPrice.getString("price");
            if (price != null) {
                feiZhuBean.setOldPrice(price);
            }
        } else{
            feiZhuBean.setOldPrice("");
        }
        //现价
        if(priceData.has("mainPrice")&&priceData.getJSONObject("mainPrice")!=null) {
            String price  = priceData.getJSONObject("mainPrice").getString("price");
            if (price != null) {
                feiZhuBean.setNewPrice(price);
                TvBuyLog.e("GoodType.FEIZHU price3" , price);
            }
        } else {
            feiZhuBean.setNewPrice("");
        }
    }
    /**
     * Uses opt lookups, so missing nodes never throw; the list is set only when services.data
     * exists, is empty when cells is missing, and gets "" for any cell without a title.
     */
    private void resolveFeiZhuService(String result, FeiZhuBean feiZhuBean) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        JSONObject object1 = jsonObject.optJSONObject("services");
        if (object1 != null) {
            JSONObject obj = object1.optJSONObject("data");
            if (obj != null) {
                JSONArray array_cells = obj.optJSONArray("cells");
                List< String > list = new ArrayList<>();
                if (array_cells != null) {
                    for (int i = 0; i < array_cells.length(); i++) {
                        try {
                            String title =  ((JSONObject)array_cells.get(i)).optString("title");
                            list.add(title);
                        } catch (JSONException e ){
                            e.printStackTrace();
                        }
                    }
                }
                feiZhuBean.setService(list);
            }
        }
    }
    /**
     * buyBanner is optional, but once present its data object and both text keys are required; a
     * missing one throws JSONException and sends the parse to the fallback.
     */
    private void resolveFeiZhuText(JSONObject rootFeiZhu, FeiZhuBean feiZhuBean) throws JSONException {
        if (rootFeiZhu.has("buyBanner")) {
            JSONObject buyBanner = rootFeiZhu.getJSONObject("buyBanner");
            if (buyBanner != null) {
                JSONObject buyBannerObj = buyBanner.getJSONObject("data");
                String buyText = buyBannerObj.getString("buyButtonDesc");//购买按钮文案
                String carDesc = buyBannerObj.getString("carDesc");
                // An empty text leaves the bean's existing value in place instead of clearing it.
                if(!"".equals(buyText)) {
                    feiZhuBean.setBuyText(buyText);
                }
                if (!"".equals(carDesc)) {
                    feiZhuBean.setCartText(carDesc);
                }
            }
        }

    }
    /**
     * Takes the text between "月售" and "笔" and strips commas; for example "月售1,234笔" splits to
     * "1,234", which becomes "1234". A string without "月售" throws ArrayIndexOutOfBoundsException
     * from the [1] index.
     */
    private String getSoldCount(String sale) {
        String[] sales = sale.split("月售")[1].split("笔");
        String saleCount = "";
        // Joining the comma-split parts is the same as removing every comma.
        if (sales[0].contains(",")) {
            String[] pare = sales[0].split(",");
            for (int i = 0; i < pare.length; i++) {
                saleCount = saleCount + pare[i];
            }
        } else {
            saleCount = sales[0];
        }
        return saleCount;
    }
}
