/*
 * Declares the calls a host makes on the buy panel to fetch programme or live timelines, business
 * entries and banners, to start timers keyed to playback, to open the GarvoTra views, and to
 * report analytics. The timeline calls take no listener, so their results reach only the listeners
 * set beforehand through setOnRequestItemsTimelineListener, setOnRequestListener and
 * setRequestItemsListener. Business and banner calls take a listener per call, which gets either
 * onSuccess or onFail.
 */
package com.yunos.tvbuyview;

import android.content.Context;
import android.view.View;

import com.yunos.tvbuyview.model.BannerInfoModel;

import java.util.List;

/**
 * Host API of the buy-while-watching panel: programme timelines, banners and business entries,
 * and their analytics. OperationTaoBaoImp implements it on the panel's InnerDirectAction.
 */
public interface OperationTaoBao {
    void businessAnalysis(String businessId, String pkgId, String programName, String episodeId, String episodeName);
    void businessAnalysis(String businessId, String pkgId, String programName, String episodeId, String episodeName, String type);
    void businessClickAnalysis(String businessId, String pkgId, String programName, String episodeId, String episodeName);
    void businessClickAnalysis(String businessId);
    void pageAppearAnalysisForXiaoMi();
    void pageDisAppearAnalysisForXiaoMi(String completionInfo);
    /**
     * Asks for a timeline by channel name and id rather than by programme and episode.
     */
    void getItemsTimelineFormLive(String channelname, String channelid);
    void getItemsTimeline(String programId, String programName, String showAge, String wordTag, String episodeTotal, String episodeId, String episodeName, String updateEpisode, int episodeNum, String from, List<String> list);
    /**
     * Same request as the overload above with a category added.
     */
    void getItemsTimeline(String programId, String programName, String showAge, String wordTag, String episodeTotal, String episodeId, String episodeName, String updateEpisode, int episodeNum, String from, List<String> list, String category);
    void setOnRequestItemsTimelineListener(RequestItemsTimelineListener requestItemsTimelineListener);
    void setOnRequestListener(RequestListener listener);
    void setRequestItemsListener(RequestItemsListener requestItemsListener);
    /**
     * The timerActivate overloads differ in the time given (long, int or a relative value) and in
     * whether a portrait flag is passed; the Wasu variant also takes a vor string and an outer
     * episode id.
     */
    void timerActivate(long time, String programName, String episodeName);
    void timerActivateFromWasu(int timeStamp, String vor, String programName, String outerEpisodeId, String seriesName, String episodeName);
    void timerActivate(int relative, String programName, String episodeName, boolean isPortrait);
    void timerActivate(long relative, String programName, String episodeName, boolean isPortrait);
    void timerActivate(int relative, String programName, String episodeName);
    void clearData();
    void showGarvoTraGame(Context context, String gameId, String activityCode);
    void showGarvoTraView(Context context, String business);
    void showGarvoTraView(Context context, String business, boolean isNewTask);
    void getBusiness(String programId, String programName, BusinessListener listener);
    void getBusiness(String programId, String programName, String activityCode, BusinessListener listener);
    void getBusiness(String path, String programId, String programName, String activityCode, BusinessListener listener);
    void getBusinessByActivityCode(String activityCode, BusinessListener listener);
    void getBusinessByActivityCode(String path, String activityCode, BusinessListener listener);
    void getBusinessForWhaley(String path, String programId, String programName, String activityCode, BusinessListenerForWhaley listener);
    void getBusinessByActivityCodeForWhaley(String path, String activityCode, BusinessListenerForWhaley listener);
    /**
     * Takes any number of activity codes and answers once, with one BannerInfoModel list for them
     * all.
     */
    void getBusinessByActivityCodes(BusinessByActivityCodesListener listener, String... activityCodes);
    /**
     * The banner comes back as a View already built at the given width and height, for the host to
     * add itself.
     */
    void getBannerView(int bannerWidth, int bannerHeight, String programId, String programName, String activityCode, BannerViewListener listener);

    /**
     * Returns Integer values, while RequestItemsTimelineListener returns Long values; each has its
     * own setter.
     */
    interface RequestListener {
        void onRequestDone(List<Integer> list);

        void onFail(String id, String message);
    }

    interface RequestItemsTimelineListener {
        void onRequestDone(List<Long> list);

        void onFail(String id, String message);
    }

    interface RequestItemsListener {
        void onGetItemsSuccess();
    }

    interface BusinessListener {
        void onSuccess(String uri, String business);

        void onFail(String message);
    }

    /**
     * Like BusinessListener, but onSuccess also gives an action id and a list of image URLs.
     */
    interface BusinessListenerForWhaley {
        void onSuccess(String uri, String business, String actionId, List<String> imageUrls);

        void onFail(String message);
    }

    interface BusinessByActivityCodesListener {
        void onSuccess(List<BannerInfoModel> list);

        void onFail(String message);
    }

    interface BannerViewListener {
        void onSuccess(View view);

        void onFail(String message);
    }
}
