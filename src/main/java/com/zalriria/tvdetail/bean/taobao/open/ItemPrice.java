/*
 * Groups the price parts of a unit. Each part is a small holder of display text, with no numeric
 * values, so nothing here can be compared or summed without parsing. The current price and the
 * presale total each have a text and a title. Struck-out prices can come as several entries, each
 * with its own line-through flag. Deposit and shop promotions are optional, and every part reads
 * null when the answer omits it.
 */
package com.zalriria.tvdetail.bean.taobao.open;

import java.util.List;
import java.io.Serializable;

/**
 * The price block: current price, presale total, struck-out prices, deposit and shop promotions.
 */
public class ItemPrice implements Serializable {
    /**
     * The price the buyer pays now, with the label shown beside it.
     */
    private PriceBean price;
    /**
     * The second price, for example a presale total, with the same two fields as the current
     * price.
     */
    private SubPriceBean subPrice;
    /**
     * Can hold several prices, so callers pick the entry to show rather than reading one value.
     */
    private List<ExtraPricesBean> extraPrices;
    /**
     * Only present for deposit sales. Its desc explains the deposit terms.
     */
    private DepositPriceBean depositPrice;
    /**
     * One entry per shop promotion, each with a tag text and lines.
     */
    private List<ShopPromBean> shopProm;

    public PriceBean getPrice() {
        return price;
    }

    public void setPrice(PriceBean price) {
        this.price = price;
    }

    public SubPriceBean getSubPrice() {
        return subPrice;
    }

    public void setSubPrice(SubPriceBean subPrice) {
        this.subPrice = subPrice;
    }

    public List<ExtraPricesBean> getExtraPrices() {
        return extraPrices;
    }

    public void setExtraPrices(List<ExtraPricesBean> extraPrices) {
        this.extraPrices = extraPrices;
    }

    public DepositPriceBean getDepositPrice() {
        return depositPrice;
    }

    public void setDepositPrice(DepositPriceBean depositPrice) {
        this.depositPrice = depositPrice;
    }

    public List<ShopPromBean> getShopProm() {
        return shopProm;
    }

    public void setShopProm(List<ShopPromBean> shopProm) {
        this.shopProm = shopProm;
    }

    public static class PriceBean implements Serializable {
        private String priceText;
        private String priceTitle;

        public String getPriceText() {
            return priceText;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public String getPriceTitle() {
            return priceTitle;
        }

        public void setPriceTitle(String priceTitle) {
            this.priceTitle = priceTitle;
        }

    }

    public static class SubPriceBean implements Serializable {
        private String priceText;
        private String priceTitle;

        public String getPriceText() {
            return priceText;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public String getPriceTitle() {
            return priceTitle;
        }

        public void setPriceTitle(String priceTitle) {
            this.priceTitle = priceTitle;
        }

    }

    public static class ExtraPricesBean implements Serializable {
        private String priceText;
        private String priceTitle;
        /**
         * Text from the server, not a boolean. It tells whether this price is drawn struck out.
         */
        private String lineThrough;

        public String getPriceText() {
            return priceText;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public String getPriceTitle() {
            return priceTitle;
        }

        public void setPriceTitle(String priceTitle) {
            this.priceTitle = priceTitle;
        }

        public String getLineThrough() {
            return lineThrough;
        }

        public void setLineThrough(String lineThrough) {
            this.lineThrough = lineThrough;
        }

    }

    public static class DepositPriceBean implements Serializable {
        private String priceText;
        /**
         * A description line, kept separate from the deposit amount text.
         */
        private String priceDesc;

        public String getPriceText() {
            return priceText;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public String getPriceDesc() {
            return priceDesc;
        }

        public void setPriceDesc(String priceDesc) {
            this.priceDesc = priceDesc;
        }

    }

}
