/*
 * Holds an ftskey string with a list of goods, exposed through plain getters and setters.
 */
package com.yunos.tvbuyview.model;

import com.zalriria.common.bean.GoodItem;

import java.util.List;

public class ItemBean {
    private String ftskey;

    private List<GoodItem> itemList;

    public String getFtskey() {
        return ftskey;
    }

    public void setFtskey(String ftskey) {
        this.ftskey = ftskey;
    }

    public List<GoodItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<GoodItem> itemList) {
        this.itemList = itemList;
    }

    @Override
    public String toString() {
        // A null itemList throws NullPointerException here, while a null ftskey prints as null.
        return "ItemBean{" +
                "ftskey='" + ftskey + '\'' +
                ", itemList=" + itemList.toString() +
                '}';
    }
}
