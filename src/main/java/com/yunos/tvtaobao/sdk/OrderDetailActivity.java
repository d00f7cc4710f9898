/*
 * Hosts an order detail view in an activity: onCreate builds the view and calls init, back presses
 * go to the view first, and onDestroy calls clean before the activity is torn down. Page
 * properties add tracking keys plus item and shop ids read from DetailAdapter.
 */
package com.yunos.tvtaobao.sdk;

import android.os.Bundle;

import com.garvotra.lib.trade.order.view.DetailAdapter;
import com.garvotra.lib.trade.order.view.OrderDetailView;
import com.yunos.tvtaobao.biz.activity.BaseActivity;

import java.util.Map;

public class OrderDetailActivity extends BaseActivity {
    OrderDetailView detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailView = new OrderDetailView(OrderDetailActivity.this);
        detailView.init();
    }

    @Override
    public void onBackPressed() {
        // The view gets the first chance at the back key; only when its onBackPressed returns
        // false does the activity handle it as usual.
        if (!detailView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        detailView.clean();
        super.onDestroy();
    }

    public String getFullPageName() {
        return "Page_OrderDetail";
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> properties = super.getPageProperties();
        properties.put("spm-cnt", "a2o0j.b99188748");
        properties.put("spm-url","a2o0j.13825966");
        // ///订单买过的商品选购默认id
        properties.put("item_id", DetailAdapter.getItemById(2));
        // ///订单买过的商品选购默认店id
        properties.put("shop_id", DetailAdapter.SHOP_ID);
        return properties;
    }
}
