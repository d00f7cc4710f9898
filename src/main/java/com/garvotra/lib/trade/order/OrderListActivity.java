/*
 * Activity that shows the order list. onCreate reads an optional StyleConfig from the "style"
 * extra, fills OrderConfig.h5OrderTypes from the saved preference when it is still null, and sends
 * a global-config request until one has answered in this process. A successful response's
 * order_h5list array is saved to preferences and replaces the shared list. The view is created in
 * onCreate, loads its data in onPostCreate and receives the pause, resume and dispose calls, while
 * pause and resume also report the orders page to analytics.
 */
package com.garvotra.lib.trade.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.request.RequestGlobalData;
import com.zalriria.common.util.SharedPreferencesUtils;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity {
    private OrderListView mainView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaualUTPage(false);
        StyleConfig styleConfig = null;
        // A missing extra gives null and a wrong type's exception is swallowed; both leave
        // styleConfig null.
        try {
            styleConfig = (StyleConfig) getIntent().getSerializableExtra("style");
        }catch (Exception ex){
        }
        // Loads only when no list exists, so a list already set from a network response is not
        // replaced by the cached copy.
        if(OrderConfig.h5OrderTypes == null) {
            try {
                // The "[]" default yields an empty list when nothing was saved; a parse failure
                // leaves h5OrderTypes null, so the next onCreate tries again.
                String dataStr = (String) SharedPreferencesUtils.getParam(this,"order_h5list","[]");
                JSONArray jsonArray = new JSONArray(dataStr);
                ArrayList<String> list = new ArrayList<>();
                for(int i = 0; i < jsonArray.length(); i++){
                    String type = jsonArray.optString(i);
                    // Empty entries are dropped, e.g. ["a",""] becomes ["a"].
                    if(!TextUtils.isEmpty(type))
                        list.add(type);
                }
                OrderConfig.h5OrderTypes = list;

            }catch (Exception ex){

            }
        }
        // globalInit is set by either callback, so after any answer no more requests go out;
        // creations before the first answer each send one.
        if(!globalInit){
            initGlobalData();
        }
        mainView = new OrderListView(this,styleConfig);
        setContentView(mainView);
    }
    /**
     * Static, so it outlives activity instances and lasts for the process.
     */
    private static boolean globalInit = false;

    @Override
    public String getPageName() {
        return null;
    }

    private void initGlobalData(){

        RequestGlobalData data = new RequestGlobalData(true,"globalJsonConfig", UTDevice.getUtdid(this));
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                // Marked done before parsing, so a malformed response also stops further requests.
                globalInit = true;
                String dataStr = networkResponse.jsonData;
                try {
                    JSONObject jsonObject = new JSONObject(dataStr);
                    jsonObject = jsonObject.optJSONObject("globalJsonConfig");
                    // A missing key or non-array value leaves both the preference and the shared
                    // list unchanged.
                    if(jsonObject != null && jsonObject.has("order_h5list")){
                        JSONArray jsonArray = jsonObject.optJSONArray("order_h5list");
                        if(jsonArray != null) {
                            // Saved as raw JSON so a later onCreate can rebuild the list from
                            // preferences without the network.
                            SharedPreferencesUtils.setParam(OrderListActivity.this,"order_h5list",jsonArray.toString());
                            ArrayList<String> list = new ArrayList<>();
                            for(int d = 0; d < jsonArray.length(); d++){
                                String type = jsonArray.optString(d);
                                if(!TextUtils.isEmpty(type))
                                    list.add(type);
                            }
                            OrderConfig.h5OrderTypes = list;

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, NetworkResponse networkResponse) {
                // Errors also mark the config as done, so the cached list stays in use and no
                // retry is made in this process.
                globalInit = true;
            }
        }, data);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Data loading starts after onCreate has finished and the view has been set as content.
        if(mainView != null){
            mainView.initData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mainView != null){
            mainView.onPause();
        }

        Map<String, String> map = new HashMap<String, String>();
        if (SdkDelegateConfig.getAnalyticDelegate() != null) {
            SdkDelegateConfig.getAnalyticDelegate().fillCommonParams(map);
        }
        // spm and spm-cnt are put after the delegate's common parameters, so these values win on a
        // key clash.
        map.put("spm", "a2o0j.13825966");
        map.put("spm-cnt", "a2o0j.13825966");
        //页面名称，对应上面pageAppear()中的页面名称
        UTAnalyUtils.utUpdatePageProperties("Page_TbOrders", map);
        UTAnalyUtils.pageDisAppear("Page_TbOrders");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mainView != null){
            mainView.onResume();
        }
        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, "Page_TbOrders");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mainView != null){
            mainView.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
