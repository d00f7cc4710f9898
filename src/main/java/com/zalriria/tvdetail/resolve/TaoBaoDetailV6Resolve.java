package com.zalriria.tvdetail.resolve;

import com.alibaba.fastjson.JSON;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvdetail.bean.taobao.Unit;
import com.zalriria.tvdetail.bean.taobao.open.TradeBean;
import com.zalriria.tvdetail.bean.taobao.open.Vertical;
import com.zalriria.tvdetail.util.DetailV6Utils;
import com.zalriria.tvdetail.util.Source;

/**
 * Resolves a v6 detail answer with the open-detail rules: its item, seller and feature, and from
 * its unit (first apiStack entry) the trade switches, prices and campaigns, become one
 * TBOpenDetailResult for TaoBaoOpenDetailResolve.
 */
public class TaoBaoDetailV6Resolve {

    public static DetailDataCenter resolve(TBDetailResultV6 v6, Source source) {
        return TaoBaoOpenDetailResolve.resolve(toOpenDetail(v6), source);
    }

    /**
     * Reads a detail answer's "result" as a v6 detail (an open answer has no apiStack: its trade
     * switches are then the result's own); null when it can't be read.
     */
    public static TBDetailResultV6 resolveV6(String body) {
        try {
            return JSON.parseObject(body).getJSONObject("result").toJavaObject(TBDetailResultV6.class);
        } catch (Exception e) {
            TvBuyLog.e("TaoBaoDetailV6Resolve", "v6 detail can't be read: " + e);
            return null;
        }
    }

    static TBOpenDetailResult toOpenDetail(TBDetailResultV6 v6) {
        if (v6 == null) {
            return null;
        }
        TBOpenDetailResult result = new TBOpenDetailResult();
        result.setItem(v6.getItem());
        result.setSeller(v6.getSeller());
        result.setFeature(v6.getFeature());
        Unit unit = DetailV6Utils.getUnit(v6);
        TradeBean trade = unit == null || unit.getTrade() == null ? new TradeBean() : unit.getTrade();
        if (v6.getTrade() != null) {
            if (v6.getTrade().getRedirectUrl() != null) {
                trade.setRedirectUrl(v6.getTrade().getRedirectUrl());
            }
            if (trade.getBuyEnable() == null) {
                trade.setBuyEnable(v6.getTrade().getBuyEnable());
            }
            if (trade.getCartEnable() == null) {
                trade.setCartEnable(v6.getTrade().getCartEnable());
            }
        }
        result.setTrade(trade);
        if (unit != null) {
            result.setItemPrice(unit.getPrice());
            if (unit.getVertical() != null) {
                Vertical vertical = new Vertical();
                vertical.verticals = unit.getVertical();
                result.setVertical(vertical);
            }
        }
        return result;
    }
}
