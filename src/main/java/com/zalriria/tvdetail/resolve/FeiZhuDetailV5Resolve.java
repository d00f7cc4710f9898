/*
 * Turns a detail answer's JSON text into a DetailPanelData marked as a Fliggy shop, and wraps it
 * with the source in a DetailDataCenter. resolve parses the root once and reads each block through
 * data(), which unwraps block.data and returns null when either level is missing, so every block
 * is filled on its own and a missing one is skipped. The services block is the one exception: it
 * is bound as a whole to Services instead of being read through data(). Any exception ends the
 * parse with RESOLVE_ERROR, but the fields set before the failure are kept; otherwise the result
 * is RESOLVE_SUCCESS.
 */
package com.zalriria.tvdetail.resolve;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.DetailPanelData;
import com.zalriria.tvdetail.bean.feizu.Services;
import com.zalriria.tvdetail.util.DetailShopType;
import com.zalriria.tvdetail.util.ResolveResult;
import com.zalriria.tvdetail.util.Source;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a Fliggy (飞猪) detail answer of mtop.trip.traveldetailskip.detail.get 5.0 (the old price
 * as "价格: ¥1580", whose label the detail leaves unstruck). Each block is
 * read as {"block": {"data": {...}}}: price (mainPrice.price, aidedPrice.price and
 * aidedPrice.extra[0].content "月售1,234笔"), title (itemTitle), banner (pics), seller (shopName),
 * services (cells[].title), buyBanner (buyButtonDesc, carDesc, buyEnable, cartEnable) and flayer
 * (flayerTitle, mileageTitle, rightDesc). A missing block leaves its fields empty.
 */
public class FeiZhuDetailV5Resolve {
    private static final String TAG = "FeiZhuDetailV5Resolve";

    /**
     * Always returns a new DetailDataCenter; success or failure is told only by resolveResult,
     * never by a null result.
     */
    public static DetailDataCenter resolve(String json, Source source) {
        DetailPanelData data = new DetailPanelData();
        data.detailShopType = DetailShopType.FEIZHU;
        try {
            JSONObject root = JSON.parseObject(json);
            JSONObject price = data(root, "price");
            if (price != null) {
                JSONObject mainPrice = price.getJSONObject("mainPrice");
                // A missing mainPrice gives "", but a mainPrice without a price gives null, so
                // readers should test for both.
                data.nowPrice = mainPrice == null ? "" : mainPrice.getString("price");
                JSONObject aidedPrice = price.getJSONObject("aidedPrice");
                if (aidedPrice != null) {
                    String oldPrice = aidedPrice.getString("price");
                    // Only a non-empty price gets the label: "1580" becomes "价格: ¥1580", while
                    // null or "" is stored unchanged so no bare label ever shows.
                    data.oldPrice = TextUtils.isEmpty(oldPrice) ? oldPrice : "价格: ¥" + oldPrice;
                    JSONArray extra = aidedPrice.getJSONArray("extra");
                    // Only the first extra entry is read; with no extra array, soldNum stays
                    // unset.
                    if (extra != null && !extra.isEmpty()) {
                        data.soldNum = soldCount(extra.getJSONObject(0).getString("content"));
                    }
                }
            }
            JSONObject title = data(root, "title");
            if (title != null) {
                data.goodTitle = title.getString("itemTitle");
                data.itemId = title.getString("itemId");
            }
            JSONObject banner = data(root, "banner");
            // The pics array becomes a list of strings; without pics, goodsImages stays unset.
            if (banner != null && banner.getJSONArray("pics") != null) {
                data.goodsImages = banner.getJSONArray("pics").toJavaList(String.class);
            }
            JSONObject seller = data(root, "seller");
            if (seller != null) {
                data.shopName = seller.getString("shopName");
                data.shopId = seller.getString("shopId");
                data.sellerId = seller.getString("sellerId");
            }
            if (root.getJSONObject("services") != null) {
                Services services = root.getObject("services", Services.class);
                // A services block without data leaves feizhuServices unset.
                if (services.getData() != null) {
                    data.feizhuServices = services.getData().getCells();
                }
            }
            JSONObject buyBanner = data(root, "buyBanner");
            if (buyBanner != null) {
                data.buyText = buyBanner.getString("buyButtonDesc");
                data.cartText = buyBanner.getString("carDesc");
                // The buy and cart switches are kept as strings and are not turned into booleans.
                data.isSupportBuy = buyBanner.getString("buyEnable");
                data.isSupportAddCart = buyBanner.getString("cartEnable");
            }
            JSONObject flayer = data(root, "flayer");
            if (flayer != null) {
                data.flayerTitle = flayer.getString("flayerTitle");
                data.mileageTitle = flayer.getString("mileageTitle");
                data.rightDesc = flayer.getString("rightDesc");
            }
            // Reached only when every earlier step ran without throwing.
            data.resolveResult = ResolveResult.RESOLVE_SUCCESS;
        } catch (Exception e) {
            TvBuyLog.e(TAG, "飞猪详情解析失败 " + e);
            data.resolveResult = ResolveResult.RESOLVE_ERROR;
        }
        return new DetailDataCenter(data, source);
    }

    /**
     * For {"price":{"data":{...}}} this returns the inner object; for {"price":{}} or a root
     * without price it returns null.
     */
    private static JSONObject data(JSONObject root, String block) {
        JSONObject object = root.getJSONObject(block);
        return object == null ? null : object.getJSONObject("data");
    }

    /**
     * "月售1,234笔" gives "1234"; a text without 月售 gives null.
     */
    private static String soldCount(String sale) {
        // Null or empty text, or text without 月售, gives null, so soldNum stays empty.
        if (TextUtils.isEmpty(sale) || !sale.contains("月售")) {
            return null;
        }
        // For "月售1,234笔", splitting on 月售 gives "" and "1,234笔", and splitting the second part on
        // 笔 gives "1,234". A text without 笔, such as "月售12", keeps the whole tail "12". A text
        // ending right after 月售 splits into one part only, so index 1 throws and resolve marks the
        // whole answer as an error.
        String count = sale.split("月售")[1].split("笔")[0];
        // Removes the thousands commas: "1,234" becomes "1234".
        return count.replace(",", "").trim();
    }
}
