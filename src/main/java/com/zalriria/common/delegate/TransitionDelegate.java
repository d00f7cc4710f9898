/*
 * Declares a page-transition contract: performTransition gets a Context and a map of Serializable
 * values, and transitionCallback gets a result string with a map of returned values. The string
 * constants are fixed names for targets, ids, coupon, benefit and game values, and most of them
 * hold their own name as text.
 */
package com.zalriria.common.delegate;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;

public interface TransitionDelegate {

    public final static String TO_MICRO_DETAIL="TO_MICRO_DETAIL";
    public final static String TO_ORDER_DETAIL="TO_ORDER_DETAIL";

    public final static String TO_ITEM ="TO_ITEM";
    public final static String TO_SKU ="TO_SKU";
    public final static String TO_SHOP ="TO_SHOP";

    public final static String TO_KEY="TO_KEY";

    public final static String ITEM_ID_KEY="ITEM_ID_KEY";
    public final static String ITEM_KM_KEY="ITEM_KM_KEY";
    public final static String TO_ITEM_ID_KEY="TO_ITEM_ID_KEY";
    public final static String TO_SHOP_ID_KEY="TO_SHOP_ID_KEY";

    public final static String PATH="PATH";
    public final static String SCENE="SCENE";

    /**
     * Its value is "BIZ_CODE", not its constant name, so code matching on the raw string must use
     * that value.
     */
    public static final String BIZ_CODE_KEY="BIZ_CODE";
    public final static String APPKEY="APPKEY";
    public final static String TVOPTIONS="TVOPTIONS";

    public final static String COUPON_COUPONUUID="COUPON_COUPONUUID";
    public final static String COUPON_AMOUNT="COUPON_AMOUNT";

    public final static String BENEFIT_STOCKID="BENEFIT_STOCKID";
    public final static String ACTIVITY_ID="ACTIVITY_ID";
    public final static String ALLOWANCE_ID="ALLOWANCE_ID";
    public final static String ALLOWANCE_AMOUNT="ALLOWANCE_AMOUNT";

    /**
     *生态游戏
     */
    public final static String TO_NGAME_HC="TO_NGAME_HUICHANG";
    /**
     * These values are case-sensitive text that differs from the constant names, e.g. TO_NGAME_KQ
     * holds "TO_NGAME_kaquan", so exact string comparisons must use the value.
     */
    public final static String TO_NGAME_KQ="TO_NGAME_kaquan";
    public final static String TO_NGAME_GZ="TO_NGAME_guize";
    public final static String TO_NGAME_JF="TO_NGAME_jifeng";
    public final static String TO_NGAME_HC_KEY="TO_NGAME_HUICHANG_KEY";
    public final static String TO_NGAME_KQ_key="TO_NGAME_kaquan_Key";
    public final static String TO_NGAME_GZ_key="TO_NGAME_guize_Key";
    public final static String TO_NGAME_JF_key="TO_NGAME_jifeng_Key";

    /**
     * 跳页面抽象
     * @param context
     * @param o
     */
    public void performTransition(Context context, Map<String, Serializable> o);

    /**
     * Return parameters use the same Serializable value type as the input map of
     * performTransition.
     */
    public void transitionCallback(String result, Map<String, Serializable> returnParameters);

}
