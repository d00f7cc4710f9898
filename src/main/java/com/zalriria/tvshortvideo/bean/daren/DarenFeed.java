/*
 * Holds one page of a feed: page and count values, the selected tab and the list of entries, each
 * kept as a plain field behind an accessor. Every number-like field is stored as a String, so
 * callers must parse it and handle null or non-numeric text themselves. The class and its nested
 * tab type implement Serializable, so an instance can go through Java serialization.
 */
package com.zalriria.tvshortvideo.bean.daren;

import java.io.Serializable;
import java.util.List;

public class DarenFeed implements Serializable {
    private String currentPage;
    private CurrentTabBean currentTab;
    private String last;
    private String lastTime;
    private String pageSize;
    private String total;
    /**
     * The getter returns this same list, so changes made to it are seen by this object; it is null
     * when no list was set.
     */
    private List<DarenFeeds> feeds;

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public CurrentTabBean getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(CurrentTabBean currentTab) {
        this.currentTab = currentTab;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<DarenFeeds> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<DarenFeeds> feeds) {
        this.feeds = feeds;
    }

    /**
     * Same shape as CurrentTab, but nested and Serializable, which lets the enclosing feed
     * serialize its tab field.
     */
    public static class CurrentTabBean implements Serializable {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
