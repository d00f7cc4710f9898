/*
 * Activity that hosts an OrderDetailView: it builds and initialises the view in onCreate, lets it
 * handle back presses first and cleans it up in onDestroy. onResume and onPause report the
 * order-detail page's appearance and disappearance to analytics.
 */
package com.garvotra.lib.trade.order;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.garvotra.lib.trade.order.view.OrderDetailView;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends Activity {

    OrderDetailView detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailView = new OrderDetailView(this);
        detailView.init();
    }


    ImageView testIv;
    String img1 = "https://gw.alicdn.com/imgextra/i1/O1CN01jkUBkk20IMDXl1yh3_!!6000000006826-2-tps-1920-1080.png";
    String img2 = "https://gw.alicdn.com/imgextra/i1/O1CN01HxOw622940LgAMffD_!!6000000008013-2-tps-1920-1080.png";
    String img3 = "https://gw.alicdn.com/imgextra/i3/O1CN01h4sSOy1jEphUPJQ4v_!!6000000004517-2-tps-1920-1080.png";
    String img5 = "https://gw.alicdn.com/imgextra/i2/O1CN018l8E9l1rCYf3fqfaS_!!6000000005595-2-tps-1920-1080.png";

    @Override
    public void onBackPressed() {
        // The press reaches the default handling only when the view returns false, meaning it did
        // not consume it.
        if(!detailView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is cleaned before the superclass teardown runs.
        detailView.clean();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, "Page_OrderDetail");
    }

    @Override
    protected void onPause() {
        super.onPause();

        Map<String, String> map = new HashMap<String, String>();
        // Common parameters are added only when an analytics delegate is registered; spm-cnt is
        // put afterwards, so it overrides any value the delegate set.
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
        }
        map.put("spm-cnt", "a2o0j.b99188748");
        //页面名称，对应上面pageAppear()中的页面名称
        UTAnalyUtils.utUpdatePageProperties("Page_OrderDetail", map);
        UTAnalyUtils.pageDisAppear("Page_OrderDetail");
    }
}
