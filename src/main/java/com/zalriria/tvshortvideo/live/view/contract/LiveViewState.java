/*
 * Keeps the shared state of a live and short-video screen and sends every change to registered
 * listeners as an integer event code through notifyChange. That state covers the playing and
 * focused channels, the current and previous videos, focus flags, screen mode, channel-list
 * expansion and panel visibility. Setters update fields first and then notify, so listeners read
 * the new values back from the passed instance. Scroll, top-offset and focus positions are kept
 * per channel, keyed by the current channel's id. setCurrentChannel, setVideoListMap and
 * setGarvoTraVideosCollection must therefore be called before those accessors or the switch
 * methods are used.
 */
package com.zalriria.tvshortvideo.live.view.contract;

import android.text.TextUtils;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.model.ChannelInfo;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveViewState {
    public static final String DAREN_STATE_MIGHT_HAVE_CHANGED_KEY = "DAREN_STATE_MIGHT_HAVE_CHANGED";

    /**
     * Compared only in isSdkTypeShortVideo; sdkType starts at 0, which matches neither value until
     * setSdkType is called.
     */
    public static int SDK_TYPE_LIVE = 1;
    public static int SDK_TYPE_SHORT_VIDEO = 2;
    /**
     * Event codes passed to notifyChange and forwarded unchanged to every listener, which tell
     * events apart by value, so each code must stay distinct from the others; they are not final.
     */
    public static int CHANNEL_CHANGE = 110;
    public static int VIDEO_CHANGE = 111;
    public static int CHANNEL_EXPANSION_CHANGE = 112;
    public static int BUY_VIEW_DISMISSED = 113;
    public static int DAREN_FOCUSED_CHANGE = 114;
    public static int PLAYER_FOCUSED_CHANGE = 144;
    public static int SCREEN_MODE_CHANGE = 115;
    public static int VIDEO_CHANGE_BY_UP_DOWN_KEY = 116;
    public static int ADD_FAV_DAREN = 117;
    public static int SHOW_LOGIN_IN_BUY_VIEW = 118;
    public static int VIDEO_LIST_VISIT_CHANGE = 119;
    public static int LIVE_VIEW_CLEAR = 120;
    public static int DAREN_HEADER_REFRESH = 121;
    public static int FOCUS_SAVE = 122;
    public static int FOCUS_RESTORE = 123;

    public static int CHANNEL_CHANGE_BY_UP_DOWN_KEY = 128;
    public static int CHANNEL_CHANGE_BY_UP_KEY = 129;
    public static int CHANNEL_CHANGE_BY_DOWN_KEY = 130;
    public static int BUY_VIEW_SHOW = 131;


    public static int SHORT_VIDEO_END_PLAY_NEXT = 133;
    public static int SHORT_VIDEO_REPLAY_CURRENT = 134;
    public static int SHORT_VIDEO_CHANNELS_SHOW = 135;
    public static int SHORT_VIDEO_CHANNELS_HIDE = 136;
    public static int DAREN_ICON_POS1 = 137;
    public static int DAREN_ICON_POS2 = 138;


    public static int FOCUS_ON_VIDEO_LIST_FROM_DAREN_ICON_EVENT = 200;  //聚焦到列表的事件
    public static int FOCUS_ON_VIDEO_LIST_FROM_CHANNEL_RETURN_EVENT = 201;//列表返回焦点事件
    public static int FOCUS_ON_VIDEO_LIST = 208;                        //真正聚焦到列表上了
    public static int FOCUS_LEAVE_VIDEO_LIST = 209;                     //聚焦离开了视频列表
    public static int FOCUS_ON_TVBUY_EVENT = 204;
    public static int TO_FOCUS_ON_DAREN_ICON = 205;
    public static int TO_FOCUS_ON_PLAYER = 212;
    public static int TO_FOCUS_ON_CHANNEL_LIST = 206;//到达频道列表的事件
    public static int FOCUS_LEAVE_CHANNEL_LIST = 216;//离开频道列表的事件

    public static int TO_FOCUS_ON_DETAIL_BTN = 207;
    public static int LOAD_MORE_VIDEO = 300;
    public static int REMOVE_VIDEO = 211;

    public static int HOST_ACTIVITY_PAUSE = 400;
    public static int HOST_ACTIVITY_STOP = 401;
    public static int HOST_ACTIVITY_RESUME = 402;
    public static int HOST_ACTIVITY_LOADING_START = 403;
    public static int HOST_ACTIVITY_LOADING_END = 404;
    public static int HOST_ACTIVITY_BACK_INTERCEPT = 405;
    public static int HOST_ACTIVITY_BACK = 406;

    public static int TEST1 = 888;
    public static int TEST2 = 889;


    /**
     * Values held in channelListExpandState, a separate range from the event codes; once it holds
     * CHANNEL_LIST_HIDE, resetChannalListExpansion accepts no further change.
     */
    public static int CHANNEL_LIST_HIDE = -1;

    public static int CHANNEL_LIST_EXPANDED = 2;
    public static int CHANNEL_LIST_CONTRACTED = 1;
    public static int CHANNEL_LIST_CONTRACTED_HALF = 3;


    /**
     * Values for screenMode; setCurrentVideo picks one from the video's isFullScreen flag.
     */
    public static int HALF_SCREEN = 35;
    public static int FULL_SCREEN = 36;

    String TAG = "LiveView";

    // 以下各表均以当前频道id为键
    HashMap<String, Integer> videoListTopOffsetMap = new HashMap<String, Integer>();
    /**
     * Like the top-offset map, lookups for a channel id with no entry yield 0 rather than null.
     */
    HashMap<String, Integer> videoListScrollMap = new HashMap<String, Integer>();
    HashMap<String, Integer> videoListFocusMap = new HashMap<String, Integer>();


    /**
     * Needs a current channel with a non-null channel object; overwrites the value stored for that
     * channel id.
     */
    public void updateVideoListTopOffsetMap(int y) {
        String key = getCurrentChannel().getChannel().channelId;

        videoListTopOffsetMap.put(key, y);
        TvBuyLog.d(TAG, "update" + "  topmap:" + videoListTopOffsetMap);
    }

    /**
     * Ordered channel list whose positions the channel-switch methods use to find neighbours.
     */
    GarvoTraVideosCollection videosCollection;

    public void setGarvoTraVideosCollection(GarvoTraVideosCollection videosCollection) {

        this.videosCollection = videosCollection;
    }

    public int getVideoListTopOffset() {
        //只根据当前频道ID取
        String key = getCurrentChannel().getChannel().channelId;
        TvBuyLog.d(TAG, "read" + "  topMap    key:" + key + "  map:" + videoListTopOffsetMap);

        // The containsKey check avoids unboxing a null Integer for a channel never recorded, so a
        // fresh channel reads 0.
        return !videoListTopOffsetMap.containsKey(key) ? 0 : videoListTopOffsetMap.get(key);
    }

    public void updateVideoListScrollMap(int y) {

        String key = getCurrentChannel().getChannel().channelId;
        videoListScrollMap.put(key, y);
        TvBuyLog.d(TAG, "update" + "  scrollmap:" + videoListScrollMap);
    }

    public int getVideoListScroll() {

        String key = getCurrentChannel().getChannel().channelId;

        TvBuyLog.d(TAG, "read" + "  scrollMap    key:" + key + "  map:" + videoListScrollMap);

        return !videoListScrollMap.containsKey(key) ? 0 : videoListScrollMap.get(key);
    }

    /**
     * The load-more check runs before the new focus is stored, so a LOAD_MORE_VIDEO listener that
     * reads getVideoListFocus still sees the old position.
     */
    public void updateVideoListFocusMap(int focus) {

        attempToLoadMoreVideo(focus);

        String key = getCurrentChannel().getChannel().channelId;
        videoListFocusMap.put(key, focus);
        TvBuyLog.d(TAG, "update" + "  focusMap:" + videoListFocusMap);
    }

    public int getVideoListFocus() {

        String key = getCurrentChannel().getChannel().channelId;
        TvBuyLog.d(TAG, "read" + "  focusMap    key:" + key + "  map:" + videoListFocusMap);
        return !videoListFocusMap.containsKey(key) ? 0 : videoListFocusMap.get(key);
    }


    /**
     * Channel that owns the playing video, looked up again in setCurrentVideo; it can differ from
     * currentChannel, which is the channel being browsed.
     */
    ChannelInfo channelOfCurrentVideo;

    public ChannelInfo getChannelOfCurrentVideo() {
        return channelOfCurrentVideo;
    }

    ChannelInfo currentChannel;

    public ChannelInfo getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Looks the video's channel id up in videoListMap, so that map must be set before the first
     * setCurrentVideo; an id missing from the map gives null.
     */
    private ChannelInfo findChannelOfCurrentVideo() {
        String currentChannelId = currentVideo.getChannelId();
        return videoListMap.get(currentChannelId);
    }

    Map<String, ChannelInfo> videoListMap;

    public Map<String, ChannelInfo> getVideoListMap() {
        return videoListMap;
    }

    public void setVideoListMap(Map<String, ChannelInfo> videoListMap) {
        this.videoListMap = videoListMap;
    }

    /**
     * Saves the old channel into preChannel before replacing it and always fires CHANNEL_CHANGE;
     * setting the same channel again makes preChannel equal the current one.
     */
    public void setCurrentChannel(ChannelInfo currentChannel) {
        preChannel = this.currentChannel;
        this.currentChannel = currentChannel;

        notifyChange(CHANNEL_CHANGE);


    }

    GetVideoContentResult.VideoItem currentVideo;


    public GetVideoContentResult.VideoItem getCurrentVideo() {
        return currentVideo;
    }


    /**
     * Order matters: FOCUS_SAVE fires while the old video is still current so listeners can save
     * its focus, and FOCUS_RESTORE fires last, after VIDEO_CHANGE. SCREEN_MODE_CHANGE fires only
     * if the mode actually differs. The argument must be non-null, because the first log line
     * dereferences it.
     */
    public void setCurrentVideo(GetVideoContentResult.VideoItem currentVideo) {
        TvBuyLog.d("TvLiveUt", "pre---" + "setCurrentVideo---:" + currentVideo.getTitle() + "  id:" + currentVideo.getId());
        notifyChange(FOCUS_SAVE);
        preVideo = this.currentVideo;
        this.currentVideo = currentVideo;
        TvBuyLog.d("TvLiveUt", "afer---" + "setCurrentVideo--- currentVideo:" + this.currentVideo.getTitle() + "  id:" + this.currentVideo.getId());
        TvBuyLog.d("TvLiveUt", "afer---" + "setCurrentVideo--- preVideo:" + (preVideo == null ? "null" : preVideo.getTitle()) + "  id:" + (preVideo == null ? "null" : preVideo.getId()));
        channelOfCurrentVideo = findChannelOfCurrentVideo();
        if (currentVideo.isFullScreen()) {
            setScreenModeAndNotify(FULL_SCREEN);
        } else {
            setScreenModeAndNotify(HALF_SCREEN);
        }
        notifyChange(VIDEO_CHANGE);
        notifyChange(FOCUS_RESTORE);


    }



    ChannelInfo preChannel;

    /**
     * Finds the current video by id with a linear search, and an id that is not found leaves the
     * index at 0. For example, with five videos and the current one at index 4, offset +1 gives 5,
     * which is not less than 5, so the result is false, while -1 gives 3 and true.
     */
    public boolean canSwitchVideoBy(int offset) {

        ChannelInfo channelInfo = getChannelOfCurrentVideo();
        if (channelInfo != null) {
            GetVideoContentResult.VideoItem currentVideo = getCurrentVideo();

            int size = channelInfo.getVideos().size();

            int currentIndex = 0;

            for (int i = 0; i < size; i++) {

                // Ids are compared with equals on the current video's id, so that id must be
                // non-null.
                if (currentVideo.getId().equals(channelInfo.getVideos().get(i).getId())) {
                    currentIndex = i;
                    break;
                }
            }

            int nextIdx = currentIndex + offset;
            return nextIdx >= 0 && nextIdx < size;
        }
        return false;
    }

    /**
     * Checks against the playing video's channel and needs at least two channels, and offset 0
     * gives false. With three channels and pos 2, +1 tests 2 < 2, which is false. A channel absent
     * from the list gives pos -1, which answers true for forward moves.
     */
    public boolean canSwitchPlayingChannel(int offset) {

        if (channelOfCurrentVideo != null && channelOfCurrentVideo.getChannel() != null && videosCollection != null && videosCollection.getChannelItemList() != null && videosCollection.getChannelItemList().size() > 1) {
            int pos = videosCollection.getChannelItemList().indexOf(channelOfCurrentVideo.getChannel());
            if (offset > 0) {
                return pos < videosCollection.getChannelItemList().size() - 1;
            } else if (offset < 0) {
                return pos > 0;
            } else return false;


        } else return false;

    }


    /**
     * Same test as canSwitchPlayingChannel but based on the browsed channel, currentChannel.
     */
    public boolean canSwitchFocusChannel(int offset) {
        if (currentChannel != null && currentChannel.getChannel() != null && videosCollection != null && videosCollection.getChannelItemList() != null && videosCollection.getChannelItemList().size() > 1) {
            int pos = videosCollection.getChannelItemList().indexOf(currentChannel.getChannel());
            if (offset > 0) {
                return pos < videosCollection.getChannelItemList().size() - 1;
            } else if (offset < 0) {
                return pos > 0;
            } else return false;


        } else return false;

    }


    /**
     * Returns without firing any event if the neighbouring channel is missing or has no videos,
     * because a video must be picked from it.
     */
    public void switchPlayingChannelBy(int offset) {
        {

            if (channelOfCurrentVideo != null && channelOfCurrentVideo.getChannel() != null && videosCollection != null && videosCollection.getChannelItemList() != null && videosCollection.getChannelItemList().size() > 1) {
                int pos = videosCollection.getChannelItemList().indexOf(channelOfCurrentVideo.getChannel());
                int nextIdx = pos + offset;
                if (nextIdx < 0 || nextIdx >= videosCollection.getChannelItemList().size()) return;

                ChannelInfo channelInfo = videosCollection.getChannelInfo(nextIdx);

                if (channelInfo != null) {

                    if (channelInfo.getVideos() != null && !channelInfo.getVideos().isEmpty()) {
                    } else {
                        return;
                    }


                } else {
                    return;
                }

                // Cleared before the events so CHANNEL_CHANGE listeners see no playing channel;
                // setCurrentVideo then finds it again from videoListMap.
                channelOfCurrentVideo = null;
                setCurrentChannel(channelInfo);
                // Moving forward starts at the first video and moving back at the last, so
                // playback continues in list order. For example, offset -1 into a channel of 8
                // videos selects index 7.
                setCurrentVideo(channelInfo.getVideos().get(offset > 0 ? 0 : channelInfo.getVideos().size() - 1));
                notifyChange(CHANNEL_CHANGE_BY_UP_DOWN_KEY);
            }
        }
    }

    /**
     * Changes only the browsed channel and leaves the playing video alone, so the target's videos
     * are not checked. It fires CHANNEL_CHANGE and then the down event for positive offsets, or
     * the up event otherwise.
     */
    public void switchFocusChannelBy(int offset) {
        if (currentChannel != null && currentChannel.getChannel() != null && videosCollection != null && videosCollection.getChannelItemList() != null && videosCollection.getChannelItemList().size() > 1) {
            int pos = videosCollection.getChannelItemList().indexOf(currentChannel.getChannel());
            int nextIdx = pos + offset;
            if (nextIdx < 0 || nextIdx >= videosCollection.getChannelItemList().size()) return;
            ChannelInfo channelInfo = videosCollection.getChannelInfo(nextIdx);
            setCurrentChannel(channelInfo);
            notifyChange(offset > 0 ? CHANNEL_CHANGE_BY_DOWN_KEY : CHANNEL_CHANGE_BY_UP_KEY);

        }

    }


    /**
     * Unlike canSwitchVideoBy, this dereferences the playing video's channel without a null check,
     * so callers use canSwitchVideoBy first. An out-of-range target returns false and fires
     * nothing.
     */
    public boolean switchVideoBy(int offset) {
        TvBuyLog.i("aaa1", "---switchVideoBy---");
        ChannelInfo channelInfo = getChannelOfCurrentVideo();
        GetVideoContentResult.VideoItem currentVideo = getCurrentVideo();

        int size = channelInfo.getVideos().size();

        int currentIndex = 0;

        for (int i = 0; i < size; i++) {

            if (currentVideo.getId().equals(channelInfo.getVideos().get(i).getId())) {
                currentIndex = i;
                break;
            }
        }

        int nextIdx = currentIndex + offset;
        if (nextIdx < 0 || nextIdx >= size) {
            return false;

        }
        // Only forward moves check load-more, passing the target index, and the size compared
        // there is the browsed channel's.
        if (offset > 0) {
            attempToLoadMoreVideo(nextIdx);
        }
        GetVideoContentResult.VideoItem nextVideo = channelInfo.getVideos().get(nextIdx);
        setCurrentVideo(nextVideo);
        notifyChange(VIDEO_CHANGE_BY_UP_DOWN_KEY);
        return true;

    }


    /**
     * Set automatically by setCurrentChannel; setPreChannel overwrites it without firing an event.
     */
    public ChannelInfo getPreChannel() {
        return preChannel;
    }

    public void setPreChannel(ChannelInfo preChannel) {
        this.preChannel = preChannel;
    }


    GetVideoContentResult.VideoItem preVideo;

    public GetVideoContentResult.VideoItem getPreVideo() {
        return preVideo;
    }

    public void setPreVideo(GetVideoContentResult.VideoItem preVideo) {
        this.preVideo = preVideo;
    }

    private int sdkType;

    public void setSdkType(int type) {
        sdkType = type;
    }

    public boolean isSdkTypeShortVideo() {
        return sdkType == SDK_TYPE_SHORT_VIDEO;
    }


    /**
     * Setters turn null or empty input into "", so these getters never return null.
     */
    private String initChannelID = "";
    private String initVideoID = "";

    public String getInitChannelID() {
        return initChannelID;
    }

    public void setInitChannelID(String initChannelID) {
        if (TextUtils.isEmpty(initChannelID)) this.initChannelID = "";
        else this.initChannelID = initChannelID;

    }

    public String getInitVideoID() {
        return initVideoID;
    }

    public void setInitVideoID(String initVideoID) {
        if (TextUtils.isEmpty(initVideoID)) this.initVideoID = "";
        else this.initVideoID = initVideoID;
    }


    /**
     * Only stored and returned here; setting it fires no event.
     */
    private String pendingRemoveVideoId;

    public String getPendingRemoveVideoId() {
        return pendingRemoveVideoId;
    }

    public void setPendingRemoveVideoId(String pendingRemoveVideoId) {
        this.pendingRemoveVideoId = pendingRemoveVideoId;
    }


    /**
     * Listeners are called in the order they were added; contains uses equals, so an equal
     * listener is not added twice.
     */
    ArrayList<OnViewStateChangeListener> viewStateChangeListeners = new ArrayList<>();

    public void addViewStateChangeListeners(OnViewStateChangeListener l) {
        if (!viewStateChangeListeners.contains(l)) viewStateChangeListeners.add(l);
    }

    /**
     * -1 means neither state has been seen yet, so isBuyViewShowing and isChannelsShowing report
     * false until the SHOW events pass through notifyChange.
     */
    private int currentBuyViewState = -1;
    private int channelsState = -1;

    public boolean isBuyViewShowing() {
        return currentBuyViewState == BUY_VIEW_SHOW;
    }

    public boolean isChannelsShowing() {
        return channelsState == SHORT_VIDEO_CHANNELS_SHOW;
    }

    /**
     * The recorded states are updated before any listener runs, so a listener that queries them
     * sees the new value. Adding a listener from inside a callback makes the ArrayList iterator
     * throw ConcurrentModificationException.
     */
    public void notifyChange(int type) {
        TvBuyLog.i(TAG, "notifyChange:" + type);
        if (type == BUY_VIEW_DISMISSED || type == BUY_VIEW_SHOW) currentBuyViewState = type;
        if (type == SHORT_VIDEO_CHANNELS_SHOW || type == SHORT_VIDEO_CHANNELS_HIDE)
            channelsState = type;

        for (OnViewStateChangeListener listener : viewStateChangeListeners) {
            listener.onViewStateChange(type, this);
        }
    }

    /**
     * Existing listeners get LIVE_VIEW_CLEAR first. The list is then replaced rather than cleared,
     * so a loop already running over the old list is not disturbed.
     */
    public void clearViewStateChangeListeners() {
        notifyChange(LIVE_VIEW_CLEAR);
        viewStateChangeListeners = new ArrayList<>();
    }

    int channelListExpandState = CHANNEL_LIST_CONTRACTED;

    public int getChannelListExpandState() {
        return channelListExpandState;
    }

    /**
     * Fires CHANNEL_EXPANSION_CHANGE only when the state is not hidden, and then even if the state
     * stays the same.
     */
    public void resetChannalListExpansion(int state) {
        if (channelListExpandState != CHANNEL_LIST_HIDE) {
            channelListExpandState = state;
            notifyChange(CHANNEL_EXPANSION_CHANGE);
        }
    }

    /**
     * Both focus flags start true, and their setters notify even when the value does not change.
     */
    boolean darenIconFocused = true;

    public boolean isDarenIconFocused() {
        return darenIconFocused;
    }

    public void setDarenFocusStateAndNotify(boolean darenIconFocused) {
        this.darenIconFocused = darenIconFocused;
        notifyChange(DAREN_FOCUSED_CHANGE);
    }

    boolean livePLayerFocused = true;

    public boolean isPlayerFocused() {
        return livePLayerFocused;
    }

    public void setPlayerFocusStateAndNotify(boolean b) {
        livePLayerFocused = b;
        notifyChange(PLAYER_FOCUSED_CHANGE);
    }


    int screenMode = HALF_SCREEN;

    public int getScreenMode() {
        return screenMode;
    }

    /**
     * Notifies only on an actual change, so repeated videos with the same mode produce no
     * SCREEN_MODE_CHANGE.
     */
    public void setScreenModeAndNotify(int mode) {
        if (screenMode != mode) {
            screenMode = mode;
            notifyChange(SCREEN_MODE_CHANGE);
        }
    }


    /**
     * Only stored and read; setting it fires no event.
     */
    private boolean requestAddFavAfterLogin = false;

    public void setRequestAddFavAfterLogin(boolean requestAddFavAfterLogin) {
        this.requestAddFavAfterLogin = requestAddFavAfterLogin;
    }

    public boolean shouldRequestFavAfterLogin() {
        return requestAddFavAfterLogin;
    }


    private DarenHeader currentDisplayDarenHeader;

    public void setCurrentDisplayDarenHeader(DarenHeader currentDisplayDarenHeader) {
        this.currentDisplayDarenHeader = currentDisplayDarenHeader;
    }

    /**
     * True only when the following field is exactly the string "false". A null header, a null
     * field or any other text such as "true" gives false.
     */
    public boolean darenIconShowingFav() {
        return currentDisplayDarenHeader != null && currentDisplayDarenHeader.getFollowing() != null ? "false".equals(currentDisplayDarenHeader.getFollowing()) : false;
    }

    public DarenHeader getCurrentDisplayDarenHeader() {
        return currentDisplayDarenHeader;
    }

    /**
     * Fires ADD_FAV_DAREN only when a header is present; listeners read the header from the state.
     */
    public void addFavDarenId() {
        if (currentDisplayDarenHeader != null) notifyChange(ADD_FAV_DAREN);
    }


    int videoListVisitedCount = 0;

    public void incrementVideoListVisitedCount() {
        videoListVisitedCount++;
        notifyChange(VIDEO_LIST_VISIT_CHANGE);
    }

    /**
     * True until the first incrementVideoListVisitedCount call, unless the channel list is hidden.
     */
    public boolean showChannelsHint() {
        return videoListVisitedCount == 0 && channelListExpandState != CHANNEL_LIST_HIDE;
    }

    /**
     * Uses the browsed channel, which must be non-null. It fires LOAD_MORE_VIDEO when fewer than
     * 24 loaded videos remain after the index and the channel reports more. With 40 loaded, index
     * 16 gives 40 > 40, which is false, and index 17 fires. It fires again on every qualifying
     * call.
     */
    private void attempToLoadMoreVideo(int videoIndex) {
        ChannelInfo channelInfo = getCurrentChannel();
        int currentChannelSize = channelInfo.getVideos().size();
        TvBuyLog.d(TAG, "loadmore attempToLoadMoreVideo:" + videoIndex + "   hasMore:" + channelInfo.hasMore() + "  currentChannelSize:" + currentChannelSize + "   >:" + (videoIndex + 15 > currentChannelSize));

        // 接近已加载列表末尾时请求加载更多
        if (channelInfo.hasMore()) {

            if ((videoIndex + 24) > currentChannelSize) {

                notifyChange(LOAD_MORE_VIDEO);
            }
        }
    }

    /**
     * Only stored and returned here.
     */
    private String scene;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Receives the event code and this state instance so the handler can read the current values
     * from its getters.
     */
    public interface OnViewStateChangeListener {
        void onViewStateChange(int changeType, LiveViewState liveViewState);
    }
}
