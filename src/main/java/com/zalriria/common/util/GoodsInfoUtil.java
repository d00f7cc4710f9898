/*
 * Joins the non-empty tids or shopIds of a GoodItem list into one comma-separated string, skipping
 * null items and empty values; for example, tids "1", "" and "3" give "1,3". Duplicates are kept,
 * an empty list or one with only empty values gives "", and a null list throws
 * NullPointerException.
 */
package com.zalriria.common.util;

import android.text.TextUtils;

import com.zalriria.common.bean.GoodItem;

import java.util.List;

public class GoodsInfoUtil {

    public static String getItemIds(List<GoodItem> mGoodItemList) {
        String tids = "";
        for (int i = 0; i < mGoodItemList.size(); i++) {
            if (mGoodItemList.get(i) != null) {
                String tid = mGoodItemList.get(i).getTid();
                if (TextUtils.isEmpty(tid) == false) {
                    // The first value found is added without a leading comma, and each later one
                    // is preceded by a comma.
                    if (TextUtils.isEmpty(tids)) {
                        tids += tid;
                    } else {
                        tids += "," + tid;
                    }
                }
            }
        }
        return tids;
    }

    public static String getShopIds(List<GoodItem> mGoodItemList) {
        String shopIds = "";
        for (int i = 0; i < mGoodItemList.size(); i++) {
            if (mGoodItemList.get(i) != null) {
                String shopId = mGoodItemList.get(i).getShopId();
                if (TextUtils.isEmpty(shopId) == false) {
                    if (TextUtils.isEmpty(shopIds)) {
                        shopIds += shopId;
                    } else {
                        shopIds += "," + shopId;
                    }
                }
            }
        }
        return shopIds;
    }
}
