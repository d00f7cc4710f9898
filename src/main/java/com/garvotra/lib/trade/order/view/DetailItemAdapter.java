/*
 * Shows a list of DetailItemData rows in a RecyclerView, choosing one of seven item layouts for
 * each row from the row's type field. getItemViewType hands that type to onCreateViewHolder, which
 * inflates the matching layout and records the type in the holder. onBindViewHolder then switches
 * on the recorded type to fill the texts from data keys 101 and 102, apply an optional text color
 * from key 1020, or size a spacer row. The adapter holds the list it is given, so later changes to
 * that list appear only after the adapter is notified.
 */
package com.garvotra.lib.trade.order.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotra.lib.trade.order.R;
import com.garvotra.lib.trade.order.model.DetailItemData;

import java.util.ArrayList;
import java.util.List;

public class DetailItemAdapter extends RecyclerView.Adapter<DetailItemAdapter.VH>{

    /**
     * Holds the caller's list itself rather than a copy, so the caller's later edits change what
     * is shown.
     */
    List<DetailItemData> list = new ArrayList<>();

    public DetailItemAdapter(List<DetailItemData> list){
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type doubles as the view type, so it has to be one of the values
        // onCreateViewHolder handles: 1 to 5, 7 or 99.
        return list.get(position).type;
    }

    @Override
    public DetailItemAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        DetailItemAdapter.VH holder = null;
        switch (viewType){
            // Each case inflates its own layout without attaching it, leaving RecyclerView to add
            // it, and copies the type into the holder so binding can branch without reading the
            // data again.
            case 1:
                holder = new DetailItemAdapter.VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_pay_detail_item1, parent, false));
                holder.viewType = 1;
                break;
            case 2:
                holder = new DetailItemAdapter.VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_pay_detail_item2, parent, false));
                holder.viewType = 2;
                break;
            case 3:
                holder = new DetailItemAdapter.VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_pay_detail_item3, parent, false));
                holder.viewType = 3;
                break;

            case 4:
                holder = new DetailItemAdapter.VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_pay_detail_item4, parent, false));
                holder.viewType = 4;
                break;
            case 5:
                holder = new DetailItemAdapter.VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_pay_detail_item5, parent, false));
                holder.viewType = 5;
                break;
            // spacer row
            case 99:
                holder = new DetailItemAdapter.VH(LayoutInflater.from (parent.getContext()).inflate(R.layout.order_pay_detail_item6, parent, false));
                holder.viewType = 99;
                break;
            case 7:
                holder = new DetailItemAdapter.VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_pay_detail_item7, parent, false));
                holder.viewType = 7;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(DetailItemAdapter.VH holder, int position) {
        DetailItemData data;
        // An index outside the list or a null entry leaves the holder unbound instead of throwing.
        try {
            data = list.get(position);
            if(data == null){
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        // Both texts are read up front for every type, even the types that use one of them or
        // neither.
        String s1 = data.getData(101);
        String s2 = OrderDetailView.convertRmbSign(data.getData(102));
        switch (holder.viewType){
            case 1:
                holder.tv1.setText(s1);
                holder.tv2.setText(s2);
                break;
            case 2:
                holder.tv1.setText(s1);
                holder.tv2.setText(s2);

                // The color string in key 1020 goes to Color.parseColor, which takes forms such as
                // #RRGGBB. With no color, the text falls back to the colors captured when the
                // holder was made, because a recycled holder would otherwise keep the color of the
                // row it showed before.
                String color2 = data.getData(1020);
                if(!TextUtils.isEmpty(color2)){
                    holder.tv2.setTextColor(Color.parseColor(color2));
                } else {
                    holder.tv2.setTextColor(holder.tv2Colors);
                }
                break;
            case 3:
                holder.tv1.setText(s1);
                holder.tv2.setText(s2);

                // Same color rule as type 2: an explicit color from key 1020, or the layout's own
                // colors restored.
                String color3 = data.getData(1020);
                if(!TextUtils.isEmpty(color3)){
                    holder.tv2.setTextColor(Color.parseColor(color3));
                } else {
                    holder.tv2.setTextColor(holder.tv2Colors);
                }
                break;
            case 4:
                holder.tv1.setText(s1);
                holder.tv2.setText(s2);
                break;
            case 5:
                holder.tv1.setText(s1);
                holder.tv2.setText(s2);
                break;
            case 99:
                // spacer height comes from the first text, default 20
                int height = 20;
                try {
                    // The number is used as a pixel height, since LayoutParams heights are in
                    // pixels; s1 "40" gives a 40 px row, while "abc" or null keeps 20 px.
                    height = Integer.parseInt(s1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                lp.height = height;
                // Setting the params again makes the view request a new layout with the changed
                // height.
                holder.itemView.setLayoutParams(lp);
                break;
            case 7:
                // This layout is filled from the first text only.
                holder.tv1.setText(s1);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class VH extends RecyclerView.ViewHolder {

        int viewType;

        TextView tv1;
        TextView tv2;
        ColorStateList tv2Colors;

        public VH(View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            // The layout's original text colors are saved so types 2 and 3 can restore them; a
            // layout without tv2 leaves both tv2 and this null.
            tv2Colors = tv2 != null ? tv2.getTextColors() : null;
        }
    }
}
