package com.ali.user.sso;

/**
 * 复用同一个应用凭证的相关用户信息
 * 仅保存一个登录状态的用户信息
 */
public class UserInfo {
	/**
	 * 自增的appToken, 在足够时间内保证唯一不重复
	 * <br>或可用作{@link UserInfo}的一个状态改变标志
	 */
	public long mTokenTimestamp;
	/**
	 * 表示token所属的account
	 */
	public String mAccountType;
	/**
	 * 简要用户信息:头像地址
	 */
	public String mAvatarUrl;
	/**
	 * 简要用户信息:昵称
	 */
	public String mNick;
	/**
	 * 实际使用的token, 具体内容在登录登出过程中可以改变
	 */
	public String mSsoToken;
}
