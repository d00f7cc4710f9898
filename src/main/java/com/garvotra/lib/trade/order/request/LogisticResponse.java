/*
 * Models the logistics-detail reply that RequestHelper.requestLogistics parses with fastjson, and
 * offers getters for the values callers use most. The reply holds a list of detail views, each
 * with a status, a receiver, tracking steps, goods and carrier companies. Every getter reads only
 * the first detail view, and the carrier getters read only that view's first company. A getter
 * returns null whenever a list along its path is missing or empty.
 */
package com.garvotra.lib.trade.order.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LogisticResponse {

    /**
     * Filled by fastjson from the "detailViewList" key and left null when the reply lacks that
     * key, which is why every getter checks it first.
     */
    @JSONField(name = "detailViewList")
    public List<DetailView> detailViewList;

    public static class DetailView {
        @JSONField(name = "status")
        public Status status;
        @JSONField(name = "receiver")
        public Receiver receiver;
        @JSONField(name = "detailList")
        public List<Detail> detailList;
        @JSONField(name = "goodsList")
        public List<GoodInfo> goodsList;
        @JSONField(name = "companyList")
        public List<Company> companyList;
    }

    public static class Status {
        public String statusCode;
        public String statusDesc;
    }

    public static class Receiver {
        public String adr;
        public String provinceId;
        public String telephone;
        public String name;
        public String cityName;
        public String districtName;
    }

    /**
     * One tracking step, with time and status kept as raw strings; getTransitList hands these back
     * in the order the reply lists them.
     */
    public static class Detail {
        public String action;
        public String time;
        public String statusDesc;
        public String originalAction;
        public String desc;
        public String status;
    }

    public static class GoodInfo {
        public String allPicUrl;
        public String goodsName;
        public String goodsQuantity;
        public String tradeId;
        public String sellProperty;
        public String goodsPicId;
    }

    public static class Company {
        public String companyName;
        public String mailNo;
        public String companyContact;
        public String companyLogoUrl;
    }


    /**
     * Carrier name of the first company of the first detail view. For example, views [A, B] where
     * A has companies [X, Y] yield X.companyName, and B and Y are never read.
     */
    public String getPartnerName() {
        if (detailViewList == null || detailViewList.isEmpty()) {
            return null;
        }

        if (detailViewList.get(0).companyList == null || detailViewList.get(0).companyList.isEmpty()) {
            return null;
        }

        return detailViewList.get(0).companyList.get(0).companyName;
    }

    public String getMailNo() {
        if (detailViewList == null || detailViewList.isEmpty()) {
            return null;
        }

        if (detailViewList.get(0).companyList == null || detailViewList.get(0).companyList.isEmpty()) {
            return null;
        }

        return detailViewList.get(0).companyList.get(0).mailNo;
    }

    public String getPartnerContactPhone() {
        if (detailViewList == null || detailViewList.isEmpty()) {
            return null;
        }

        if (detailViewList.get(0).companyList == null || detailViewList.get(0).companyList.isEmpty()) {
            return null;
        }

        return detailViewList.get(0).companyList.get(0).companyContact;
    }

    /**
     * Unlike the getters above, this one does not check companyList, so the result is the first
     * view's detailList as parsed, which may itself be null.
     */
    public List<Detail> getTransitList() {
        if (detailViewList == null || detailViewList.isEmpty()) {
            return null;
        }

        return detailViewList.get(0).detailList;

    }
}
