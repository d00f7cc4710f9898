/*
 * Provides the half-screen horizontal variant of the login panel: every view and the reported
 * screen type use ScreenType.HALF_HORIZONTAL. The scan view also takes the host's float-layer
 * background. newInstance sets mContext and mAction directly, and both view builders read them.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;

import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.view.HalfQuickLoginView;
import com.zalriria.common.login.view.NewHalfScanLoginView;
import com.yunos.tvbuyview.fragments.BaseLoginFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

public class HLoginFragment extends BaseLoginFragment {

	public static HLoginFragment newInstance(Context context,InnerDirectAction innerDirectAction){
		HLoginFragment hLoginFragment = new HLoginFragment();
		hLoginFragment.mContext = context;
		hLoginFragment.mAction = innerDirectAction;
		return hLoginFragment;
		
	}
	
	@Override
    public HalfQuickLoginView getHalfQuickLoginView(){
    	return new HalfQuickLoginView(mContext,ScreenType.HALF_HORIZONTAL);
    }

    public NewHalfScanLoginView getHalfScanLoginView(){
    	return new NewHalfScanLoginView(mContext,ScreenType.HALF_HORIZONTAL, mAction.getFloatLayerBackground());
    }
    

    public ScreenType getScreenType(){
    	return ScreenType.HALF_HORIZONTAL;
    }
}
