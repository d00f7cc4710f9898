/*
 * Holds the SKU part of an item detail: item-level display settings in SkuItemBean and a map from
 * a string key to per-SKU SkuInfo, whose price fields nest PriceInfo. The outer class and
 * SkuItemBean expose getters and setters, while SkuInfo and PriceInfo bind JSON keys straight to
 * public fields through fastjson @JSONField annotations. Every type implements Serializable, so
 * the nested values must stay serializable too.
 */
package com.zalriria.tvdetail.bean.taobao.open;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Map;

public class SkuCoreBean implements Serializable {

    private SkuItemBean skuItem;
    /**
     * Per-SKU data keyed by a string; stays null until set, so callers must check before looking
     * up a key.
     */
    private Map<String,SkuInfo> sku2info;

    public SkuItemBean getSkuItem() {
        return skuItem;
    }

    public void setSkuItem(SkuItemBean skuItem) {
        this.skuItem = skuItem;
    }

    public Map<String, SkuInfo> getSku2info() {
        return sku2info;
    }

    public void setSku2info(Map<String, SkuInfo> sku2info) {
        this.sku2info = sku2info;
    }

    public static class SkuItemBean implements Serializable{
        private String showAddress;
        /**
         * Kept as text rather than a boolean, so callers compare string values.
         */
        private String hideQuantity;
        private String location;
        private String unitBuy;
        public String getShowAddress() {
            return showAddress;
        }
        public void setShowAddress(String showAddress) {
            this.showAddress = showAddress;
        }
        public String getHideQuantity() {
            return hideQuantity;
        }
        public void setHideQuantity(String hideQuantity) {
            this.hideQuantity = hideQuantity;
        }
        public String getLocation() {
            return location;
        }
        public void setLocation(String location) {
            this.location = location;
        }
        public void setUnitBuy(String unitBuy) {
            this.unitBuy = unitBuy;
        }
        public String getUnitBuy() {
            return unitBuy;
        }
    }


    public static class SkuInfo implements Serializable {
        /**
         * The JSON key "price" binds to priceInfo, so the Java name and the wire name differ here
         * only.
         */
        @JSONField(name = "price")
        public PriceInfo priceInfo;
        @JSONField(name = "quantity")
        public String quantity;
        @JSONField(name = "quantityText")
        public String quantityText;
        /**
         * Reuses the PriceInfo shape, so a secondary price has the same three text fields as the
         * main one.
         */
        @JSONField(name = "subPrice")
        public PriceInfo subPrice;
        @JSONField(name = "skuPromTip")
        public String skuPromTip;
        @JSONField(name = "logisticsTime")
        public String logisticsTime;
        @JSONField(name = "buyText")
        public String buyText;
        @JSONField(name = "itemApplyParams")
        public String itemApplyParams;
        @JSONField(name = "asac")
        public String asac;
    }

    /**
     * Amount, display text and type are all strings; no numeric parsing happens here.
     */
    public static class PriceInfo implements Serializable {
        @JSONField(name = "priceMoney")
        public String priceMoney;
        @JSONField(name = "priceText")
        public String priceText;
        @JSONField(name = "type")
        public String type;
    }


}
