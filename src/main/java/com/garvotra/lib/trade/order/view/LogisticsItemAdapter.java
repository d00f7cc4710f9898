/*
 * Binds a list of transit entries to timeline rows, each with a time, a message, a dot and line
 * segments above and below the dot. The row at position 0 gets a highlighted style with its own
 * dot and a dashed lower line. The last row drops its lower line and gains bottom padding, and
 * rows in between show both lines. setData swaps in the caller's list and redraws every row.
 */
package com.garvotra.lib.trade.order.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotra.lib.trade.order.R;
import com.garvotra.lib.trade.order.request.LogisticResponse;

import java.util.ArrayList;
import java.util.List;

public class LogisticsItemAdapter extends RecyclerView.Adapter<LogisticsItemAdapter.LogisticsItemViewHolder> {

    private static final String TAG = "LogisticsItemAdapter";
    private List<LogisticResponse.Detail> transitLists;
    private Context context;

    public LogisticsItemAdapter(Context context) {
        this.context = context;
        this.transitLists = new ArrayList<>();
    }

    public void setData(List<LogisticResponse.Detail> transitList) {
        // The caller's list is kept as given, so later changes to it show up on the next bind; a
        // null list makes getItemCount report zero.
        this.transitLists = transitList;
        notifyDataSetChanged();
    }

    @Override
    public LogisticsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's.
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_logistics_item, parent, false);
        LogisticsItemViewHolder logisticsItemViewHolder = new LogisticsItemViewHolder(inflate);
        return logisticsItemViewHolder;
    }

    @Override
    public void onBindViewHolder(LogisticsItemViewHolder holder, int position) {
        LogisticResponse.Detail detail = transitLists.get(position);
        // A null entry skips binding, so the recycled row keeps what it showed before.
        if (detail != null) {

            // Padding is reset on every bind because a recycled holder may still carry the last
            // row's bottom padding.
            holder.itemView.setPadding(0, 0, 0, 0);

            String desc = detail.desc;
            // Empty texts are set explicitly so a recycled row does not keep an earlier entry's
            // time or message.
            if (!TextUtils.isEmpty(desc)) {
                holder.ivLogisticsMessage.setText(desc);
            } else {
                holder.ivLogisticsMessage.setText("");
            }
            String time = detail.time;
            if (!TextUtils.isEmpty(time)) {
                holder.tvTime.setText(time);
            } else {
                holder.tvTime.setText("");
            }

            // The position 0 check comes first, so a one-entry list shows the first-row style,
            // keeping its dashed lower line and getting no bottom padding.
            if(position == 0){
                holder.ivDotLast.setVisibility(View.VISIBLE);
                holder.ivDot.setVisibility(View.GONE);
                holder.ivDotAddr.setVisibility(View.GONE);
                holder.ivDotAddr.setBackgroundResource(R.drawable.order_bg_logistics_addr);
                holder.tvTime.setTextColor(0xff319cd9);
                holder.ivLogisticsMessage.setTextColor(0xff319cd9);
                holder.ivLogisticsTop.setVisibility(View.GONE);
                holder.ivLogisticsBottom.setVisibility(View.VISIBLE);
                holder.ivLogisticsBottom.setBackgroundResource(R.drawable.order_bg_line_of_dashes);
            }else if(position == transitLists.size() - 1){
                holder.itemView.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp_20));
                holder.ivDotAddr.setVisibility(View.GONE);
                holder.ivDotLast.setVisibility(View.GONE);
                holder.ivDot.setVisibility(View.VISIBLE);
                holder.tvTime.setTextColor(0xffa4b7c8);
                holder.ivLogisticsMessage.setTextColor(0xff4a4d52);
                holder.ivLogisticsTop.setVisibility(View.VISIBLE);
                holder.ivLogisticsTop.setBackgroundColor(0xffc4d1dc);
                holder.ivLogisticsBottom.setVisibility(View.GONE);
            }else{
                holder.ivDotAddr.setVisibility(View.GONE);
                holder.ivDotLast.setVisibility(View.GONE);
                holder.ivDot.setVisibility(View.VISIBLE);
                holder.tvTime.setTextColor(0xffa4b7c8);
                holder.ivLogisticsMessage.setTextColor(0xff4a4d52);
                holder.ivLogisticsTop.setVisibility(View.VISIBLE);
                holder.ivLogisticsTop.setBackgroundColor(0xffc4d1dc);
                holder.ivLogisticsBottom.setVisibility(View.VISIBLE);
                holder.ivLogisticsBottom.setBackgroundColor(0xffc4d1dc);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return transitLists != null && transitLists.size() > 0 ? transitLists.size() : 0;
    }

    class LogisticsItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTime;
        private TextView ivLogisticsMessage;
        private View ivLogisticsTop;
        private View ivLogisticsBottom;
        private ImageView ivDotLast;
        private ImageView ivDotAddr;
        private ImageView ivDot;

        public LogisticsItemViewHolder(View itemView) {
            super(itemView);

            tvTime = itemView.findViewById(R.id.tv_time);
            ivLogisticsMessage = itemView.findViewById(R.id.iv_logistics_message);
            ivLogisticsTop = itemView.findViewById(R.id.iv_logistics_top);
            ivLogisticsBottom = itemView.findViewById(R.id.iv_logistics_bottom);
            ivDotLast = itemView.findViewById(R.id.iv_dot_last);
            ivDotAddr = itemView.findViewById(R.id.iv_dot_addr);
            ivDot = itemView.findViewById(R.id.iv_dot);
        }
    }

}
