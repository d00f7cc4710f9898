/*
 * Builds tracking parameters for the order detail page and fires click and exposure events through
 * UTAnalyUtils. The constants hold spm values and event names for the page's controls and dialogs,
 * such as SPM_ADDCART and BTN_ADDCART for adding to the cart. getParams builds the map that is
 * passed to clickUt or exposeUt, along with a page name such as DETAIL_PAGE_NAME and an event
 * name.
 */
package com.garvotra.lib.trade.order.ut;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.Map;

public class OrderUt {

    public static final String SPM_EXPOSE_INFO = "a2o0j.b99188748.info";
    //订单
    public static final String SPM_ORDER = "a2o0j.b99188748.button.info";
    //进店
    public static final String SPM_SHOP = "a2o0j.b99188748.button.shop";
    //店铺列表弹框 事件的spm
    public static final String SPM_EXPOSE_SHOP = "a2o0j.b99188748.shoplist";
    //商品列表
    public static final String SPM_LIST_ITEM = "a2o0j.b99188748.button.itemlist";
    //物流信息
    public static final String SPM_LOGISTIC = "a2o0j.b99188748.button.logistic";
    //物流详情 事件的spm
    public static final String SPM_EXPOSE_LOGISTIC = "a2o0j.b99188748.logistic";
    //商品列表弹框 事件的spm
    public static final String SPM_EXPOSE_ITEM_LIST = "a2o0j.b99188748.itemlist";
    //添加购物车
    public static final String SPM_ADDCART = "a2o0j.b99188748.button.addcart";
    //服务
    public static final String SPM_SERVICE = "a2o0j.b99188748.button.service";
    //服务弹窗事件的spm
    public static final String SPM_EXPOSE_SERVICE = "a2o0j.b99188748.service";
    //服务-取消订单 事件的spm
    public static final String EXPOSE_SPM_CANCEL_DIALOG = "a2o0j.b99188748.cancels";
    //立即付款
    public static final String SPM_PAY_1 = "a2o0j.b99188748.button.pay_presale";
    /**
     * Plain counterpart of the presale SPM_PAY_1 above. The cancel constants and the event-name
     * constants below follow the same split: _1 for presale, _2 for plain.
     */
    public static final String SPM_PAY_2 = "a2o0j.b99188748.button.pay";
    //取消订单
    public static final String SPM_CANCEL_1 = "a2o0j.b99188748.button.cancels_presale";
    public static final String SPM_CANCEL_2 = "a2o0j.b99188748.button.cancels";


    //订单详情页
    public static final String DETAIL_PAGE_NAME = "Page_OrderDetail";
    //订单   曝光UT
    public static final String EXPOSE_INFO = "Expose_OrderDetail_Info";
    //订单    点击UT
    public static final String BTN_ORDER = "Button_OrderDetail_Info";
    //进店
    public static final String BTN_SHOP = "Button_OrderDetail_Shop";
    //店铺列表弹框 事件的名称
    public static final String EXPOSE_SHOP = "Expose_OrderDetail_Shop";
    //物流信息
    public static final String BTN_LOGISTIC = "Button_OrderDetail_Logistic";
    //物流详情 事件的名称
    public static final String EXPOSE_LOGISTIC = "Expose_Logistic";
    //商品列表
    public static final String BTN_LIST_ITEM = "Button_OrderDetail_ItemList";
    //商品列表弹框 事件的名称
    public static final String EXPOSE_ITEM_LIST = "Expose_OrderDetail_ItemList";
    //添加购物车
    public static final String BTN_ADDCART = "Button_OrderDetail_Addcart";
    //服务
    public static final String BTN_SERVICE = "Button_OrderDetail_Service";
    //服务弹窗事件的编号
    public static final String EXPOSE_SERVICE = "Expose_OrderDetail_Service";
    //立即付款
    public static final String BTN_PAY_1 = "Button_OrderDetail_Pay_Presale";
    /**
     * Plain pay event, paired with the presale BTN_PAY_1 above.
     */
    public static final String BTN_PAY_2 = "Button_OrderDetail_Pay";
    //取消订单
    public static final String BTN_CANCEL_1 = "Button_OrderDetail_Cancels_Presale";
    public static final String BTN_CANCEL_2 = "Button_OrderDetail_Cancels";


    /**
     * Arguments are positional: index 0 becomes item_id, 1 becomes shop_id and 2 becomes spm.
     * Further arguments are ignored, and null or empty ones are skipped; for example,
     * getParams(null, "42") yields only the common params plus shop_id=42.
     */
    public static Map<String, String> getParams(String... params) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // Common parameters go in first, so an explicit item_id, shop_id or spm replaces any
        // same-named common value.
        if(SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
        }
        // The length checks let callers pass fewer than three values, or none at all.
        if (params.length > 0 && !TextUtils.isEmpty(params[0])) {
            map.put("item_id", params[0]);
        }
        if (params.length > 1 && !TextUtils.isEmpty(params[1])) {
            map.put("shop_id", params[1]);
        }
        if (params.length > 2 && !TextUtils.isEmpty(params[2])) {
            map.put("spm", params[2]);
        }
        return map;
    }

    /**
     * Reports a click of btnName on pageName through UTAnalyUtils; exposeUt below does the same
     * for exposure events.
     */
    public static void clickUt(String pageName, String btnName, Map<String, String> params) {
        UTAnalyUtils.utbcContronl(pageName, btnName, params, false);
    }

    public static void exposeUt(String pageName, String btnName, Map<String, String> params) {
        UTAnalyUtils.utExposeHit(pageName, btnName, params, false);
    }

}
