package com.garvotra.lib.trade.order.model;

import android.util.SparseArray;

/**
 * One row of the order detail's pay panel and info dialog: its type picks the row layout, and its
 * texts are kept by key (101 first text, 102 second text, 1020 colour of the second).
 */
public class DetailItemData {
    public int type;
    private final SparseArray<String> data = new SparseArray<>();

    public DetailItemData(int type) {
        this.type = type;
    }

    public void setData(int key, String value) {
        data.put(key, value);
    }

    public String getData(int key) {
        return data.get(key);
    }
}
