/*
 * A single video record that stands for a live stream, a short video or a DarenFeeds entry, told
 * apart by the beanType tag, with fastjson names on its JSON fields. Static methods convert
 * between this record and GetVideoContentResult.VideoItem in both directions, and build it from a
 * DarenFeeds. Those builders store the cover URL inside a one-element coverUser list and the item
 * id as the only element of pgcOldItemIds. getItemId and convert(VideoBean) read element 0 of
 * these lists, so a bean built any other way must fill both lists before either is called.
 */
package com.zalriria.tvshortvideo.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.zalriria.tvshortvideo.bean.daren.DarenFeeds;

import java.util.ArrayList;
import java.util.List;

public class VideoBean {

    public static final String TYPE_LIVE = "TYPE_LIVE";
    public static final String TYPE_SHORT = "TYPE_SHORT";
    public static final String TYPE_DAREN = "TYPE_DAREN";

    /**
     * Holds one of the TYPE_ constants, or null when convert(VideoItem) sees a videoType it does
     * not map.
     */
    private String beanType;

    /**
     * 只有Live的字段
     */
    private String joinCount;

    public String getBeanType() {
        return beanType;
    }

    public void setBeanType(String beanType) {
        this.beanType = beanType;
    }

    public String getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(String joinCount) {
        this.joinCount = joinCount;
    }

    /**
     * Set only through the private attachDaren, which assembleVideoBean calls; no public setter
     * exists.
     */
    private DarenFeeds daren;

    private void attachDaren(DarenFeeds daren) {
        this.daren = daren;
    }

    public DarenFeeds getDaren() {
        return daren;
    }

    public static DarenFeeds convertDaren(VideoBean videoBean) {
        // Gives the attached feed only when the tag is TYPE_DAREN. Any other tag, including null,
        // returns null even if daren is set. A null videoBean throws NullPointerException.
        return TYPE_DAREN.equals(videoBean.getBeanType()) ? videoBean.getDaren() : null;
    }

    /**
     * 构建一个videoBean
     */
    public static VideoBean assembleVideoBean(DarenFeeds daren) {
        VideoBean videoBean = new VideoBean();
        videoBean.setBeanType(TYPE_DAREN);
        videoBean.attachDaren(daren);

        /**
         * 关键数据
         */
        videoBean.setId(daren.getVideoId());
        videoBean.setPlayUrl(daren.getVideoUrl());
        videoBean.setTitle(daren.getTitle());
        videoBean.setPosition(daren.getPosition());
        // The user id comes from the feed's own getId, while the video id comes from getVideoId.
        videoBean.setUserId(daren.getId());

        // Wrapping the single item id in a list lets getItemId return it through get(0).
        List<String> pgcOldItemIds = new ArrayList<>();
        pgcOldItemIds.add(daren.getItemId());
        videoBean.setPgcOldItemIds(pgcOldItemIds);

        // Builds the nested CoverUserBean/DataBean shape that convert(VideoBean) reads back
        // through getCoverUser().get(0).getData().getUrl().
        List<CoverUserBean> coverUserBeans = new ArrayList<>();
        CoverUserBean coverUserBean = new CoverUserBean();
        VideoBean.CoverUserBean.DataBean dataBean = new VideoBean.CoverUserBean.DataBean();
        dataBean.setUrl(daren.getCover());
        coverUserBean.setData(dataBean);
        coverUserBeans.add(coverUserBean);
        videoBean.setCoverUser(coverUserBeans);

        return videoBean;
    }

    /**
     * VideoBean转化成VideoItem
     */
    public static GetVideoContentResult.VideoItem convert(VideoBean videoBean) {
        GetVideoContentResult.VideoItem videoItem = new GetVideoContentResult.VideoItem();
        videoItem.id = videoBean.getId();
        videoItem.itemLink = videoBean.itemLink;
        videoItem.playUrl = videoBean.getPlayUrl();

        videoItem.title = videoBean.getTitle();
        videoItem.duration = videoBean.duration;
        videoItem.height = videoBean.height;
        videoItem.width = videoBean.width;

        videoItem.setPosition(videoBean.getPosition());
        videoItem.userId = videoBean.getUserId();
        // Reads pgcOldItemIds.get(0) through getItemId, so a null list throws NullPointerException
        // and an empty list throws IndexOutOfBoundsException.
        videoItem.itemId = videoBean.getItemId();

        // Needs a non-null coverUser list whose first element holds a non-null DataBean, or this
        // line throws. Both builders in this class meet that rule.
        videoItem.coverImg = videoBean.getCoverUser().get(0).getData().getUrl();

        // Only live beans get a VideoExtra, which carries joinCount. Daren beans match neither
        // branch, so they get no videoType at all.
        if (TYPE_LIVE.equals(videoBean.getBeanType())) {
            videoItem.videoType = GetVideoContentResult.VideoItem.TAOBAO_WEBCAST;

            GetVideoContentResult.VideoItem.VideoExtra videoExtra = new GetVideoContentResult.VideoItem.VideoExtra();
            videoExtra.setJoinCount(videoBean.getJoinCount());
            videoItem.setVideoExtra(videoExtra);
        }

        if (TYPE_SHORT.equals(videoBean.getBeanType())) {
            videoItem.videoType = GetVideoContentResult.VideoItem.VIDEO_SOURCE_CPP;
        }

        return videoItem;
    }

