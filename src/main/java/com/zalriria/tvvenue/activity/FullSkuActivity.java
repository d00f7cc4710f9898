package com.zalriria.tvvenue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.yunos.tvbuyview.ZalriRiaBundle;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.zalriria.common.util.RtEnv;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;

import java.io.Serializable;
import java.util.Map;

/**
 * Full-screen host of the buy panel's SKU page for an item detail already fetched (the SDK
 * flavour's TO_SKU: a lottery prize used, the micro detail's buy).
 */
public class FullSkuActivity extends Activity {
    private static final String DETAIL = "FullSkuActivity.detail";

    public static void startActivity(Activity activity, TBOpenDetailResult detail, String action, Map<String, Serializable> payload) {
        RtEnv.set(DETAIL, detail);
        activity.startActivity(new Intent(activity, FullSkuActivity.class).putExtra("action", action));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        ZalriRiaImp panel = ZalriRiaImp.getDefault(this);
        panel.attachToView(root);
        // closing the panel closes this screen, back to the page that opened it
        panel.setOnUIStatusLister(new ZalriRiaBundle.OnUIStatusListener() {
            @Override
            public void onShow(int container) {
            }

            @Override
            public void onDismiss(boolean isBackPress) {
                finish();
            }
        });
        panel.showGoodDetail((TBOpenDetailResult) RtEnv.rmv(DETAIL));
        // the SKU page's types: 56 buys, 57 adds to the cart
        panel.showSkuDialog("buy".equals(getIntent().getStringExtra("action")) ? 56 : 57);
    }

    @Override
    protected void onDestroy() {
        ZalriRiaImp.getDefault(this).onDestroy();
        super.onDestroy();
    }
}
