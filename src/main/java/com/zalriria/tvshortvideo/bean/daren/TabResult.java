/*
 * Holds one page of tab results: current page, page size, total, last and lastTime, all kept as
 * strings, plus the current tab and its list of DarenFeeds. Only accessors exist, so nothing
 * parses or checks the numeric strings; callers must convert them and handle null or non-numeric
 * values.
 */
package com.zalriria.tvshortvideo.bean.daren;

import java.util.List;

public class TabResult {

	private String currentPage;

	private CurrentTab currentTab;

	/**
	 * Null until set; no empty list is defaulted.
	 */
	private List<DarenFeeds> feeds;

	private String last;

	private String lastTime;

	private String pageSize;

	private String total;

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getCurrentPage() {
		return this.currentPage;
	}

	public void setCurrentTab(CurrentTab currentTab) {
		this.currentTab = currentTab;
	}

	public CurrentTab getCurrentTab() {
		return this.currentTab;
	}

	public void setFeeds(List<DarenFeeds> feeds) {
		this.feeds = feeds;
	}

	public List<DarenFeeds> getFeeds() {
		return this.feeds;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getLast() {
		return this.last;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getLastTime() {
		return this.lastTime;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageSize() {
		return this.pageSize;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getTotal() {
		return this.total;
	}

}
