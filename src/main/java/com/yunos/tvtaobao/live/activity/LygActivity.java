/*
 * An activity that sets up the shared promotion SDK, hosts a SceneHolder view, and passes award
 * picks from the SKU screen back through the transition delegate. onCreate configures logging, the
 * appkey, rebate flag, navigation path, TV options channel and the SDK delegates, then inflates
 * the scene. onPostCreate passes the "activityId" and "showId" extras to the scene's data load.
 * onActivityResult forwards an AWARD_ID returned for request code 1 to the delegate as a "TO_SKU"
 * transition. Page properties and the page name add fixed tracking values.
 */
package com.yunos.tvtaobao.live.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garvotra.lib.promotion.SceneHolder;
import com.garvotra.lib.promotion.data.DataManager;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.util.BaseConstant;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.TvOptionsChannel;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.ActivityPathRecorder;
import com.yunos.tv.core.util.IntentDataUtil;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.common.BaseConfig;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.bo.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.Unit;
import com.yunos.tvtaobao.biz.request.utils.DetailV6Utils;
import com.yunos.tvtaobao.biz.widget.CustomDialog;
import com.yunos.tvtaobao.live.delegate.APKAnalyticParamDelegate;
import com.yunos.tvtaobao.live.delegate.APKRequestDelegate;
import com.yunos.tvtaobao.live.delegate.APKStartDelegate;
import com.yunos.tvtaobao.live.delegate.APKTKDelegate;
import com.yunos.tvtaobao.live.delegate.APKTransitionDelegate;
import com.yunos.tvtaobao.live.delegate.APKUserInfoDelegate;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class LygActivity extends BaseActivity {

    private SceneHolder sceneHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Log tagging is set from the debug flag before super.onCreate runs.
        TvBuyLog.setTAG(Config.isDebug());
        super.onCreate(savedInstanceState);
        BaseConstant.appkey = Config.getChannel();

        // The SDK type is set to 112, the same value DqbActivity uses.
        SdkDelegateConfig.setType(112);
        DataManager.getInstance().setRebateOn(true);

        DataManager.getInstance().setAppkey(Config.getChannel());
        // Any failure while recording the path is ignored and the DataManager path stays unset.
        try {
            List<String> path = ActivityPathRecorder.getInstance().getCurrentPath(this);
            JSONArray jsonArray = new JSONArray();
            // One JSON string is added per recorded URI, in path order.
            for (String uri : path) {
                jsonArray.put(uri);
            }
            DataManager.getInstance().setPath(jsonArray.toString());
        } catch (Exception e) {
        }

        // The LYG channel is set before the options are read and stored in DataManager.
        TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.TAOBAO_LYG);
        DataManager.getInstance().setTvOptions(TvOptionsConfig.getTvOptions());

        // The delegates are registered before inflation; onActivityResult later reads back the
        // transition delegate registered here.
        SdkDelegateConfig.registerUserInfoDelegate(new APKUserInfoDelegate());
        SdkDelegateConfig.registerRequestDelegate(new APKRequestDelegate());
        SdkDelegateConfig.registerStarterDelegate(new APKStartDelegate());
        SdkDelegateConfig.registerTkDelegate(new APKTKDelegate());
        SdkDelegateConfig.registerAnalyticDelegate(new APKAnalyticParamDelegate());
        SdkDelegateConfig.registerTransitionDelegate(new APKTransitionDelegate());

        sceneHolder = new SceneHolder();
        // The final inflate flag is false here, while DqbActivity passes true.
        setContentView(sceneHolder.inflate(this, null, false, false));
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent it = getIntent();
        String activityId = IntentDataUtil.getString(it, "activityId", null);
        // The show id is optional and is null when the extra is absent.
        String showId = IntentDataUtil.getString(it, "showId", null);
        // A null or empty activity id shows a one-button dialog.
        if (TextUtils.isEmpty(activityId)) {
            new CustomDialog.Builder(this).setMessage("缺少指定场景值")
                    .setType(1)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
        }

        // Both ids are passed on as read, including null values.
        sceneHolder.initData(activityId, showId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle calls run the framework method first, then the scene's.
        sceneHolder.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sceneHolder.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sceneHolder.dispose();
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the activity only when the scene does not consume it.
        if (sceneHolder.handleBackPress()) {
            // handled by the scene
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the code DetailListener.sureJoin launches with, combined with
        // RESULT_OK and a non-null intent, is inspected.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String skuId = data.getStringExtra("AWARD_ID");
            // An empty or absent AWARD_ID is ignored.
            if (!TextUtils.isEmpty(skuId)) {
                if (SdkDelegateConfig.getTransitionDelegate() != null) {
                    // The delegate receives a single-entry map; for an award id "42" it is called
                    // with "TO_SKU" and {AWARD_ID: "42"}.
                    Map<String, Serializable> params = new HashMap<String, Serializable>();
                    params.put("AWARD_ID", skuId);
                    SdkDelegateConfig.getTransitionDelegate().transitionCallback("TO_SKU", params);
                }
            }
        }
        // The framework result handling runs in every case, after any forwarding.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Map<String, String> getPageProperties() {
        // Adds two entries to the base map, so the map returned by super must be mutable.
        Map<String, String> properties = super.getPageProperties();
        properties.put("spm-cnt", "a2o0j.0yuanbuy");
        // The activity id is read from DataManager at the time the properties are requested.
        properties.put("0yuanbuy_id", DataManager.getInstance().getActivityId());
        return properties;
    }

    /**
     * The page name is fixed and does not depend on the scene or its ids.
     */
    public String getFullPageName() {
        return "Page_0yuanbuy";
    }

    /**
     * Reaches the host only through the weak reference held by BizRequestListener. setKm and setP
     * must be called before a successful response, because sureJoin iterates over p.
     */
    private static class DetailListener
    extends BizRequestListener<TBDetailResultV6>
    {

        public void setKm(boolean km) {
            this.isKm = km;
        }

        public void setP(HashMap<String, Serializable> pp) {
            this.p = pp;
        }

        TBDetailResultV6 tbDetailResultV6;
        boolean isKm;

        HashMap<String, Serializable> p;

        private void sureJoin(BaseActivity host) {
            // Nothing is launched once the host reports it has been destroyed.
            if (host.isHasDestroyActivity()) {
                return ;
            }
            Intent intent = new Intent();
            // The SKU activity class is resolved by name from BaseConfig.
            intent.setClassName(host, BaseConfig.getOldSkuActivity());
            intent.putExtra("mTBDetailResultVO", tbDetailResultV6);
            intent.putExtra("isZTC", isKm);
            // Each entry of p is added as an individual extra.
            for (String key : p.keySet()) {
                intent.putExtra(key, p.get(key));
            }
            // Launches with request code 1, which onActivityResult above matches to read the
            // AWARD_ID result.
            host.startActivityForResult(intent, 1);
            host.OnWaitProgressDialog(false);

        }

        private void onHandlerReuqstV6(
                TBDetailResultV6 data,
                BaseActivity host) {
            // The progress dialog is hidden even when sureJoin returns early for a destroyed host.
            host.OnWaitProgressDialog(false);
            tbDetailResultV6 = data;

            sureJoin(host);
        }

        public boolean onError(int code, String description) {
            return false;
        }

        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }

        public DetailListener(WeakReference<BaseActivity> weakReference) {
            super(weakReference);
        }

        @Override
        public void onSuccess(TBDetailResultV6 data) {

            // A collected host means the response is dropped silently.
            if (mBaseActivityRef == null || mBaseActivityRef.get() == null) {
                return;
            }
            BaseActivity host = mBaseActivityRef.get();

            // A missing response or missing item shows an error dialog, passing true to
            // showErrorDialog.
            if (data == null || data.getItem() == null) {
                host.showErrorDialog("商品不存在", true);
            } else {
                Unit unit = DetailV6Utils.getUnit(data);

                // The launch happens only for a response whose trade redirect URL does not contain
                // "trip" and that has a unit; every other outcome does nothing.
                if (data.getTrade() != null
                        && data.getTrade().getRedirectUrl() != null
                        && data.getTrade().getRedirectUrl().contains("trip")) {
                } else if (unit != null) {

                    onHandlerReuqstV6(data, host);

                } else if (data.getFeature() != null) {
                }
            }
        }
    }
}
