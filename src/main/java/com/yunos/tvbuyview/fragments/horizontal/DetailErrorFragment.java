/*
 * Shows the horizontal product-detail error page with a single button. Pressing it first asks the
 * action to return to the goods list, and the float layer is dismissed only when that returns
 * false. The view gets the action's float-layer background when one is set, and is returned
 * through loadViewWithAnimation.
 */
package com.yunos.tvbuyview.fragments.horizontal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;

public class DetailErrorFragment extends ContentFragment {

    /**
     * 生成商品详情异常页
     */
    public static DetailErrorFragment newInstance(Context context, InnerDirectAction action) {
        DetailErrorFragment fragment = new DetailErrorFragment();
        fragment.mAction = action;
        fragment.mContext = context;
        return fragment;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // disappear is reached only when backToGoodListPage returns false; a true result
            // leaves the layer shown.
            if(!mAction.backToGoodListPage()){
                TvBuyLog.i("DetailErrorFragment", "DetailErrorFragment disappear");
                mAction.disappear(false);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates from mContext with a null parent, ignoring the passed inflater and container,
        // so the layout parameters on the XML root are not applied here.
        View root = LayoutInflater.from(mContext).inflate(R.layout.layout_horizontal_detail_error,
                null);
        root.findViewById(R.id.btn_pay).setOnClickListener(onClickListener);
        // Focus goes to the button so it can be activated at once.
        root.findViewById(R.id.btn_pay).requestFocus();
        if (mAction != null && mAction.getFloatLayerBackground() != 0) {
            View view = root.findViewById(R.id.view_detail_error_bg);
            view.setBackgroundResource(mAction.getFloatLayerBackground());
            View vBg1 = root.findViewById(R.id.v_bg_one);
            if(vBg1 != null){
                vBg1.setVisibility(View.GONE);
            }
            View vBg2 = root.findViewById(R.id.v_bg_two);
            if(vBg2 != null){
                vBg2.setVisibility(View.GONE);
            }
        }
        return loadViewWithAnimation(root);
    }

    @Override
    public void destroyView() {
    }
}
