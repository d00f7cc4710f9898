/*
 * Plain holder for a feed response that pairs a string ok status with a DarenFeedResult, set and
 * read through accessors.
 */
package com.zalriria.tvshortvideo.bean.daren;

public class DarenFeedData {

	private String ok;

	private DarenFeedResult result;

	public void setOk(String ok) {
		this.ok = ok;
	}

	public String getOk() {
		return this.ok;
	}

	public void setResult(DarenFeedResult result) {
		this.result = result;
	}

	public DarenFeedResult getResult() {
		return this.result;
	}

}
