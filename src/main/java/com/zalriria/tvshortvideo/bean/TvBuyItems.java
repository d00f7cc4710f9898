/*
 * Holds a list of entries, each exposed to the short-video player through the ShortVideoItem
 * interface. The player reads each entry's stream through getVideoUrl, which prefers the HD link.
 * Every entry reports the VIDEO_LIST content type. The player writes the playback position back
 * through setPosition and reads it again with getPosition.
 */
package com.zalriria.tvshortvideo.bean;

import android.text.TextUtils;

import com.zalriria.tvshortvideo.operation.OperationShortVideoUI;
import com.zalriria.tvshortvideo.operation.ShortVideoItem;

import java.io.Serializable;
import java.util.List;

public class TvBuyItems implements Serializable {
    /**
     * Stays null until set or filled by a parser; getData returns it as is, with no empty-list
     * default.
     */
    public List<TvBuyItem> data;

    public List<TvBuyItem> getData() {
        return data;
    }

    public void setData(List<TvBuyItem> data) {
        this.data = data;
    }

    public static class TvBuyItem implements ShortVideoItem {

        private String id;
        private String name;
        private String cover;
        private String itemId;
        private String video;
        private String hdVideo;

        /**
         * 播放的位置
         */
        private transient int position = 0;

        /**
         * A VideoRowsNew.DataItem attached through setOrgin; this class only stores and returns
         * it.
         */
        private VideoRowsNew.DataItem orgin;

        public VideoRowsNew.DataItem getOrgin() {
            return orgin;
        }

        public void setOrgin(VideoRowsNew.DataItem orgin) {
            this.orgin = orgin;
        }

        @Override
        public String getVideoUrl() {
            // Goes through getVideo rather than the raw field, so the player gets the HD link
            // whenever one exists.
            return getVideo();
        }

        @Override
        public OperationShortVideoUI.ContentType getContentType() {
            // Fixed for every entry; no field affects the reported content type.
            return OperationShortVideoUI.ContentType.VIDEO_LIST;
        }

        @Override
        public String getTitle() {
            return getName();
        }

        @Override
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        @Override
        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getVideo() {
            // TextUtils.isEmpty treats both null and "" as empty, so hdVideo="" with video="a.mp4"
            // returns "a.mp4". Any non-empty hdVideo wins, even when video is also set.
            return TextUtils.isEmpty(hdVideo) ? video : hdVideo;
        }

        @Override
        public void setPosition(int position) {
            // The field is transient, so Java serialization drops it and a deserialized entry
            // reads 0.
            this.position = position;
        }


        @Override
        public String getUserId() {
            // Entries carry no user id, so callers always get null here.
            return null;
        }

        @Override
        public int getPosition() {
            return position;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getHdVideo() {
            return hdVideo;
        }

        public void setHdVideo(String hdVideo) {
            this.hdVideo = hdVideo;
        }


    }
}
