/*
 * Holds the campaign blocks of an item's answer, with one field per campaign kind. Any block can
 * stay null, so a reader has to test each getter for null before using it. Statuses, times, tariff
 * values, texts, counts and weights are all kept as the strings the answer gave, and nothing here
 * parses, orders or checks them. Because the nested types are serializable too, the whole object
 * can be passed along with the detail data.
 */
package com.zalriria.tvdetail.bean.taobao.open;

import java.io.Serializable;

/**
 * The campaigns an item can be in: Juhuasuan, Tmall global (tariff), presale, flash sale (qianggou), supermarket.
 */
public class VerticalBean implements Serializable {
    /**
     * Null when the item has no such campaign; otherwise holds a status and a time window.
     */
    private JhsBean jhs;
    /**
     * Holds only the tariff, so reading it takes two null checks: getInter() and then getTariff().
     */
    private InterBean inter;
    /**
     * Null unless the item is on presale; it carries display texts rather than numbers.
     */
    private PresaleBean presale;
    /**
     * Has the same shape as jhs but is a separate type, so the two campaigns are read apart.
     */
    private QianggouBean qianggou;
    /**
     * Holds only a weight string.
     */
    private SupermarketBean supermarket;

    public JhsBean getJhs() {
        return jhs;
    }

    public void setJhs(JhsBean jhs) {
        this.jhs = jhs;
    }

    public InterBean getInter() {
        return inter;
    }

    public void setInter(InterBean inter) {
        this.inter = inter;
    }

    public PresaleBean getPresale() {
        return presale;
    }

    public void setPresale(PresaleBean presale) {
        this.presale = presale;
    }

    public QianggouBean getQianggou() {
        return qianggou;
    }

    public void setQianggou(QianggouBean qianggou) {
        this.qianggou = qianggou;
    }

    public SupermarketBean getSupermarket() {
        return supermarket;
    }

    public void setSupermarket(SupermarketBean supermarket) {
        this.supermarket = supermarket;
    }

    /**
     * The start and end times are strings as given; nothing checks that the start comes before the
     * end or that the status matches the window.
     */
    public static class JhsBean implements Serializable {
        private String status;
        private String startTime;
        private String endTime;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

    }

    /**
     * Wraps a single tariff so that it sits under its own key in the answer.
     */
    public static class InterBean implements Serializable {
        private TariffBean tariff;

        public TariffBean getTariff() {
            return tariff;
        }

        public void setTariff(TariffBean tariff) {
            this.tariff = tariff;
        }

    }

    /**
     * A label and its value, both ready-made display strings; the value is not a parsed rate.
     */
    public static class TariffBean implements Serializable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

    /**
     * Every field is text for display. orderedItemAmount is a string too, so any counting or
     * comparing needs parsing by the reader, with a null or non-numeric value handled there.
     */
    public static class PresaleBean implements Serializable {
        private String status;
        private String text;
        private String tip;
        private String depositText;
        private String extraText;
        private String orderedItemAmount;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getDepositText() {
            return depositText;
        }

        public void setDepositText(String depositText) {
            this.depositText = depositText;
        }

        public String getExtraText() {
            return extraText;
        }

        public void setExtraText(String extraText) {
            this.extraText = extraText;
        }

        public String getOrderedItemAmount() {
            return orderedItemAmount;
        }

        public void setOrderedItemAmount(String orderedItemAmount) {
            this.orderedItemAmount = orderedItemAmount;
        }

    }

    /**
     * Status and time window of a flash sale, kept as strings exactly like JhsBean.
     */
    public static class QianggouBean implements Serializable {
        private String status;
        private String startTime;
        private String endTime;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

    }

    /**
     * The weight is a bare string with no unit field beside it.
     */
    public static class SupermarketBean implements Serializable {
        private String weight;

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

    }

}
