/*
 * Vertical half-screen login fragment that plugs vertical-layout views into BaseLoginFragment by
 * overriding its view and screen-type hooks, and on touch-capable TVs moves focus to the floating
 * tip view once the view exists.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.view.HalfQuickLoginView;
import com.zalriria.common.login.view.NewHalfScanLoginView;
import com.yunos.tvbuyview.fragments.BaseLoginFragment;
import com.yunos.tvbuyview.fragments.InnerDirectAction;

public class VLoginFragment extends BaseLoginFragment {

    private static final String TAG = "VLoginFragment";

    /**
     * The context and action are assigned straight into fields rather than passed as arguments, so
     * create instances through this factory; onViewCreated dereferences mAction and would fail if
     * it were unset.
     */
    public static VLoginFragment newInstance(Context context, InnerDirectAction directAction) {
        VLoginFragment loginFragment = new VLoginFragment();
        loginFragment.mContext = context;
        loginFragment.mAction = directAction;
        return loginFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Both the fragment view group and its float tip view are null-checked before use;
            // when either is missing, or touch is unsupported, focus is left where the base class
            // put it.
            if(mAction.isSupportTouchTV()&&getFragmentViewGroup()!=null&&getFragmentViewGroup().getFloatTipView()!=null){
                getFragmentViewGroup().getFloatTipView().requestFocus();

            }

    }

    @Override
    public HalfQuickLoginView getHalfQuickLoginView() {
        // Each call builds a fresh view; all three overrides use HALF_VERTICAL so the views and
        // the reported screen type stay consistent.
        return new HalfQuickLoginView(mContext, ScreenType.HALF_VERTICAL);
    }

    @Override
    public NewHalfScanLoginView getHalfScanLoginView() {
        return new NewHalfScanLoginView(mContext, ScreenType.HALF_VERTICAL);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.HALF_VERTICAL;
    }
}
