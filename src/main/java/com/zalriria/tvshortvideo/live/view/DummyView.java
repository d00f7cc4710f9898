/*
 * Implements the live parent view with stub children that only log through TvBuyLog, so the data
 * flow can be followed without real widgets. The parent's setData caches each collection and
 * forwards it to the one child matching the action. Each child reads what it needs from the
 * collection and writes picks such as the current channel and video into the shared LiveViewState.
 * A listener added in the constructor answers CHANNEL_CHANGE by handing the current channel's
 * videos to the video list, which then picks a first video if none is set. The children reach the
 * state only through their parent reference.
 */
package com.zalriria.tvshortvideo.live.view;

import android.view.View;

import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.model.ChannelInfo;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;
import com.zalriria.tvshortvideo.live.view.contract.LiveView;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;

import java.util.List;

public class DummyView implements LiveView.LiveParentView{

    /**
     * Shared by all children through getParent().getViewState(); the constructor registers its
     * CHANNEL_CHANGE listener on this initial object.
     */
    LiveViewState state = new LiveViewState();
    /**
     * The children are built during field initialization, before the constructor body runs, so
     * videoList already exists when the listener is registered; each child constructor only stores
     * the parent reference.
     */
    DummyChannelList channelList = new DummyChannelList(this);
    DummyVideoList videoList = new DummyVideoList(this);
    DummyDaren daren = new DummyDaren(this);
    DummyPlayer player = new DummyPlayer(this);
    DummyBuyView buyView = new DummyBuyView(this);


    /**
     * Returns null because no stub owns a focusable view; each child's findFocus does the same.
     */
    @Override
    public View findFocus() {
        return null;
    }

    /**
     * Logs each channel on ACTION_CHANNEL_UPDATE and records a current channel in the parent's
     * state.
     */
    public static class DummyChannelList implements LiveView.ChannelListView{

        DummyView parent;

        @Override
        public View findFocus() {
            return null;
        }

        public DummyChannelList(DummyView parent) {
            this.parent = parent;
        }

        @Override
        public DummyView getParent() {
            return parent;
        }

        @Override
        public void setData(int action, GarvoTraVideosCollection data) {
            // Only ACTION_CHANNEL_UPDATE is handled here. Other actions are ignored even if the
            // parent forwards them.
            if(action == LiveView.ACTION_CHANNEL_UPDATE) {
                TvBuyLog.d("DummyView", "set channelList:" + data.getChannelItemList().size());
                for (GetVideoContentResult.ChannelItem channelItem : data.getChannelItemList()) {
                    TvBuyLog.d("DummyView", "channelList:" + channelItem.channelId + "  name:" + channelItem.name);
                }
                // The first channel is picked only when none is selected yet, so a repeated
                // ACTION_CHANNEL_UPDATE keeps the current channel. This requires a non-empty
                // channel list, because get(0) throws otherwise.
                if(parent.getViewState().getCurrentChannel() == null) {
                    setCurrentChannel(data.getChannelInfo(data.getChannelItemList().get(0)));
                }
            }
        }

        @Override
        public void setCurrentChannel(ChannelInfo channel) {
            // channel and its getChannel() must be non-null, since both are dereferenced for the
            // log before the state is updated.
            TvBuyLog.d("DummyView", "current channelList:" + channel.getChannel().channelId + "  name:" + channel.getChannel().name);
            parent.getViewState().setCurrentChannel(channel);
        }
    }

    /**
     * Ignores setData and gets its videos through setVideos, which the parent's CHANNEL_CHANGE
     * listener calls.
     */
    public static class DummyVideoList implements LiveView.VideoListView{

        DummyView parent;

        @Override
        public View findFocus() {
            return null;
        }

        public DummyVideoList(DummyView parent) {
            this.parent = parent;
        }

        @Override
        public DummyView getParent() {
            return parent;
        }

        @Override
        public void setData(int action, GarvoTraVideosCollection data) {
        }

        @Override
        public void setVideos(List<GetVideoContentResult.VideoItem> videos) {
            TvBuyLog.d("DummyView", "set videos:" + videos.size());
            // As with channels, the first video is chosen only while no current video is set, so
            // later channel changes keep the existing video; an empty list makes get(0) throw.
            if(getParent().getViewState().getCurrentVideo() == null){
                setCurrentVideo(videos.get(0));
            }
        }

        @Override
        public void setCurrentVideo(GetVideoContentResult.VideoItem video) {
            TvBuyLog.d("DummyView", "set current video:" + video.getTitle() + "  type:" + video.videoType);
            getParent().getViewState().setCurrentVideo(video);
        }
    }

    /**
     * Logs the daren header on ACTION_DAREN_UPDATE.
     */
    public static class DummyDaren implements LiveView.DarenView{
        DummyView parent;

        @Override
        public View findFocus() {
            return null;
        }

        public DummyDaren(DummyView parent) {
            this.parent = parent;
        }

        @Override
        public void setData(int action, GarvoTraVideosCollection data) {
            // Reacts only to ACTION_DAREN_UPDATE and always reads the header keyed "dummy".
            if(action == LiveView.ACTION_DAREN_UPDATE){
                setDaren(data.getHeader("dummy"));
            }
        }

        @Override
        public DummyView getParent() {
            return parent;
        }

        @Override
        public void setDaren(DarenHeader header) {
            // header must be non-null, since getName() is called on it.
            TvBuyLog.d("DummyView", "setDaren:" + header.getName());
        }
    }

