/*
 * Hosts a screen built by SceneHolder. onCreate reads an activity id and a path from the launching
 * intent, writes them with the app key, tvOptions and rebate flag into the DataManager singleton,
 * then inflates the holder's view. Data loading waits until onPostCreate through initDqbData.
 * Pause, resume, destroy and back-press are all forwarded to the same holder, so it must exist
 * before any of them run.
 */
package com.garvotra.lib.promotion.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garvotra.lib.promotion.SceneHolder;
import com.garvotra.lib.promotion.data.DataManager;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.util.CommonConstans;

import org.json.JSONArray;

public class SDKDqbActivity extends BaseActivity {
    private String activityId = "1";
    private String path = null;
    private String tvOptions = "1300001";
    private SceneHolder holder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaualUTPage(true);
        holder = new SceneHolder();
        // activityId keeps its default "1" unless the intent carries that extra.
        if (getIntent() != null && getIntent().hasExtra("activityId")) {
            activityId = getIntent().getStringExtra("activityId");
        }
        // An explicit "path" extra wins over the intent's data URI. When only a URI is present, it
        // is wrapped as a one-element JSON array string, so a URI u becomes ["u"]. With neither,
        // path stays null.
        if (getIntent() != null && getIntent().hasExtra("path")) {
            path = getIntent().getStringExtra("path");
        } else if (getIntent().getData() != null ){
            String uri = getIntent().getDataString();
            JSONArray uris = new JSONArray();
            uris.put(uri);
            path = uris.toString();
        }

        // These shared singleton settings are written before the inflate below and before the data
        // load in onPostCreate.
        DataManager.getInstance().setAppkey(CommonConstans.appkey);
        DataManager.getInstance().setTvOptions(tvOptions);
        DataManager.getInstance().setRebateOn(true);
        DataManager.getInstance().setPath(path);

        setContentView(holder.inflate(this, null, false ,true));
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        holder.initDqbData(activityId,true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        holder.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        holder.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        holder.dispose();
    }

    @Override
    public void onBackPressed() {
        // The holder gets the back press first; the activity closes only when handleBackPress
        // returns false.
        if(!holder.handleBackPress()) {
            super.onBackPressed();
        }
    }
}
