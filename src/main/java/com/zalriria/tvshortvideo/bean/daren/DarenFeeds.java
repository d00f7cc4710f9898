/*
 * Holds one video of a creator's feed, bound from the feed answer, and also acts as a
 * ShortVideoItem so that lists and players handle it like any other short video. getContentType
 * always reports VIDEO_LIST, and getUserId returns the id field, so id holds the creator's user id
 * while videoId names the video. position is transient: the list holder sets it, it is not kept
 * through serialization, and it reads 0 until set.
 */
package com.zalriria.tvshortvideo.bean.daren;

import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoItem;

import java.io.Serializable;
import java.util.List;

/**
 * One video of a creator's feed (darenhome.feed "feeds"). id is the creator's user id; items
 * carry the publish time.
 */
public class DarenFeeds implements Serializable, ShortVideoItem {

    /**
     * Returned by getUserId, so it must hold the creator's user id; videoId is kept separately.
     */
    private String id;
    private String videoId;
    private String videoUrl;
    private String title;
    private String cover;
    private String duration;
    private String itemId;
    /**
     * May be null; each entry carries only a publish time string.
     */
    private List<Item> items;

    /**
     * The feed's place in the creator's list; not part of the answer.
     */
    private transient int position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * Fixed, because every feed entry is a single video of one creator's list.
     */
    @Override
    public OperationShortVideoUI.ContentType getContentType() {
        return OperationShortVideoUI.ContentType.VIDEO_LIST;
    }

    /**
     * Hands back id, so the player and the actions that take a user id reach the creator of this
     * video.
     */
    @Override
    public String getUserId() {
        return id;
    }

    @Override
    public int getPosition() {
        return position;
    }

    /**
     * OperationShortVideoUI.getVideoAt stores the index here before a VideoBean is built from the
     * feed.
     */
    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Keeps only publishTime from each entry of items, as the answer's string.
     */
    public static class Item implements Serializable {
        private String publishTime;

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }
    }
}
