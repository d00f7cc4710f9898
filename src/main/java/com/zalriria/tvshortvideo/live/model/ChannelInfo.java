/*
 * Tracks one channel's paged video list. Each addVideos call appends a fetched page, skips videos
 * whose id was already accepted, stamps the channel id on each new video, advances the page
 * counters and decides whether another page should be requested. With no page info, that decision
 * rests on the incoming page's size. Once setPageInfo has been called, it rests on totalCount
 * instead. hasMore, getNextPage and getCurrentPage report this state back to the paging caller.
 */
package com.zalriria.tvshortvideo.live.model;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelInfo{

    public GetVideoContentResult.ChannelItem getChannel() {
        return channel;
    }

    private GetVideoContentResult.ChannelItem channel;
    private List<GetVideoContentResult.VideoItem> videos;
    /**
     * Without page info, a page of exactly this many items leaves hasMore true, and any other
     * count ends paging.
     */
    public static final int VIDEO_PAGE_SIZE = 30;
    private int currentPage = 0;
    /**
     * Both counters rise together on each addVideos call, so nextPage always stays one ahead of
     * currentPage.
     */
    private int nextPage = 1;
    private boolean hasMore = true;

    /**
     * Holds the ids of accepted videos; addVideos uses it to skip repeats across pages.
     */
    private Set<String> videoItemIdSet;

    public ChannelInfo(GetVideoContentResult.ChannelItem channel) {
        this.channel = channel;
        videos = new ArrayList<>();
        currentPage = 0;
        nextPage =1;
        hasMore = true;
        videoItemIdSet = new HashSet<>();
    }

    public GetVideoContentResult.PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(GetVideoContentResult.PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    private GetVideoContentResult.PageInfo pageInfo;

    /**
     * Returns the live list itself, so items a caller adds to it directly are not recorded in the
     * id set.
     */
    public List<GetVideoContentResult.VideoItem> getVideos() {
        return videos;
    }

    public int getNextPage(){
        return nextPage;
    }

    public int getCurrentPage(){
        return  currentPage;
    }

    /**
     * Matches on channel id alone: it is true when the item carries this channel's id, which
     * addVideos writes onto each video it accepts.
     */
    public boolean hasVideo(GetVideoContentResult.VideoItem videoInfo){
        if(videoInfo == null){
            return false;
        }
        return videoInfo.getChannelId().equals(getChannel().channelId);
    }

    public boolean hasMore() {
        return hasMore;
    }

    private void addItem2Set(GetVideoContentResult.VideoItem videoInfo){
        if(videoItemIdSet == null){
            videoItemIdSet = new HashSet<>();
        }
        // Items with a null id are not recorded, so they pass the duplicate check again on every
        // later call.
        if(videoInfo == null || videoInfo.getId() == null){
            return;
        }
        videoItemIdSet.add(videoInfo.getId());
    }

    private boolean videoNotAdded(GetVideoContentResult.VideoItem videoInfo){
        return videoItemIdSet == null || !videoItemIdSet.contains(videoInfo.getId());
    }

    public void addVideos(List<GetVideoContentResult.VideoItem> videos) {
        int sizeBefore = this.videos.size();
        for(GetVideoContentResult.VideoItem videoItem: videos){
            if(videoNotAdded(videoItem)){
                addItem2Set(videoItem);
                // Overwrites the item's channel id with this channel's, which is what hasVideo
                // later compares against.
                videoItem.setChannelId(getChannel().channelId);
                this.videos.add(videoItem);
            }
        }
        TvBuyLog.i("LiveDataCenter", "after add size:" + this.videos.size());
        // The counters advance even when the page added nothing new, for example a page made up
        // entirely of duplicates.
        currentPage += 1;
        nextPage += 1;
        if(getPageInfo()==null){
            // Checks the incoming page's size, not the running total: 30 items keep paging open,
            // while 12 or 0 end it.
            if (videos.size() != ChannelInfo.VIDEO_PAGE_SIZE) {
                hasMore = false;
            }
        }else{
            GetVideoContentResult.PageInfo pageInfo = getPageInfo();
            // With page info, paging ends once the deduplicated list reaches totalCount, or when a
            // page adds no new videos. For example, totalCount 45 ends after the second page (30 + 15).
            if(this.videos.size() >= pageInfo.totalCount || this.videos.size() == sizeBefore){
                hasMore = false;
            }
        }
    }

    public String toString(int level){
        StringBuilder sb = new StringBuilder();
        sb.append("channel:"+channel.channelId+"_"+currentPage+"_"+hasMore+"_"+videos.size());
        sb.append("\n");


        // Level 1 appends only the video count, and any other level adds nothing after the header
        // line of channel id, current page, hasMore and count.
        if(level == 4) {
            //当前加载了哪些视频信息
            sb.append("videos:");
            for (GetVideoContentResult.VideoItem videoInfo: videos){
                sb.append(videoInfo.id);
                sb.append(".");
                sb.append(videoInfo.videoType);
                sb.append(".");
                sb.append(videoInfo.title);
                sb.append("|");

            }
        }
        if(level == 1) {
            sb.append("videos:");
            sb.append(videos.size());
        }
        return sb.toString();
    }

}
