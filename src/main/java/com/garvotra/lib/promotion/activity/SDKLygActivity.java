/*
 * Hosts a SceneHolder screen the same way as the Dqb activity, with a few differences. The default
 * activity id is "6" and it uses its own tvOptions. The last inflate flag is false, and data loads
 * through initData in onPostCreate. It also reports page visibility for "Page_0yuanbuy" to
 * UTAnalyUtils: an appear event on resume, and updated properties plus a disappear event on pause.
 * Back presses go to the holder first.
 */
package com.garvotra.lib.promotion.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garvotra.lib.promotion.SceneHolder;
import com.garvotra.lib.promotion.data.DataManager;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SDKLygActivity extends BaseActivity {
    private SceneHolder holder;
    private String activityId = "6";
    private String path = null;
    private String tvOptions = "1290001";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaualUTPage(true);
        holder = new SceneHolder();
        // activityId keeps "6" unless the intent supplies that extra.
        if (getIntent() != null && getIntent().hasExtra("activityId")) {
            activityId = getIntent().getStringExtra("activityId");
        }
        // A "path" extra takes priority. Otherwise the data URI is wrapped as a one-element JSON
        // array string. With neither, path stays null.
        if (getIntent() != null && getIntent().hasExtra("path")) {
            path = getIntent().getStringExtra("path");
        } else if (getIntent().getData() != null) {
            String uri = getIntent().getDataString();
            JSONArray uris = new JSONArray();
            uris.put(uri);
            path = uris.toString();
        }

        DataManager.getInstance().setAppkey(CommonConstans.appkey);
        DataManager.getInstance().setTvOptions(tvOptions);
        DataManager.getInstance().setRebateOn(true);
        DataManager.getInstance().setPath(path);

        // The final flag is false here, where the Dqb activity passes true.
        setContentView(holder.inflate(this, null, false, false));
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        holder.initData(activityId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        holder.onPause();
        // The map is rebuilt on every pause: common params first, then spm-cnt. The page
        // properties are updated before the disappear event is sent for the same page name.
        Map<String, String> params = new HashMap<>();
        UTAnalyUtils.addCommonParams(params, null);
        params.put("spm-cnt", "a2o0j.0yuanbuy");
        UTAnalyUtils.utUpdatePageProperties("Page_0yuanbuy", params);
        UTAnalyUtils.pageDisAppear("Page_0yuanbuy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        holder.onResume();
        // Pairs with the pageDisAppear call in onPause, using the same page name.
        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, "Page_0yuanbuy");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        holder.dispose();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the holder does not consume the back press.
        if (!holder.handleBackPress()) {
            super.onBackPressed();
        }
    }
}
