/*
 * Holds the promotion page's shared state, reached through getInstance, and turns RequestHelper
 * callbacks into updates of that state, of the registered observers and of the caller's
 * DataCallback. Scene config goes through refreshConfig, which merges fields into the cached
 * config and sets up page-stay tracking through MicroUt. Floors go through getFloor, which resets
 * the lists on the first screen, can fetch rebate info, and chains loadMoreFloors until the floor
 * id list runs out. Dqb requests store mission, awards, activity and profile before notifying
 * observers, and each observer slot holds one listener that dispose clears.
 */
package com.garvotra.lib.promotion.data;

import android.text.TextUtils;
import android.util.LruCache;

import com.garvotra.lib.promotion.FloorData;
import com.garvotra.lib.promotion.activity.BenefitBean;
import com.garvotra.lib.promotion.microDetail.ut.MicroUt;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataManager {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DataManager instance;

    /**
     * Inside this class, tvOptions, appkey and path are read only by requestRebateInfo, which
     * passes them on to RequestHelper.
     */
    private String tvOptions;
    private String appkey;
    private String path;
    /**
     * When true, every successful getFloor also requests rebate info for that floor's items; the
     * constructor starts it false.
     */
    private boolean rebateOn;
    /**
     * Used in place of activityId when getFloor runs with isDQB set; getDqbActivityId reports null
     * as an empty string.
     */
    private String dqbActivityId;
    private DqbActivityInfo dqbActivityInfo;
    private MissionInfo missionInfo;
    private Awards awards;
    private DqbProfile dqbProfile;

    public String getTvOptions() {
        return tvOptions;
    }

    public String getAppkey() {
        return appkey;
    }

    /**
     * True only after a refreshConfig success parsed a positive utPageStayTime; the constructor
     * and a failed parse leave the limit at 0, and dispose does not reset it.
     */
    public boolean isWeirdUTMode() {
        return pageStayLimitInSec > 0;
    }

    public int getPageStayLimitInSec() {
        return pageStayLimitInSec;
    }

    public void setTvOptions(String tvOptions) {
        this.tvOptions = tvOptions;
    }

    /**
     * Creates an empty SceneConfig up front, so refreshConfig merges into it instead of replacing
     * it, and caps the item detail cache at 30 entries.
     */
    public DataManager() {
        rebateOn = false;
        config = new SceneConfig();
        pageStayLimitInSec = 0;
        receivedAwards = new HashSet<>();
        floorDataList = new LinkedList<>();
        successFloorDataList = new CopyOnWriteArrayList<>();
        detailCache = new LruCache<>(30);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setRebateOn(boolean b) {
        this.rebateOn = b;
    }

    public boolean isRebateOn() {
        return this.rebateOn;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public DqbActivityInfo getDqbActivityInfo() {
        return dqbActivityInfo;
    }

    public void setDqbActivityInfo(DqbActivityInfo dqbActivityInfo) {
        this.dqbActivityInfo = dqbActivityInfo;
    }

    public MissionInfo getMissionInfo() {
        return missionInfo;
    }

    public void setMissionInfo(MissionInfo missionInfo) {
        this.missionInfo = missionInfo;
    }

    public Awards getAwards() {
        return awards;
    }

    public void setAwards(Awards awards) {
        this.awards = awards;
    }

    public DqbProfile getDqbProfile() {
        return dqbProfile;
    }

    public void setDqbProfile(DqbProfile dqbProfile) {
        this.dqbProfile = dqbProfile;
    }

    /**
     * Sent with config, awards, lottery and non-Dqb floor requests.
     */
    private String activityId;

    /**
     * Applies to the next refreshConfig request only, since refreshConfig sets it back to null
     * right after issuing that request.
     */
    private String showId;
    private FloorDataObserver dataObserver;
    private ConfigObserver configObserver;
    private DqbStyleObserver dqbStyleObserver;
    private DqbAwardsObserver dqbAwardsObserver;
    private DqbDataObserver dqbDataObserver;

    public void setShowId(String s) {
        showId = s;
    }

    /**
     * Null or empty codes are skipped, and the set ignores duplicates.
     */
    public void setReceivedAwards(String utCode) {
        if (!TextUtils.isEmpty(utCode))
            receivedAwards.add(utCode);
    }

    /**
     * Returns false for null without touching the set; otherwise checks the codes recorded by
     * setReceivedAwards, which dispose clears.
     */
    public boolean isAwardUsed(String utCode) {
        return utCode == null ? false : receivedAwards.contains(utCode);
    }

    public String getActivityId() {
        return activityId;
    }

    public String getDqbActivityId() {
        return dqbActivityId == null ? "" : dqbActivityId;
    }

    public void setDqbActivityId(String dqbActivityId) {
        this.dqbActivityId = dqbActivityId;
    }

    /**
     * The first null test skips the lock once the instance exists; the second stops two threads
     * that both saw null from each creating one.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * No method of this class assigns originList or filteredList, so getFloorData and
     * getFiltereFloors return null.
     */
    private List<FloorData> originList;
    private List<FloorData> filteredList;
    /**
     * Items of every floor loaded since the last first-screen floor, in arrival order; rebuilt by
     * addItemData.
     */
    private ArrayList<ItemData> itemDataList;
    private SceneConfig config;
    private int pageStayLimitInSec;

    public void setActivityId(String id) {
        activityId = id;
    }

    public List<FloorData> getFiltereFloors() {
        return filteredList;
    }

    public ArrayList<ItemData> getItemDataList() {
        return itemDataList;
    }

    public  List<FloorData> getFloorData() {
        return originList;
    }

    /**
     * Requests the scene config for activityId, showId and the given entries, merges the result
     * into the cached config, derives the page-stay limit from it, then notifies the config
     * observer and the callback in that order.
     */
    public void refreshConfig(final DataCallback<SceneConfig> callback, String... entries) {
        RequestHelper.requestPromConfig(activityId, showId, new RequestHelper.RequestCallback<SceneConfig>() {
            @Override
            public void onSuccess(SceneConfig data) {
                // config is set in the constructor, so this branch normally copies only the
                // requested entries into the existing object, and observers keep receiving the
                // same instance.
                if (config == null) {
                    config = data;
                } else {
                    config.copyFields(data, entries);
                }
                // A missing or non-numeric utPageStayTime throws, leaving limit at 0 and selecting
                // mode 1; for example "15" gives 15 seconds, passed to MicroUt as 15000 ms with
                // mode 2.
                int limit = 0;
                try {
                    limit = Integer.parseInt(config.utPageStayTime);
                } catch (Exception e) {
                }
                pageStayLimitInSec = limit;
                if (pageStayLimitInSec > 0) {
                    // Widening to long before multiplying by 1000 keeps limits above about
                    // 2,147,483 seconds from overflowing int.
                    MicroUt.setupUt(((long) pageStayLimitInSec) * 1000, 2);
                } else {
                    MicroUt.setupUt(0, 1);
                }
                if (configObserver != null) {
                    configObserver.onSceneConfigChanged(config);
                }
                if (callback != null) {
                    // The callback gets the raw response, not the merged config the observer
                    // received.
                    callback.onDataResult(data);
                }
            }

            @Override
            public void onFailure(int code, String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(code, errorCode, errorMsg);
                }
            }
        }, entries);
        // Runs as soon as the request is issued, not when it completes; the value was already
        // passed as an argument above.
        showId = null;
    }

    public void getRewards(int page, int pageSize, final DataCallback<AwardData> callback) {
        RequestHelper.requestAwards(activityId, page, pageSize, new RequestHelper.RequestCallback<AwardData>() {
            @Override
            public void onSuccess(AwardData data) {
                if (callback != null) {
                    callback.onDataResult(data);
                }
            }

            @Override
            public void onFailure(int code, String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(code, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * A first-screen floor starts a new list, dropping items from earlier loads; later floors
     * append, creating the list if none exists yet.
     */
    private void addItemData(FloorData floorData, boolean isFirstScreen) {
        if (isFirstScreen) {
            itemDataList = new ArrayList<ItemData>();
        } else if (itemDataList == null) {
            itemDataList = new ArrayList<ItemData>();
        }
        itemDataList.addAll(floorData.items);
    }

    /**
     * Loads one floor by moduleUrl, choosing dqbActivityId when isDQB is set; on success it
     * updates the floor and item lists, calls back, records the module as loaded, then starts
     * loading the following floor.
     */
    public void getFloor(boolean isDQB, final boolean isFirstScreen, final String moduleUrl, final DataCallback<FloorData> dataCallback) {
        String activityIds = isDQB ? dqbActivityId : activityId;
        RequestHelper.requestFloor(isDQB, activityIds, moduleUrl, new RequestHelper.RequestCallback<FloorData>() {
            @Override
            public void onSuccess(FloorData data) {
                if (isFirstScreen) {
                    // Clearing inside the success handler keeps the old floors until the first
                    // screen's replacement has actually arrived.
                    floorDataList.clear();
                }
                // The rebate reply writes into the same ItemData objects held in data.items, so
                // the floor stored below gains rebate info without being added again.
                if (rebateOn) {
                    requestRebateInfo(data);
                }
                // Floors with no items stay out of floorDataList, yet an empty first-screen floor
                // still resets itemDataList through addItemData; a null item list skips both.
                if (data.items != null && !data.items.isEmpty()) {
                    floorDataList.add(data);
                }
                if(data.items != null) {
                    addItemData(data, isFirstScreen);
                }
                if (dataCallback != null) {
                    dataCallback.onDataResult(data);
                }
                addSuccessFloor(moduleUrl);
                // Example: floorIds ["1","2","3"] with moduleUrl "1" gives pos 0 and loads "2";
                // that reply loads "3", and "3" being last ends the chain.
                // recommendEntry.floorNum, when present, replaces moduleUrl as the id searched,
                // and an id not in the list gives -1 and stops.
                if (data.floorIds != null && data.floorIds.size() > 1) {
                    try {
                        String floorModelUrl = data.recommendEntry == null ? null : data.recommendEntry.floorNum;
                        if (floorModelUrl == null) {
                            floorModelUrl = moduleUrl;
                        }
                        int pos = data.floorIds.lastIndexOf(floorModelUrl);
                        if (pos >= 0 && pos < data.floorIds.size() - 1) {
                            String nextUrl = data.floorIds.get(pos + 1);
                            loadMoreFloors(isDQB, nextUrl);
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorCode, String errorMsg) {
                if (dataCallback != null) {
                    dataCallback.onFailure(code, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Builds itemId and price pairs for items still lacking rebate info, sends them in batches of
     * at most 30, and writes each returned RebateBo onto the items with the matching id.
     */
    public void requestRebateInfo(final FloorData data) {
        if (data == null || data.items == null || data.items.isEmpty()) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for (ItemData item : data.items) {
            // promPrice wins over price; the whole number is divided by 100, so 12990 becomes
            // "129.90", and a value that does not parse drops only that item.
            if (item.rebateInfo() == null && (item.promPrice() != null || item.price() != null)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    long priceInt = item.promPrice() != null ? Long.parseLong(item.promPrice()) : Long.parseLong(item.price());
                    jsonObject.put("itemId", item.taobaoItemId());
                    jsonObject.put("price", String.format(Locale.US, "%.2f", priceInt / 100f));
                    jsonArray.put(jsonObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Requests go out in batches of 30; the first batch takes the remainder
        int start = jsonArray.length() % 30;
        if (start == 0) {
            start = 30;
        }
        // Example: 65 entries give start 5, so batches cover [0,5), [5,35) and [35,65). With 0
        // entries start becomes 30, the condition fails at once and nothing is sent.
        int i = start;
        for (; i <= jsonArray.length(); i += 30) {
            try {
                JSONArray curData = new JSONArray();
                int iStart = i == start ? i - start : i - 30;
                for (int k = iStart; k < i; k++) {
                    curData.put(jsonArray.opt(k));
                }
                String itemInfos = curData.toString();
                RequestHelper.requestRebateInfo(appkey, path, tvOptions, itemInfos, new RequestHelper.RequestCallback<List<RebateBo>>() {
                    @Override
                    public void onSuccess(List<RebateBo> data1) {
                        // An empty reply changes nothing; items whose id is absent from the reply
                        // get setRebateInfo(null), and items already filled by another batch are
                        // skipped by the null check.
                        if (data1 == null || data1.isEmpty()) {
                            return;
                        }
                        Map<String, RebateBo> tmpMap = new HashMap<>();
                        for (RebateBo bo : data1) {
                            tmpMap.put(bo.getItemId(), bo);
                        }
                        for (ItemData item1 : data.items) {
                            if (item1.rebateInfo() == null) {
                                item1.setRebateInfo(tmpMap.get(item1.taobaoItemId()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorCode, String errorMsg) {
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Follow-up floors never reset the lists; each success only notifies the floor observer, and a
     * failure ends the chain without notice.
     */
    public void loadMoreFloors(final boolean isDQB, String moduleUrl) {
        getFloor(isDQB, false, moduleUrl, new DataCallback<FloorData>() {
            @Override
            public void onDataResult(FloorData data) {
                if (dataObserver != null) {
                    dataObserver.onFloorDataChanged();
                }
            }

            @Override
            public void onFailure(int code, String errorCode, String errorMsg) {
            }
        });
    }

    private HashSet<String> receivedAwards;
    private LinkedList<FloorData> floorDataList;
    private CopyOnWriteArrayList<String> successFloorDataList;
    /**
     * Holds up to 30 item details keyed by itemId, evicting the least recently used entry first.
     */
    private LruCache<String, TBOpenDetailResult> detailCache;

    /**
     * Keeps each loaded module url once, in load order; the copy-on-write list lets readers
     * iterate while later floors are still being added.
     */
    private void addSuccessFloor(String moduleUrl) {
        if (!successFloorDataList.contains(moduleUrl)) {
            successFloorDataList.add(moduleUrl);
        }
    }

    public CopyOnWriteArrayList<String> getSuccessFloorList() {
        return successFloorDataList;
    }

    public LinkedList<FloorData> getFloorDataList() {
        return floorDataList;
    }

    /**
     * Registers the observer before the request so the floors chained from this one can notify it;
     * the first floor is always module "1" with a full reset.
     */
    public void initFloors(boolean isDQB, DataCallback<FloorData> callback, FloorDataObserver observer) {
        registerFloorObserver(observer);
        getFloor(isDQB, true, "1", callback);
    }

    /**
     * Each register method replaces the single stored observer, and passing null removes it.
     */
    public void registerFloorObserver(FloorDataObserver o) {
        this.dataObserver = o;
    }

    public void registerConfigObserver(ConfigObserver o) {
        this.configObserver = o;
    }

    public void registerDqbStyleObserver(DqbStyleObserver dataObserver) {
        this.dqbStyleObserver = dataObserver;
    }

    public void registerDqbAwardsObserver(DqbAwardsObserver dataObserver) {
        this.dqbAwardsObserver = dataObserver;
    }

    public void registerDqbDataObserver(DqbDataObserver dataObserver) {
        this.dqbDataObserver = dataObserver;
    }

    /**
     * cur must not be null; its itemId, benefitid and benefitStockId go straight into the request.
     */
    public void drawLottery(LotteryItem cur, final DataCallback<DrawLotteryResult> callback) {
        RequestHelper.requestDrawLottery(activityId, cur.itemId, cur.benefitid, cur.benefitStockId, new RequestHelper.RequestCallback<DrawLotteryResult>() {
            @Override
            public void onSuccess(DrawLotteryResult data) {
                if (callback != null) {
                    callback.onDataResult(data);
                }
            }

            @Override
            public void onFailure(int code, String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(code, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Serves a cached detail when present, otherwise fetches it; with a null callback nothing is
     * requested at all.
     */
    public void getItemDetail(final String itemId, final DataCallback<TBOpenDetailResult> callback) {
        if (callback != null) {
            if (detailCache.get(itemId) != null) {
                callback.onDataResult(detailCache.get(itemId));
            } else {
                RequestHelper.requestItemDetail(itemId, new RequestHelper.RequestCallback<TBOpenDetailResult>() {
                    @Override
                    public void onSuccess(TBOpenDetailResult data) {
                        if (data != null) {
                            detailCache.put(itemId, data);
                        }
                        // Reading back from the cache instead of using data means a null response
                        // yields null unless another request has cached this item meanwhile.
                        callback.onDataResult(detailCache.get(itemId));
                    }

                    @Override
                    public void onFailure(int code, String errorCode, String errorMsg) {
                        callback.onFailure(code, errorCode, errorMsg);
                    }
                });
            }
        }
    }

    public void getTaobaoCoupon(final DataCallback<List<BenefitBean>> callback) {
        RequestHelper.requestTaobaoCoupon(new RequestHelper.RequestCallback<List<BenefitBean>>() {
            @Override
            public void onSuccess(List<BenefitBean> data) {
                if (callback != null) {
                    callback.onDataResult(data);
                }
            }

            @Override
            public void onFailure(int code, String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(code, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * modules is matched by substring, so DQB_MODULES_ALL and DQB_MODULES_AWARD both work. Mission
     * and awards are stored even when the response leaves them null, while activity and profile
     * are stored only when an activity is present.
     */
    public void getDqbinfo(String code, final String modules, final DataCallback<DqbRootBean> callback) {
        RequestHelper.requestDqbinfo(code, modules, new RequestHelper.RequestCallback<DqbRootBean>() {
            @Override
            public void onSuccess(DqbRootBean data) {
                if (data != null) {
                    if (modules.contains("mission")) {
                        setMissionInfo(data.getMission());
                    }
                    if (modules.contains("award")) {
                        setAwards(data.getAwards());
                    }
                    if (modules.contains("activity") && data.getActivity() != null) {
                        setDqbActivityInfo(data.getActivity());
                        setDqbProfile(data.getActivity().getProfile());
                        if (dqbStyleObserver != null)
                            dqbStyleObserver.onStyleChangeed(getDqbProfile());
                    }
                    if (modules.contains("item")) {
                        if (dqbDataObserver != null)
                            dqbDataObserver.onDqbDataChangeed(data);
                    }
                    // The awards observer hears of every non-null response, whatever modules were
                    // asked for, always with isAddTips false.
                    if (dqbAwardsObserver != null)
                        dqbAwardsObserver.onAwardsChangeed(data.getMission(), data.getAwards(), false);
                }
                // The callback is called even for a null response.
                if (callback != null) {
                    callback.onDataResult(data);
                }
            }

            @Override
            public void onFailure(int code, String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(code, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * State is updated only when a callback is given. A REALISTIC delivered benefit goes to the
     * data observer instead of the awards observer, and falls back to the awards observer with
     * isAddTips true when no data observer is registered.
     */
    public void getCompleteMissionResult(String missionInstanceId, String itemId, final DataCallback<DqbRootBean> callback) {
        RequestHelper.getCompleteMissionResult(missionInstanceId, itemId, new RequestHelper.RequestCallback<DqbRootBean>() {
            @Override
            public void onSuccess(DqbRootBean data) {
                if (callback != null) {
                    if (data != null) {
                        setMissionInfo(data.getMission());
                        setAwards(data.getAwards());
                        if (data.getDeliverDTO() != null && "REALISTIC".equals(data.deliverDTO.benefitType)
                                && dqbDataObserver != null) {
                            dqbDataObserver.onDqbGetRealistic(data.getDeliverDTO());
                        } else if (dqbAwardsObserver != null)
                            dqbAwardsObserver.onAwardsChangeed(data.getMission(), data.getAwards(), true);
                    }
                    callback.onDataResult(data);
                }
            }

            @Override
            public void onFailure(int code, String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(code, errorCode, errorMsg);
                }
            }
        });
    }

    public void getExchangeResult(String award, final DataCallback<DqbExchangeResult> dataCallback) {
        RequestHelper.getExchangeResult(award, new RequestHelper.RequestCallback<DqbExchangeResult>() {
            @Override
            public void onSuccess(DqbExchangeResult data) {
                if (dataCallback != null) {
                    dataCallback.onDataResult(data);
                }
            }

            @Override
            public void onFailure(int code, String errorCode, String errorMsg) {
                if (dataCallback != null) {
                    dataCallback.onFailure(code, errorCode, errorMsg);
                }
            }
        });
    }

    public SceneConfig getConfig() {
        return config;
    }

    /**
     * Passed as modules to getDqbinfo; the ALL set also refreshes activity info and notifies the
     * style observer.
     */
    public static final String DQB_MODULES_ALL = "activity, award, mission, item";
    public static final String DQB_MODULES_AWARD = "award, mission, item";

    /**
     * A null callback is accepted by every method here; getItemDetail then skips the request and
     * getCompleteMissionResult skips its state updates.
     */
    public interface DataCallback<T> {
        void onDataResult(T data);

        void onFailure(int code, String errorCode, String errorMsg);
    }

    public interface ConfigObserver {
        void onSceneConfigChanged(SceneConfig config);
    }

    public interface FloorDataObserver {
        void onFloorDataChanged();
    }

    public interface DqbStyleObserver {
        void onStyleChangeed(DqbProfile profile);
    }

    /**
     * isAddTips is true only when called from getCompleteMissionResult.
     */
    public interface DqbAwardsObserver {
        void onAwardsChangeed(MissionInfo mission, Awards awards, boolean isAddTips);
    }

    public interface DqbDataObserver {
        void onDqbDataChangeed(DqbRootBean data);

        void onDqbGetRealistic(DrawLotteryResult.BenefitDeliverDTO deliverDTO);
    }

    private DisposeListener disposeListener;

    /**
     * Drops the page-specific config parts, all five observers, the received awards and stored
     * floors, but keeps the config object, ids, item list, detail cache, loaded module list and
     * page-stay limit; the dispose listener fires once and is then cleared.
     */
    public void dispose() {
        config.user = null;
        config.reminder = null;
        config.popupDrawDialog = null;
        config.awards = null;
        configObserver = null;
        dataObserver = null;
        dqbAwardsObserver = null;
        dqbDataObserver = null;
        dqbStyleObserver = null;
        receivedAwards.clear();
        floorDataList.clear();
        if (disposeListener != null) {
            disposeListener.onDispose();
            disposeListener = null;
        }
    }

    public void setDisposeListener(DisposeListener disposeListener) {
        this.disposeListener = disposeListener;
    }

    public interface DisposeListener {
        void onDispose();
    }
}
