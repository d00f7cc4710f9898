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

    public static final String API_GET_SCENECONFIG = "mtop.taobao.garvotra.hermes.lyg.loadEntry";
    public static final String APIVERSION_GET_SCENECONFIG = "1.0";

    public static final String API_FLOORLIST = "mtop.taobao.garvotra.hermes.lyg.lottery.recommend.floorinfo";
    public static final String APIVERSION_FLOORLIST = "1.0";

    public static final String API_AWARDLIST = "mtop.taobao.garvotra.hermes.lyg.getawardlist";
    public static final String APIVERSION_AWARDLIST = "1.0";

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

    public static final String API_COUPON_CALC = "mtop.taobao.garvotra.hermes.lyg.getPromotionForDetail";
    public static final String APIVERSION_COUPON_CALC = "1.0";

    public static final String API_COUPON_APPLY = "mtop.taobao.garvotra.hermes.lyg.sendAllowance";
    public static final String APIVERSION_COUPON_APPLY = "1.0";

    public static final String API_GET_ADDRESS = "com.taobao.mtop.deliver.getAddressList";
    public static final String APIVERSION_GET_ADDRESS = "1.0";

    public static final String API_UPDATEADDRESS = "mtop.taobao.garvotra.hermes.lyg.lottery.updateaddress";
    public static final String APIVERSION_UPDATEADDRESS = "1.0";

    public static final String API_UPDATEADDRESS_DQB = "mtop.taobao.garvotra.hermes.lottery.updateaddress";
    public static final String APIVERSION_UPDATEADDRESS_DQB = "1.0";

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

    public interface RequestCallback<T> {
        void onSuccess(T result);
        void onFailure(int did, String error, String msg);
    }

    // 获取场景配置信息
    public static void requestPromConfig(String paramActivityId, RequestCallback<SceneConfig> paramRequestCallback, String... paramVarArgs) {
        requestPromConfig(paramActivityId, null, paramRequestCallback, paramVarArgs);
    }

    // 获取场景配置信息
    public static void requestPromConfig(String paramActivityId, String paramShowID, final RequestCallback<SceneConfig> paramRequestCallback, String... paramVarArgs) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> map = new HashMap();
        if (!TextUtils.isEmpty(paramActivityId))
            map.put("activityId", paramActivityId);
        if (!TextUtils.isEmpty(paramShowID))
            map.put("showId", paramShowID);
        String str = null;
        if (paramVarArgs != null) {
            StringBuilder localStringBuilder = new StringBuilder();
            for (int i = 0; i < paramVarArgs.length; i++) {
                localStringBuilder.append(paramVarArgs[i]);
                if (i < -1 + paramVarArgs.length)
                    localStringBuilder.append(",");
            }
            str = localStringBuilder.toString();
            map.put("modules", str);
        }
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_GET_SCENECONFIG, APIVERSION_GET_SCENECONFIG, map, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (paramRequestCallback != null)
                    paramRequestCallback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                SceneConfig result = RequestHelper.resolveSceneConfig(content);
                if (paramRequestCallback != null)
                    paramRequestCallback.onSuccess(result);
            }
        });

    }

    // 获取楼层数据
    public static void requestFloor(boolean isDQBNewActivity, String paramActivityId, String paramFloorNum, final RequestCallback<FloorData> paramRequestCallback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> localHashMap = new HashMap();
        putMap(localHashMap, "floorNum", paramFloorNum);

        String api = API_FLOORLIST;
        String version = APIVERSION_FLOORLIST;

        if (isDQBNewActivity) {
            api = API_DQB_FLOORLIST;
            version = APIVERSION_DQB_FLOORLIST;

            putMap(localHashMap, "bizId", paramActivityId);
            putMap(localHashMap, "marketType", "DIANQIANBAO");
        } else {
            putMap(localHashMap, "activityId", paramActivityId);
        }

        SdkDelegateConfig.getRequestDelegate().mtopRequest(api, version, localHashMap, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (paramRequestCallback != null)
                    paramRequestCallback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                FloorData result = RequestHelper.resolveFloors(content);
                if (paramRequestCallback != null)
                    paramRequestCallback.onSuccess(result);
            }
        });
    }

    // 获取中奖公告数据
    public static void requestAwards(String paramActivityId, int pageNum, int pageSize, final RequestCallback<AwardData> paramRequestCallback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> localHashMap = new HashMap();
        putMap(localHashMap, "activityId", paramActivityId);
        putMap(localHashMap, "pageNum", pageNum + "");
        putMap(localHashMap, "pageSize", pageSize + "");
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_AWARDLIST, APIVERSION_AWARDLIST, localHashMap, true, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (paramRequestCallback != null)
                    paramRequestCallback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                AwardData result = RequestHelper.resolveAwards(content);
                if (paramRequestCallback != null)
                    paramRequestCallback.onSuccess(result);
            }
        });
    }

    // 抽奖
    public static void requestDrawLottery(String activityId, String itemId, String benefitId, String benefitStockId, final RequestCallback<DrawLotteryResult> paramRequestCallback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> localHashMap = new HashMap();
        if (!TextUtils.isEmpty(activityId)) {
            localHashMap.put("activityId", activityId);
        }
        putMap(localHashMap, "itemId", itemId);
        if (!TextUtils.isEmpty(benefitId)) {
            localHashMap.put("benefitId", benefitId);
        }
        if (!TextUtils.isEmpty(benefitStockId)) {
            localHashMap.put("benefitStockId", benefitStockId);
        }
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DRAW_LOTTERY, APIVERSION_DRAW_LOTTERY, localHashMap, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (paramRequestCallback != null)
                    paramRequestCallback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                DrawLotteryResult localDrawLotteryResult = (DrawLotteryResult) JSON.parseObject(content, DrawLotteryResult.class);
                if (paramRequestCallback != null)
                    paramRequestCallback.onSuccess(localDrawLotteryResult);
            }
        });
    }

    public static void requestItemDetail(String itemId, final RequestCallback<TBOpenDetailResult> paramRequestCallback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> localHashMap = new HashMap();
        localHashMap.put("itemId", itemId);
        localHashMap.put("accessKey", "121212");
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DETAIL, APIVERSION_DETAIL, localHashMap, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (paramRequestCallback != null)
                    paramRequestCallback.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                TBOpenDetailResult localTBOpenDetailResult = TaoBaoOpenDetailResolve.resolveTBDetailResultOpen(content);
                if (paramRequestCallback != null)
                    paramRequestCallback.onSuccess(localTBOpenDetailResult);
            }
        });
    }

    // 获取返利信息
    public static void requestRebateInfo(String paramAppKey, String paramTraceRoutes, String paramTvOptions, String paramParams, RequestCallback<List<RebateBo>> paramRequestCallback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> localHashMap = new HashMap();
        putMap(localHashMap, "tvOptions", paramTvOptions);
        putMap(localHashMap, "params", paramParams);
        putMap(localHashMap, "appKey", paramAppKey);
        putMap(localHashMap, "traceRoutes", paramTraceRoutes);
        final RequestCallback<List<RebateBo>> localRequestCallback_1 = paramRequestCallback;
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.tag.batchQuery", "1.0", localHashMap, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                List<RebateBo> callbackRebates;
                try {
                    callbackRebates = RequestHelper.resolveRebateInfo(content);
                } catch (IllegalStateException ex) {
                    if (localRequestCallback_1 != null)
                        localRequestCallback_1.onFailure(-1, null, "数据解析出错");
                    return;
                }
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onSuccess(callbackRebates);
            }
        });
    }

    // 领取奖品
    public static void requestReceiveAward(String activityId, String itemId, String benefitId, String benefitType, String receiveId, String benefitStockId, final RequestCallback<DrawLotteryResult> paramRequestCallback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> localHashMap = new HashMap();
        localHashMap.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        localHashMap.put("need_auth____", "true");
        localHashMap.put("needWua__", "true");
        putMap(localHashMap, "itemId", itemId);
        putMap(localHashMap, "activityId", activityId);
        putMap(localHashMap, "benefitId", benefitId);
        putMap(localHashMap, "receiveId", receiveId);
        putMap(localHashMap, "benefitStockId", benefitStockId);
        final RequestCallback<DrawLotteryResult> localRequestCallback_1 = paramRequestCallback;
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_RECEIVE_AWARD, APIVERSION_RECEIVE_AWARD, localHashMap, true, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                DrawLotteryResult localDrawLotteryResult = (DrawLotteryResult) JSON.parseObject(content, DrawLotteryResult.class);
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onSuccess(localDrawLotteryResult);
            }
        });
    }

    public static void requestReceiveAwardDqb(String activityId, String itemId, String benefitId, String benefitType, String receiveId, String benefitStockId, final RequestCallback<DrawLotteryResult> paramRequestCallback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> localHashMap = new HashMap();
        localHashMap.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        localHashMap.put("need_auth____", "true");
        localHashMap.put("needWua__", "true");
        putMap(localHashMap, "itemId", itemId);
        putMap(localHashMap, "activityId", activityId);
        putMap(localHashMap, "benefitId", benefitId);
        putMap(localHashMap, "receiveId", receiveId);
        putMap(localHashMap, "benefitStockId", benefitStockId);
        final RequestCallback<DrawLotteryResult> localRequestCallback_1 = paramRequestCallback;
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_RECEIVE_AWARD_DQB, APIVERSION_RECEIVE_AWARD_DQB, localHashMap, true, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                DrawLotteryResult localDrawLotteryResult = (DrawLotteryResult) JSON.parseObject(content, DrawLotteryResult.class);
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onSuccess(localDrawLotteryResult);
            }
        });
    }

    // 优惠券计算
    public static void requestCalculateCoupon(String paramActivityId, String paramItemId, String paramSkuId, String paramCouponUuid, String paramAllowanceId, String paramScene, RequestCallback<String> paramRequestCallback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> localHashMap = new HashMap();
        final RequestCallback<String> localRequestCallback_1 = paramRequestCallback;
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.garvotra.hermes.lyg.getPromotionForDetail", "1.0", localHashMap, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onSuccess(content);
            }
        });
    }

    // 将奖品加入优惠券，使用优惠券
    public static void requestApplyCouponFromLottery(boolean fromLottery, String paramActivityId, String paramBenefitId, String paramItemId, String paramSkuId, List<String> paramTbCouponIds, List<String> paramGarvotraCouponIds, final RequestCallback<String> paramRequestCallback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;
        Map<String, String> localHashMap = new HashMap();

        putMap(localHashMap, "activityId", paramActivityId);
        putMap(localHashMap, "benefitStockId", paramBenefitId);

        final RequestCallback<String> localRequestCallback_1 = paramRequestCallback;
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_COUPON_APPLY, APIVERSION_COUPON_APPLY, localHashMap, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onSuccess(content);
            }
        });
    }

    public static void requestApplyCoupon(boolean paramBoolean, String paramActivityId, PromData promData, String paramItemId, String paramSkuId, List<String> paramTbCouponIds, List<String> paramGarvotraCouponIds, final RequestCallback<String> paramRequestCallback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;
        Map<String, String> localHashMap = new HashMap();

        putMap(localHashMap, "activityId", paramActivityId);

        final RequestCallback<String> localRequestCallback_1 = paramRequestCallback;
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_COUPON_APPLY, APIVERSION_COUPON_APPLY, localHashMap, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onSuccess(content);
            }
        });
    }

    // 获取地址
    public static void requestGetAddress(final RequestCallback<List<Address>> paramRequestCallback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> localHashMap = new HashMap();
        localHashMap.put("sid", CredentialManager.INSTANCE.getSession().openSid);
        localHashMap.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        localHashMap.put("need_auth____", "true");
        localHashMap.put("needWua__", "true");
        final RequestCallback<List<Address>> localRequestCallback_1 = paramRequestCallback;
        SdkDelegateConfig.getRequestDelegate().mtopRequest("com.taobao.mtop.deliver.getAddressList", "1.0", localHashMap, true, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                try {
                    JSONObject obj = new JSONObject(content);
                    List<Address> result = CommonJsonResolver.resolveAddressList(obj);
                    if (localRequestCallback_1 != null)
                        localRequestCallback_1.onSuccess(result);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    if (localRequestCallback_1 != null)
                        localRequestCallback_1.onFailure(-1, null, "数据解析出错");
                }

            }
        });
    }

    public static void requestUpdateAddressDqb(String benefitId, String paramUserName, String paramMobile, String paramAddress, final RequestCallback<String> paramRequestCallback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> localHashMap = new HashMap();
        localHashMap.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        localHashMap.put("need_auth____", "true");
        localHashMap.put("needWua__", "true");
        putMap(localHashMap, "benefitDeliverId", benefitId);
        putMap(localHashMap, "userName", paramUserName);
        putMap(localHashMap, "mobile", paramMobile);
        putMap(localHashMap, "address", paramAddress);
        final RequestCallback<String> localRequestCallback_1 = paramRequestCallback;
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_UPDATEADDRESS_DQB, APIVERSION_UPDATEADDRESS_DQB, localHashMap, true, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onFailure(did, err, msg);
            }

            public void onSuccess(int did, String content) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onSuccess(content);
            }
        });
    }

    public static void requestUpdateAddress(String benefitId, String awardId, String paramUserName, String paramMobile, String paramAddress, final RequestCallback<String> paramRequestCallback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> localHashMap = new HashMap();
        localHashMap.put("AUTH_PARAM_KEY____", "BC_TV_TAOBAO_WATCHING_BUY");
        localHashMap.put("need_auth____", "true");
        localHashMap.put("needWua__", "true");
        putMap(localHashMap, "benefitDeliverId", benefitId);
        putMap(localHashMap, "lygUserAwardId", awardId);
        putMap(localHashMap, "userName", paramUserName);
        putMap(localHashMap, "mobile", paramMobile);
        putMap(localHashMap, "address", paramAddress);
        final RequestCallback<String> localRequestCallback_1 = paramRequestCallback;
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_UPDATEADDRESS, APIVERSION_UPDATEADDRESS, localHashMap, true, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onFailure(did, err, msg);
            }

            public void onSuccess(int did, String content) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onSuccess(content);
            }
        });
    }

    // 获取淘宝优惠券
    public static void requestTaobaoCoupon(final RequestCallback<List<BenefitBean>> paramRequestCallback) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> localHashMap = new HashMap();
        putMap(localHashMap, "alipayRedEnvelopes", "[2]");
        putMap(localHashMap, "days", "360");
        putMap(localHashMap, "status", "1");
        putMap(localHashMap, "redEnvelopes", "[3]");
        putMap(localHashMap, "pageSize", "100");
        putMap(localHashMap, "bizType", "0");
        putMap(localHashMap, "isAsyn", "1");
        putMap(localHashMap, "isAsy", "1");
        final RequestCallback<List<BenefitBean>> localRequestCallback_1 = paramRequestCallback;
        SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.wallet.store.coupon.getBenefitList", APIVERSION_TAOBAO_COUPON, localHashMap, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onFailure(did, err, msg);
            }

            public void onSuccess(int reqid, String content) {
                List<BenefitBean> resultCoupon = RequestHelper.resolveTaobaoCoupon(content);
                if (localRequestCallback_1 != null)
                    localRequestCallback_1.onSuccess(resultCoupon);
            }
        });
    }

    // 获取DQB活动信息
    public static void requestDqbinfo(String activityId, String paramModules, final RequestCallback<DqbRootBean> callbackListener) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> localHashMap = new HashMap();
        localHashMap.put("activityId", activityId);
        localHashMap.put("modules", paramModules);
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DQB_INFO, APIVERSION_DQB_INFO, localHashMap, false, new RequestDelegate.MtopRequestListener() {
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

    // 完成任务
    public static void getCompleteMissionResult(String activityId, String itemId, final RequestCallback<DqbRootBean> callbackListener) {
        if (SdkDelegateConfig.getRequestDelegate() == null) return;

        Map<String, String> localHashMap = new HashMap();
        localHashMap.put("activityId", activityId);
        localHashMap.put("itemId", itemId);
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DQB_COMPLETE_MISSION, APIVERSION_DQB_COMPLETE_MISSION, localHashMap, false, new RequestDelegate.MtopRequestListener() {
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

        Map<String, String> localHashMap = new HashMap();
        localHashMap.put("activityId", activityId);
        SdkDelegateConfig.getRequestDelegate().mtopRequest(API_DQB_EXCHANGE, APIVERSION_DQB_EXCHANGE, localHashMap, false, new RequestDelegate.MtopRequestListener() {
            public void onError(int did, String err, String msg) {
                if (callbackListener != null) {
                    callbackListener.onFailure(did, err, msg);
                }
            }

            public void onSuccess(int reqid, String content) {
                if (callbackListener != null) {
                    callbackListener.onSuccess(RequestHelper.resolveDqbExchangeResult(content));
                }
            }
        });
    }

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
        AwardData localAwardData = (AwardData) JSON.parseObject(data, AwardData.class);
        return localAwardData;
    }

    private static SceneConfig resolveSceneConfig(String data) {
        SceneConfig localSceneConfig = (SceneConfig) JSON.parseObject(data, SceneConfig.class);
        if (localSceneConfig != null) {
            localSceneConfig.localStartTime = System.currentTimeMillis();
        }
        return localSceneConfig;
    }

    private static FloorData resolveFloors(String data) {
        FloorData localFloorData = (FloorData) JSON.parseObject(data, FloorData.class);
        if ((localFloorData != null) && (localFloorData.items != null) && (localFloorData.recommendEntry != null)) {
            Iterator<ItemDTO> localIterator = localFloorData.items.iterator();
            while (localIterator.hasNext()) {
                ItemData localItemData = localIterator.next();
                localItemData.setRecommendId(localFloorData.recommendEntry.recommendId);
            }
        }
        return localFloorData;
    }

    private static List<RebateBo> resolveRebateInfo(String data) {
        try {
            JSONObject localJSONObject = new JSONObject(data);
            if (!localJSONObject.isNull("result")) {
                List localList = JSON.parseArray(localJSONObject.getString("result"), RebateBo.class);
                return localList;
            }
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
            throw new IllegalStateException(localJSONException);
        }
        return null;
    }

    public static List<BenefitBean> resolveTaobaoCoupon(String apiResult) {
        if (apiResult == null) {
            return null;
        }
        if (apiResult.length() == 0) {
            return null;
        }

        List localList = null;
        try {
            JSONObject localJSONObject = new JSONObject(apiResult);
            if (!localJSONObject.isNull("benefitList")) {
                localList = JSON.parseArray(localJSONObject.getString("benefitList"), BenefitBean.class);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return localList;
    }

    private static DqbRootBean resolveDqbRoot(String apiResult) {
        if (apiResult == null) {
            return null;
        }
        if (apiResult.length() == 0) {
            return null;
        }
        return (DqbRootBean) JSON.parseObject(apiResult, DqbRootBean.class);
    }

    private static DqbExchangeResult resolveDqbExchangeResult(String apiResult) {
        if (apiResult == null) {
            return null;
        }
        if (apiResult.length() == 0) {
            return null;
        }
        return (DqbExchangeResult) JSON.parseObject(apiResult, DqbExchangeResult.class);
    }
}
