/*
 * Lists coupons in a four-column grid whose header row spans all columns. onCreate gives the
 * adapter an empty list, sets up the grid and spacing, then starts an asynchronous coupon request
 * from DataManager. A non-empty result replaces the adapter's list and hides the empty label; a
 * null or empty result shows the label. The page properties add an spm-cnt built from TAG and the
 * Dqb activity id kept in DataManager.
 */
package com.garvotra.lib.promotion.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.adapter.TaobaoCouponAdapter;
import com.garvotra.lib.promotion.data.DataManager;
import com.garvotra.lib.promotion.view.VCenterRecyclerView;
import com.zalriria.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaobaoCouponActivity extends BaseActivity {
    private VCenterRecyclerView rvCouponList;
    private List<BenefitBean> couponList;
    private TaobaoCouponAdapter taobaoCouponAdapter;
    private TextView tvEmpty;
    private static final String TAG = "Page_Coupon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_coupon);
        // Starts empty, so the adapter shows only the header row (size 0 + 1 = 1) until data
        // arrives.
        couponList = new ArrayList<>();
        taobaoCouponAdapter = new TaobaoCouponAdapter(this, couponList);
        rvCouponList = (VCenterRecyclerView) findViewById(R.id.rv_coupon_list);
        rvCouponList.setAdapter(taobaoCouponAdapter);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rvCouponList.setLayoutManager(gridLayoutManager);
        // The header at position 0 takes getSpanCount() = 4 spans and each coupon takes 1, so rows
        // after the header hold four coupons.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return taobaoCouponAdapter.isHead(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        // Every item, header included, gets dp_8 on all four sides, so neighbouring cards end up 2
        // × dp_8 apart.
        rvCouponList.addItemDecoration(new RecyclerView.ItemDecoration() {
            final int dp_8 = getResources().getDimensionPixelOffset(R.dimen.dp_8);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = dp_8;
                outRect.right = dp_8;
                outRect.bottom = dp_8;
                outRect.top = dp_8;
            }
        });

        initData();
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> pageProperties = super.getPageProperties();
        // With TAG "Page_Coupon" this yields "a2o0j.Page_Coupon".
        pageProperties.put("spm-cnt", "a2o0j." + TAG);
        pageProperties.put("dianqianbao_id", DataManager.getInstance().getDqbActivityId());
        return pageProperties;
    }

    private void initData () {
        DataManager.getInstance().getTaobaoCoupon(new DataManager.DataCallback<List<BenefitBean>>() {
            @Override
            public void onDataResult(List<BenefitBean> data) {
                new BenefitBean();
                // On null or empty data only the empty label is shown; the adapter keeps its
                // current list, which is header-only on first load.
                if (data == null || data.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    // setCouponList swaps the list reference and redraws all rows.
                    taobaoCouponAdapter.setCouponList(data);
                    tvEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int errCode, String errType, String errDesc) {

            }
        });
    }

}