    /**
     * VideoItem转化成VideoBean
     */
    public static VideoBean convert(GetVideoContentResult.VideoItem videoItem) {
        VideoBean videoBean = new VideoBean();
        videoBean.setId(videoItem.getId());
        videoBean.setItemLink(videoItem.itemLink);
        videoBean.setPlayUrl(videoItem.getVideoUrl());

        videoBean.setTitle(videoItem.getTitle());
        videoBean.setDuration(videoItem.duration);
        videoBean.setHeight(videoItem.height);
        videoBean.setWidth(videoItem.width);

        videoBean.setPosition(videoItem.getPosition());
        videoBean.setUserId(videoItem.userId);

        // Copies joinCount only when the extra and its count are both non-null; otherwise the
        // bean's joinCount stays null.
        if (GetVideoContentResult.VideoItem.TAOBAO_WEBCAST.equals(videoItem.videoType)) {
            videoBean.setBeanType(TYPE_LIVE);
            if (videoItem.getVideoExtra() != null && videoItem.getVideoExtra().getJoinCount() != null) {
                videoBean.setJoinCount(videoItem.getVideoExtra().getJoinCount());
            }
        }
        // Both CPP and ALBUM map to TYPE_SHORT, so the round trip is lossy. An ALBUM item
        // converted here and back through convert(VideoBean) comes out as VIDEO_SOURCE_CPP.
        if (GetVideoContentResult.VideoItem.VIDEO_SOURCE_CPP.equals(videoItem.videoType) || GetVideoContentResult.VideoItem.VIDEO_SOURCE_ALBUM.equals(videoItem.videoType)) {
            videoBean.setBeanType(TYPE_SHORT);
        }

        List<String> pgcOldItemIds = new ArrayList<>();
        // Adds itemId even when it is null, so the list always has one element and getItemId
        // returns null instead of throwing.
        pgcOldItemIds.add(videoItem.itemId);
        videoBean.setPgcOldItemIds(pgcOldItemIds);

        List<CoverUserBean> coverUserBeans = new ArrayList<>();
        CoverUserBean coverUserBean = new CoverUserBean();
        VideoBean.CoverUserBean.DataBean dataBean = new VideoBean.CoverUserBean.DataBean();
        // A null coverImg is stored as is; the later get(0) chain still succeeds and yields null.
        dataBean.setUrl(videoItem.coverImg);
        coverUserBean.setData(dataBean);
        coverUserBeans.add(coverUserBean);
        videoBean.setCoverUser(coverUserBeans);

        return videoBean;
    }

    /**
     * List<VideoItem>转化成List<VideoBean>
     */
    public static List<VideoBean> convert(List<GetVideoContentResult.VideoItem> videoItems) {
        List<VideoBean> videoBeans = new ArrayList<>();
        // A null list throws NullPointerException; an empty list yields an empty result. Order is
        // kept one to one.
        for (GetVideoContentResult.VideoItem videoItem : videoItems) {
            videoBeans.add(convert(videoItem));
        }
        return videoBeans;
    }

    public static class CoverUserBean {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * These four fields carry no JSONField annotation, unlike the ones below.
     */
    private int position;
    private String duration;
    private String height;
    private String width;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * videoid
     */
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "itemLink")
    private String itemLink;
    /**
     * 视频播放链接
     */
    @JSONField(name = "play_url")
    private String playUrl;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "user_id")
    private String userId;
    /**
     * Maps the JSON key "cover_user"; the cover URL sits two levels down, in data.url of the first
     * element.
     */
    @JSONField(name = "cover_user")
    private List<CoverUserBean> coverUser;
    @JSONField(name = "pgc_old_item_ids")
    private List<String> pgcOldItemIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemLink() {
        return itemLink;
    }

    public void setItemLink(String itemLink) {
        this.itemLink = itemLink;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<CoverUserBean> getCoverUser() {
        return coverUser;
    }

    public void setCoverUser(List<CoverUserBean> coverUser) {
        this.coverUser = coverUser;
    }

    public List<String> getPgcOldItemIds() {
        return pgcOldItemIds;
    }

    public void setPgcOldItemIds(List<String> pgcOldItemIds) {
        this.pgcOldItemIds = pgcOldItemIds;
    }

    public String getItemId() {
        // Has no guard, so the list must be non-null and non-empty. Both convert(VideoItem) and
        // assembleVideoBean ensure this by adding exactly one element.
        return pgcOldItemIds.get(0);
    }
}
