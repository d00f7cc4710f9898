package com.zalriria.tvshortvideo.bean.daren;

public class DarenResult {

	private DarenResultData data;

	public void setData(DarenResultData data) {
		this.data = data;
	}

	public DarenResultData getData() {
		return this.data;
	}

}
