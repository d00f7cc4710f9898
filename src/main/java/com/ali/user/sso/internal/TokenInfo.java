/*
 * Holds a process id, a user id and an int-keyed map of long values.
 */
package com.ali.user.sso.internal;

import android.util.SparseArray;

public class TokenInfo {
	public int mPid;
	public int mUid;
	public SparseArray<Long> mTokens;
	public TokenInfo() {
		this.mTokens = new SparseArray<Long>();
	}
}