    /**
     * On ACTION_VIDEO_UPDATE, hands the collection's current display video to playVideo, which
     * only logs it.
     */
    public static class DummyPlayer implements LiveView.LivePLayer{
        DummyView parent;

        @Override
        public View findFocus() {
            return null;
        }

        @Override
        public void setData(int action, GarvoTraVideosCollection data) {
            if(action == LiveView.ACTION_VIDEO_UPDATE){
                playVideo(data.getCurrentDisplayVideoItem());
            }
        }

        public DummyPlayer(DummyView parent) {
            this.parent = parent;
        }

        @Override
        public DummyView getParent() {
            return parent;
        }

        @Override
        public void playVideo(GetVideoContentResult.VideoItem videoItem) {
            // videoItem must be non-null; its title and type are only logged.
            TvBuyLog.d("DummyView", "play video  ---> title:" + videoItem.getTitle() + "  type:" + videoItem.videoType);
        }
    }

    /**
     * Logs the displayed video for every action it receives and sets up goods only for webcast
     * videos; the short-video setup does nothing.
     */
    public static class DummyBuyView implements LiveView.BuyView{
        DummyView parent;

        @Override
        public View findFocus() {
            return null;
        }

        public DummyBuyView(DummyView parent) {
            this.parent = parent;
        }

        @Override
        public void setData(int action, GarvoTraVideosCollection data) {
            // This log runs for every action, so getCurrentDisplayVideoItem() must be non-null
            // even when the action is not ACTION_LIVE_GOOD_UPDATE.
            TvBuyLog.d("DummyView", " buyview set data  video:" + data.getCurrentDisplayVideoItem().getId());

            // Goods are set up only for ACTION_LIVE_GOOD_UPDATE on a TAOBAO_WEBCAST video. Putting
            // the constant first keeps a null videoType from throwing.
            if(action == LiveView.ACTION_LIVE_GOOD_UPDATE && "TAOBAO_WEBCAST".equals(data.getCurrentDisplayVideoItem().videoType)){
                setupLive(data.getGoods());
            }
        }

        @Override
        public DummyView getParent() {
            return parent;
        }

        @Override
        public void setupLive(List<GoodItem> goods) {
            TvBuyLog.d("DummyView", " buyview live goods :" + goods.size());
        }

        @Override
        public void setupShortVideo() {

        }

        @Override
        public boolean isShowingAndHandleBackPress() {
            return true;
        }
    }

    /**
     * Ties channel selection to the video list: when the state reports CHANNEL_CHANGE, the current
     * channel's videos go to setVideos, so getCurrentChannel() must be non-null at that point.
     */
    public DummyView() {
        state.addViewStateChangeListeners(new LiveViewState.OnViewStateChangeListener() {
            @Override
            public void onViewStateChange(int type, LiveViewState state) {
                if(type == LiveViewState.CHANNEL_CHANGE){
                    videoList.setVideos(state.getCurrentChannel().getVideos());
                }
            }
        });
    }

    @Override
    public void setData(int action, GarvoTraVideosCollection data) {
        // The collection is cached before dispatch, so getData returns it even for actions no
        // child handles; data must be non-null because toString(0) is called on it for the log.
        cache = data;
        TvBuyLog.d("DummyView", "parent  setData    action:" + action + "  " + data.toString(0));
        // Each action reaches at most one child: ACTION_CHANNEL_UPDATE goes to the channel list,
        // ACTION_DAREN_UPDATE to daren, ACTION_VIDEO_UPDATE to the player and
        // ACTION_LIVE_GOOD_UPDATE to the buy view. Any other action is only cached and logged.
        if(action == LiveView.ACTION_CHANNEL_UPDATE){
            channelList.setData(action,data);
        }
        if(action == LiveView.ACTION_DAREN_UPDATE){
            daren.setData(action,data);
        }
        if(action == LiveView.ACTION_VIDEO_UPDATE){
            player.setData(action,data);
        }
        if(action == LiveView.ACTION_LIVE_GOOD_UPDATE){
            buyView.setData(action,data);
        }
    }

    @Override
    public LiveView.LiveParentView getParent() {
        return this;
    }

    /**
     * Replaces the object that getViewState returns and that every child reads from then on; the
     * constructor's listener remains on the object created with the field.
     */
    @Override
    public void updateViewState(LiveViewState state) {
        this.state = state;
    }

    @Override
    public LiveViewState getViewState() {
        return state;
    }

    /**
     * Last collection passed to setData; null until the first call.
     */
    GarvoTraVideosCollection cache;

    @Override
    public GarvoTraVideosCollection getData() {
        return cache;
    }

    /**
     * Accepts the same five ids that getChild maps to a stub, so hasChild(x) is true whenever
     * getChild(x) is non-null.
     */
    @Override
    public boolean hasChild(int viewType) {
        return viewType == LiveView.ChannelListView
                || viewType == LiveView.VideoListView
                || viewType == LiveView.DarenView
                || viewType == LiveView.LivePLayer
                || viewType == LiveView.BuyView;
    }

    /**
     * Compares viewType against the ids in order; an unknown id yields null.
     */
    @Override
    public LiveView getChild(int viewType) {
        return viewType == LiveView.ChannelListView ? channelList
                :
                viewType == LiveView.VideoListView ? videoList
                        :
                        viewType == LiveView.DarenView ? daren
                                :
                                viewType == LiveView.LivePLayer ? player
                                        :
                                        viewType == LiveView.BuyView ? buyView
                                                :
                                                null;
    }
}
