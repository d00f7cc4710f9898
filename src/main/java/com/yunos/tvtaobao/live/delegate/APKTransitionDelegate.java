/*
 * Turns the SDK's navigation requests into app screen launches. performTransition reads TO_KEY
 * from the parameter map and, for each known value, builds a URI or an explicit intent for a shop,
 * an item, an order detail, the micro-detail pager, SKU selection or a game page. SKU selection
 * walks the context back to a live BaseActivity and starts the SKU screen from it for a result.
 * transitionCallback, given the TO_SKU type, records a non-empty award id in DataManager.
 */
package com.yunos.tvtaobao.live.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.ItemData;
import com.garvotra.lib.promotion.microDetail.MicroDetail;
import com.garvotra.lib.trade.order.view.OrderDetailView;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.common.delegate.TransitionDelegate;
import com.zalriria.common.util.GarvoTraSDKCommonUri;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.common.BaseConfig;
import com.yunos.tvtaobao.live.activity.MicroDetailActivity;
import com.yunos.tvtaobao.sdk.OrderDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * APKTransitionDelegate，通用跳转代理dele
 */

public class APKTransitionDelegate implements TransitionDelegate {

    /**
     * Request code used when order detail is started for a result from an Activity.
     */
    public static final int REQUESTCODE_ORDERDETAIL = 8786466;

