/*
 * Runs the short-video UI for one creator's videos on a player page. getInstance keeps one
 * instance per Context in a static map, keyed by the context's class name and identity hash, and
 * onDestroy takes it out again. initView reads the controller, so setController has to come before
 * it; showDarenVideos then reads the feed handed over in RtEnv, builds a DarenDataSource and plays
 * the chosen video. Each play start goes through notifyPlayStart, which shows the item's goods
 * card from its open detail, moves the list's current index and loads the next page near the end.
 * Keys are handled by a full-size focus holder view, and focus goes back to it when the list or
 * the goods detail closes.
 */
package com.zalriria.tvshortvideo.operation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.alibaba.fastjson.JSON;
import com.zalriria.common.request.OpenDetailRequest;
import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.common.util.RtEnv;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.activity.DarenShortVideoActivity;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.VideoBean;
import com.zalriria.tvshortvideo.bean.daren.DarenFeedData;
import com.zalriria.tvshortvideo.bean.daren.DarenFeeds;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.fragments.ShortVideoFragment;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvdetail.resolve.TaoBaoOpenDetailResolve;
import com.zalriria.tvshortvideo.views.DarenVideoListView;
import com.yunos.tvbuyview.ZalriRiaBundle;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.fragments.vertical.VGoodCardFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The short-video UI over a player page: one instance per page (context), found again by its key.
 * It holds the player (controller), the creator's video list on the left (DarenVideoListView, opened
 * with LEFT or MENU) and the videos handed over by the creator home ("daren_home_params" in RtEnv),
 * paged through darenhome.feed. The playing video's goods show as the buy panel's goods card; OK opens
 * the goods detail.
 */
public class OperationShortVideoUI implements DarenInitializor {

    private static final String TAG = "OperationShortVideoUI";
    /**
     * The RtEnv value must be a Map; showDarenVideos reads "videos", "currentPosition",
     * "currentPage" and "darenHeader" from it, and any value that is not a Map is ignored.
     */
    private static final String PARAMS_KEY = "daren_home_params";
    /**
     * Playing within this many videos of the end of the list loads the next page.
     */
    private static final int LOAD_MORE_BEFOREHAND = 3;

    public enum ContentType {
        VIDEO_LIST, CHANNEL_LIST
    }

    /**
     * Called with false and a null list on a request error, and with true and a null or empty list
     * when no further page exists.
     */
    public interface LoadMoreListener<T> {
        void onLoadMoreResult(boolean isSuccess, List<T> list);
    }

    /**
     * Only touched under the class lock, through the synchronized static methods and onDestroy's
     * synchronized block; an entry stays until onDestroy removes it.
     */
    private static final Map<String, OperationShortVideoUI> INSTANCES = new HashMap<>();

    /**
     * The same Context object always gives back the same instance; the first call for a context
     * creates and stores it.
     */
    public static synchronized OperationShortVideoUI getInstance(Context context) {
        String key = keyOf(context);
        OperationShortVideoUI instance = INSTANCES.get(key);
        if (instance == null) {
            instance = new OperationShortVideoUI(key);
            INSTANCES.put(key, instance);
        }
        return instance;
    }

    /**
     * The instance made for the context whose key this is, or null.
     */
    public static synchronized OperationShortVideoUI getInstance(String key) {
        return INSTANCES.get(key);
    }

