/*
 * Plain holder for a response that pairs a string ok status with a DarenResult, set and read
 * through accessors.
 */
package com.zalriria.tvshortvideo.bean.daren;

public class DarenData {

	private String ok;

	private DarenResult result;

	public void setOk(String ok) {
		this.ok = ok;
	}

	public String getOk() {
		return this.ok;
	}

	public void setResult(DarenResult result) {
		this.result = result;
	}

	public DarenResult getResult() {
		return this.result;
	}

}
