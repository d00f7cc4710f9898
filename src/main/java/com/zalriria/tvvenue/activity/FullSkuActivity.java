package com.zalriria.tvvenue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.garvotra.lib.promotion.data.DataManager;
import com.yunos.tvbuyview.ZalriRiaBundle;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.zalriria.common.util.RtEnv;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;

import java.io.Serializable;
import java.util.Map;

/**
 * Full-screen host of the buy panel's SKU page for an item: the detail already fetched (the SDK
 * flavour's TO_SKU: a lottery prize used, the micro detail's buy) or the item named by the extra
 * itemId (the host flavour's TO_SKU), whose detail it fetches. Once the panel has made the order,
 * the result hands back the prize's AWARD_ID.
 */
public class FullSkuActivity extends Activity implements ZalriRiaBundle.OnOrderCreatedListener {
    private static final String DETAIL = "FullSkuActivity.detail";

    public static void startActivity(Activity activity, TBOpenDetailResult detail, String action, Map<String, Serializable> payload) {
        RtEnv.set(DETAIL, detail);
        // request code 1, as the host flavour's TO_SKU asks for the prize's AWARD_ID
        activity.startActivityForResult(new Intent(activity, FullSkuActivity.class).putExtra("action", action).putExtra("AWARD_ID", payload.get("AWARD_ID")), 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        final ZalriRiaImp panel = ZalriRiaImp.getDefault(this);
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
        TBOpenDetailResult detail = (TBOpenDetailResult) RtEnv.rmv(DETAIL);
        if (detail == null) {
            // the host flavour names the item to buy: its detail is fetched as the SDK flavour's TO_SKU does
            DataManager.getInstance().getItemDetail(getIntent().getStringExtra("itemId"), new DataManager.DataCallback<TBOpenDetailResult>() {
                @Override
                public void onDataResult(TBOpenDetailResult data) {
                    panel.showGoodDetail(data);
                    panel.showSkuDialog(56);
                }

                @Override
                public void onFailure(int code, String errorCode, String msg) {
                    panel.showDetailErrorPage();
                }
            });
            return;
        }
        panel.showGoodDetail(detail);
        // the SKU page's types: 56 buys, 57 adds to the cart
        panel.showSkuDialog("buy".equals(getIntent().getStringExtra("action")) ? 56 : 57);
    }

    @Override
    public void onOrderCreated() {
        setResult(RESULT_OK, new Intent().putExtra("AWARD_ID", getIntent().getStringExtra("AWARD_ID")));
    }

    @Override
    protected void onDestroy() {
        ZalriRiaImp.getDefault(this).onDestroy();
        super.onDestroy();
    }
}
