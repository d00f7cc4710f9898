package com.ali.user.sso;

/**
 * sso 模块通知事件监听器接口
 */
public interface SsoStatesChangedListener {

	/**
	 * 有其他app登陆时回调
	 * @param accountType 所在app的当前活跃用户的accountType
	 * @param token 所在app的当前活跃用户的token
	 */
	public abstract void onSsoLogin(String accountType, String token);
	
	/**
	 * 有其他app登出时会回调
	 * @param accountType 所在app的当前活跃用户的accountType
	 * @param token token
	 */
	public abstract void onSsoLogout(String accountType, String token);
	
}
