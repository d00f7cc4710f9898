/*
 * Shows the error screen for a failed goods-detail request. The error block is sized to
 * mAction.getDisplayPixel(), and its back button gets focus and a click handler. The handler
 * returns to the goods list, or closes the whole view when that is not possible.
 */
package com.yunos.tvbuyview.fragments.vertical;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.InnerDirectAction;
import com.yunos.tvbuyview.fragments.base.ContentFragment;

/**
 * 类描述：淘宝详情接口异常界面
 */
public class VDetailErrorFragment extends ContentFragment {


    /**
     * 创建VDetailErrorFragment
     */
    public static VDetailErrorFragment newInstance(Context context, InnerDirectAction zalriRiaImp) {
        VDetailErrorFragment fragment = new VDetailErrorFragment();
        fragment.mAction = zalriRiaImp;
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through mContext instead of the supplied inflater, so mContext must be set by
        // newInstance first.
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View root = layoutInflater.inflate(
                R.layout.layout_vertical_detail_error, container, false);
        View tvError = root.findViewById(R.id.tv_taobao_error_layout);
        ViewGroup.LayoutParams layoutParams = tvError.getLayoutParams();
        int width = mAction.getDisplayPixel();
        layoutParams.width = width;
        root.findViewById(R.id.tv_taobao_good_error_back).
                setOnClickListener(onClickListener);
        // The back button takes focus at once, so a single confirm key press triggers it.
        root.findViewById(R.id.tv_taobao_good_error_back).requestFocus();
        return loadViewWithAnimation(root);
    }

    /**
     * 返回商品列表，无法返回时关闭界面.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // backToGoodListPage reports false when there is no list to return to; only then is
            // the whole view dismissed with disappear(false).
            if (!mAction.backToGoodListPage()) {
                TvBuyLog.i("VDetailErrorFragment", "VDetailErrorFragment disappear");
                mAction.disappear(false);
            }
        }
    };

    @Override
    public void destroyView() {

    }

}
