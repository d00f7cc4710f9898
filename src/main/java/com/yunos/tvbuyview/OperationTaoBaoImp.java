/*
 * Implements OperationTaoBao by turning playback and banner events into AlibcMtop requests,
 * analytics reports and display calls on the InnerDirectAction given to the constructor. Timeline
 * requests fill timeLines with item start times. Later timerActivate calls look for an entry whose
 * start equals the current playback time and fetch the goods to show, so a timeline must load
 * before timer calls can match. Banner lookups run a BannerMergeTask or a batch request and cache
 * each banner's activity code and info under its uri; click reports and showGarvoTraView read that
 * cache. clearData empties the timeline, both caches and the kept banner views.
 */
package com.yunos.tvbuyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSONObject;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.BannerInfoBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.request.RequestBannerInfo;
import com.zalriria.common.util.CommonJsonResolver;
import com.zalriria.common.util.ImageLoaderManager;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.GarvoTraSDkOptions;
import com.zalriria.tvalibaselib.util.DeviceUtil;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.interfaces.BannerMergeListener;
import com.yunos.tvbuyview.model.BannerInfoModel;
import com.yunos.tvbuyview.model.TimeLine;
import com.yunos.tvbuyview.request.RequestBannerInfoList;
import com.yunos.tvbuyview.request.RequestDetail;
import com.yunos.tvbuyview.request.RequestTimeLine;
import com.yunos.tvbuyview.request.RequestTimeLineFromLive;
import com.yunos.tvbuyview.request.RequestTobuyLog;
import com.yunos.tvbuyview.task.BannerMergeTask;
import com.yunos.tvbuyview.util.ContentsConst;
import com.yunos.tvbuyview.util.JsonResolver;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.util.GarvoTraSDKUri;
import com.yunos.tvbuyview.widget.tvbuy.BannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

class OperationTaoBaoImp implements OperationTaoBao {
    /**
     * Receives every display, orientation and video-info call, and every context lookup goes
     * through it, so it must be non-null for any method here to work.
     */
    private InnerDirectAction mAction;
    /**
     * Notified with timeline start times as Integer values when a timeline request finishes; may
     * be null, in which case that notification is skipped.
     */
    private RequestListener mListener;
    /**
     * Notified with the same start times as Long values; when both listeners are set, each gets
     * its own list.
     */
    private RequestItemsTimelineListener mRequestItemsTimelineListener;
    private final String TAG = "OperationTaoBaoImp";

    public OperationTaoBaoImp(InnerDirectAction action) {
        mAction = action;
    }

    @Override
    public void businessAnalysis(String businessId, String pkgId, String programName, String episodeId, String episodeName) {
        // Passes episodeId where the other entry points pass a program or channel id.
        mAction.setVideoInfo(episodeId, programName, null);
        // UTAnalyUtils.Type is a shared static value; each entry point sets its own kind, and the
        // most recent call applies to all later reports.
        UTAnalyUtils.Type = "zalriRiaBanner";

        // A business id is a '#'-separated string whose fourth field, when present, is the
        // activity code: "a#game#42#c1" splits into four parts and gives "c1". With three or fewer
        // parts, the no-argument show report is sent instead.
        String[] split = businessId.split("#");
        String activityCode = "";
        if (split.length > 3) {
            activityCode = split[3];
            TvBuyUT.utShowBanner(mAction.getContext(), activityCode, null, null, null, null, null);
        } else {
            TvBuyUT.utShowBanner();
        }
        // Both TaoKe reports run whichever show report was sent.
        TaoKeAnalysisUtil.taoKeLoginAnalysis(mAction.getContext());
        TaoKeAnalysisUtil.taoKeJHSAnalysis(mAction.getContext());
    }

    @Override
    public void businessClickAnalysis(String businessId, String pkgId, String programName, String episodeId, String episodeName) {
        mAction.setVideoInfo(episodeId, programName, null);
        // A null or empty id sends the click report without any banner details.
        if (TextUtils.isEmpty(businessId)) {
            TvBuyUT.utClickBanner();
        } else {
            String activityCode = "";
            // The activity code that cacheActivityCode stored under this exact business string is
            // preferred, because server banners are keyed by their uri. Only uncached ids fall
            // back to parsing the fourth '#' field.
            if (activityCodeMap != null && activityCodeMap.containsKey(businessId)) {
                activityCode = activityCodeMap.get(businessId);
            } else {
                String[] split = businessId.split("#");
                if (split.length > 3) {
                    activityCode = split[3];
                }
            }
            // Cached banner info, if any, supplies item, shop and ad ids to the click report;
            // without it those fields go out empty.
            BannerInfoBean bannerInfoBean = null;
            if (bannerInfoMap != null && bannerInfoMap.containsKey(businessId)) {
                bannerInfoBean = bannerInfoMap.get(businessId);
            }
            utClickBanner(activityCode, bannerInfoBean);
        }
    }

    @Override
    public void businessClickAnalysis(String businessId) {
        // Delegates with only the business id, so null program and episode values reach
        // setVideoInfo.
        businessClickAnalysis(businessId, null, null, null, null);
    }

    @Override
    public void pageAppearAnalysisForXiaoMi() {
        // Reports under whatever Type the last entry point set.
        UTAnalyUtils.utPageAppear(UTAnalyUtils.Type, "Page_XMPowerOnAd");
    }

