/*
 * Models a paged video response as plain getter/setter beans: an Extra block with three
 * sub-objects, and a list of DataItem records that can arrive under either result or data.
 * setResult stores its list in data as well, so getData sees it; setData alone leaves result
 * untouched. Counts, sizes and ids are all kept as strings, so callers parse numbers themselves.
 * No method checks for null, and missing blocks and lists come back as null.
 */
package com.zalriria.tvshortvideo.bean;

import java.util.List;

public class VideoRowsNew {
    private Extra extra;
    /**
     * After setResult, result and data refer to the same list object, so a change made through one
     * is seen through the other. The getters return these stored lists, not copies.
     */
    private List<DataItem> result;
    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }

    public void setData(List<DataItem> data) {
        this.data = data;
    }

    public List<DataItem> getResult() {
        return result;
    }

    /**
     * Also passes the same reference to setData, so data mirrors result. A later setData call
     * replaces data only, after which the two lists differ.
     */
    public void setResult(List<DataItem> result) {
        this.result = result;
        this.setData(result);
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }
    public Extra getExtra() {
        return extra;
    }

    /**
     * Holds one each of Cs, Cc and Cf. Any of them is null until its setter is called.
     */
    public static class Extra
    {

        private Cs cs;
        private Cc cc;
        private Cf cf;
        public void setCs(Cs cs) {
            this.cs = cs;
        }
        public Cs getCs() {
            return cs;
        }

        public void setCc(Cc cc) {
            this.cc = cc;
        }
        public Cc getCc() {
            return cc;
        }

        public void setCf(Cf cf) {
            this.cf = cf;
        }
        public Cf getCf() {
            return cf;
        }

    }

    /**
     * Holds page count, size, number, an error message and a total count, all as strings with no
     * conversion to numbers.
     */
    public static class Cc
    {
        private String pageCount;
        private String pageSize;
        private String pageNo;
        private String errMsg;
        private String totalCount;
        public void setPageCount(String pageCount) {
            this.pageCount = pageCount;
        }
        public String getPageCount() {
            return pageCount;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }
        public String getPageSize() {
            return pageSize;
        }

        public void setPageNo(String pageNo) {
            this.pageNo = pageNo;
        }
        public String getPageNo() {
            return pageNo;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }
        public String getErrMsg() {
            return errMsg;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }
        public String getTotalCount() {
            return totalCount;
        }

    }

    /**
     * Declares no fields or methods, so an instance carries no data beyond being non-null.
     */
    public static class Cf
    {

    }

    /**
     * Same five string fields and accessors as Cc, but a separate type, so a Cs cannot be passed
     * where a Cc is expected.
     */
    public static class Cs
    {
        private String pageCount;
        private String pageSize;
        private String pageNo;
        private String errMsg;
        private String totalCount;
        public void setPageCount(String pageCount) {
            this.pageCount = pageCount;
        }
        public String getPageCount() {
            return pageCount;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }
        public String getPageSize() {
            return pageSize;
        }

        public void setPageNo(String pageNo) {
            this.pageNo = pageNo;
        }
        public String getPageNo() {
            return pageNo;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }
        public String getErrMsg() {
            return errMsg;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }
        public String getTotalCount() {
            return totalCount;
        }

    }

    /**
     * One video record. Accessor names keep the underscores of the fields, such as getPlay_url, so
     * a mapper that binds by property name pairs them with keys spelled the same way.
     */
    public static class DataItem
    {
        /**
         * Cover entries for this video, each a Cover_user wrapping image Data. Null when the
         * record has none set.
         */
        private List<Cover_user> cover_user;
        /**
         * Duration, dimensions and the interaction counters below are strings. An empty or
         * non-numeric value is passed through as is, so callers must guard their number parsing.
         */
        private String video_duration;
        private String summary;
        private String id;
        private String play_url;
        private String video_his_tot_vv;
        private String interact_30d_vv;
        private String video_height;
        private String title;
        /**
         * A list of id strings, stored exactly as given.
         */
        private List<String> pgc_old_item_ids;
        private String interact_30d_ipv_vv;
        private String video_width;
        private String interact_7d_vv;
        private String user_id;
        private String interact_1d_ipv_vv;
        private String interact_1d_vv;
        private String interact_7d_ipv_vv;
        /**
         * Kept as the raw string, with no date parsing here.
         */
        private String publish_time;
        public String getPlay_url() {
            return play_url;
        }

        public void setPlay_url(String play_url) {
            this.play_url = play_url;
        }

        public void setId(String id) {
            this.id = id;
        }
        public String getId() {
            return id;
        }

        public void setTitle(String title) {
            this.title = title;
        }
        public String getTitle() {
            return title;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
        public String getSummary() {
            return summary;
        }

        public void setVideo_duration(String video_duration) {
            this.video_duration = video_duration;
        }
        public String getVideo_duration() {
            return video_duration;
        }

        public void setVideo_height(String video_height) {
            this.video_height = video_height;
        }
        public String getVideo_height() {
            return video_height;
        }

        public void setVideo_width(String video_width) {
            this.video_width = video_width;
        }
        public String getVideo_width() {
            return video_width;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
        public String getUser_id() {
            return user_id;
        }

        public void setCover_user(List<Cover_user> cover_user) {
            this.cover_user = cover_user;
        }
        public List<Cover_user> getCover_user() {
            return cover_user;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }
        public String getPublish_time() {
            return publish_time;
        }

        public void setPgc_old_item_ids(List<String> pgc_old_item_ids) {
            this.pgc_old_item_ids = pgc_old_item_ids;
        }
        public List<String> getPgc_old_item_ids() {
            return pgc_old_item_ids;
        }

        public void setInteract_1d_ipv_vv(String interact_1d_ipv_vv) {
            this.interact_1d_ipv_vv = interact_1d_ipv_vv;
        }
        public String getInteract_1d_ipv_vv() {
            return interact_1d_ipv_vv;
        }

        public void setInteract_1d_vv(String interact_1d_vv) {
            this.interact_1d_vv = interact_1d_vv;
        }
        public String getInteract_1d_vv() {
            return interact_1d_vv;
        }

        public void setInteract_30d_ipv_vv(String interact_30d_ipv_vv) {
            this.interact_30d_ipv_vv = interact_30d_ipv_vv;
        }
        public String getInteract_30d_ipv_vv() {
            return interact_30d_ipv_vv;
        }

        public void setInteract_30d_vv(String interact_30d_vv) {
            this.interact_30d_vv = interact_30d_vv;
        }
        public String getInteract_30d_vv() {
            return interact_30d_vv;
        }

        public void setInteract_7d_ipv_vv(String interact_7d_ipv_vv) {
            this.interact_7d_ipv_vv = interact_7d_ipv_vv;
        }
        public String getInteract_7d_ipv_vv() {
            return interact_7d_ipv_vv;
        }

        public void setInteract_7d_vv(String interact_7d_vv) {
            this.interact_7d_vv = interact_7d_vv;
        }
        public String getInteract_7d_vv() {
            return interact_7d_vv;
        }

        public void setVideo_his_tot_vv(String video_his_tot_vv) {
            this.video_his_tot_vv = video_his_tot_vv;
        }
        public String getVideo_his_tot_vv() {
            return video_his_tot_vv;
        }

    }

    /**
     * Pairs an id and a type string with a Data that holds the image details. data may be null
     * when not set.
     */
    public static class Cover_user
    {
        private String id;
        private Data data;
        private String type;
        public void setId(String id) {
            this.id = id;
        }
        public String getId() {
            return id;
        }

        public void setData(Data data) {
            this.data = data;
        }
        public Data getData() {
            return data;
        }

        public void setType(String type) {
            this.type = type;
        }
        public String getType() {
            return type;
        }

    }

    /**
     * Holds a url together with width, height and show_point, all as strings. Sizes need parsing
     * before any numeric use.
     */
    public static class Data
    {
        private String show_point;
        private String width;
        private String url;
        private String height;
        public void setShow_point(String show_point) {
            this.show_point = show_point;
        }
        public String getShow_point() {
            return show_point;
        }

        public void setWidth(String width) {
            this.width = width;
        }
        public String getWidth() {
            return width;
        }

        public void setUrl(String url) {
            this.url = url;
        }
        public String getUrl() {
            return url;
        }

        public void setHeight(String height) {
            this.height = height;
        }
        public String getHeight() {
            return height;
        }

    }
}