    //页面跳转实现
    @Override
    public void performTransition(final Context context, Map<String, Serializable> params) {
        // Without TO_KEY nothing happens, and an unmatched TO_KEY value falls through the switch
        // silently; a null value would throw when switched on.
        if (params.containsKey("TO_KEY")) {
            String key = (String) params.get("TO_KEY");
            switch (key) {
                case "TO_SHOP":
                    String shopid = (String)params.get("TO_SHOP_ID_KEY");
                    Intent intent = new Intent();
                    // The intent carries only data, with no action or class, so the system
                    // resolves the target from the URI; a null shop id becomes the text "null".
                    intent.setData(Uri.parse("zalriria://home?module=shop&sellerId=" + shopid));
                    context.startActivity(intent);
                    break;
                case "TO_ORDER_DETAIL":
                    Intent orderDetailintent = new Intent(context, OrderDetailActivity.class);
                    String orderId = (String) params.get(OrderDetailView.ORDER_ID_KEY);
                    orderDetailintent.putExtra(OrderDetailView.ORDER_ID_KEY, orderId);
                    // Only an Activity can start for a result; any other context gets a plain
                    // start and no result comes back.
                    if (context instanceof Activity) {
                        Activity orderactivity = (Activity) context;
                        orderactivity.startActivityForResult(orderDetailintent, REQUESTCODE_ORDERDETAIL);
                    } else {
                        context.startActivity(orderDetailintent);
                    }
                    break;
                case "TO_ITEM":
                    String itemId = (String)params.get("TO_ITEM_ID_KEY");
                    String bizcode = (String)params.get("BIZ_CODE");
                    Intent intent1 = new Intent();
                    // Item id and bizcode are appended unencoded, so either value turns into the
                    // text "null" when missing.
                    intent1.setData(Uri.parse("zalriria://home?module=detail&itemId=" + itemId + "&" + "bizcode" + "=" + bizcode));
                    context.startActivity(intent1);
                    break;
                case "TO_MICRO_DETAIL":
                    Intent intentTempl = new Intent(context, MicroDetailActivity.class);
                    ArrayList<ItemData> data = (ArrayList<ItemData>) params.get(MicroDetail.DATA_LIST);
                    String pendingListStr = (String) params.get(MicroDetail.PENDING_FLOORS);
                    // The item list is handed over through RtBaseEnv rather than the intent, so
                    // MicroDetailActivity has to read it from there.
                    RtBaseEnv.set(MicroDetail.DATA_LIST, data);

                    // ArrayList is Serializable, so this check fails only when the list is null,
                    // and then the pending-floors string is left out.
                    if (data instanceof Serializable) {
                        intentTempl.putExtra(MicroDetail.PENDING_FLOORS, pendingListStr);
                    }
                    // Unboxing means a missing index throws NullPointerException here.
                    int index = (Integer) params.get(MicroDetail.INDEX_KEY);
                    intentTempl.putExtra(MicroDetail.INDEX_KEY, index);
                    intentTempl.putExtra(MicroDetail.SCENE, params.get(MicroDetail.SCENE));

                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    // Context.startActivity with an options Bundle needs Jelly Bean or later, so
                    // older versions start without the fade animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        context.startActivity(intentTempl, options);
                    } else {
                        context.startActivity(intentTempl);
                    }
                    break;
                case "TO_SKU":
                    String itemIdsku = (String)params.get("ITEM_ID_KEY");
                    boolean km = false;
                    // km stays false unless the key is present; a present key with a null value
                    // would throw when unboxed.
                    if( params.containsKey("ITEM_KM_KEY"))
                        km = (Boolean) params.get("ITEM_KM_KEY");
                    toSku(itemIdsku, km, params, context);
                    break;
                case "TO_NGAME_HUICHANG":
                    String url = (String)params.get("TO_NGAME_HUICHANG_KEY");
                    // Turns HTML-escaped "&amp;" back into "&" so the query parameters parse as
                    // separate pairs.
                    url = url.replace("&amp;", "&");
                    Intent intent2 = new Intent();
                    intent2.setData(Uri.parse(url));
                    context.startActivity(intent2);
                    break;
                case "TO_NGAME_kaquan":
                    String url1 = (String)params.get("TO_NGAME_kaquan_Key");
                    // Same "&amp;" replacement as the previous case; a missing URL throws on
                    // replace.
                    url1 = url1.replace("&amp;", "&");
                    Intent intent3 = new Intent();
                    intent3.setData(Uri.parse(url1));
                    context.startActivity(intent3);
                    break;
                case "TO_NGAME_guize":
                    // Opens a fixed SDK URI and reads nothing from the parameter map.
                    GarvoTraSDKCommonUri.parse(context, "zalririaSDK://agree");
                    break;
                case "TO_NGAME_jifeng":
                    String url2 = (String)params.get("TO_NGAME_jifeng_Key");
                    url2 = url2.replace("&amp;", "&");
                    Intent intent4 = new Intent();
                    intent4.setData(Uri.parse(url2));
                    context.startActivity(intent4);
                    break;
            }
        }
    }

    /**
     * Starts the SKU screen with request code 1, passing itemId, isZTC and every map entry as
     * extras; nothing happens unless a live BaseActivity is found.
     */
    private void toSku(final String mItemId, final boolean km, final Map<String, Serializable> p, final Context c) {
        Context context = c;
        // Unwraps theme wrappers until it reaches a BaseActivity or a context that is not a
        // ContextThemeWrapper, since the caller may pass a themed wrapper around the activity.
        while (null != context && context instanceof ContextThemeWrapper && !(context instanceof BaseActivity)) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }

        if (context instanceof BaseActivity && !(((BaseActivity) context).isHasDestroyActivity())) {
            Intent intent = new Intent();
            // The target class comes from BaseConfig by name rather than from a compiled class
            // reference.
            intent.setClassName(context, BaseConfig.getOldSkuActivity());
            intent.putExtra("itemId", mItemId);
            intent.putExtra("isZTC", km);
            Set<String> keySet = p.keySet();
            // Map entries are put after itemId and isZTC, so a map key with either name overwrites
            // those extras.
            for (String key : keySet) {
                intent.putExtra(key, (Serializable) p.get(key));
            }
            BaseActivity activity = (BaseActivity) context;
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void transitionCallback(String type, Map<String, Serializable> params) {
        // Any exception, such as a non-String AWARD_ID, is caught here and never reaches the
        // caller.
        try {
            // The type is matched case-insensitively, unlike the exact TO_KEY match in
            // performTransition.
            if ("TO_SKU".equalsIgnoreCase(type)) {
                String awardId = (String) params.get("AWARD_ID");
                if (!TextUtils.isEmpty(awardId)) {
                    DataManager.getInstance().setReceivedAwards(awardId);
                }
            }
        } catch (Exception e) {
            
        }
    }
}
