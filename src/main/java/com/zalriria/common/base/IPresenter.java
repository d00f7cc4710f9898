/*
 * Presenter contract with two lifecycle hooks, onStart and onDestroy.
 */
package com.zalriria.common.base;

public interface IPresenter {
	public void onStart();
	
    public void onDestroy();
}
