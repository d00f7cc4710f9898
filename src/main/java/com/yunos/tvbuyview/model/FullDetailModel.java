/*
 * Fetches detail data for one item with AlibcMtop and turns the JSON reply into a FeiZhuBean for
 * the listener. Parsing runs in three passes in a fixed order: sold count and prices, then service
 * titles, then button texts. A JSONException in any pass skips the passes after it and switches to
 * path lookups through JsonUtil. The bean is returned with whatever fields were set before a
 * failure, so the listener can get a partly filled bean.
 */
package com.yunos.tvbuyview.model;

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
import com.yunos.tvbuyview.contract.FullDetailContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullDetailModel extends BaseModel implements FullDetailContract.IDetailModel {
    private static final String TAG = "DetailModel";

    @Override
    public void getFeiZhuData(final String itemId, final FullDetailContract.OnFeiZhuRequestListener listener) {
        final AlibcMtop mtopInstance = AlibcMtop.getInstance();
        final RequestFeizhu requestFeizhu = new RequestFeizhu(itemId);

        // An empty body is reported as an error; any non-empty body yields a bean, because
        // resolveFeiZhu never returns null.
        mtopInstance.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int requestType, NetworkResponse response) {
                String jsonData = response.jsonData;
                TvBuyLog.v(TAG, "飞猪的数据= " + jsonData);
                if (TextUtils.isEmpty(jsonData)) {
                    if (listener != null) {
                        listener.onError();
                    }
                } else {
                    FeiZhuBean feiZhuBean = resolveFeiZhu(jsonData);
                    if (listener != null) {
                        listener.onSuccess(feiZhuBean);
                    }
                }
            }

            // Only error code and message are logged; the listener gets a bare onError.
            @Override
            public void onError(int requestType, NetworkResponse response) {
                Log.e(TAG, "onError errorCode = " + response.errorCode + "errorMsg = " + response.errorMsg);
                if (listener != null) {
                    listener.onError();
                }
            }
        }, requestFeizhu);
    }

    private FeiZhuBean resolveFeiZhu( String json) {
        FeiZhuBean bean = new FeiZhuBean();
        // Order matters: resolveFeiZhuSoldNum throws first if the price path is missing, which
        // skips the service and text passes.
        try {
            resolveFeiZhuSoldNum(json, bean);
            resolveFeiZhuService(json, bean);
            JSONObject jsonObject = new JSONObject(json);
            resolveFeiZhuText(jsonObject, bean);
        } catch (JSONException e) {
            // Fallback reads prices and sold count under jhs.data.started, the title under
            // title.data.itemTitle and the service titles under services.data.cells; fields
            // already set before the exception are overwritten only when these calls reach them.
            try {
                bean.setNewPrice(JsonUtil.getString(json, "jhs", "data", "started", "price"));
                bean.setOldPrice(JsonUtil.getString(json, "jhs", "data", "started", "originalPrice"));
                bean.setSoldCount(JsonUtil.getString(json, "jhs", "data", "started", "sold"));
                bean.setBuyText(JsonUtil.getString(json,"title","data", "itemTitle"));
                bean.setService(JsonUtil.getStringList(json,"services","data","cells","title"));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Cart text is never set on this path, so it keeps whatever the main pass set or its
            // default.
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * Requires price.data.aidedPrice.extra to exist; getJSONObject and getJSONArray throw
     * JSONException on any missing step, which ends this pass and triggers the fallback.
     */
    private void resolveFeiZhuSoldNum(String jsonData, FeiZhuBean bean) throws JSONException {
        JSONObject jObj = new JSONObject(jsonData);
        JSONObject priceObj = jObj.getJSONObject("price");
        JSONObject dataObj = priceObj.getJSONObject("data");
        JSONObject aidedPriceObj = dataObj.getJSONObject("aidedPrice");
        JSONArray extraArray = aidedPriceObj.getJSONArray("extra");
        // Only the first extra entry is read; a failure while reading the count is caught here, so
        // the prices below are still parsed.
        if (extraArray.length() != 0) {
            try {
                JSONObject extra = (JSONObject) extraArray.get(0);
                String content = extra.optString("content");
                String soldCount = getSoldCount(content);
                bean.setSoldCount(soldCount);
            } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        // A missing price key sets the old price to the empty string instead of leaving the field
        // untouched.
        if (aidedPriceObj.has("price")) {
            if (aidedPriceObj.getString("price") != null) {
                String price1 = aidedPriceObj.getString("price");
                if (price1 != null) {
                    bean.setOldPrice(price1);
                }
            }
        } else {
            bean.setOldPrice("");
        }


        // mainPrice must hold a "price" string; if it does not, getString throws and the pass ends
        // before the new price is set.
        if (dataObj.has("mainPrice")) {
            if (dataObj.getJSONObject("mainPrice") != null) {
                String price3 = dataObj.getJSONObject("mainPrice").getString("price");
                if (price3 != null) {
                    bean.setNewPrice(price3);
                    TvBuyLog.e("GoodType.FEIZHU price3",price3);
                }
            }
        } else {
            bean.setNewPrice("");
        }
    }


    /**
     * Optional section: a missing services or data object leaves the service list unset, and a
     * missing cells array sets an empty list.
     */
    private void resolveFeiZhuService(String jsonData, FeiZhuBean bean) throws JSONException {
        JSONObject jObj = new JSONObject(jsonData);
        JSONObject service = jObj.optJSONObject("services");
        if (service != null) {
            JSONObject data = service.optJSONObject("data");
            if (data != null) {
                JSONArray cells = data.optJSONArray("cells");
                List<String> serviceList = new ArrayList<>();
                // An entry without a title adds an empty string, because optString returns "" for
                // a missing key.
                for (int i = 0; cells != null && i < cells.length(); i++) {
                    try {
                        JSONObject cell_title = (JSONObject) cells.get(i);
                        String title = cell_title.optString("title");
                        serviceList.add(title);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                bean.setService(serviceList);
            }
        }
    }

    /**
     * Runs only when buyBanner is present; inside it, both buyButtonDesc and carDesc must exist,
     * or getString throws and the caller falls back.
     */
    private void resolveFeiZhuText(JSONObject jObj, FeiZhuBean bean) throws JSONException {
        if (jObj.has("buyBanner")) {
            JSONObject buyBanner = jObj.getJSONObject("buyBanner");
            if (buyBanner != null) {
                JSONObject dataObj = buyBanner.getJSONObject("data");
                String buyButtonDesc = dataObj.getString("buyButtonDesc");
                String carDesc = dataObj.getString("carDesc");
                // Empty strings leave the bean's existing buy and cart texts in place.
                if (!buyButtonDesc.equals("")) {
                    bean.setBuyText(buyButtonDesc);
                }
                if (!carDesc.equals("")) {
                    bean.setCartText(carDesc);
                }
            }
        }
    }

    //计算销量
    private String getSoldCount(String content) {
        // Takes the text between "月售" and "笔" and strips commas, for example "月售1,234笔" splits
        // into "" and "1,234笔", then into "1,234", and gives "1234".
        String[] split = content.split("月售");
        // If "月售" is absent, the split has one element and this index throws
        // ArrayIndexOutOfBoundsException, which resolveFeiZhuSoldNum catches.
        String s = split[1];
        String[] split1 = s.split("笔");
        String s1 = split1[0];
        String count = "";

        // Joining the comma-separated pieces removes every comma, not only the thousands
        // separator.
        if (s1.contains(",")) {
            String[] split2 = s1.split(",");
            for (int i = 0; i < split2.length; i++) {
                count += split2[i];
            }
        } else {
            count = s1;
        }

        return count;
    }
}
