/*
 * Receives one outcome: onSuccess with a UserInfo, or onFailed with a string.
 */
package com.ali.user.sso;

public interface SsoResultListener {
	
	public static final String NO_ACCOUNT_MATCHED = "sso:no_acount_matched";

	public abstract void onSuccess(UserInfo userInfo);
	
	public abstract void onFailed(String userInfo);
	
}
