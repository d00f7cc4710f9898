/*
 * Recycler view holder that only wraps its item view; bindView sets nothing on it.
 */
package com.garvotra.lib.promotion.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 添加地址
 */
public class AddAddressHolder extends RecyclerView.ViewHolder {


    public AddAddressHolder(View itemView) {
        super(itemView);
    }

    public void bindView() {

    }
}