    private static String keyOf(Context context) {
        // Joins the context's class name, "@" and its identity hash in hex, so two live pages of
        // the same class get separate keys.
        return context.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(context));
    }

    /**
     * Records a follow or unfollow in the creator header that the player pages share.
     */
    public static void updateLocalDarenFollowingStatus(String userId, boolean following) {
        // Does nothing without the handed-over Map or a header of the same userId; otherwise it
        // stores "true" or "false" as a string in the shared header.
        Object params = RtEnv.get(PARAMS_KEY);
        if (params instanceof Map) {
            Object header = ((Map) params).get("darenHeader");
            if (header instanceof DarenHeader && userId != null && userId.equals(((DarenHeader) header).getUserId())) {
                ((DarenHeader) header).setFollowing(following ? "true" : "false");
            }
        }
    }

    private final String key;
    private String desktopType;
    /**
     * Held weakly so that this UI does not keep the controller alive; getController gives null
     * once it is collected or after onDestroy.
     */
    private WeakReference<ShortVideoController> controller;
    private ViewGroup sdkView;
    private View keyHolder;
    private DarenVideoListView videoListView;
    private DarenDataSource dataSource;
    /**
     * Becomes true when OK opens the goods detail, and false again when the panel reports that the
     * detail or the card closed.
     */
    private boolean showingTaobaoUI = false;
    private ZalriRiaImp panel;
    private ZalriRiaBundle.OnShowShortVideoGoodsCardCallback cardCallback;
    /**
     * The last video given to showGoodsCard. Request callbacks compare against it by reference to
     * drop answers for a video that is no longer playing.
     */
    private VideoBean playing;

    private OperationShortVideoUI(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * @param type        1: one creator's videos, the mode the creator player starts
     * @param desktopType the desktop type reported with the tracking
     */
    public void init(int type, String desktopType) {
        TvBuyLog.d(TAG, "init type:" + type + " desktopType:" + desktopType);
        this.desktopType = desktopType;
    }

    public void setController(ShortVideoController controller) {
        this.controller = new WeakReference<>(controller);
    }

    public ShortVideoController getController() {
        return controller == null ? null : controller.get();
    }

    public DarenInitializor getDarenInitializor() {
        return this;
    }

    @Override
    public void startDarenVideoActivity(Context context, String userId) {
        // userId is not passed on; the activity is started with the context alone.
        DarenShortVideoActivity.start(context);
    }

    /**
     * Puts the UI into sdkView: the creator's video list (hidden until LEFT or MENU) and the focus
     * holder that takes the keys while the list is hidden.
     */
    public void initView(Activity activity, ViewGroup sdkView, final ZalriRiaBundle.OnShowShortVideoGoodsCardCallback callback) {
        this.sdkView = sdkView;
        videoListView = new DarenVideoListView(activity, null);
        videoListView.setId(R.id.darenVideosList);
        // The list takes the controller known at this moment, so a controller set later does not
        // reach it.
        videoListView.setController(getController());
        videoListView.setVisibility(View.GONE);
        videoListView.setDismissListener(new DarenVideoListView.OnDismissListener() {
            @Override
            public void onDismiss(DarenVideoListView view) {
                // Giving focus back to the holder makes LEFT, MENU and OK work again after the
                // list closes.
                keyHolder.requestFocus();
            }
        });
        keyHolder = new View(activity);
        keyHolder.setFocusable(true);
        keyHolder.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The list opens only once showDarenVideos has made a data source; before that the
                // keys fall through.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MENU)
                        && dataSource != null) {
                    videoListView.show();
                    videoListView.requestFocus();
                    return true;
                }
                // OK opens the detail only while the panel's current fragment is the goods card,
                // so it does nothing when no card is shown.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                        && panel != null && panel.getCurrentContentFragment() instanceof VGoodCardFragment) {
                    showingTaobaoUI = true;
                    ((VGoodCardFragment) panel.getCurrentContentFragment()).showGoodsDetailView();
                    return true;
                }
                return false;
            }
        });
        // The holder is added first and fills the view; the list, added after it, is drawn above
        // it with a fixed width.
        sdkView.addView(keyHolder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sdkView.addView(videoListView, new ViewGroup.LayoutParams(
                sdkView.getResources().getDimensionPixelSize(R.dimen.dp_400), ViewGroup.LayoutParams.MATCH_PARENT));
        keyHolder.requestFocus();
        cardCallback = callback;
        panel = ZalriRiaImp.getDefault(activity);
        panel.attachToView(sdkView);
        panel.setOrientation(false);
        // The panel's events pass through this wrapper so that the flag is reset and focus
        // restored before they are forwarded; cardCallback is called without a null check, so
        // initView needs a non-null callback.
        panel.setOnUIStatusLister(new ZalriRiaBundle.OnShowShortVideoGoodsCardCallback() {
            @Override
            public void onError(String message) {
                cardCallback.onError(message);
            }

            @Override
            public void onGoodsDetailPageDismiss() {
                showingTaobaoUI = false;
                keyHolder.requestFocus();
                cardCallback.onGoodsDetailPageDismiss();
            }

            @Override
            public void onShow(int container) {
                cardCallback.onShow(container);
            }

            @Override
            public void onDismiss(boolean isBackPress) {
                showingTaobaoUI = false;
                cardCallback.onDismiss(isBackPress);
            }
        });
    }

    /**
     * The playing video's goods card: the item's detail (mtop.alibaba.detail.open.getdetail) shown as
     * the panel's card; a video without goods closes the panel. The same video played again keeps
     * what the panel shows.
     */
    private void showGoodsCard(final VideoBean item) {
        // When the same video id plays again while the panel shows, the card is kept; if the panel
        // is hidden, the detail is loaded again.
        if (playing != null && TextUtils.equals(playing.getId(), item.getId()) && panel.isShowing()) {
            return;
        }
        playing = item;
        // The old card is closed before itemId is checked, so a video without goods leaves no card
        // showing.
        panel.disappear(false);
        if (TextUtils.isEmpty(item.getItemId())) {
            return;
        }
        AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener() {
            @Override
            public void onSuccess(int i, NetworkResponse networkResponse) {
                TBOpenDetailResult detail = TaoBaoOpenDetailResolve.resolveTBDetailResultOpen(networkResponse.jsonData);
                // After onDestroy the panel is null, and once another video starts, playing no
                // longer refers to this item; either way the answer is dropped.
                if (panel == null || playing != item) {
                    return;
                }
                // A detail that can't be read, or one without an item, is reported through the
                // callback instead of showing an empty card.
                if (detail == null || detail.getItem() == null) {
                    cardCallback.onError("no detail for item " + item.getItemId());
                    return;
                }
                panel.setVideoInfo(item.getId(), item.getTitle(), "daren");
                Bundle args = new Bundle();
                args.putBoolean("isOnlyShow", true);
                args.putBoolean("isBtnFocusable", false);
                args.putString("desktopType", desktopType);
                panel.showGoodCard(detail, args);
            }

            @Override
            public void onError(int i, NetworkResponse networkResponse) {
                if (panel != null && playing == item) {
                    cardCallback.onError(networkResponse.errorMsg);
                }
            }
        }, new OpenDetailRequest(item.getItemId()));
    }

    /**
     * Shows the videos that the creator home handed over and plays the one chosen there.
     */
    public void showDarenVideos(String userId) {
        Object params = RtEnv.get(PARAMS_KEY);
        if (!(params instanceof Map)) {
            return;
        }
        Map map = (Map) params;
        // Missing or mistyped values fall back to an empty list, position 0 and page 1. The
        // handed-over list is used as it is, so the data source pages on top of that same list.
        List<DarenFeeds> videos = map.get("videos") instanceof List ? (List<DarenFeeds>) map.get("videos") : new ArrayList<DarenFeeds>();
        int position = map.get("currentPosition") instanceof Integer ? (Integer) map.get("currentPosition") : 0;
        int page = map.get("currentPage") instanceof Integer ? (Integer) map.get("currentPage") : 1;
        DarenHeader header = map.get("darenHeader") instanceof DarenHeader ? (DarenHeader) map.get("darenHeader") : null;
        // Each call makes a new data source, so loading, hasNext and page start again from the
        // handed-over state.
        dataSource = new DarenDataSource(userId, videos, page);
        if (videoListView != null) {
            videoListView.setDataSource(dataSource, header, position, page);
        }
        // Nothing plays when the position is outside the list or no controller is set.
        VideoBean first = getVideoAt(position);
        if (first != null && getController() != null) {
            getController().playvideo(first, position);
        }
    }

    /**
     * The video at index of the creator's list, or null past its end.
     */
    public VideoBean getVideoAt(int index) {
        // Null before showDarenVideos and for any index outside the list.
        if (dataSource == null || index < 0 || index >= dataSource.videos.size()) {
            return null;
        }
        DarenFeeds feeds = dataSource.videos.get(index);
        // The index is stored on the feed before the bean is built, since notifyPlayStart later
        // reads the position from the bean.
        feeds.setPosition(index);
        return VideoBean.assembleVideoBean(feeds);
    }

    /**
     * The list follows the playing video; near the end of the list the next page is loaded.
     */
    public void notifyPlayStart(VideoBean item) {
        // Play starts before showDarenVideos or after onDestroy are ignored, including the goods
        // card.
        if (videoListView == null || dataSource == null) {
            return;
        }
        showGoodsCard(item);
        videoListView.setCurrentVideoIndex(item.getPosition());
        // Showing the list again while it is visible refreshes it at the new index.
        if (videoListView.getVisibility() == View.VISIBLE) {
            videoListView.show();
        }
        // With 10 videos the threshold is 10 - 3 = 7, so playing index 7, 8 or 9 asks for the next
        // page; calls made while a page is loading are dropped by loadMore.
        if (item.getPosition() >= dataSource.videos.size() - LOAD_MORE_BEFOREHAND) {
            dataSource.loadMore(videoListView);
        }
    }

    /**
     * Whether the buy panel's goods UI covers the player.
     */
    public boolean isShowingTaobaoUI() {
        return showingTaobaoUI;
    }

    public void removeAllViews() {
        if (sdkView != null) {
            sdkView.removeAllViews();
        }
    }

    /**
     * The instance leaves the map first, so getInstance on the same context afterwards makes a new
     * one. The cleared fields make pending detail answers return early, because they find the
     * panel null.
     */
    public void onDestroy() {
        synchronized (OperationShortVideoUI.class) {
            INSTANCES.remove(key);
        }
        if (videoListView != null) {
            videoListView.clear();
        }
        if (panel != null) {
            panel.onDestroy();
        }
        panel = null;
        videoListView = null;
        keyHolder = null;
        sdkView = null;
        controller = null;
        dataSource = null;
    }

    /**
     * The creator's videos, paged through darenhome.feed from the page after the one handed over.
     */
    private class DarenDataSource implements ShortVideoFragment.DataSource {
        private final String userId;
        private final List<DarenFeeds> videos;
        /**
         * The last page shown in the list; it moves forward only after a page with feeds.
         */
        private int page;
        /**
         * Keeps loadMore from sending a second request while one is in flight.
         */
        private boolean loading = false;
        /**
         * Turns false after a successful empty page and is never set back within this data source.
         */
        private boolean hasNext = true;

        DarenDataSource(String userId, List<DarenFeeds> videos, int page) {
            this.userId = userId;
            this.videos = videos;
            this.page = page;
        }

        @Override
        public <T extends ShortVideoItem> List<T> getVideoList() {
            // An unchecked cast: the caller's T has to be DarenFeeds or one of its supertypes, or
            // reading the items fails.
            return (List<T>) videos;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public <T extends ShortVideoItem> void loadMore(final LoadMoreListener<T> listener) {
            // Returns without calling the listener, so a caller can't tell a skipped load from one
            // that is still pending.
            if (loading || !hasNext || TextUtils.isEmpty(userId) || SdkDelegateConfig.getRequestDelegate() == null) {
                return;
            }
            loading = true;
            // For a handed-over page 1, the request asks for page 2, and page becomes 2 only if
            // that page has feeds.
            final int nextPage = page + 1;
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("userId", userId);
            paramMap.put("tab", "10003");
            paramMap.put("page", nextPage + "");
            paramMap.put("source", "darenHome");
            SdkDelegateConfig.getRequestDelegate().mtopRequest("mtop.taobao.maserati.darenhome.feed", "1.0", paramMap, false, new RequestDelegate.MtopRequestListener() {
                @Override
                public void onSuccess(int ret, String jsonData) {
                    // Cleared first, so the next page can be asked for even when handling this
                    // answer fails.
                    loading = false;
                    DarenFeedData data = JSON.parseObject(jsonData, DarenFeedData.class);
                    List<DarenFeeds> feeds = null;
                    if (data != null && data.getResult() != null && data.getResult().getData() != null) {
                        feeds = data.getResult().getData().getFeeds();
                    }
                    if (feeds == null || feeds.isEmpty()) {
                        hasNext = false;
                    } else {
                        page = nextPage;
                    }
                    if (listener != null) {
                        // Success is reported as true even when feeds is null, once the last page
                        // has been passed.
                        listener.onLoadMoreResult(true, (List<T>) feeds);
                    }
                }

                @Override
                public void onError(int ret, String errorCode, String errorMsg) {
                    // page and hasNext stay as they were, so a later play start near the end tries
                    // the same page again.
                    loading = false;
                    if (listener != null) {
                        listener.onLoadMoreResult(false, null);
                    }
                }
            });
        }

        /**
         * The creator mode has no channels: an empty list, no current channel, and switching never
         * changes anything.
         */
        @Override
        public List<GetVideoContentResult.ChannelItem> getChannelData() {
            return Collections.emptyList();
        }

        @Override
        public GetVideoContentResult.ChannelItem getCurrentChannel() {
            return null;
        }

        @Override
        public boolean switchToChannel(GetVideoContentResult.ChannelItem channel) {
            return false;
        }

        @Override
        public Map<String, String> getTrackingInfo() {
            Map<String, String> info = new HashMap<>();
            info.put("desktopType", desktopType);
            // No scene applies in this mode, so an empty value is sent.
            info.put("currentScene", "");
            return info;
        }

        @Override
        public void getChannelVideoList(ShortVideoFragment.GetVideoListCallback<GetVideoContentResult.VideoItem> callback) {
            // Reports failure at once with no channel id and no list, since this source only pages
            // through the creator's feed.
            if (callback != null) {
                callback.onVideoListResult(null, false, null);
            }
        }
    }
}
