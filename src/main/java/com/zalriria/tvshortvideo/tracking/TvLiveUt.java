/*
 * Gathers tracking parameters for the short-video screens and sends them as analytics hits. Each
 * addParams overload copies fields from one source (a video item, a data source, a product detail
 * result or the live view state) into the caller's map and returns that same map, so calls can be
 * chained. The ut methods build a fresh map and layer common, view-state and item fields in a set
 * order. Because put overwrites, a later layer wins on shared keys such as video_id. Most hits are
 * named as a constant plus "_" plus UTAnalyUtils.Type and are also written to the debug log.
 */
package com.zalriria.tvshortvideo.tracking;

import android.text.TextUtils;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvalibaselib.util.UTAnalyUtils;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.TBOpenDetailResult;
import com.zalriria.tvshortvideo.bean.GetVideoContentResult;
import com.zalriria.tvshortvideo.fragments.ShortVideoFragment;
import com.zalriria.tvshortvideo.live.view.contract.LiveViewState;
import com.zalriria.tvshortvideo.operation.ShortVideoItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TvLiveUt {

    //页面
    public static final String VIDEO_CHANNELS_PAGE = "Page_ShortVideo";
    //点击视频播放
    public static final String EVENT_video_play = "Button_VideoPlayer";
    //频道列表item点击事件
    public static final String EVENT_channel_list_item_click = "Click_ChannelList";
    //频道列表曝光
    public static final String EVENT_channel_list_expose="Expose_ChannelList";

    //视频曝光
    public static final String Expose_Video_Daren="Expose_Video_Daren";

    //视频列表item点击
    public static final String Button_VideoList="Button_VideoList";

    //视频列表曝光
    public static final String Expose_VideoList="Expose_VideoList";

    //视频播放器
    public static final String EVENT_Button_VideoPlayer="Button_VideoPlayer";

    //商品卡片曝光
    public static final String EVENT_Expose_ItemCard="Expose_ItemCard";

    /**
     * Holds the same string as Expose_Video_Daren; utDarenHeaderExpose sends through that one.
     */
    public static final String EVENT_Expose_Video_Daren="Expose_Video_Daren";
    /**
     * 视频点击事件
     */
    public static Map<String,String> addParams(Map<String,String> param,ShortVideoItem currentItem){
        // A null item leaves the map unchanged and still returns it.
        if (currentItem!=null){
            param.put("video_name",currentItem.getTitle());
            param.put("video_id",currentItem.getId());
            // video_type is added only for a GetVideoContentResult.VideoItem; other item kinds
            // send only name and id.
            if (currentItem instanceof GetVideoContentResult.VideoItem){
                param.put("video_type",((GetVideoContentResult.VideoItem) currentItem).getUtVideoType());
            }
        }
        return param;
    }

    /**
     * 频道、桌面类型和场景参数
     */
    public static  Map<String,String> addParams(Map<String,String> param, ShortVideoFragment.DataSource dataSource){
        if (dataSource!=null){
            // Channel fields are added only when a current channel is set, while desktop_type and
            // scene_id are read from the tracking info in every non-null case.
            if (dataSource.getCurrentChannel()!=null){
                param.put("channel_name",dataSource.getCurrentChannel().name);
                param.put("channel_id",dataSource.getCurrentChannel().channelId);
            }
            param.put("desktop_type",dataSource.getTrackingInfo().get("desktopType"));
            param.put("scene_id",dataSource.getTrackingInfo().get("currentScene"));
        }
        // dock_mode is put even when dataSource is null, so the map always gains at least this
        // key.
        param.put("dock_mode","on_line");
        return param;
    }

    /**
     * Seller and item fields are copied independently, so a result that has an item but no seller
     * still reports item_id and item_name.
     */
    public static Map<String,String> addParams(Map<String,String> param, TBDetailResultV6 tBDetailResultV6) {
        if (tBDetailResultV6 != null) {
            if (tBDetailResultV6.getSeller() != null) {
                param.put("seller_id", tBDetailResultV6.getSeller().getUserId());
                param.put("shop_id", tBDetailResultV6.getSeller().getShopId());
            }
            if (tBDetailResultV6.getItem() != null) {
                param.put("item_id", tBDetailResultV6.getItem().getItemId());
                param.put("item_name", tBDetailResultV6.getItem().getTitle());
            }
        }
        return param;
    }

    /**
     * Same copying as the TBDetailResultV6 overload, applied to the open detail result.
     */
    public static Map<String,String> addParams(Map<String,String> param, TBOpenDetailResult tBOpenDetailResult) {
        if (tBOpenDetailResult != null) {
            if (tBOpenDetailResult.getSeller() != null) {
                param.put("seller_id", tBOpenDetailResult.getSeller().getUserId());
                param.put("shop_id", tBOpenDetailResult.getSeller().getShopId());
            }
            if (tBOpenDetailResult.getItem() != null) {
                param.put("item_id", tBOpenDetailResult.getItem().getItemId());
                param.put("item_name", tBOpenDetailResult.getItem().getTitle());
            }
        }
        return param;
    }
    /**
     *  视频曝光以及视频列表item点击事件
     */
    public static Map<String,String> addParams(Map<String,String> param,LiveViewState liveViewState){
        if (liveViewState!=null){
            // Channel fields come from the current video's channel and are skipped when that
            // channel is missing or carries the default channel key.
            if (liveViewState.getChannelOfCurrentVideo()!=null
                    &&liveViewState.getChannelOfCurrentVideo().getChannel()!=null
                    &&!GetVideoContentResult.ChannelItem.DEFAULT_Channel_KEY.equals(liveViewState.getChannelOfCurrentVideo().getChannel().channelId)){
                // An exception while reading the channel is printed and swallowed, so the video,
                // previous-video and scene fields are still added.
                try {
                    param.put("channel_name",liveViewState.getChannelOfCurrentVideo().getChannel().name);
                    param.put("channel_id",liveViewState.getChannelOfCurrentVideo().getChannel().channelId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (liveViewState.getCurrentVideo()!=null){
                param.put("video_name",liveViewState.getCurrentVideo().getTitle());
                param.put("video_id",liveViewState.getCurrentVideo().getId());
                param.put("video_type",liveViewState.getCurrentVideo().getUtVideoType());
            }
            // The previous video goes under its own upper-case keys, so it does not overwrite the
            // current video's fields.
            if (liveViewState.getPreVideo()!=null){
                param.put("PREV_VIDEO_TITLE_KEY" ,liveViewState.getPreVideo().getTitle());
                param.put("PREV_VIDEO_ID_KEY",liveViewState.getPreVideo().getId());
                param.put("PREV_VIDEO_TYPE" ,liveViewState.getPreVideo().getUtVideoType());
            }
            // scene_id is put only for a non-empty scene, so an earlier scene_id, for example one
            // from the extras, is kept otherwise.
            if (liveViewState.getScene()!=null&&liveViewState.getScene().length()!=0){
                param.put("scene_id",liveViewState.getScene());
            }
        }
        return param;
    }

    /**
     * 视频播放
     */
    public static void utVideoPlay(GetVideoContentResult.VideoItem currentItem, LiveViewState liveViewState, long playLength, boolean isPrevVideo, Map<String, String> extra){
        Map<String, String> param = new HashMap<>();
        // Extras go in first, so the state, item and duration values put below replace them on
        // shared keys.
        if (extra != null) {
            param.putAll(extra);
        }
        //公共参数
        UTAnalyUtils.addCommonParams(param,null);
        // The state is added before currentItem, so the item's video_name, video_id and video_type
        // replace the state's current-video values.
        addParams(param,liveViewState);
        if(isPrevVideo){
            param.put("USE_PREV_VIDEO_KEY","1");
        }
        addParams(param,currentItem);
        // Integer division truncates, so 2999 sends "2" and 999 sends "0".
        param.put("play_duration",(playLength/1000)+"");
        String pageKey;
        // currentItem must not be null here, even though addParams tolerated null. Live-webcast
        // items go to Button_VideoPlayer_Live and all other types to
        // Button_VideoPlayer_ShortVideo, with no Type suffix.
        if("TAOBAO_WEBCAST".equals(currentItem.videoType)){
            pageKey = "Button_VideoPlayer_Live";
        }else{
            pageKey = "Button_VideoPlayer_ShortVideo";
        }
        UTAnalyUtils.utCustomHit(pageKey, param);
        TvBuyLog.d("TvLiveUt",pageKey+"     p:"+param);

    }

    /**
     * 视频播放开始 (vvbegin)
     */
    public static void utVideoBegin(GetVideoContentResult.VideoItem item) {
        // The item's fields form the whole map: no common or view-state parameters are added and
        // nothing is logged.
        UTAnalyUtils.utVideoBegin(null, addParams(new HashMap<String, String>(), item));
    }

    /**
     * 视频播放结束 (vvEnd), with the play time in whole seconds
     */
    public static void utVideoEnd(GetVideoContentResult.VideoItem item, long playLength) {
        // Uses the same item fields as utVideoBegin plus play_duration, so 61500 gives "61".
        Map<String, String> param = addParams(new HashMap<String, String>(), item);
        param.put("play_duration", (playLength / 1000) + "");
        UTAnalyUtils.utVideoEnd(null, param);
    }

    /**
     * 频道列表曝光
     */
    public static void utChannelListExpose(LiveViewState liveViewState,Map<String,GetVideoContentResult.ChannelItem> channels){
        HashMap<String, String> param = new HashMap<>();
        param.put("USE_CHANNELS_KEY","1");
        addParams(param, liveViewState);
        // channel_ids and channel_names are added only for a non-empty map; if every entry is
        // later skipped, both are still put as empty strings.
        if(channels != null && channels.size() > 0){
            StringBuilder utChannelIdAndName = new StringBuilder();
            StringBuilder utChannelNamesAndName = new StringBuilder();
            Set<String> ks = channels.keySet();
            if(ks.size() > 0){
                for(String k : ks){
                    // Null or empty keys, null values and the default channel are skipped, and
                    // empty ids or names are dropped from their own list, so the two lists can
                    // differ in length.
                    if(k != null && k.length() > 0){
                        GetVideoContentResult.ChannelItem value = channels.get(k);
                        if(value == null || GetVideoContentResult.ChannelItem.DEFAULT_Channel_KEY.equals(value.channelId)){
                            continue;
                        }
                        if(!TextUtils.isEmpty(value.channelId)){
                            // A comma follows each kept value, so ids "3" and "7" give "3,7," in
                            // the map's iteration order.
                            utChannelIdAndName.append(value.channelId).append(",");
                        }
                        if(!TextUtils.isEmpty(value.name)){
                            utChannelNamesAndName.append(value.name).append(",");
                        }
                    }
                }
            }

            param.put("channel_ids", utChannelIdAndName.toString());
            param.put("channel_names", utChannelNamesAndName.toString());
        }
        // Here the common parameters are added after the view-state fields, the reverse of the
        // order used by the other hits.
        UTAnalyUtils.addCommonParams(param,null);
        UTAnalyUtils.utExposeHit(EVENT_channel_list_expose+"_"+UTAnalyUtils.Type,param);
        TvBuyLog.d("TvLiveUt",EVENT_channel_list_expose+"_"+UTAnalyUtils.Type+"     p:"+param);
    }

    /**
     * ut频道列表点击事件
     */
    public static void utChannelListItemClick(LiveViewState liveViewState){
        // liveViewState must be non-null here, because it is read before addParams, which would
        // have tolerated null.
        Map<String, String> param = new HashMap<>();
        // A missing or default channel adds nothing. Otherwise the current channel goes under the
        // _c keys, kept apart from the channel_id and channel_name that addParams takes from the
        // current video's channel.
        if(liveViewState.getCurrentChannel() == null || liveViewState.getCurrentChannel().getChannel() == null ||
                GetVideoContentResult.ChannelItem.DEFAULT_Channel_KEY.equals(liveViewState.getCurrentChannel().getChannel().channelId)){
        }else{
            param.put("USE_CURRENT_CHANNEL_KEY","1");
            param.put("channel_id_c",liveViewState.getCurrentChannel().getChannel().channelId );
            param.put("channel_name_c",liveViewState.getCurrentChannel().getChannel().name);
        }

        UTAnalyUtils.addCommonParams(param,null);
        addParams(param,liveViewState);
        // Clicks are sent through utbcContronl instead of utExposeHit, with the same
        // constant-plus-Type naming.
        UTAnalyUtils.utbcContronl(EVENT_channel_list_item_click+"_"+ UTAnalyUtils.Type, param);
        TvBuyLog.d("TvLiveUt",EVENT_channel_list_item_click+"_"+UTAnalyUtils.Type+"     p:"+param);

    }

    /**
     * 商家头曝光
     */
    public static void utDarenHeaderExpose(LiveViewState liveViewState){
        HashMap<String, String> p = new HashMap<>();
        UTAnalyUtils.addCommonParams(p,null);
        addParams(p,liveViewState);
        UTAnalyUtils.utExposeHit(Expose_Video_Daren+"_"+UTAnalyUtils.Type, p);
        TvBuyLog.d("TvLiveUt",Expose_Video_Daren+"_"+UTAnalyUtils.Type+"     p:"+p);

    }

    /**
     * 视频列表点击
     */
    public static void utVideoListItemClick(LiveViewState liveViewState, ShortVideoItem item) {
        HashMap<String, String> param = new HashMap<>();
        UTAnalyUtils.addCommonParams(param,null);
        addParams(param,liveViewState);
        // The clicked item is added last, so its fields replace the view state's current-video
        // values; a null item keeps those values.
        addParams(param,item);
        UTAnalyUtils.utbcContronl(Button_VideoList+"_"+UTAnalyUtils.Type, param);
        TvBuyLog.d("TvLiveUt",Button_VideoList+"_"+UTAnalyUtils.Type+"     p:"+param);
    }

    /**
     * 视频列表曝光
     */
    public static void  utVideoListExposed(LiveViewState liveViewState, HashMap<String, GetVideoContentResult.VideoItem> items) {
        HashMap<String, String> param = new HashMap<>();
        param.put("USE_VIDEOS_KEY","1");
        UTAnalyUtils.addCommonParams(param,null);
        addParams(param,liveViewState);
        // Built like the channel list exposure: ids "a" and "b" give "a,b,", and empty results
        // still put empty strings.
        if(items != null && items.size() > 0){
            StringBuilder utVideoIdAndName = new StringBuilder();
            StringBuilder utVideoNamesAndName = new StringBuilder();
            Set<String> ks = items.keySet();
            if(ks.size() > 0){
                for(String k : ks){
                    // No default entry is filtered here, and an item with an empty id can still
                    // add its title.
                    if(k != null && k.length() > 0){
                        GetVideoContentResult.VideoItem value = items.get(k);
                        if(value == null)continue;
                        if(!TextUtils.isEmpty(value.getId())){
                            utVideoIdAndName.append(value.getId()).append(",");
                        }
                        if(!TextUtils.isEmpty(value.getTitle())){
                            utVideoNamesAndName.append(value.getTitle()).append(",");
                        }
                    }
                }
            }

            param.put("video_ids", utVideoIdAndName.toString());
            param.put("video_names", utVideoNamesAndName.toString());
        }
        UTAnalyUtils.utExposeHit(Expose_VideoList+"_"+UTAnalyUtils.Type, param);
        TvBuyLog.d("TvLiveUt",Expose_VideoList+"_"+UTAnalyUtils.Type+"     p:"+param);
    }

}
