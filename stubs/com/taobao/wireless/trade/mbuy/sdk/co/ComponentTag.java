// Stand-in for the mbuy trade SDK: what a component stands for, from its "tag" string.
package com.taobao.wireless.trade.mbuy.sdk.co;

public enum ComponentTag {
    ADDRESS("address"),
    DELIVERY_METHOD("deliveryMethod"),
    SUBMIT_ORDER("submitOrder"),
    ITEM("item"),
    ITEM_INFO("itemInfo"),
    ITEM_PAY("itemPay"),
    QUANTITY("quantity"),
    REAL_PAY("realPay"),
    TAX_INFO("taxInfo"),
    ORDER_INFO("orderInfo"),
    ORDER_PAY("orderPay"),
    PROMOTION("promotion"),
    TMALL_POINT("tmallPoint"),
    COUPON_CARD("couponCard"),
    UNKNOWN("unknown");

    private final String desc;

    ComponentTag(String desc) {
        this.desc = desc;
    }

    /** The tag whose string is desc; UNKNOWN for any other string or none. */
    public static ComponentTag getComponentTagByDesc(String desc) {
        for (ComponentTag tag : values()) {
            if (tag.desc.equals(desc)) {
                return tag;
            }
        }
        return UNKNOWN;
    }
}
