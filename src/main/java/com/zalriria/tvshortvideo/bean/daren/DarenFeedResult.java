/*
 * Wraps a single DarenFeed under data, with plain accessors.
 */
package com.zalriria.tvshortvideo.bean.daren;

public class DarenFeedResult {

	private DarenFeed data;

	public void setData(DarenFeed data) {
		this.data = data;
	}

	public DarenFeed getData() {
		return this.data;
	}

}
