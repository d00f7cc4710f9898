/*
 * Lists the user's addresses followed by one extra row for adding a new address. The extra row
 * sits at the index equal to the list size, so two addresses give three rows with the add row at
 * position 2. Only address rows are bound with data and the click listener; the add row is shown
 * as inflated.
 */
package com.garvotra.lib.promotion.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.view.AddAddressHolder;
import com.garvotra.lib.promotion.view.ChooseAddressHolder;
import com.zalriria.common.bean.Address;

import java.util.List;

/**
 * 选择地址的adapter
 *
 */

public class ChooseAddressAdapter extends RecyclerView.Adapter {

    /**
     * Arbitrary view-type ids; only the fact that they differ matters.
     */
    private static final int NORMAL_ADDRESS_ITEM = 11;
    private static final int ADD_ADDRESS_ITEM = 22;

    private List<Address> addressList;
    private OnItemClickListener onItemClickListener;

    /**
     * Keeps the given list without copying it, so changes to that list appear after a notify call.
     * It must not be null, since getItemCount reads its size.
     */
    public ChooseAddressAdapter(List<Address> addressList) {
        this.addressList = addressList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        if(viewType == NORMAL_ADDRESS_ITEM){
            View normalAddressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_itemlayout_chooseaddress, parent, false);
            viewHolder = new ChooseAddressHolder(normalAddressView);
        }else{
            View addAddressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_itemlayout_addaddress, parent, false);
            viewHolder = new AddAddressHolder(addAddressView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The listener is passed at bind time, so setOnItemClickListener affects only rows bound
        // after it is called.
        if(holder instanceof ChooseAddressHolder){
            ((ChooseAddressHolder)holder).bindView(addressList.get(position), position, onItemClickListener);
        }else if(holder instanceof AddAddressHolder){
        }

    }

    @Override
    public int getItemCount() {
        return addressList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == addressList.size()) ? ADD_ADDRESS_ITEM : NORMAL_ADDRESS_ITEM;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(Address address);
    }

}
