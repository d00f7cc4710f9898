/*
 * Mirrors the v6 detail answer as received. Item and seller go to the panel's identity and shop
 * fields, and trade and feature feed the trade switches and flags. The unit inside apiStack stays
 * as JSON text until it is parsed on its own into a Unit. Any part missing from the answer reads
 * back as null.
 */
package com.zalriria.tvdetail.bean;

import java.util.List;
import com.zalriria.tvdetail.bean.feizu.Trade;
import com.zalriria.tvdetail.bean.taobao.ApiStackBean;
import com.zalriria.tvdetail.bean.taobao.open.Feature;
import com.zalriria.tvdetail.bean.taobao.open.ItemBean;
import com.zalriria.tvdetail.bean.taobao.open.SellerBean;

import java.io.Serializable;

/**
 * The v6 detail answer: item, seller, trade and feature, with the item's unit as JSON text in apiStack.
 */
public class TBDetailResultV6 implements Serializable {
    /**
     * Each entry's value is JSON text, not a parsed object. The first entry holds the unit.
     */
    private List<ApiStackBean> apiStack;
    private String mockData;
    private ItemBean item;
    private SellerBean seller;
    /**
     * This trade has only a redirect url and the buy and cart switches, kept as strings.
     */
    private Trade trade;
    private Feature feature;

    public List<ApiStackBean> getApiStack() {
        return apiStack;
    }

    public void setApiStack(List<ApiStackBean> apiStack) {
        this.apiStack = apiStack;
    }

    public String getMockData() {
        return mockData;
    }

    public void setMockData(String mockData) {
        this.mockData = mockData;
    }

    public ItemBean getItem() {
        return item;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public SellerBean getSeller() {
        return seller;
    }

    public void setSeller(SellerBean seller) {
        this.seller = seller;
    }

    public Trade getTrade() {
        return trade;
    }

    public void setTrade(Trade trade) {
        this.trade = trade;
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

}
