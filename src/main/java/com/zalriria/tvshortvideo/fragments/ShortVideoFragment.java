package com.zalriria.tvshortvideo.fragments;

import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoItem;

import java.util.List;
import java.util.Map;

/**
 * The short-video UI's contracts between its lists and the data behind them.
 */
public class ShortVideoFragment {

    /**
     * Answer of a channel's video list.
     */
    public interface GetVideoListCallback<T> {
        void onVideoListResult(String channelId, boolean success, List<T> list);
    }

    /**
     * The videos (and channels) that a list shows, paged through loadMore.
     */
    public interface DataSource {

        /**
         * The videos loaded so far, in the type the list holds.
         */
        <T extends ShortVideoItem> List<T> getVideoList();

        String getUserId();

        /**
         * Loads the next page and hands it to the listener, which adds it to the list it holds.
         */
        <T extends ShortVideoItem> void loadMore(OperationShortVideoUI.LoadMoreListener<T> listener);

        List<GetVideoContentResult.ChannelItem> getChannelData();

        GetVideoContentResult.ChannelItem getCurrentChannel();

        /**
         * Returns whether the channel changed.
         */
        boolean switchToChannel(GetVideoContentResult.ChannelItem channel);

        /**
         * Tracking values: "desktopType" and "currentScene".
         */
        Map<String, String> getTrackingInfo();

        void getChannelVideoList(GetVideoListCallback<GetVideoContentResult.VideoItem> callback);
    }
}
