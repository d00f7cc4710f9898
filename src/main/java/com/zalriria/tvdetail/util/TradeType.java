/*
 * String constants naming trade actions: adding to cart, buying, editing cart.
 */
package com.zalriria.tvdetail.util;

public class TradeType {
    public static final String ADD_CART = "addCart";
    public static final String BUY = "buy";
    public static final String EDIT_CART = "editCart";
}
