/*
 * Holds one page of short-video content as decoded by fastjson: paging info, a display config, a
 * station id, a type string and a raw JSON array whose element type depends on that type. After
 * decoding, parseList turns the raw array into a typed ChannelItem or VideoItem list. The list
 * getters only read those typed lists, and they hand back an empty list when parsing has not
 * filled them. getContentType maps the same type string onto the UI content type. VideoItem serves
 * the player through the ShortVideoItem interface, deriving its id and flags from raw string
 * fields.
 */
package com.zalriria.tvshortvideo.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoItem;

import java.util.ArrayList;
import java.util.List;

public class GetVideoContentResult {

    @JSONField(name = "pageInfo")
    public PageInfo pageInfo;
    @JSONField(name = "elementConfig")
    public ShortVideoConfig config;
    @JSONField(name = "stationId")
    public String stationId;
    /**
     * Only the exact strings "CHANNEL_LIST" and "VIDEL_LIST" are acted on by parseList and
     * getContentType. Any other value leaves datalist unparsed and is reported as a video list.
     */
    @JSONField(name = "type")
    public String type;//CHANNEL_LIST/VIDEL_LIST list包含了VideoItem/ChannelItem的list
    /**
     * Kept untyped because its element type depends on type. parseList replaces it with a typed
     * list and then sets it to null.
     */
    @JSONField(name = "list")
    public JSONArray datalist;

    /**
     * Carries the current channel as two plain public fields with no JSONField annotations, so
     * they bind by field name.
     */
    public static class ChannelInfoT {
        public String channelId;
        public String name;
    }

    // 当前频道信息而不是频道列表
    public ChannelInfoT channelInfo;

    public ChannelInfoT getChannelInfo() {
        return channelInfo;
    }

    /**
     * One entry of a channel list, filled by parseList when type is "CHANNEL_LIST".
     */
    public static class ChannelItem {
        @JSONField(name = "channelId")
        public String channelId;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "sceneId")
        public String sceneId;
        @JSONField(name = "imgFocus")
        public String imgFocus;
        @JSONField(name = "imgUnfocus")
        public String imgUnFocus;

        /**
         * DEFAULT is one shared instance built in the static block below. Its channelId is
         * DEFAULT_Channel_KEY, its name is a fixed display name and its sceneId is empty. Both
         * image fields stay null.
         */
        public static String DEFAULT_Channel_KEY = "DEFAULT_Channel_KEY";
        public static ChannelItem DEFAULT = new ChannelItem();

        static {
            DEFAULT.channelId = DEFAULT_Channel_KEY;
            DEFAULT.name = "为你推荐";
            DEFAULT.sceneId = "";
        }

