/*
 * Holds one scene's data: an ordered list of channels, plus a map from channel id to the
 * ChannelInfo that carries that channel's paged videos. It also keeps per-video side data:
 * headers, live state, ban flags and error messages. A paging caller uses findIncompleteChannel to
 * pick the next channel to fetch, then feeds the results through addVideos or
 * setNoMoreVideosForChannel. It then uses allChannelsHasVideosOrReachedEnd,
 * removesChannelsWithNoVideos and allChannelsEmpty to decide whether to continue, prune or give
 * up. addChannel fills both the list and the map, but addVideos, setNoMoreVideosForChannel and
 * getChannelInfo(channel) can create map entries that have no list entry.
 */
package com.zalriria.tvshortvideo.live.model;

import android.text.TextUtils;

import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.ShopCoupon;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.bean.daren.DarenHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GarvoTraVideosCollection {

    ShopCoupon coupon;
    List<GoodItem> goods;

    Object goodItem;

    GetVideoContentResult.VideoItem currentDisplayVideoItem;
    List<GetVideoContentResult.ChannelItem> channelItemList;

    /**
     * Keyed by channel id. Iteration over it follows hash order, unlike channelItemList, which
     * keeps the order in which channels were added.
     */
    Map<String, ChannelInfo> videoListMap;

    private String sceneCode;

    private String stationId;

    public static final int HUA_SHU_DOWN = -1;
    public static final int HUA_SHU_OK = 1;
    public static final int HUA_SHU_UNDETERMINED = 0;

    /**
     * Starts at HUA_SHU_UNDETERMINED; getValidity reads it, and setVality replaces it with any int
     * it is given.
     */
    private int HUA_SHU_BO_KONG = HUA_SHU_UNDETERMINED;

    private String initErrMsg;

    /**
     * Keyed by video id, like liveState, liveBanned and errorMsg below.
     */
    HashMap<String, DarenHeader> headers = new HashMap<>();

    private Map<String, String> liveState = new HashMap<>();

    public static String LIVE_ON="0";
    public static String LIVE_FINISHED="1";
    public static String LIVE_STREAM_CUT="3";
    public static String LIVE_NOT_STARTED="4";

    private Map<String, Boolean> liveBanned = new HashMap<>();

    private Map<String, String> errorMsg = new HashMap<>();

    private boolean sceneBanned = false;

    /**
     * Equal when both lists are null, or when they are the same size with matching channel ids at
     * every index. Order matters, so the same channels in a different order compare unequal.
     */
    public static boolean compare(List<GetVideoContentResult.ChannelItem> a1, List<GetVideoContentResult.ChannelItem> a2)
    {
        if((a1 == null && a2 != null) || (a1 != null && a2 == null)) {
            return false;
        }else if(a1 == null && a2 == null) {
            return true;
        }
        boolean result = true;
        if(a1.size() == a2.size()){
            for(int i = 0; i< a1.size(); i++){
                GetVideoContentResult.ChannelItem i1 = a1.get(i);
                GetVideoContentResult.ChannelItem i2 = a2.get(i);
                if(!i1.channelId.equals(i2.channelId)){
                    return false;
                }
            }
        }else {
            return false;
        }

        return result;
    }

    /**
     * Follows the same rule as the channel-list compare, but each position must match on both
     * channel id and video id.
     */
    public static boolean compareVideos(List<GetVideoContentResult.VideoItem> a1, List<GetVideoContentResult.VideoItem> a2)
    {
        if((a1 == null && a2 != null) || (a1 != null && a2 == null)) {
            return false;
        }else if(a1 == null && a2 == null) {
            return true;
        }
        boolean result = true;
        if(a1.size() == a2.size()){
            for(int i = 0; i< a1.size(); i++){
                GetVideoContentResult.VideoItem i1 = a1.get(i);
                GetVideoContentResult.VideoItem i2 = a2.get(i);
                if(!i1.getChannelId().equals(i2.getChannelId())){
                    return false;
                }
                if(!i1.getId().equals(i2.getId())){
                    return false;
                }
            }
        }else {
            return false;
        }

        return result;
    }

    public static boolean compare(GetVideoContentResult.VideoItem a1, GetVideoContentResult.VideoItem a2)
    {
        if((a1 == null && a2 != null) || (a1 != null && a2 == null)) {
            return false;
        }else if(a1 == null && a2 == null) {
            return true;
        }
        boolean result = true;
        // The same instance counts as equal without reading its fields; otherwise channel id is
        // checked first, then video id.
        if(a1 != a2){
            if(!a1.getChannelId().equals(a2.getChannelId()))
            {
                return false;
            }else if(!a1.getId().equals(a2.getId())){
                return false;
            }
        }

        return result;
    }

    public static boolean compare(ChannelInfo a1, ChannelInfo a2)
    {
        if((a1==null && a2 != null) || (a1 != null && a2 == null)) {
            return false;
        }else if(a1 == null && a2 == null) {
            return true;
        }

        boolean result = true;
        // Compares only the channel id and the number of loaded videos, so two infos with equal
        // counts but different videos compare equal.
        if(a1 != a2){
            if(!a1.getChannel().channelId.equals(a2.getChannel().channelId))
            {
                return false;
            }else if(a1.getVideos().size() != a2.getVideos().size()){
                return false;
            }
        }

        return result;
    }

    public GarvoTraVideosCollection(String sceneCode) {
        this.sceneCode = sceneCode;
        channelItemList = new ArrayList<>();
        videoListMap = new HashMap<>();
    }


    /**
     * Walks channelItemList so channels print in display order, each expanded by
     * ChannelInfo.toString at the same level. Every listed channel needs a map entry here.
     */
    public String toString(int level){

        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        //获取了多少个频道，有多少个视频
        sb.append("sceneCode:"+getSceneCode() + "channels:"+videoListMap.size());

        for(GetVideoContentResult.ChannelItem channelItem: channelItemList) {
            ChannelInfo channelInfo = videoListMap.get(channelItem.channelId);
            sb.append("\n---"+channelInfo.toString(level));
        }

        return sb.toString();
    }

    public int getValidity(){
        return HUA_SHU_BO_KONG;
    }

    public void setVality(int HUA_SHU_BO_KONG){
        this.HUA_SHU_BO_KONG = HUA_SHU_BO_KONG;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public List<GetVideoContentResult.ChannelItem> getChannelItemList() {
        return channelItemList;
    }

    private void removeChannelById(String channelId){
        Iterator<GetVideoContentResult.ChannelItem> iter = channelItemList.iterator();
        while (iter.hasNext()) {
            GetVideoContentResult.ChannelItem key = iter.next();
            // Removes every matching entry, so a channel id that was added twice disappears from
            // the list completely.
            if(key.channelId.equals(channelId)){
                iter.remove();
            }
        }
    }

    /**
     * Each id gets a fresh ChannelInfo that replaces any existing map entry and its videos. The
     * list simply appends, so a repeated id appears twice in it.
     */
    public void addChannel(List<GetVideoContentResult.ChannelItem> channelItems) {
        for (GetVideoContentResult.ChannelItem channelItem : channelItems) {
            ChannelInfo channelInfo = new ChannelInfo(channelItem);
            videoListMap.put(channelItem.channelId, channelInfo);
        }
        channelItemList.addAll(channelItems);
    }

    public boolean hasSingleChannel(){
        if (channelItemList != null) {
            return channelItemList.size() == 1;
        }
        return false;
    }

    public Map<String, ChannelInfo> getVideoListMap() {
        return videoListMap;
    }

    /**
     * Ties go to the channel that comes earliest in channelItemList, because the size comparison
     * is strict. Returns null when no channel still has more or every channel has reached
     * pageCount pages. For example, with pageCount 2, a channel holding 10 videos after one page
     * is chosen over one holding 30.
     */
    ChannelInfo findIncompleteChannel(int pageCount){
        Map<String, ChannelInfo> videoListMap = getVideoListMap();
        Set<String> channelKeySet = videoListMap.keySet();
        ChannelInfo channelWithSmallestVideoCount = null;
        //找出还有更多视频、未达到页数上限且视频数量最少的频道
        List<GetVideoContentResult.ChannelItem> channelItemList = getChannelItemList();
        int smallestVideoCount = Integer.MAX_VALUE;
        for (GetVideoContentResult.ChannelItem channel : channelItemList) {
            String channelId = channel.channelId;
            ChannelInfo c = videoListMap.get(channelId);
            int pageNum = c.getCurrentPage();

            if (c.hasMore() && c.getVideos().size() < smallestVideoCount && pageNum < pageCount) {
                smallestVideoCount = c.getVideos().size();
                channelWithSmallestVideoCount = c;
            }
        }
        return channelWithSmallestVideoCount;
    }

    public boolean allChannelsHasVideosOrReachedEnd(){
        Map<String, ChannelInfo> videoListMap = getVideoListMap();
        Set<String> channelKeySet = videoListMap.keySet();

        boolean allChannelsHasVideosOrReachedEnd = true;
        for (String channelId: channelKeySet){
            ChannelInfo c = videoListMap.get(channelId);
            // A channel that is empty but has already finished paging counts as done, and an empty
            // map yields true.
            if (c.getVideos().size() == 0 && c.hasMore()) {
                allChannelsHasVideosOrReachedEnd = false;
                break;
            }
        }
        return allChannelsHasVideosOrReachedEnd;
    }

    public void removesChannelsWithNoVideos(){
        TvBuyLog.d("GarvoTraLive", "removesChannelsWithNoVideos:");
        Map<String, ChannelInfo> videoListMap = getVideoListMap();
        Set<String> channelKeySet = videoListMap.keySet();

        // Ids are collected and removed from the map only after the loop, because removing map
        // entries while iterating its key set would throw ConcurrentModificationException.
        List<String> removeSet = new ArrayList<>();
        for (String channelId : channelKeySet) {
            ChannelInfo c = videoListMap.get(channelId);
            TvBuyLog.d("GarvoTraLive", "removesChannelsWithNoVideos    channelId:"+ channelId + "   size:"+c.getVideos().size());
            if (c.getVideos().size() == 0 && !c.hasMore()) {
                removeSet.add(channelId);
                // Only the list is changed here, so it is fine to do this inside the loop over the
                // map's keys.
                removeChannelById(channelId);
            }
        }
        TvBuyLog.d("GarvoTraLive", "removesChannelsWithNoVideos    removeSet:"+removeSet);
        for (String key : removeSet) {
            videoListMap.remove(key);
        }
    }

    public boolean allChannelsEmpty(){
        Map<String, ChannelInfo> videoListMap = getVideoListMap();
        Set<String> channelKeySet = videoListMap.keySet();

        boolean allChannelsEmpty = true;
        for (String channelId : channelKeySet) {
            ChannelInfo c = videoListMap.get(channelId);
            TvBuyLog.d("GarvoTraLive", "allChannelsEmpty  channelId:"+ channelId + "   size:"+c.getVideos().size());
            // A channel that is still waiting on its first page keeps this false; only channels
            // with no videos and no further pages count as empty. An empty map yields true.
            if (c.getVideos().size() > 0 || c.hasMore()) {
                allChannelsEmpty = false;
                break;
            }
        }
        TvBuyLog.d("GarvoTraLive", "allChannelsEmpty:");
        return allChannelsEmpty;
    }

    /**
     * Only the channel id is read from the argument. The videos go to the instance stored in the
     * map, created on first use, which may be a different object from the one passed in.
     */
    public void addVideos(ChannelInfo channelInfo, List<GetVideoContentResult.VideoItem> videoInfos){
        if (!videoListMap.containsKey(channelInfo.getChannel().channelId)) {
            ChannelInfo c = new ChannelInfo(channelInfo.getChannel());
            videoListMap.put(channelInfo.getChannel().channelId, c);
        }
        ChannelInfo c = videoListMap.get(channelInfo.getChannel().channelId);
        c.addVideos(videoInfos);

    }

    public void setNoMoreVideosForChannel(GetVideoContentResult.ChannelItem channel){
        if (!videoListMap.containsKey(channel.channelId)) {
            ChannelInfo c = new ChannelInfo(channel);
            videoListMap.put(channel.channelId, c);
        }
        ChannelInfo c = videoListMap.get(channel.channelId);
        // An empty page ends paging on either branch of ChannelInfo.addVideos. Without page info,
        // 0 differs from the page size; with page info, the list size is unchanged. The call also
        // advances that channel's page counters by one.
        c.addVideos(new ArrayList<GetVideoContentResult.VideoItem>());
    }

    public boolean hasMoreVideo(GetVideoContentResult.ChannelItem channel){
        boolean ret = false;
        if (!videoListMap.containsKey(channel.channelId)) {
            return ret;
        }
        ChannelInfo c = videoListMap.get(channel.channelId);
        ret = c.hasMore();
        return ret;
    }

    /**
     * True when any listed channel still has more videos; a channel with no map entry counts as
     * finished, and an empty list yields false. The first channel is checked before the loop, so
     * the loop stops at once if that channel has more.
     */
    public boolean hasMoreVideo(){
        boolean ret = false;
        List<GetVideoContentResult.ChannelItem> channels = this.getChannelItemList();
        if(channels.size() == 0){
            return ret;
        }
        ret = hasMoreVideo(channels.get(0));
        for (GetVideoContentResult.ChannelItem channel:channels){
            if(ret){
                break;
            }
            ret = hasMoreVideo(channel);
        }
        return ret;
    }

    /**
     * Creates and stores an empty ChannelInfo on the first request, so this lookup can add map
     * entries even for channels that are not in channelItemList.
     */
    public ChannelInfo getChannelInfo(GetVideoContentResult.ChannelItem channel){
        if (!videoListMap.containsKey(channel.channelId)) {
            ChannelInfo c = new ChannelInfo(channel);
            videoListMap.put(channel.channelId, c);
        }
        return videoListMap.get(channel.channelId);
    }

    public ChannelInfo getChannelInfo(int index){
        // An index outside channelItemList throws IndexOutOfBoundsException from List.get.
        GetVideoContentResult.ChannelItem channelItem = this.getChannelItemList().get(index);
        if (!videoListMap.containsKey(channelItem.channelId)) {
            ChannelInfo c = new ChannelInfo(channelItem);
            videoListMap.put(channelItem.channelId, c);
        }
        return videoListMap.get(channelItem.channelId);
    }

    public GetVideoContentResult.VideoItem getCurrentDisplayVideoItem() {
        return currentDisplayVideoItem;
    }

    public void setCurrentDisplayVideoItem(GetVideoContentResult.VideoItem currentDisplayVideoItem) {
        this.currentDisplayVideoItem = currentDisplayVideoItem;
    }

    public DarenHeader getHeader(String videoId) {
        return headers.get(videoId);
    }


    public void setHeader(String videoId, DarenHeader header) {
        // Null or empty video ids are not stored.
        if(!TextUtils.isEmpty(videoId)) {
            headers.put(videoId, header);
        }
    }

    public Object getGoodItem() {
        return goodItem;
    }

    public void setGoodItem(Object goodItem) {
        this.goodItem = goodItem;
    }


    public ShopCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(ShopCoupon coupon) {
        this.coupon = coupon;
    }

    public List<GoodItem> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodItem> goods) {
        this.goods = goods;
    }

    public String getInitErrMsg() {
        return initErrMsg;
    }

    public void setInitErrMsg(String initErrMsg) {
        this.initErrMsg = initErrMsg;
    }

    public void setLiveState(String videoId, String state){
        liveState.put(videoId, state);
    }

    public String getLiveState(String videoId){
        return liveState.get(videoId);
    }

    public void setLiveBanned(String videoId, boolean banned){
        liveBanned.put(videoId, banned);
    }

    public boolean isLiveBan(String videoId) {
        // A video whose flag was never set reads as not banned.
        return !liveBanned.containsKey(videoId) ? false : liveBanned.get(videoId);
    }

    public void setErrorMsg(String videoId, String errorMsg){
        this.errorMsg.put(videoId, errorMsg);
    }

    public String getErrorMsg(String videoId){
        return errorMsg.get(videoId);
    }

    public boolean isSceneBanned() {
        return sceneBanned;
    }

    public void setSceneBanned(boolean sceneBanned) {
        // Sticky: once the flag is true, passing false leaves it true.
        this.sceneBanned = sceneBanned || this.sceneBanned;
    }

}
