/*
 * Declares the contract shared by the live screen's sub-views. It defines integer keys for six
 * sub-views, tag keys and level values for views, action codes, and one sub-interface for each
 * kind of view. Every view can report its focus, take data through setData and return its parent.
 * The parent holds the shared data and view state and finds children by sub-view key.
 */
package com.zalriria.tvshortvideo.live.view.contract;

import android.view.View;

import com.zalriria.common.bean.GoodItem;
import com.zalriria.tvshortvideo.R;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;
import com.zalriria.tvshortvideo.live.model.ChannelInfo;
import com.zalriria.tvshortvideo.live.model.GarvoTraVideosCollection;

import java.util.List;

public interface LiveView {


    int ChannelListView = 10086;     // 左侧的频道列表
    int VideoListView = 10087;
    int DarenView = 10088;
    int BuyView = 10089;
    int LivePLayer = 10090;
    int TotalBackground = 10091;    // 总的视频背景


    /**
     * Lists the six sub-view keys in declaration order, for code that walks every sub-view.
     */
    int[] LiveSubViews = new int[]{ChannelListView, VideoListView, DarenView, BuyView, LivePLayer, TotalBackground};

    /**
     * Resource ids used as View.setTag keys; ChannelListAdapter tags each row with LEVEL_KEY set
     * to LEFT_1.
     */
    int LEVEL_KEY = R.id.level_tag_key;
    int VIEW_STATE_KEY = R.id.view_state_key;

    /**
     * Level values run from 20000 to 20007 in steps of one.
     */
    int LEFT_m1 = 0x0000 + 20000; // 空档
    int LEFT_1 = 0x0001 + 20000;
    int LEFT_2 = 0x0002 + 20000;
    int LEFT_3 = 0x0003 + 20000;
    int LEFT_4 = 0x0004 + 20000;
    int LEFT_5 = 0x0005 + 20000;
    int LEFT_6 = 0x0006 + 20000;
    int LEFT_X = 0x0007 + 20000; // 空档


    /**
     * Action codes 1 to 8, each a distinct small integer.
     */
    int ACTION_ALL = 1;
    int ACTION_CHANNEL_UPDATE = 2;
    int ACTION_VIDEO_LIST_UPDATE = 3;
    int ACTION_DAREN_UPDATE = 4;
    int ACTION_BUY_UPDATE = 5;
    int ACTION_VIDEO_UPDATE = 6;
    int ACTION_LIVE_GOOD_UPDATE = 7;
    int ACTION_ITEM_GOOD_UPDATE = 8;


    View findFocus();

    interface LiveParentView extends LiveView {
        GarvoTraVideosCollection getData();

        /**
         * Looks up a child by one of the sub-view keys listed above.
         */
        LiveView getChild(int key);

        boolean hasChild(int key);

        LiveViewState getViewState();

        void updateViewState(LiveViewState state);
    }

    interface ChannelListView extends LiveView {
        void setCurrentChannel(ChannelInfo channelInfo);
    }

    interface VideoListView extends LiveView {

        void setVideos(List<GetVideoContentResult.VideoItem> videoItems);

        void setCurrentVideo(GetVideoContentResult.VideoItem videoItem);
    }

    interface DarenView extends LiveView {

        void setDaren(DarenHeader daren);

    }

    interface LivePLayer extends LiveView {
        void playVideo(final GetVideoContentResult.VideoItem videoItem);
    }

    interface LiveTotalBackground extends LiveView{

    }

    interface BuyView extends LiveView {
        //看是否展示在界面前台
        boolean isShowingAndHandleBackPress();
        //展示视频的商品列表和数据
        void setupLive(List<GoodItem> goodDetailsBean);
        //显示视频的商品详情
        void setupShortVideo();
    }


    /**
     * Passes the shared collection together with an integer type.
     */
    void setData(int type, GarvoTraVideosCollection data);

    LiveParentView getParent();


}
