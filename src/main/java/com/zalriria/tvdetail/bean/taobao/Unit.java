/*
 * Holds the parsed unit of a v6 answer, taken from apiStack JSON text. Each getter returns null
 * when the unit lacks that part.
 */
package com.zalriria.tvdetail.bean.taobao;

import com.zalriria.tvdetail.bean.taobao.open.ItemPrice;
import com.zalriria.tvdetail.bean.taobao.open.TradeBean;
import com.zalriria.tvdetail.bean.taobao.open.VerticalBean;

import java.io.Serializable;

/**
 * The unit of a v6 detail answer (the first apiStack entry): trade switches, prices and campaigns.
 */
public class Unit implements Serializable {
    private TradeBean trade;
    /**
     * The full price block: current price, presale total, struck-out prices, deposit and shop
     * promotions.
     */
    private ItemPrice price;
    private VerticalBean vertical;

    public TradeBean getTrade() {
        return trade;
    }

    public void setTrade(TradeBean trade) {
        this.trade = trade;
    }

    public ItemPrice getPrice() {
        return price;
    }

    public void setPrice(ItemPrice price) {
        this.price = price;
    }

    public VerticalBean getVertical() {
        return vertical;
    }

    public void setVertical(VerticalBean vertical) {
        this.vertical = vertical;
    }

}
