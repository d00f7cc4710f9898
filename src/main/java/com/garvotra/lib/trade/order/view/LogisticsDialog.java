/*
 * Full-screen dialog that shows an order's shipping status and tracking history. onCreateView
 * inflates the layout, binds the views and, through initView, attaches a LogisticsItemAdapter to a
 * vertical list, so it has to run before setData. setData fills the header from the order's "sub"
 * cells (picture, title, total quantity) and from the logistics response (status, carrier and
 * tracking number, phone). It then hands the reversed transit list to the adapter. A null response
 * leaves the dialog unchanged.
 */
package com.garvotra.lib.trade.order.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvotra.lib.trade.order.R;
import com.garvotra.lib.trade.order.request.LogisticResponse;
import com.garvotra.lib.trade.order.request.OrderListResponse;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.zalriria.common.util.ImageLoaderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogisticsDialog extends FullScreenDialog {

    private static final String TAG = "LogisticsDialog";
    private ConstraintLayout clLogistics;
    private TextView tvLogisticsStatus;
    private TextView tvLogisticsGoodsName;
    private TextView tvLogisticsGoodsNum;
    private TextView tvLogisticsInfo;
    private TextView tvLogisticsPhone;
    private RoundImageView ivLogistics;
    private RecyclerView rvLogistics;

    private Context context;
    private LogisticsItemAdapter logisticsItemAdapter;

    public LogisticsDialog(@NonNull Context context) {
        super(context);
    }

    public View onCreateView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_logistics, null);
        clLogistics = inflate.findViewById(R.id.cl_logistics);
        tvLogisticsStatus = inflate.findViewById(R.id.tv_logistics_status);
        tvLogisticsGoodsName = inflate.findViewById(R.id.tv_logistics_goods_name);
        tvLogisticsGoodsNum = inflate.findViewById(R.id.tv_logistics_goods_num);
        tvLogisticsInfo = inflate.findViewById(R.id.tv_logistics_info);
        tvLogisticsPhone = inflate.findViewById(R.id.tv_logistics_phone);
        ivLogistics = inflate.findViewById(R.id.iv_logistics);
        // Sets plain drawing mode for the picture before any image is loaded into it.
        ivLogistics.setDrawWay(RoundImageView.DrawWay.normal);
        rvLogistics = inflate.findViewById(R.id.rv_logistics);
        initView(getContext());
        return inflate;
    }

    private void initView(Context context) {
        this.context = context;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rvLogistics.setLayoutManager(linearLayoutManager);
        logisticsItemAdapter = new LogisticsItemAdapter(context);
        rvLogistics.setAdapter(logisticsItemAdapter);
        // Each D-pad up or down press scrolls the list directly by 100 px. Returning false lets
        // the key also continue through normal handling.
        rvLogistics.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    rvLogistics.scrollBy(0, 100);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    rvLogistics.scrollBy(0, -100);
                }
                return false;
            }
        });
    }


    public void setData(LogisticResponse logisticResponse, List<OrderListResponse.Cell> orderData) {
        if (logisticResponse != null) {
            List<OrderListResponse.Cell> cells = OrderListAdapter.findCell(orderData, "sub");
            int quantityAll = 0;
            if(cells != null && cells.size() > 0){
                // Picture and title come only from the first cell's "biz"/"item" data; if that
                // entry is missing, both views keep their previous content.
                OrderListResponse.CellData cellData = cells.get(0).findCellData("biz", "item");
                if(cellData != null){
                    String pic = (String) cellData.getFieldData("pic");
                    ImageLoaderManager.getImageLoaderManager(getContext()).displayImage(pic, ivLogistics);

                    String title = (String) cellData.getFieldData("title");
                    tvLogisticsGoodsName.setText(title);
                }

                // Sums the quantities of all non-null cells; an empty quantity counts as zero.
                for (int i = 0; i < cells.size(); i++) {
                    OrderListResponse.Cell cell = cells.get(i);
                    if (cell != null) {
                        OrderListResponse.CellData cellData1 = cell.findCellData("biz", "item");
                        int orderNums = 0;
                        try {
                            String quantity = (String) cellData1.getFieldData("quantity");
                            if (!TextUtils.isEmpty(quantity)) {
                                orderNums = Integer.parseInt(quantity);
                            }
                            quantityAll += orderNums;
                        } catch (Exception e) {
                            // Any failure in one cell, such as missing item data or a non-numeric
                            // quantity, resets the total to the cell count, and later cells keep
                            // adding to it. Quantities "2", "x", "3" give 2, then 3, then 6.
                            quantityAll = cells.size();
                        }

                    }
                }
                // The total is written only when there is at least one cell.
                tvLogisticsGoodsNum.setText(String.format("共 %d 件", quantityAll));
            }

            try{
                // Only the first detail view's status is shown. A null or empty list throws here
                // and is caught, leaving the status view unchanged.
                String statusDesc = logisticResponse.detailViewList.get(0).status.statusDesc;
                if(!TextUtils.isEmpty(statusDesc)){
                    tvLogisticsStatus.setText(statusDesc);
                    // Two fixed status labels each pick their own background, and any other
                    // non-empty status gets the third. An empty status clears the text but keeps
                    // the previous background.
                    if("已签收".equals(statusDesc)){
                        tvLogisticsStatus.setBackgroundResource(R.drawable.order_bg_logistics_status_finish);
                    }else if("运输中".equals(statusDesc)){
                        tvLogisticsStatus.setBackgroundResource(R.drawable.order_bg_logistics_status_transport);
                    }else {
                        tvLogisticsStatus.setBackgroundResource(R.drawable.order_bg_logistics_status_create);
                    }
                }else {
                    tvLogisticsStatus.setText("");
                }
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }

            // Carrier name and tracking number are shown only when both are present; otherwise the
            // view keeps whatever text it had.
            if (!TextUtils.isEmpty(logisticResponse.getPartnerName()) && !TextUtils.isEmpty(logisticResponse.getMailNo())) {
                tvLogisticsInfo.setText(logisticResponse.getPartnerName() + "：" + logisticResponse.getMailNo());
            }

            // The phone line follows the same rule: written only when a number is present,
            // otherwise left as it was.
            if (!TextUtils.isEmpty(logisticResponse.getPartnerContactPhone())) {
                tvLogisticsPhone.setText(String.format("官方电话： %s ", logisticResponse.getPartnerContactPhone()));
            }

            List<LogisticResponse.Detail> transitList = logisticResponse.getTransitList();
            if (transitList == null) {
                transitList = new ArrayList<>();
            }
            // Collections.reverse changes the returned list in place, and the adapter keeps that
            // same list object. The entry that came last in the response is therefore bound at
            // position 0, the highlighted row.
            Collections.reverse(transitList);
            logisticsItemAdapter.setData(transitList);
        }
    }
}