        @Override
        public String toString() {
            return "ChannelItem{" +
                    "channelId='" + channelId + '\'' +
                    ", name='" + name + '\'' +
                    ", sceneId='" + sceneId + '\'' +
                    ", imgFocus='" + imgFocus + '\'' +
                    ", imgUnFocus='" + imgUnFocus + '\'' +
                    '}';
        }
    }

    /**
     * Starts from VIDEO_LIST and switches only on an exact, case-sensitive "CHANNEL_LIST". So
     * null, "VIDEL_LIST" and unknown strings all give VIDEO_LIST; for example, a lower-case
     * "channel_list" still yields VIDEO_LIST.
     */
    public OperationShortVideoUI.ContentType getContentType() {
        OperationShortVideoUI.ContentType type1 = OperationShortVideoUI.ContentType.VIDEO_LIST;
        if ("VIDEL_LIST".equals(type)) {
            //1.视频列表 包含videoItemList
            type1 = OperationShortVideoUI.ContentType.VIDEO_LIST;
        } else if ("CHANNEL_LIST".equals(type)) {
            //2.频道列表 包含channelList
            type1 = OperationShortVideoUI.ContentType.CHANNEL_LIST;
        }
        return type1;
    }


    /**
     * Converts datalist by writing the array back to a JSON string and parsing it against the
     * target class, then drops datalist so a second call does nothing. Call it before reading
     * getVideoItemList or getChannelList. If a getter runs first, it stores an empty list that
     * this method later replaces rather than fills. When type matches neither value, datalist
     * stays and both typed lists stay unset.
     */
    public void parseList() {
        if (datalist != null) {
            if ("CHANNEL_LIST".equals(type)) {
                channelList = JSON.parseArray(datalist.toJSONString(), ChannelItem.class);
                datalist = null;
            } else if ("VIDEL_LIST".equals(type)) {
                videoItemList = JSON.parseArray(datalist.toJSONString(), VideoItem.class);
                datalist = null;
            }
        }
    }

    public List<VideoItem> videoItemList;

    /**
     * Lazily stores an empty list when nothing was parsed, so callers never get null. The returned
     * list is the stored one, so additions to it are kept.
     */
    public List<VideoItem> getVideoItemList() {
        if (videoItemList == null) {
            videoItemList = new ArrayList<>();
        }
        return videoItemList;
    }

    public List<ChannelItem> channelList;

    /**
     * Same lazy empty-list rule as getVideoItemList, applied to channel entries.
     */
    public List<ChannelItem> getChannelList() {
        if (channelList == null) {
            channelList = new ArrayList<>();
        }
        return channelList;
    }

    /**
     * Returns null, not the text "null", when config is missing.
     */
    public static String getConfigPrint(ShortVideoConfig config) {
        return config == null ? null : config.toString();
    }

    /**
     * The ints stay 0 when the response lacks a key, so a pageCount of 0 can mean either no pages
     * or no paging info.
     */
    public static class PageInfo {
        @JSONField(name = "pageCount")
        public int pageCount;
        @JSONField(name = "pageNo")
        public int pageNo;
        @JSONField(name = "pageSize")
        public int pageSize;
        @JSONField(name = "totalCount")
        public int totalCount;
    }

    /**
     * One playable entry, filled by parseList when type is "VIDEL_LIST". The ShortVideoItem
     * methods below derive the url, id and content type from these raw strings.
     */
    public static class VideoItem implements ShortVideoItem {

        @JSONField(name = "userId")
        public String userId;
        @JSONField(name = "itemId")
        public String itemId;
        @JSONField(name = "playUrl")
        public String playUrl;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "coverImg")
        public String coverImg;
        /**
         * Height, width and duration arrive as strings and are not parsed here.
         */
        @JSONField(name = "height")
        public String height;
        @JSONField(name = "width")
        public String width;
        @JSONField(name = "duration")
        public String duration;
        /**
         * Has no JSONField annotation. isFullScreen reads it as a case-insensitive "true" flag.
         */
        public String fullscreen;

        @JSONField(name = "itemLink")
        public String itemLink;

        @JSONField(name = "dspReport")
        public DspReport dspReport;

        public String cbs;
        /**
         * 广告需要上报的数据
         **/
        public JSONObject reportData;

        private String headImg;
        private String userNick;
        private String playTimes;
        /**
         * Defaults to an empty string, so getChannelId returns "" rather than null until
         * setChannelId stores something else.
         */
        private String channelId = "";

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public String getPlayTimes() {
            return playTimes;
        }

        public void setPlayTimes(String playTimes) {
            this.playTimes = playTimes;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        /**
         * True only when id is null or empty and reportData is present. An item with any non-empty
         * id is never reported this way, whatever reportData holds.
         */
        public boolean isCBS() {
            return TextUtils.isEmpty(id) && reportData != null;
        }

        /**
         * Groups two tracking Hands, each of which may be null.
         */
        public static class DspReport {
            public Hand secondHand;
            public Hand garvotraSendHand;

            public Hand getSecondHand() {
                return secondHand;
            }

            public void setSecondHand(Hand secondHand) {
                this.secondHand = secondHand;
            }

            public Hand getGarvotraSendHand() {
                return garvotraSendHand;
            }

            public void setGarvotraSendHand(Hand garvotraSendHand) {
                this.garvotraSendHand = garvotraSendHand;
            }

            @Override
            public String toString() {
                return "DspReport{" +
                        "secondHand=" + (secondHand == null ? "null" : secondHand) +
                        ", garvotraSendHand=" + (garvotraSendHand == null ? "null" : garvotraSendHand) +
                        '}';
            }
        }

        /**
         * A pair of click and exposure tracking strings, stored exactly as given.
         */
        public static class Hand {
            public String clickTracking;
            public String exposureTracking;

            public String getClickTracking() {
                return clickTracking;
            }

            public void setClickTracking(String clickTracking) {
                this.clickTracking = clickTracking;
            }

            public String getExposureTracking() {
                return exposureTracking;
            }

            public void setExposureTracking(String exposureTracking) {
                this.exposureTracking = exposureTracking;
            }

            @Override
            public String toString() {
                return "Hand{" +
                        "clickTracking='" + clickTracking + '\'' +
                        ", exposureTracking='" + exposureTracking + '\'' +
                        '}';
            }
        }

        /**
         * Package-private, with accessors. Nothing in this class fills it.
         */
        VideoExtra  videoExtra;

        public VideoExtra getVideoExtra() {
            return videoExtra;
        }

        public void setVideoExtra(VideoExtra videoExtra) {
            this.videoExtra = videoExtra;
        }


        public static class VideoExtra {
            private String accountHeadImg;
            private String accountNick;
            private String joinCount;

            public String getAccountHeadImg() {
                return accountHeadImg;
            }

            public void setAccountHeadImg(String accountHeadImg) {
                this.accountHeadImg = accountHeadImg;
            }

            public String getJoinCount() {
                return joinCount;
            }

            public void setJoinCount(String joinCount) {
                this.joinCount = joinCount;
            }

            public String getAccountNick() {
                return accountNick;
            }

            public void setAccountNick(String accountNick) {
                this.accountNick = accountNick;
            }
        }

        /**
         * Defaults to an empty string rather than null.
         */
        public String certificationNum = "";


        /**
         * Calls equals on the constant, so a null videoType is handled and gives "short_video".
         * Only an exact TAOBAO_WEBCAST match gives "video_live".
         */
        public String getUtVideoType(){
            return  TAOBAO_WEBCAST.equals(videoType)? "video_live":"short_video";
        }

        public static final String TAOBAO_WEBCAST = "TAOBAO_WEBCAST";
        public static final String VIDEO_SOURCE_ALBUM = "VIDEO_SOURCE_ALBUM";
        public static final String VIDEO_SOURCE_CPP = "VIDEO_SOURCE_CPP";
        public static final String VIDEO_SOURCE_CPP_DAREN = "VIDEO_SOURCE_CPP_DAREN";
        public String videoType;

        @Override
        public String getVideoUrl() {
            return playUrl;
        }

        /**
         * Always VIDEO_LIST, whatever the enclosing result's type field holds.
         */
        @Override
        public OperationShortVideoUI.ContentType getContentType() {
            return OperationShortVideoUI.ContentType.VIDEO_LIST;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        /**
         * Falls back in order: id, then playUrl, then title. With id empty and playUrl "abc", it
         * returns "96354", the decimal text of "abc".hashCode(). With both empty, it returns
         * title, which may be null.
         */
        @Override
        public String getId() { //id -> videoUrl -> title
            return TextUtils.isEmpty(id)?
                    (TextUtils.isEmpty(playUrl) ? title: "" + playUrl.hashCode() )
                    : id;
        }

        @Override
        public String getItemId() {
            return itemId;
        }

        /**
         * Transient, so Java serialization skips it. It holds whatever setPosition last stored, or
         * 0 by default.
         */
        private transient int position;

        @Override
        public int getPosition() {
            return position;
        }

        @Override
        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Null gives false, and "true" in any letter case gives true. Any other text, such as "1",
         * gives false.
         */
        public boolean isFullScreen() {
            return fullscreen == null ? false : fullscreen.equalsIgnoreCase("true");
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }
    }
}
