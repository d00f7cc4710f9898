/*
 * Supplies four string values that a remote request carries as its parameters.
 */
package com.ali.user.sso.remote;

/**
 * 远程接口请求数据
 */
public interface ISsoRemoteRequestParam {

	public abstract String getApdid();

	public abstract String getTtid();
	
	public abstract String getUmidToken();

	public abstract String getAppKey();
	
}