    @Override
    public void pageDisAppearAnalysisForXiaoMi(String completionInfo) {
        // Common parameters go in first, so keys from completionInfo with the same name overwrite
        // them.
        Map<String, String> params = UTAnalyUtils.addCommonParams(new HashMap<String, String>(), null);
        if (!TextUtils.isEmpty(completionInfo)) {
            // completionInfo is read as a JSON object, and each non-null value is added as its
            // string form. Text that does not parse is logged and skipped, which leaves only the
            // common parameters.
            try {
                JSONObject json = JSONObject.parseObject(completionInfo);
                Set<Map.Entry<String, Object>> entries = json.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    Object value = entry.getValue();
                    if (value != null) {
                        params.put(entry.getKey(), String.valueOf(value));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty but non-null string still updates page properties, with the common parameters
        // alone; only null skips the update. The disappear event is sent in every case.
        if (completionInfo != null) {
            UTAnalyUtils.utUpdatePageProperties("Page_XMPowerOnAd", params);
        }
        UTAnalyUtils.pageDisAppear("Page_XMPowerOnAd");
    }

    @Override
    public void businessAnalysis(String businessId, String pkgId, String programName, String episodeId, String episodeName, String type) {
        // This variant sends the TaoKe reports and a server-side log request, but no UT show
        // report.
        TaoKeAnalysisUtil.taoKeLoginAnalysis(mAction.getContext());
        TaoKeAnalysisUtil.taoKeJHSAnalysis(mAction.getContext());
        AlibcMtop mtop = AlibcMtop.getInstance();
        String uid = DeviceUtil.getUid();
        String deviceId = DeviceUtil.getUUID();
        String mac = DeviceUtil.getMac();
        String packageName = DeviceUtil.getPackageName();
        String sdkVersion = DeviceUtil.getSdkVersion();
        String osVersion = DeviceUtil.getOsVersion();
        String model = DeviceUtil.getModel();
        // A null or empty type is logged as "show_banner".
        if (TextUtils.isEmpty(type)) {
            type = "show_banner";
        }
        RequestTobuyLog request = new RequestTobuyLog(businessId, pkgId, programName, episodeId, episodeName, uid, deviceId, mac, mAction.getAppKey(), packageName, sdkVersion, osVersion, model, type);
        TvBuyLog.v(TAG, "businessAnalysis.request = " + request.toString());
        // Both callbacks only log, so the caller never learns the outcome.
        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int apiId, NetworkResponse response) {
                TvBuyLog.e(TAG, "businessAnalysis success");
            }

            @Override
            public void onError(int apiId, NetworkResponse response) {
                TvBuyLog.e(TAG, "businessAnalysis error : errorCode :" + response.errorCode + ", errorMsg :" + response.errorMsg);
            }
        }, request);
    }

    @Override
    public void getItemsTimelineFormLive(String channelname, String channelid) {
        // Channel id and name take the place of program id and name on this live path.
        mAction.setVideoInfo(channelid, channelname, null);
        UTAnalyUtils.Type = "zalririaLive";
        AlibcMtop mtop = AlibcMtop.getInstance();
        RequestTimeLineFromLive request = new RequestTimeLineFromLive(mAction.getAppKey(), channelname, channelid);
        TvBuyLog.v(TAG, "getItemsTimelineFormLive.request = " + request.toString());
        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int apiId, NetworkResponse response) {
                final String jsonData = response.jsonData;
                TvBuyLog.i(TAG, "getItemsTimelineFormLive  = " + jsonData);
                // The parsed list replaces timeLines as a whole, so timerActivate from now on
                // matches this channel's entries only. A null result leaves timeLines null, and
                // the loops below then add nothing.
                timeLines = JsonResolver.resolveTimeLine(jsonData);
                List<Integer> list = new ArrayList<Integer>();
                List<Long> longList = new ArrayList<Long>();
                // Each start time string is parsed once per listener, as int for mListener and as
                // long for the timeline listener. A start of "90" gives [90] to both.
                if (mListener != null) {
                    for (int i = 0; timeLines != null && i < timeLines.size(); i++) {
                        list.add(Integer.parseInt(timeLines.get(i).getStartTime()));
                    }
                    mListener.onRequestDone(list);
                }
                if (mRequestItemsTimelineListener != null) {
                    for (int i = 0; timeLines != null && i < timeLines.size(); i++) {
                        longList.add(Long.parseLong(timeLines.get(i).getStartTime()));
                    }
                    mRequestItemsTimelineListener.onRequestDone(longList);
                }
            }

