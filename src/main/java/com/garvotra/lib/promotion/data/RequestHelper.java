/*
 * Sends promotion-related mtop requests through the RequestDelegate registered in
 * SdkDelegateConfig and hands the parsed results back through RequestCallback. Each request method
 * first returns without doing anything when no delegate is registered, so its callback is then
 * never called. Otherwise it builds a String parameter map, sends one API-name/version constant
 * pair, and supplies an anonymous listener. That listener passes errors through unchanged, and on
 * success converts the response text with a private resolver (fastjson or org.json) before calling
 * onSuccess. Every listener checks the callback for null first, so callers may pass null to send a
 * request and ignore its outcome.
 */
package com.garvotra.lib.promotion.data;

import android.text.TextUtils;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.alibaba.fastjson.JSON;
import com.garvotra.lib.promotion.FloorData;
import com.garvotra.lib.promotion.activity.BenefitBean;
import com.zalriria.common.bean.Address;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.CommonJsonResolver;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvdetail.resolve.TaoBaoOpenDetailResolve;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestHelper {

    /**
     * API names are kept in pairs with their version strings, and every version here is "1.0". The
     * request methods pass each pair together to mtopRequest, so changing an API also means
     * checking its matching version constant.
     */
    public static final String API_GET_SCENECONFIG = "mtop.taobao.garvotra.hermes.lyg.loadEntry";
    public static final String APIVERSION_GET_SCENECONFIG = "1.0";

    public static final String API_FLOORLIST = "mtop.taobao.garvotra.hermes.lyg.lottery.recommend.floorinfo";
    public static final String APIVERSION_FLOORLIST = "1.0";

    public static final String API_AWARDLIST = "mtop.taobao.garvotra.hermes.lyg.getawardlist";
    public static final String APIVERSION_AWARDLIST = "1.0";

    /**
     * requestRebateInfo passes the same name and version as string literals rather than these
     * constants, so editing this pair alone does not change that request.
     */
    public static final String API_REBATE = "mtop.taobao.garvotra.tag.batchQuery";
    public static final String APIVERSION_REBATE = "1.0";

    public static final String API_DRAW_LOTTERY = "mtop.taobao.garvotra.hermes.lyg.lotterydraw";
    public static final String APIVERSION_DRAW_LOTTERY = "1.0";

    public static final String API_DETAIL = "mtop.alibaba.detail.open.getdetail";
    public static final String APIVERSION_DETAIL = "1.0";


    public static final String API_RECEIVE_AWARD = "mtop.taobao.garvotra.hermes.lyg.getprize";
    public static final String APIVERSION_RECEIVE_AWARD = "1.0";

    public static final String API_RECEIVE_AWARD_DQB = "mtop.taobao.garvotra.hermes.dqb.getprize";
    public static final String APIVERSION_RECEIVE_AWARD_DQB = "1.0";

    /**
     * requestCalculateCoupon also uses its own literal for this name, not the constant.
     */
    public static final String API_COUPON_CALC = "mtop.taobao.garvotra.hermes.lyg.getPromotionForDetail";
    public static final String APIVERSION_COUPON_CALC = "1.0";

    public static final String API_COUPON_APPLY = "mtop.taobao.garvotra.hermes.lyg.sendAllowance";
    public static final String APIVERSION_COUPON_APPLY = "1.0";

    /**
     * requestGetAddress sends this name and version as literals, so the constants here are not
     * what it reads.
     */
    public static final String API_GET_ADDRESS = "com.taobao.mtop.deliver.getAddressList";
    public static final String APIVERSION_GET_ADDRESS = "1.0";

    public static final String API_UPDATEADDRESS = "mtop.taobao.garvotra.hermes.lyg.lottery.updateaddress";
    public static final String APIVERSION_UPDATEADDRESS = "1.0";

    public static final String API_UPDATEADDRESS_DQB = "mtop.taobao.garvotra.hermes.lottery.updateaddress";
    public static final String APIVERSION_UPDATEADDRESS_DQB = "1.0";

    /**
     * requestTaobaoCoupon passes this API name as a literal but does use the version constant.
     */
    public static final String API_TAOBAO_COUPON = "mtop.wallet.store.coupon.getBenefitList";
    public static final String APIVERSION_TAOBAO_COUPON = "1.0";

    public static final String API_DQB_INFO = "mtop.taobao.garvotra.hermes.dqb.loadEntry";
    public static final String APIVERSION_DQB_INFO = "1.0";

    public static final String API_DQB_COMPLETE_MISSION = "mtop.taobao.garvotra.hermes.dqb.completemission";
    public static final String APIVERSION_DQB_COMPLETE_MISSION = "1.0";

    public static final String API_DQB_EXCHANGE = "mtop.taobao.garvotra.hermes.dqb.exchange";
    public static final String APIVERSION_DQB_EXCHANGE = "1.0";

    public static final String API_DQB_FLOORLIST = "mtop.taobao.garvotra.hermes.recommend.floorinfo";
    public static final String APIVERSION_DQB_FLOORLIST = "1.0";

    /**
     * Receives the outcome of one request. onFailure gets the delegate's error values as they are,
     * or -1, a null error and a local message when a response could not be parsed (rebate and
     * address lists). onSuccess may receive null when a resolver finds no usable data.
     */
    public interface RequestCallback<T> {
        void onSuccess(T result);
        void onFailure(int did, String error, String msg);
    }

    // 获取场景配置信息
    public static void requestPromConfig(String activityId, RequestCallback<SceneConfig> callback, String... modules) {
        // A null showId is dropped by the isEmpty check in the full overload, so only activityId
        // and modules are sent.
        requestPromConfig(activityId, null, callback, modules);
    }

    // 获取场景配置信息
    public static void requestPromConfig(String activityId, String showId, final RequestCallback<SceneConfig> callback, String... modules) {
        // With no delegate registered, the method returns without calling back, and callers
        // waiting on the callback get nothing.
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> map = new HashMap();
        // Empty or null ids are left out of the map entirely rather than sent as blank values.
        if (!TextUtils.isEmpty(activityId))
            map.put("activityId", activityId);
        if (!TextUtils.isEmpty(showId))
            map.put("showId", showId);
        String str = null;
        // Calling with no module arguments gives a non-null zero-length array, so "modules" is
        // still sent as an empty string; it is left out only when the array itself is null.
        if (modules != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < modules.length; i++) {
                builder.append(modules[i]);
                // Commas go only between entries, so {"a","b","c"} becomes "a,b,c", with no
                // trailing comma.
                if (i < modules.length - 1)
                    builder.append(",");
            }
            str = builder.toString();
            map.put("modules", str);
        }
        // The boolean argument is false here, as in most calls; the award list, prize, and address
        // calls pass true.
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_GET_SCENECONFIG, APIVERSION_GET_SCENECONFIG, map, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                // resolveSceneConfig also stamps the local parse time on the config before the
                // callback sees it.
                SceneConfig result = RequestHelper.resolveSceneConfig(content);
                if (callback != null)
                    callback.onSuccess(result);
            }
        });

    }

    // 获取楼层数据
    public static void requestFloor(boolean isDQBNewActivity, String activityId, String floorNum, final RequestCallback<FloorData> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> params = new HashMap();
        // putMap skips a null floorNum, so the server then receives no floor number at all.
        putMap(params, "floorNum", floorNum);

        String api = API_FLOORLIST;
        String version = APIVERSION_FLOORLIST;

        // The DQB branch switches to its own API and sends the activity id under "bizId" with a
        // fixed "marketType". The other branch sends it under "activityId" instead.
        if (isDQBNewActivity) {
            api = API_DQB_FLOORLIST;
            version = APIVERSION_DQB_FLOORLIST;

            putMap(params, "bizId", activityId);
            putMap(params, "marketType", "DIANQIANBAO");
        } else {
            putMap(params, "activityId", activityId);
        }

        SdkDelegateConfig.getRequestDelegate().mtopRequest(api, version, params, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                FloorData result = RequestHelper.resolveFloors(content);
                if (callback != null)
                    callback.onSuccess(result);
            }
        });
    }

    // 获取中奖公告数据
    public static void requestAwards(String activityId, int pageNum, int pageSize, final RequestCallback<AwardData> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> params = new HashMap();
        putMap(params, "activityId", activityId);
        // Appending "" turns the int into text, for example pageNum 2 becomes "2"; these values
        // are never null, so both page keys are always sent.
        putMap(params, "pageNum", pageNum + "");
        putMap(params, "pageSize", pageSize + "");
        // This call passes true as the boolean flag, unlike the scene-config and floor requests.
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_AWARDLIST, APIVERSION_AWARDLIST, params, true, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                AwardData result = RequestHelper.resolveAwards(content);
                if (callback != null)
                    callback.onSuccess(result);
            }
        });
    }

    // 抽奖
    public static void requestDrawLottery(String activityId, String itemId, String benefitId, String benefitStockId, final RequestCallback<DrawLotteryResult> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> params = new HashMap();
        // activityId and the two benefit ids are skipped when empty. itemId goes through putMap,
        // which skips only null, so an empty itemId is still sent as "".
        if (!TextUtils.isEmpty(activityId)) {
            params.put("activityId", activityId);
        }
        putMap(params, "itemId", itemId);
        if (!TextUtils.isEmpty(benefitId)) {
            params.put("benefitId", benefitId);
        }
        if (!TextUtils.isEmpty(benefitStockId)) {
            params.put("benefitStockId", benefitStockId);
        }
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DRAW_LOTTERY, APIVERSION_DRAW_LOTTERY, params, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                // The whole response text is bound to DrawLotteryResult by fastjson; no envelope
                // field is unwrapped first.
                DrawLotteryResult result = JSON.parseObject(content, DrawLotteryResult.class);
                if (callback != null)
                    callback.onSuccess(result);
            }
        });
    }

    public static void requestItemDetail(String itemId, final RequestCallback<TBOpenDetailResult> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> params = new HashMap();
        // These values are put directly, without the null checks of putMap, so a null itemId is
        // stored as a null map value.
        params.put("itemId", itemId);
        params.put("accessKey", "121212");
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DETAIL, APIVERSION_DETAIL, params, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                // Parsing of the detail response is left to TaoBaoOpenDetailResolve, and its
                // result is passed on unchanged.
                TBOpenDetailResult result = TaoBaoOpenDetailResolve.resolveTBDetailResultOpen(content);
                if (callback != null)
                    callback.onSuccess(result);
            }
        });
    }

    // 获取返利信息
    public static void requestRebateInfo(String appKey, String traceRoutes, String tvOptions, String params, RequestCallback<List<RebateBo>> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> map = new HashMap();
        putMap(map, "tvOptions", tvOptions);
        putMap(map, "params", params);
        putMap(map, "appKey", appKey);
        putMap(map, "traceRoutes", traceRoutes);
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.tag.batchQuery", "1.0", map, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                List<RebateBo> callbackRebates;
                // resolveRebateInfo reports malformed JSON as IllegalStateException. That case is
                // turned into onFailure(-1, null, message), and the return keeps onSuccess from
                // also running.
                try {
                    callbackRebates = RequestHelper.resolveRebateInfo(content);
                } catch (IllegalStateException ex) {
                    if (callback != null)
                        callback.onFailure(-1, null, "数据解析出错");
                    return;
                }
                // A response without a "result" value reaches here as a null list and is still
                // reported as success.
                if (callback != null)
                    callback.onSuccess(callbackRebates);
            }
        });
    }

    // 领取奖品
    public static void requestReceiveAward(String activityId, String itemId, String benefitId, String benefitType, String receiveId, String benefitStockId, final RequestCallback<DrawLotteryResult> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> params = new HashMap();
        // These three fixed marker entries are sent with every prize, address and address-update
        // call in this class.
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        params.put("needWua__", "true");
        putMap(params, "itemId", itemId);
        putMap(params, "activityId", activityId);
        putMap(params, "benefitId", benefitId);
        putMap(params, "receiveId", receiveId);
        putMap(params, "benefitStockId", benefitStockId);
        // The shared benefit ids are added only when non-null, and the whole response is parsed as
        // a DrawLotteryResult.
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_RECEIVE_AWARD, APIVERSION_RECEIVE_AWARD, params, true, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                DrawLotteryResult result = JSON.parseObject(content, DrawLotteryResult.class);
                if (callback != null)
                    callback.onSuccess(result);
            }
        });
    }

    /**
     * Builds the same parameters as requestReceiveAward; only the API name and version differ, so
     * the two must be changed together.
     */
    public static void requestReceiveAwardDqb(String activityId, String itemId, String benefitId, String benefitType, String receiveId, String benefitStockId, final RequestCallback<DrawLotteryResult> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> params = new HashMap();
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        params.put("needWua__", "true");
        putMap(params, "itemId", itemId);
        putMap(params, "activityId", activityId);
        putMap(params, "benefitId", benefitId);
        putMap(params, "receiveId", receiveId);
        putMap(params, "benefitStockId", benefitStockId);
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_RECEIVE_AWARD_DQB, APIVERSION_RECEIVE_AWARD_DQB, params, true, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                DrawLotteryResult result = JSON.parseObject(content, DrawLotteryResult.class);
                if (callback != null)
                    callback.onSuccess(result);
            }
        });
    }

    // 优惠券计算
    public static void requestCalculateCoupon(String activityId, String itemId, String skuId, String couponUuid, String allowanceId, String scene, RequestCallback<String> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> params = new HashMap();
        // The raw response text is passed to onSuccess unparsed, so callers must interpret it
        // themselves.
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.hermes.lyg.getPromotionForDetail", "1.0", params, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                if (callback != null)
                    callback.onSuccess(content);
            }
        });
    }

    // 将奖品加入优惠券，使用优惠券
    public static void requestApplyCouponFromLottery(boolean fromLottery, String activityId, String benefitId, String itemId, String skuId, List<String> tbCouponIds, List<String> garvotraCouponIds, final RequestCallback<String> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;
        Map<String, String> params = new HashMap();

        putMap(params, "activityId", activityId);
        // The value passed as benefitId is sent under the key "benefitStockId".
        putMap(params, "benefitStockId", benefitId);

        // Shares the coupon-apply API with requestApplyCoupon, and the response is passed on as
        // raw text.
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_COUPON_APPLY, APIVERSION_COUPON_APPLY, params, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                if (callback != null)
                    callback.onSuccess(content);
            }
        });
    }

    /**
     * Sends only activityId to the same coupon-apply API that requestApplyCouponFromLottery uses.
     */
    public static void requestApplyCoupon(boolean paramBoolean, String activityId, PromData promData, String itemId, String skuId, List<String> tbCouponIds, List<String> garvotraCouponIds, final RequestCallback<String> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;
        Map<String, String> params = new HashMap();

        putMap(params, "activityId", activityId);

        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_COUPON_APPLY, APIVERSION_COUPON_APPLY, params, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                if (callback != null)
                    callback.onSuccess(content);
            }
        });
    }

    // 获取地址
    public static void requestGetAddress(final RequestCallback<List<Address>> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> params = new HashMap();
        // The session id is read from CredentialManager when the request is built, so the current
        // login session at call time is what gets sent.
        params.put("sid", CredentialManager.INSTANCE.getSession().openSid);
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        params.put("needWua__", "true");
        SdkDelegateConfig.getRequestDelegate().mtopRequest("com.taobao.mtop.deliver.getAddressList", "1.0", params, true, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                // The address list comes out of an org.json object via CommonJsonResolver. A
                // JSONException is logged and reported as onFailure(-1, null, message), so a
                // malformed response never reaches onSuccess.
                try {
                    JSONObject obj = new JSONObject(content);
                    List<Address> result = CommonJsonResolver.resolveAddressList(obj);
                    if (callback != null)
                        callback.onSuccess(result);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    if (callback != null)
                        callback.onFailure(-1, null, "数据解析出错");
                }

            }
        });
    }

    /**
     * DQB variant of the address update: the benefit id is sent as "benefitDeliverId" and there is
     * no award id. The response is passed on as raw text.
     */
    public static void requestUpdateAddressDqb(String benefitId, String userName, String mobile, String address, final RequestCallback<String> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> params = new HashMap();
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        params.put("needWua__", "true");
        putMap(params, "benefitDeliverId", benefitId);
        putMap(params, "userName", userName);
        putMap(params, "mobile", mobile);
        putMap(params, "address", address);
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_UPDATEADDRESS_DQB, APIVERSION_UPDATEADDRESS_DQB, params, true, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int did, String content) {
                if (callback != null)
                    callback.onSuccess(content);
            }
        });
    }

    /**
     * Same as the DQB variant but with an extra "lygUserAwardId" entry, and it goes to the non-DQB
     * update API.
     */
    public static void requestUpdateAddress(String benefitId, String awardId, String userName, String mobile, String address, final RequestCallback<String> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> params = new HashMap();
        params.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        params.put("need_auth____", "true");
        params.put("needWua__", "true");
        putMap(params, "benefitDeliverId", benefitId);
        putMap(params, "lygUserAwardId", awardId);
        putMap(params, "userName", userName);
        putMap(params, "mobile", mobile);
        putMap(params, "address", address);
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_UPDATEADDRESS, APIVERSION_UPDATEADDRESS, params, true, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int did, String content) {
                if (callback != null)
                    callback.onSuccess(content);
            }
        });
    }

    // 获取淘宝优惠券
    public static void requestTaobaoCoupon(final RequestCallback<List<BenefitBean>> callback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> params = new HashMap();
        // Fixed query values are sent as strings exactly as written, for example "[2]" and "100",
        // and are never read from the caller.
        putMap(params, "alipayRedEnvelopes", "[2]");
        putMap(params, "days", "360");
        putMap(params, "status", "1");
        putMap(params, "redEnvelopes", "[3]");
        putMap(params, "pageSize", "100");
        putMap(params, "bizType", "0");
        putMap(params, "isAsyn", "1");
        putMap(params, "isAsy", "1");
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.wallet.store.coupon.getBenefitList", APIVERSION_TAOBAO_COUPON, params, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callback != null)
                    callback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                // resolveTaobaoCoupon turns any parse problem into null, so this callback reports
                // success with a null list rather than a failure.
                List<BenefitBean> resultCoupon = RequestHelper.resolveTaobaoCoupon(content);
                if (callback != null)
                    callback.onSuccess(resultCoupon);
            }
        });
    }

    // 获取DQB活动信息
    public static void requestDqbinfo(String activityId, String modules, final RequestCallback<DqbRootBean> callbackListener) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> params = new HashMap();
        // Both values are put directly, so null arguments are stored as null map values instead of
        // being skipped.
        params.put("activityId", activityId);
        params.put("modules", modules);
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DQB_INFO, APIVERSION_DQB_INFO, params, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callbackListener != null) {
                    callbackListener.onFailure(did, err, msg);
                }
            }

            public void onSuccess(int reqid, String content) {
                if (callbackListener != null) {
                    // resolveDqbRoot returns null for a null or empty response, and that null is
                    // passed to onSuccess.
                    callbackListener.onSuccess(RequestHelper.resolveDqbRoot(content));
                }
            }
        });
    }

    // 完成任务
    public static void getCompleteMissionResult(String activityId, String itemId, final RequestCallback<DqbRootBean> callbackListener) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> params = new HashMap();
        params.put("activityId", activityId);
        params.put("itemId", itemId);
        // The mission-complete response is parsed into the same DqbRootBean type as the DQB info
        // call.
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DQB_COMPLETE_MISSION, APIVERSION_DQB_COMPLETE_MISSION, params, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callbackListener != null) {
                    callbackListener.onFailure(did, err, msg);
                }
            }

            public void onSuccess(int reqid, String content) {
                if (callbackListener != null) {
                    callbackListener.onSuccess(RequestHelper.resolveDqbRoot(content));
                }
            }
        });
    }

    // 兑换
    public static void getExchangeResult(String activityId, final RequestCallback<DqbExchangeResult> callbackListener) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> params = new HashMap();
        params.put("activityId", activityId);
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DQB_EXCHANGE, APIVERSION_DQB_EXCHANGE, params, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callbackListener != null) {
                    callbackListener.onFailure(did, err, msg);
                }
            }

            public void onSuccess(int reqid, String content) {
                if (callbackListener != null) {
                    // An empty response arrives as a null exchange result and is reported as
                    // success.
                    callbackListener.onSuccess(RequestHelper.resolveDqbExchangeResult(content));
                }
            }
        });
    }

    /**
     * Adds the entry only when the map, key and value are all non-null. Empty strings are still
     * stored, unlike the TextUtils.isEmpty checks used in some request methods.
     */
    private static void putMap(Map map, String key, String val) {
        if (map == null
                || key == null
                || val == null) {
            return;
        }
        map.put(key, val);
    }

    // 解析

    private static AwardData resolveAwards(String data) {
        // Binds the whole response text to AwardData with fastjson.
        return JSON.parseObject(data, AwardData.class);
    }

    /**
     * When parsing yields a config, localStartTime is set to the device clock in milliseconds at
     * parse time. A null parse result is returned unchanged.
     */
    private static SceneConfig resolveSceneConfig(String data) {
        SceneConfig config = JSON.parseObject(data, SceneConfig.class);
        if (config != null) {
            config.localStartTime = System.currentTimeMillis();
        }
        return config;
    }

    private static FloorData resolveFloors(String data) {
        FloorData floors = JSON.parseObject(data, FloorData.class);
        // The recommend id is copied only when the item list and recommendEntry are both present.
        // Each item gets the same recommendEntry.recommendId; otherwise the parsed data is
        // returned as it is.
        if ((floors != null) && (floors.items != null) && (floors.recommendEntry != null)) {
            Iterator<ItemDTO> iterator = floors.items.iterator();
            while (iterator.hasNext()) {
                ItemData item = iterator.next();
                item.setRecommendId(floors.recommendEntry.recommendId);
            }
        }
        return floors;
    }

    /**
     * Returns null when "result" is missing or JSON null. An org.json parse error is wrapped in
     * IllegalStateException, which requestRebateInfo turns into a failure callback.
     */
    private static List<RebateBo> resolveRebateInfo(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (!json.isNull("result")) {
                // getString takes the "result" array back out as text, which fastjson then parses
                // again into RebateBo objects.
                return JSON.parseArray(json.getString("result"), RebateBo.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return null;
    }

    /**
     * Null, empty, unparseable input, or input without a "benefitList" value all give null. Any
     * exception is logged and swallowed rather than thrown.
     */
    public static List<BenefitBean> resolveTaobaoCoupon(String apiResult) {
        if (apiResult == null) {
            return null;
        }
        if (apiResult.length() == 0) {
            return null;
        }

        List list = null;
        try {
            JSONObject json = new JSONObject(apiResult);
            if (!json.isNull("benefitList")) {
                list = JSON.parseArray(json.getString("benefitList"), BenefitBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A null or empty response gives null before fastjson is called; any other text is bound
     * directly to DqbRootBean.
     */
    private static DqbRootBean resolveDqbRoot(String apiResult) {
        if (apiResult == null) {
            return null;
        }
        if (apiResult.length() == 0) {
            return null;
        }
        return JSON.parseObject(apiResult, DqbRootBean.class);
    }

    /**
     * Uses the same null/empty guard as resolveDqbRoot, then binds the text to DqbExchangeResult.
     */
    private static DqbExchangeResult resolveDqbExchangeResult(String apiResult) {
        if (apiResult == null) {
            return null;
        }
        if (apiResult.length() == 0) {
            return null;
        }
        return JSON.parseObject(apiResult, DqbExchangeResult.class);
    }
}
