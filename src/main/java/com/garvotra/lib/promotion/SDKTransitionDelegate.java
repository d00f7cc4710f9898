/*
 * Routes navigation requests from the promotion screens to other modules, choosing the target from
 * the string stored under "TO_KEY" in the payload. Item, shop, order and agreement targets become
 * SDK URIs handed to GarvoTraSDKInnerUri. The micro-detail target starts SDKMicroDetailActivity,
 * with the item list passed through RtEnv. The SKU target fetches item detail from DataManager
 * before opening FullSkuActivity. transitionCallback is the return path after a SKU flow and
 * records the award named in its payload as received.
 */
package com.garvotra.lib.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.garvotra.lib.promotion.activity.SDKMicroDetailActivity;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.data.ItemData;
import com.garvotra.lib.promotion.microDetail.MicroDetail;
import com.zalriria.common.delegate.TransitionDelegate;
import com.zalriria.common.util.RtEnv;
import com.zalriria.common.util.GarvoTraSDKInnerUri;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvvenue.activity.FullSkuActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 作用：
 * 汇总sdk模块内需要将swif跳转到其他模块的集中处理，
 * 比如点击详情，则调用detail的swif处理
 * 点击购买，则调用venue的swif处理
 */
public class SDKTransitionDelegate implements TransitionDelegate {


    public  SDKTransitionDelegate(){

    }
    /**
     * Nothing happens unless the payload holds "TO_KEY", and that value must be a non-null String
     * because switching on a null String throws NullPointerException. Unknown destinations fall
     * through to default and are ignored.
     */
    @Override
    public void performTransition(Context context, Map<String, Serializable> payload) {
        if (payload.containsKey("TO_KEY")) {
            String dest = (String) payload.get("TO_KEY");
            switch (dest) {
                case "TO_ITEM":
                    String itemiD = (String) payload.get("TO_ITEM_ID_KEY");
                    GarvoTraSDKInnerUri.parseBiz(context, "zalririaSDK://goodsDetail?&id="+itemiD, "gamecontainer");
                    break;
                case "TO_SHOP":
                      String shopid = (String) payload.get("TO_SHOP_ID_KEY");
                    GarvoTraSDKInnerUri.parseBiz(context, "zalririaSDK://shop?&sellerId="+shopid, "gamecontainer");
                    break;
                case "TO_MICRO_DETAIL":
                    Intent intent = new Intent(context, SDKMicroDetailActivity.class);
                    // The double cast unboxes an Integer, so a missing or null index throws
                    // NullPointerException before the activity starts.
                    int index = (int) (Serializable) payload.get(MicroDetail.INDEX_KEY);
                    ArrayList<ItemData> dataList = (ArrayList) payload.get(MicroDetail.DATA_LIST);
                    String pendingListStr = (String) payload.get(MicroDetail.PENDING_FLOORS);
                    // Only the index and scene travel as Intent extras; the list and pending-floor
                    // string go into RtEnv under the same keys. A null list fails instanceof, so
                    // RtEnv is left untouched.
                    if (dataList instanceof Serializable) {
                        RtEnv.set(MicroDetail.DATA_LIST, dataList);
                        RtEnv.set(MicroDetail.PENDING_FLOORS, pendingListStr);
                    }
                    intent.putExtra(MicroDetail.INDEX_KEY, index);
                    intent.putExtra(MicroDetail.SCENE, payload.get(MicroDetail.SCENE));
                    context.startActivity(intent);
                    break;
                case "TO_SKU":
                    String itemId = (String) payload.get("ITEM_ID_KEY");
                    boolean fromKM = false;
                    if (payload.containsKey("ITEM_KM_KEY")) {
                        fromKM = (boolean) (Serializable) payload.get("ITEM_KM_KEY");
                    }
                    // FullSkuActivity.startActivity needs an Activity, so theme wrappers are
                    // peeled off until one is reached. A context with no Activity underneath (for
                    // example an application context) opens nothing.
                    Context startContext = context;
                    while (startContext instanceof ContextThemeWrapper) {
                        if (startContext instanceof Activity) {
                            break;
                        }
                        startContext = ((ContextThemeWrapper) startContext).getBaseContext();
                    }
                    if (startContext instanceof Activity) {
                        final Context finalStartContext = startContext;
                        // The SKU page opens only after the asynchronous detail fetch succeeds,
                        // and it receives the whole original payload.
                        DataManager.getInstance().getItemDetail(itemId, new DataManager.DataCallback<TBOpenDetailResult>() {
                            @Override
                            public void onDataResult(TBOpenDetailResult data) {
                                FullSkuActivity.startActivity((Activity) finalStartContext, data, "buy", payload);
                            }

                            @Override
                            public void onFailure(int code, String errorCode, String msg) {

                            }
                        });
                    }

                    break;
                case "TO_ORDER_DETAIL":
                    Intent intentOrder=new Intent();
                    String id=null;
                    try {
                        id=(String)payload.get("ORDER_ID_KEY");
                    }catch (Exception e){

                    }
                    // A null or empty order id opens nothing.
                    if (!TextUtils.isEmpty(id)){
                        GarvoTraSDKInnerUri.parse(context, "zalririaSDK://tbOrderInfo?ORDER_ID_KEY="+id);
                    }
                    break;
                case "TO_NGAME_HUICHANG":
                    String urlhc = (String) payload.get("TO_NGAME_HUICHANG_KEY");
                    Toast.makeText(context,"url:"+urlhc,Toast.LENGTH_SHORT).show();
                    break;
                case "TO_NGAME_kaquan":
                    String url = (String) payload.get("TO_NGAME_kaquan_Key");
                    Toast.makeText(context,"url:"+url,Toast.LENGTH_SHORT).show();
                    break;
                // Of the four toast-only targets, this is the one that also opens the agreement
                // URI.
                case "TO_NGAME_guize":
                    String guizeUrl = (String) payload.get("TO_NGAME_guize_Key");
                    Toast.makeText(context,"url:"+guizeUrl,Toast.LENGTH_SHORT).show();
                    GarvoTraSDKInnerUri.parse(context, "zalririaSDK://agree");
                    break;
                case "TO_NGAME_jifeng":
                    String text = (String) payload.get("TO_NGAME_jifeng_Key");
                    Toast.makeText(context,"url:"+text,Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Reacts only to the key "TO_SKU", compared case-insensitively. A non-empty AWARD_ID is marked
     * as received in DataManager, and a cast failure is swallowed by the catch.
     */
    @Override
    public void transitionCallback(String key, Map<String, Serializable> payload) {
        if ("TO_SKU".equalsIgnoreCase(key)) {
            try {
                String awardId = (String) payload.get("AWARD_ID");
                if (!TextUtils.isEmpty(awardId)) {
                    DataManager.getInstance().setReceivedAwards(awardId);
                }
            } catch (Exception e) {

            }
        }
    }
}