            @Override
            public void onError(int apiId, NetworkResponse response) {
                if (mListener != null) {
                    // The failure key is name and id joined with no separator, e.g. "news" and "7"
                    // give "news7".
                    mListener.onFail(channelname + channelid, response.errorMsg);
                }
                if (mRequestItemsTimelineListener != null) {
                    mRequestItemsTimelineListener.onFail(channelname + channelid, response.errorMsg);
                }
                TvBuyLog.e(TAG, "getItemsTimelineFormLive error : errorCode :" + response.errorCode + ", errorMsg :" + response.errorMsg);
            }
        }, request);
    }

    @Override
    public void getItemsTimeline(String programId, String programName, String showAge, String wordTag,
                                 String episodeTotal, String episodeId, String episodeName, String updateEpisode,
                                 int episodeNum, String from, List<String> list) {
        // Delegates with an empty category string.
        getItemsTimeline(programId, programName, showAge, wordTag, episodeTotal, episodeId, episodeName, updateEpisode, episodeNum, from, list, "");
    }

    @Override
    public void getItemsTimeline(String programId, String programName, String showAge, String wordTag,
                                 String episodeTotal, String episodeId, String episodeName, String updateEpisode,
                                 int episodeNum, String from, List<String> list, String category) {
        // wordTag fills setVideoInfo's third slot, which the banner and live paths leave null.
        mAction.setVideoInfo(programId, programName, wordTag);
        UTAnalyUtils.Type = "zalriria";
        AlibcMtop mtop = AlibcMtop.getInstance();
        RequestTimeLine request = new RequestTimeLine(mAction.getAppKey(), programId, programName, showAge, wordTag, episodeTotal,
                episodeId, episodeName, updateEpisode,
                episodeNum, from, list, category);
        // Moves the value stored under "duration" to the key "episodeNum", and the value under
        // "ip" to "from". Map.remove returns null for an absent key, in which case the new key
        // maps to null.
        request.paramMap.put("episodeNum", request.paramMap.remove("duration"));
        request.paramMap.put("from", request.paramMap.remove("ip"));
        TvBuyLog.v(TAG, "getItemsTimeline.request = " + request.toString());
        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int apiId, NetworkResponse response) {
                final String jsonData = response.jsonData;
                TvBuyLog.i(TAG, "getItemsTimeline.response = " + jsonData);
                // Replaces timeLines just as the live path does; whichever timeline response
                // arrives last, live or program, is the one timerActivate uses.
                timeLines = JsonResolver.resolveTimeLine(jsonData);
                List<Integer> list = new ArrayList<Integer>();
                List<Long> longList = new ArrayList<Long>();
                if (mListener != null) {
                    for (int i = 0; timeLines != null && i < timeLines.size(); i++) {
                        list.add(Integer.parseInt(timeLines.get(i).getStartTime()));
                    }
                    mListener.onRequestDone(list);
                }
                if (mRequestItemsTimelineListener != null) {
                    for (int i = 0; timeLines != null && i < timeLines.size(); i++) {
                        longList.add(Long.parseLong(timeLines.get(i).getStartTime()));
                    }
                    mRequestItemsTimelineListener.onRequestDone(longList);
                }
            }

            @Override
            public void onError(int apiId, NetworkResponse response) {
                if (mListener != null) {
                    // Failures on this path are keyed by programId alone.
                    mListener.onFail(programId, response.errorMsg);
                }
                if (mRequestItemsTimelineListener != null) {
                    mRequestItemsTimelineListener.onFail(programId, response.errorMsg);
                }
                TvBuyLog.e(TAG, "getItemsTimeline error : errorCode :" + response.errorCode + ", errorMsg :" + response.errorMsg);
            }
        }, request);
    }

    @Override
    public void setOnRequestItemsTimelineListener(RequestItemsTimelineListener requestItemsTimelineListener) {
        mRequestItemsTimelineListener = requestItemsTimelineListener;
    }

    @Override
    public void setOnRequestListener(RequestListener listener) {
        mListener = listener;
    }

    /**
     * Written only by timeline responses and clearData, and read by getTimeline. It starts empty,
     * so timer calls made before any timeline arrives match nothing.
     */
    private List<TimeLine> timeLines = new ArrayList<TimeLine>();

    /**
     * Told after each detail request from timerActivateBase ends, on success or error.
     */
    private RequestItemsListener requestItemsListener;

    @Override
    public void setRequestItemsListener(OperationTaoBao.RequestItemsListener requestItemsListener) {
        this.requestItemsListener = requestItemsListener;
    }

    @Override
    public void timerActivate(long time, String programName, String episodeName) {
        // Program id, episode id and vor are sent as empty strings on this path.
        timerActivateBase(time, programName, episodeName, "", "", "");

    }

    private void timerActivateBase(long time, String programName, String episodeName, String vor, String programId, String episodeId) {
        // Clears the disappear flag on every call, even when the time repeats or has no timeline
        // entry.
        mAction.setDisappear(false);
        // lastRelative blocks repeat requests for the same time: two calls at 30 before any
        // response send one request. The callbacks reset it to -1 so 30 can fire again. If 30 has
        // no entry, or the entry has neither query nor id, lastRelative stays 30 and further calls
        // at 30 do nothing until a different time arrives.
        if (lastRelative != time) {
            lastRelative = time;
            final TimeLine timeLine = getTimeline(time);
            if (timeLine != null) {
                // getDuration returns milliseconds; zero or a negative value keeps the current
                // auto-dismiss time.
                int duration = getDuration(timeLine);
                if (duration > 0) {
                    mAction.setAutoDismissDuration(duration);
                }
                mAction.setDisappear(false);
                AlibcMtop mtop = AlibcMtop.getInstance();
                // A detail request goes out only when the entry has a query string or an id; an
                // empty id is sent as "0".
                if (!timeLine.getQ().equals("") || !timeLine.getId().equals("")) {
                    // vor, programId and episodeId come from the calling overload and are empty
                    // strings on the plain timerActivate path.
                    RequestDetail request = new RequestDetail(mAction.getAppKey(), vor, programId, episodeId,
                            null, timeLine.getQ(), timeLine.getId().equals("") ? "0" : timeLine.getId(), "", timeLine.getActorName(), timeLine.getCategories(),
                            ContentsConst.REQUEST_TYPE_TIMELINE);
                    TvBuyLog.v(TAG, "timerActivate.request = " + request.toString());
                    mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
                        @Override
                        public void onSuccess(int apiId, NetworkResponse response) {
                            // Reset first so the same time can trigger again, even if the response
                            // turns out empty.
                            lastRelative = -1;
                            final String jsonData = response.jsonData;
                            TvBuyLog.v(TAG, "timerActivate.response = " + jsonData);
                            // The items listener hears back before the data is checked, so it
                            // fires even for empty responses.
                            if (requestItemsListener != null) {
                                requestItemsListener.onGetItemsSuccess();
                            }
                            ADVBean advBean = CommonJsonResolver.resolveADVData(jsonData);
                            // Empty or unparsable data shows nothing.
                            if (advBean == null || advBean.isEmpty()) {
                                return;
                            }
                            // Exactly one item of type "gameTiger" opens a game by its gId and
                            // sends the game-click and TaoKe reports. Any other content, including
                            // a single non-game item, goes to the goods list.
                            if (advBean.getDefSearchPicItems() != null && advBean.getDefSearchPicItems().size() == 1) {
                                GoodItem good = advBean.getDefSearchPicItems().get(0);
                                if ("gameTiger".equals(good.getType())) {
                                    TvBuyUT.utADVGameClick();
                                    mAction.showTvGame(good.getgId());
                                    TaoKeAnalysisUtil.taoKeLoginAnalysis(mAction.getContext());
                                    TaoKeAnalysisUtil.taoKeJHSAnalysis(mAction.getContext());
                                } else {
                                    showGoodList(advBean);
                                }
                            } else {
                                showGoodList(advBean);
                            }
                        }

                        @Override
                        public void onError(int apiId, NetworkResponse response) {
                            // Errors also reset the repeat guard and call onGetItemsSuccess, so
                            // the listener gets one callback per request whatever the outcome.
                            lastRelative = -1;
                            if (requestItemsListener != null) {
                                requestItemsListener.onGetItemsSuccess();
                            }
                            Log.e(TAG, "获取商品列表失败 errorMsg = " + response.errorMsg + "--errorCode =" + response.errorCode);
                        }
                    }, request);
                }
            }

        }
    }

    /**
     * Converts an entry's start and end seconds into milliseconds: start "10" and end "25" give
     * 15000. Non-numeric times are caught and give 0, and an end before the start gives a negative
     * value; the caller ignores both.
     */
    private int getDuration(TimeLine timeLine) {
        int second = 0;
        if (timeLine != null) {
            try {
                int startTime = Integer.parseInt(timeLine.getStartTime());
                int endTime = Integer.parseInt(timeLine.getEndTime());
                second = 1000 * (endTime - startTime);
            } catch (Exception e) {
            }
        }
        return second;
    }

    /**
     * The channel option is set again on every show, just before the list is displayed with the
     * "bkbm" tag.
     */
    private void showGoodList(ADVBean advBean) {
        GarvoTraSDkOptions.setTvOptionChannel(GarvoTraSDkOptions.TvOptionsChannel.TAOBAO);
        mAction.showGoodList(advBean, "bkbm");
    }

    @Override
    public void timerActivateFromWasu(int timeStamp, String vor, String programName, String outerEpisodeId,
                                      String seriesName, String episodeName) {
        // Arguments shift places here: seriesName is sent as programName, programName as programId
        // and outerEpisodeId as episodeId, and timeStamp is widened to long.
        timerActivateBase(timeStamp, seriesName, episodeName, vor, programName, outerEpisodeId);
    }

    /**
     * Holds the last time handed to timerActivateBase; it returns to -1 after each detail
     * response, which lets any time fire again.
     */
    private long lastRelative = -1;

    @Override
    public void timerActivate(int relative, String programName, String episodeName, boolean isPortrait) {
        // Sets the orientation first, then follows the same path as the overload without
        // orientation.
        mAction.setOrientation(isPortrait);
        timerActivate(relative, programName, episodeName);
    }

    @Override
    public void timerActivate(long relative, String programName, String episodeName, boolean isPortrait) {
        mAction.setOrientation(isPortrait);
        timerActivate(relative, programName, episodeName);
    }

    @Override
    public void timerActivate(int relative, String programName, String episodeName) {
        // The cast selects the long overload, which feeds timerActivateBase with empty ids.
        timerActivate((long) relative, programName, episodeName);
    }

    /**
     * Searches for the first entry whose start time, parsed as long, equals the given time
     * exactly, so 29 or 31 will not match an entry starting at 30. Returns null when timeLines is
     * null or empty or nothing matches.
     */
    private TimeLine getTimeline(long relative) {
        TimeLine ans = null;
        if (timeLines != null && timeLines.size() != 0) {
            for (int i = 0; i < timeLines.size(); i++) {
                if (Long.parseLong(timeLines.get(i).getStartTime()) == relative) {
                    ans = timeLines.get(i);
                    break;
                }
            }
        }
        return ans;
    }

    @Override
    public void clearData() {
        if (timeLines != null) {
            timeLines.clear();
        }
        if (bannerInfoMap != null) {
            bannerInfoMap.clear();
        }
        if (activityCodeMap != null) {
            activityCodeMap.clear();
        }
        if (bannerViewList != null) {
            bannerViewList.clear();
        }
    }

    @Override
    public void showGarvoTraGame(Context context, String gameId, String activityCode) {
        // Clears the disappear flag before handing off the game id and activity code.
        mAction.setDisappear(false);
        GarvoTraSDKUri.showGarvoTraGame(context, gameId, activityCode);
    }

    @Override
    public void showGarvoTraView(Context context, String business) {
        // Defaults isNewTask to false.
        showGarvoTraView(context, business, false);
    }

    @Override
    public void showGarvoTraView(Context context, final String business, boolean isNewTask) {
        TvBuyLog.i(TAG, "showGarvoTraView  business : " + business);
        // The disappear flag is cleared even when the call returns early for a null context or an
        // empty business.
        mAction.setDisappear(false);
        if (context == null || TextUtils.isEmpty(business)) {
            return;
        }
        String activityCode = "";
        String[] split = null;
        // A cached activity code wins. split is set only when the string is parsed, and that later
        // decides whether the server fallback can run.
        if (activityCodeMap != null && activityCodeMap.containsKey(business)) {
            activityCode = activityCodeMap.get(business);
        } else {
            split = business.split("#");
            if (split.length > 3) {
                activityCode = split[3];
            }
        }
        BannerInfoBean bannerInfoBean = null;
        if (bannerInfoMap != null && bannerInfoMap.containsKey(business)) {
            bannerInfoBean = bannerInfoMap.get(business);
        }
        // The click is reported before navigation is tried, so it counts even if nothing opens.
        utClickBanner(activityCode, bannerInfoBean);
        UTAnalyUtils.updateNextPageProperties("a2o0j.13817269.openloading.button");
        final String finalActivityCode = activityCode;
        // If GarvoTraSDKUri.parse cannot handle the business string, a business with at least
        // three '#' fields is looked up again, using its first field as aid plus the activity
        // code. A cached business never reaches this lookup, since split stays null.
        if (!GarvoTraSDKUri.parse(mAction, business, activityCode, bannerInfoBean, isNewTask)) {
            if (split != null && split.length > 2) {
                String aid = split[0];
                AlibcMtop mtop = AlibcMtop.getInstance();
                RequestBannerInfo request = new RequestBannerInfo(null, null, aid, activityCode);
                TvBuyLog.v(TAG, "showGarvoTraView getBusiness.request = " + request.toString());
                mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
                    @Override
                    public void onSuccess(int apiId, NetworkResponse response) {
                        final String jsonData = response.jsonData;
                        TvBuyLog.e(TAG, "showGarvoTraView getBusiness response :" + jsonData);
                        BannerInfoBean infoBean = JsonResolver.resolveBannerInfo(jsonData);
                        if (infoBean == null || TextUtils.isEmpty(infoBean.getUri())) {
                            // no uri from the server: fall back to the local business string
                            degradedShowGarvoTraView(mAction.getContext(), business);
                        } else {
                            // The server's uri replaces the local string, paired with the activity
                            // code resolved before the request.
                            GarvoTraSDKUri.parse(mAction, infoBean.getUri(), finalActivityCode, infoBean, isNewTask);
                        }
                    }

                    @Override
                    public void onError(int apiId, NetworkResponse response) {
                        TvBuyLog.e(TAG, "showGarvoTraView getBusiness  error: errorMsg : " + response.errorMsg + ", errorCode :" + response.errorCode);
                        // Network errors take the same local fallback as an empty uri.
                        degradedShowGarvoTraView(mAction.getContext(), business);
                    }
                }, request);
            }
        }
        // Sent on every call past the early return, without waiting for the fallback request.
        TaoKeAnalysisUtil.taoKeLoginAnalysis(context);
        TaoKeAnalysisUtil.taoKeJHSAnalysis(context);
    }

    /**
     * Reads the second and third '#' fields as type and id, and the fourth as activity code.
     * "a#game#42#c1" opens game 42 with code c1, and "float_game" shows TV game 42. Any other
     * type, or a string with fewer than three fields (type stays empty), does nothing.
     */
    private void degradedShowGarvoTraView(Context context, String business) {
        String[] split = business.split("#");
        String business_type = "";
        String business_id = "";
        if (split.length > 2) {
            business_type = split[1];
            business_id = split[2];
        }
        String activityCode = "";
        if (split.length > 3) {
            activityCode = split[3];
        }
        switch (business_type) {
            case "game":
                showGarvoTraGame(context, business_id, activityCode);
                break;
            case "float_game":
                mAction.showTvGame(business_id);
                break;
        }
    }

    @Override
    public void getBusiness(String programId, String programName, BusinessListener listener) {
        // Chains down with a null activity code, then a null path, to the five-argument version.
        getBusiness(programId, programName, null, listener);
    }

    @Override
    public void getBusiness(String programId, String programName, String activityCode, final BusinessListener listener) {
        getBusiness(null, programId, programName, activityCode, listener);
    }

    @Override
    public void getBusiness(String path, final String programId, final String programName, final String activityCode, final BusinessListener listener) {
        // With a null listener nothing is requested and no state changes.
        if (listener != null) {
            UTAnalyUtils.Type = "zalriRiaBanner";
            mAction.setVideoInfo(programId, programName, null);
            // The task runs on the shared thread pool, so several lookups can be in flight at once
            // and finish in any order.
            BannerMergeTask bannerMergeTask = new BannerMergeTask(mAction.getContext(), path, programId, programName, activityCode, new BannerMergeListener() {
                @Override
                public void onFailed(String activityCode, String message) {
                    TvBuyLog.w(TAG, "getBusiness onFailed, message : " + message + "  programId : " + programId);
                    listener.onFail(message);
                }

                @Override
                public void onSuccess(String activityCode, String uri, BannerInfoBean infoBean) {
                    TvBuyLog.w(TAG, "getBusiness onSuccess, uri : " + uri + "  programId : " + programId + "  infoBean : " + infoBean);
                    // Success needs a banner with a non-empty uri. That uri becomes the business
                    // string handed back and the key for both caches, so later clicks and
                    // showGarvoTraView with that string find them. The task's own uri is passed
                    // through as the first argument.
                    if (infoBean != null && !TextUtils.isEmpty(infoBean.getUri())) {
                        utShowBanner(activityCode, programName, infoBean);
                        String business = infoBean.getUri();
                        cacheActivityCode(activityCode, infoBean, business);
                        listener.onSuccess(uri, business);
                    } else {
                        // Missing banner info is reported as a failure with a fixed message, not
                        // through onFailed.
                        listener.onFail("\u83b7\u53d6\u6570\u636e\u5f02\u5e38");
                    }
                }
            });
            bannerMergeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Keys both caches by the banner uri and creates each map on first use. A null info or
     * activity code is not stored, and a repeated uri overwrites the earlier entry.
     */
    private void cacheActivityCode(String activityCode, BannerInfoBean infoBean, String uri) {
        if (bannerInfoMap == null) {
            bannerInfoMap = new HashMap<>();
        }
        if (infoBean != null) {
            bannerInfoMap.put(uri, infoBean);
        }
        if (activityCodeMap == null) {
            activityCodeMap = new HashMap<>();
        }
        if (activityCode != null) {
            activityCodeMap.put(uri, activityCode);
        }
    }

    /**
     * Builds the show report from the banner, joining item and shop ids with commas across all
     * non-null goods; tids "11" and "22" give "11,22". Without info or goods, every field is
     * empty.
     */
    private void utShowBanner(String activityCode, String programName, BannerInfoBean infoBean) {
        String itemIds = "";
        String shopIds = "";
        String zpAdId = "";
        String zpAdCT = "";
        String id = "";
        if (infoBean != null && infoBean.getGoodItems() != null) {
            id = infoBean.getId();
            zpAdId = infoBean.getZpAdId();
            zpAdCT = infoBean.getZpAdCT();
            for (int i = 0; i < infoBean.getGoodItems().size(); i++) {
                if (infoBean.getGoodItems().get(i) != null) {
                    itemIds = mergeIds(itemIds, infoBean.getGoodItems().get(i).getTid());
                    shopIds = mergeIds(shopIds, infoBean.getGoodItems().get(i).getShopId());
                }
            }
        }
        TvBuyUT.utShowBanner(mAction.getContext(), activityCode, itemIds, shopIds, id, zpAdId, zpAdCT);
    }

    /**
     * Gathers the same fields as utShowBanner and sends them as a click report, which takes no
     * context.
     */
    private void utClickBanner(String activityCode, BannerInfoBean infoBean) {
        String itemIds = "";
        String shopIds = "";
        String zpAdId = "";
        String zpAdCT = "";
        String id = "";
        if (infoBean != null && infoBean.getGoodItems() != null) {
            id = infoBean.getId();
            zpAdId = infoBean.getZpAdId();
            zpAdCT = infoBean.getZpAdCT();
            for (int i = 0; i < infoBean.getGoodItems().size(); i++) {
                if (infoBean.getGoodItems().get(i) != null) {
                    itemIds = mergeIds(itemIds, infoBean.getGoodItems().get(i).getTid());
                    shopIds = mergeIds(shopIds, infoBean.getGoodItems().get(i).getShopId());
                }
            }
        }
        TvBuyUT.utClickBanner(activityCode, itemIds, shopIds, id, zpAdId, zpAdCT);
    }


    @Override
    public void getBusinessByActivityCode(String activityCode, final BusinessListener listener) {
        // Delegates with a null path.
        getBusinessByActivityCode(null, activityCode, listener);
    }

    @Override
    public void getBusinessByActivityCode(String path, final String activityCode, final BusinessListener listener) {
        if (listener != null) {
            UTAnalyUtils.Type = "zalriRiaBanner";
            TvBuyLog.i(TAG, "start getBusinessByActivityCode , activityCode : " + activityCode);
            // This task constructor takes only the path and activity code, and no video info is
            // set on this path.
            BannerMergeTask bannerMergeTask = new BannerMergeTask(mAction.getContext(), path, activityCode, new BannerMergeListener() {
                @Override
                public void onFailed(String activityCode, String message) {
                    TvBuyLog.w(TAG, "getBusinessByActivityCode onFailed, message : " + message + "  activityCode : " + activityCode);
                    listener.onFail(message);
                }

                @Override
                public void onSuccess(String activityCode, String uri, BannerInfoBean infoBean) {
                    TvBuyLog.w(TAG, "getBusinessByActivityCode  onSuccess, uri : " + uri + "  activityCode : " + activityCode + "  infoBean : " + infoBean);
                    if (infoBean != null && !TextUtils.isEmpty(infoBean.getUri())) {
                        // Reports the show with no program name.
                        utShowBanner(activityCode, null, infoBean);
                        String business = infoBean.getUri();
                        cacheActivityCode(activityCode, infoBean, business);
                        listener.onSuccess(uri, business);
                    } else {
                        listener.onFail("\u83b7\u53d6\u6570\u636e\u5f02\u5e38");
                    }
                }
            });
            bannerMergeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void getBusinessForWhaley(String path, String programId, String programName, String activityCode, final BusinessListenerForWhaley listener) {
        if (listener != null) {
            UTAnalyUtils.Type = "zalriRiaBanner";
            mAction.setVideoInfo(programId, programName, null);
            // Unlike getBusiness, this path sends no show report; its success callback also
            // carries the action id and the goods image urls.
            BannerMergeTask bannerMergeTask = new BannerMergeTask(mAction.getContext(), path, programId, programName, activityCode, new BannerMergeListener() {
                @Override
                public void onFailed(String activityCode, String message) {
                    TvBuyLog.w(TAG, "getBusinessForWhaley  onFailed, message : " + message + "  programId : " + programId);
                    listener.onFail(message);
                }

                @Override
                public void onSuccess(String activityCode, String uri, BannerInfoBean infoBean) {
                    TvBuyLog.w(TAG, "getBusinessForWhaley  onSuccess, uri : " + uri + "  programId : " + programId + "  infoBean : " + infoBean);
                    if (infoBean != null && !TextUtils.isEmpty(infoBean.getUri())) {
                        String business = infoBean.getUri();
                        cacheActivityCode(activityCode, infoBean, business);
                        listener.onSuccess(uri, business, infoBean.getActionId(), getRecommendImageUrls(infoBean));
                    } else {
                        listener.onFail("\u83b7\u53d6\u6570\u636e\u5f02\u5e38");
                    }
                }
            });
            bannerMergeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void getBusinessByActivityCodeForWhaley(String path, final String activityCode, final BusinessListenerForWhaley listener) {
        if (listener != null) {
            UTAnalyUtils.Type = "zalriRiaBanner";
            // Same as getBusinessForWhaley, but looked up by activity code alone and without
            // setting video info.
            BannerMergeTask bannerMergeTask = new BannerMergeTask(mAction.getContext(), path, activityCode, new BannerMergeListener() {
                @Override
                public void onFailed(String activityCode, String message) {
                    TvBuyLog.w(TAG, "getBusinessByActivityCodeForWhaley  onFailed, message : " + message);
                    listener.onFail(message);
                }

                @Override
                public void onSuccess(String activityCode, String uri, BannerInfoBean infoBean) {
                    TvBuyLog.w(TAG, "getBusinessByActivityCodeForWhaley  onSuccess, uri : " + uri + ", infoBean : " + infoBean);
                    if (infoBean != null && !TextUtils.isEmpty(infoBean.getUri())) {
                        String business = infoBean.getUri();
                        cacheActivityCode(activityCode, infoBean, business);
                        listener.onSuccess(uri, business, infoBean.getActionId(), getRecommendImageUrls(infoBean));
                    } else {
                        listener.onFail("\u83b7\u53d6\u6570\u636e\u5f02\u5e38");
                    }
                }
            });
            bannerMergeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Both caches are keyed by banner uri and stay null until the first cacheActivityCode call, so
     * every reader checks for null.
     */
    private HashMap<String, String> activityCodeMap;
    private HashMap<String, BannerInfoBean> bannerInfoMap;


    @Override
    public void getBusinessByActivityCodes(BusinessByActivityCodesListener listener, String... activityCodes) {
        // A null listener makes this a no-op; a null or empty code array fails at once, without a
        // request.
        if (listener != null) {
            if (activityCodes != null && activityCodes.length > 0) {
                getMultipleBusiness(listener, activityCodes);
            } else {
                listener.onFail("传入场景码不能为空");
            }
        }
    }

    /**
     * Copies the display fields, using the given image url and the banner uri as business id.
     */
    private BannerInfoModel getBannerInfoModel(BannerInfoBean bannerInfoBean, String imageUri) {
        BannerInfoModel infoModel = new BannerInfoModel();
        infoModel.setId(bannerInfoBean.getId());
        infoModel.setImageUrl(imageUri);
        infoModel.setBusinessId(bannerInfoBean.getUri());
        infoModel.setTitle(bannerInfoBean.getTitle());
        infoModel.setType(bannerInfoBean.getType());
        infoModel.setActivityCode(bannerInfoBean.getActivityCode());
        infoModel.setSuccess(bannerInfoBean.getSuccess());
        return infoModel;
    }

    private void getMultipleBusiness(final BusinessByActivityCodesListener listener, String[] activityCodes) {
        UTAnalyUtils.Type = "zalriRiaBanner";
        JSONArray jsonArray = new JSONArray();
        // Null and empty codes are dropped; if all are empty, an empty array is still sent.
        for (String code : activityCodes) {
            if (!TextUtils.isEmpty(code)) {
                jsonArray.put(code);
            }
        }
        AlibcMtop mtop = AlibcMtop.getInstance();
        RequestBannerInfoList request = new RequestBannerInfoList(jsonArray.toString());
        TvBuyLog.v(TAG, "getMultipleBusiness request = " + request.toString());
        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int apiId, NetworkResponse response) {
                final String jsonData = response.jsonData;
                TvBuyLog.i(TAG, "getMultipleBusiness response :" + jsonData);
                // An empty or unparsable list is reported as a failure.
                List<BannerInfoBean> list = JsonResolver.resolveBannerInfoModelList(jsonData);
                if (list != null && list.size() != 0) {
                    bannerMerge(list, listener);
                } else {
                    listener.onFail("\u83b7\u53d6\u6570\u636e\u5f02\u5e38");
                }
            }

            @Override
            public void onError(int apiId, NetworkResponse response) {
                listener.onFail(response.errorMsg);
            }
        }, request);
    }

    /**
     * For each banner in response order, sends a show report, caches its code and info under its
     * uri, and builds a model with its pic as image. The result keeps the order and length of the
     * response list.
     */
    private void bannerMerge(List<BannerInfoBean> bannerInfoBeans, BusinessByActivityCodesListener businessByActivityCodesListener) {
        BannerInfoModel[] infoModels = new BannerInfoModel[bannerInfoBeans.size()];
        for (int i = 0; i < bannerInfoBeans.size(); i++) {
            BannerInfoBean infoBean = bannerInfoBeans.get(i);
            String activityCode = infoBean.getActivityCode();
            String uri = infoBean.getUri();
            utShowBanner(activityCode, null, infoBean);
            cacheActivityCode(activityCode, infoBean, uri);
            infoModels[i] = getBannerInfoModel(infoBean, infoBean.getPic());
        }
        businessByActivityCodesListener.onSuccess(Arrays.asList(infoModels));
    }

    /**
     * One image url per good, in order; an empty list when there are no goods.
     */
    private List<String> getRecommendImageUrls(BannerInfoBean infoBean) {
        List<String> imageUrls = new ArrayList<>();
        List<GoodItem> goodItems = infoBean.getGoodItems();
        if (goodItems != null && goodItems.size() > 0) {
            for (GoodItem goodItem : goodItems) {
                imageUrls.add(goodItem.getPicUrl());
            }
        }
        return imageUrls;
    }

    /**
     * Holds each built BannerView until clearData; created on the first getBannerView call.
     */
    private List<BannerView> bannerViewList;

    @Override
    public void getBannerView(int bannerWidth, int bannerHeight, String programId, final String programName, final String activityCode, final BannerViewListener listener) {
        if (listener == null) {
            TvBuyLog.w(TAG, "getBannerView error: listener is null");
            return;
        }
        // A zero or negative size fails before any request is sent.
        if (bannerWidth <= 0 || bannerHeight <= 0) {
            listener.onFail("height or width must be greater than zero , bannerWidth : " + bannerWidth + "   bannerHeight : " + bannerHeight);
            return;
        }
        if (bannerViewList == null) {
            bannerViewList = new ArrayList<>();
        }
        AlibcMtop mtop = AlibcMtop.getInstance();
        RequestBannerInfo request = new RequestBannerInfo(programId, programName, null, activityCode);
        TvBuyLog.v(TAG, "getBannerView request = " + request.toString());
        mtop.sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int apiId, NetworkResponse response) {
                final String jsonData = response.jsonData;
                TvBuyLog.i(TAG, "getBannerView response :" + jsonData);
                final BannerInfoBean bannerInfoBean = JsonResolver.resolveBannerInfo(jsonData);
                // A banner needs both a uri, to act on click, and a pic, to draw; missing either
                // fails.
                if (bannerInfoBean == null || TextUtils.isEmpty(bannerInfoBean.getUri()) || TextUtils.isEmpty(bannerInfoBean.getPic())) {
                    listener.onFail("get banner info error");
                    return;
                }
                // The view is built only after the picture loads, so onSuccess receives a view
                // that already has its bitmap.
                ImageLoaderManager.getImageLoaderManager(mAction.getContext()).loadImage(bannerInfoBean.getPic(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        listener.onFail("load banner pic error");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The context is checked again because the image load finishes later.
                        if (mAction != null && mAction.getContext() != null) {
                            BannerView bannerView = new BannerView(mAction.getContext(), bannerInfoBean, bitmap, bannerWidth, bannerHeight);
                            bannerView.setActivityCode(activityCode);
                            bannerView.setProgramName(programName);
                            // A click sends the click report, sets next-page properties and opens
                            // the banner uri with isNewTask true.
                            bannerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TvBuyLog.i(TAG, "click banner view");
                                    utClickBanner(activityCode, bannerInfoBean);
                                    UTAnalyUtils.updateNextPageProperties("a2o0j.13817269.openloading.button");
                                    GarvoTraSDKUri.parse(mAction, bannerInfoBean.getUri(), activityCode, bannerInfoBean, true);
                                }
                            });
                            // The view is stored in bannerViewList, which clearData empties.
                            if (bannerViewList != null) {
                                bannerViewList.add(bannerView);
                            }

                            List<String> imageUrls = new ArrayList<>();
                            if (bannerInfoBean.getGoodItems() != null && bannerInfoBean.getUiInfoBean() != null) {
                                for (int i = 0; i < Math.min(bannerInfoBean.getCoordinateSize(), bannerInfoBean.getGoodItems().size()); i++) {
                                    GoodItem goodItem = bannerInfoBean.getGoodItems().get(i);
                                    imageUrls.add(goodItem.getPicUrl());
                                }
                            }

                            listener.onSuccess(bannerView);
                        } else {
                            listener.onFail("the context is null");
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        // Cancellation is reported to the listener as a failure.
                        listener.onFail("load banner pic cancel");
                    }
                });
            }

            @Override
            public void onError(int apiId, NetworkResponse response) {
                listener.onFail(response.errorMsg);
                TvBuyLog.e(TAG, "getBannerView  error: errorMsg : " + response.errorMsg + ", errorCode :" + response.errorCode);
            }
        }, request);
    }


    /**
     * Appends id to a comma-separated list, skipping null or empty ids: ("", "11") gives "11",
     * ("11", "22") gives "11,22", and ("11", "") leaves "11".
     */
    private String mergeIds(String ids, String id) {
        if (!TextUtils.isEmpty(id)) {
            if (TextUtils.isEmpty(ids)) {
                ids = id;
            } else {
                ids += "," + id;
            }
        }
        return ids;
    }

}
