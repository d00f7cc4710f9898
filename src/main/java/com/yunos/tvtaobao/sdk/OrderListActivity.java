/*
 * Shows the order list, but holds off loading its data until a global config exists and privacy is
 * either off or accepted. onCreate registers the SDK delegates, builds the view with the tab from
 * the intent, and sets it as content. onPostCreate, onResume and onGlobalUpdate each retry the
 * same gate, and the initialized flag makes initData run once. Pause and resume reach the view
 * only while the gate holds, and onDestroy disposes the view.
 */
package com.yunos.tvtaobao.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garvotra.lib.trade.order.OrderListView;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.tvalibaselib.util.SecurityUtil;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.biz.util.PrivacyUtil;
import com.yunos.tvtaobao.live.delegate.APKAnalyticParamDelegate;
import com.yunos.tvtaobao.live.delegate.APKRequestDelegate;
import com.yunos.tvtaobao.live.delegate.APKStartDelegate;
import com.yunos.tvtaobao.live.delegate.APKTKDelegate;
import com.yunos.tvtaobao.live.delegate.APKTransitionDelegate;
import com.yunos.tvtaobao.live.delegate.APKUserInfoDelegate;

import java.util.Map;

public class OrderListActivity extends BaseActivity {
    private OrderListView mainView;
    /**
     * Set once initData has run, so later gate passes don't load the data again.
     */
    private boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab to focus first, read from the wh_focus extra with null as the default, and handed to
        // the view as is.
        String initTab = IntentDataUtil.getString(getIntent(), "wh_focus", null);
        SecurityUtil.getInstance().init(getApplicationContext());
        SdkDelegateConfig.setType(112);
        SdkDelegateConfig.registerUserInfoDelegate(new APKUserInfoDelegate());
        SdkDelegateConfig.registerRequestDelegate(new APKRequestDelegate());
        SdkDelegateConfig.registerStarterDelegate(new APKStartDelegate());
        SdkDelegateConfig.registerTkDelegate(new APKTKDelegate());
        SdkDelegateConfig.registerAnalyticDelegate(new APKAnalyticParamDelegate());
        SdkDelegateConfig.registerTransitionDelegate(new APKTransitionDelegate());
        mainView = new OrderListView(this);
        mainView.setInitTab(initTab);
        setContentView(mainView);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Gate: a null global config blocks loading; otherwise data loads when privacyOn is false
        // or PrivacyUtil reports the privacy check done. Example: config present, privacyOn true,
        // not yet checked, so nothing loads here and onResume or onGlobalUpdate retries later.
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null && (!GlobalConfigInfo.getInstance().getGlobalConfig().privacyOn || PrivacyUtil.isPrivacyChecked())) {
            initialized = true;
            if (mainView != null) {
                mainView.initData();
            }
        }
    }

    @Override
    protected void onPause() {
        // Same gate as elsewhere, so the view is paused only under the same conditions in which
        // onResume would resume it.
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null && (!GlobalConfigInfo.getInstance().getGlobalConfig().privacyOn || PrivacyUtil.isPrivacyChecked())) {
            if (mainView != null) {
                mainView.onPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null && (!GlobalConfigInfo.getInstance().getGlobalConfig().privacyOn || PrivacyUtil.isPrivacyChecked())) {
            // Covers the case where the gate failed in onPostCreate but passes by the time the
            // activity resumes.
            if(!initialized) {
                initialized = true;
                if (mainView != null) {
                    mainView.initData();
                }
            }
            if (mainView != null) {
                mainView.onResume();
            }
        }
    }

    @Override
    protected void onGlobalUpdate() {
        super.onGlobalUpdate();
        // Lets a config or privacy state that arrives after creation start the first load; the
        // flag keeps it from loading twice.
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null && (!GlobalConfigInfo.getInstance().getGlobalConfig().privacyOn || PrivacyUtil.isPrivacyChecked())) {
            if(!initialized) {
                initialized = true;
                if (mainView != null) {
                    mainView.initData();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainView != null) {
            mainView.dispose();
        }
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> params = super.getPageProperties();
        params.put("spm-cnt", "a2o0j.13825966");
        return params;
    }

    public String getFullPageName() {
        return "Page_TbOrders";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code together with RESULT_OK refreshes the list; any other result is
        // ignored.
        if (requestCode == 8786466 && resultCode == RESULT_OK) {
            if (mainView != null) {
                mainView.refreshData();
            }
        }
    }
}
