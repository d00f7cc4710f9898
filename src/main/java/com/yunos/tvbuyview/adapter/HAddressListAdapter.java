/*
 * Shows delivery addresses as a horizontal RecyclerView row that the user moves through with the
 * D-pad and picks by clicking. Each bound row shows the name with the mobile number and the full
 * address, turns blue while focused, and reports its position to the OnFocusChangeListener. A
 * click marks the row selected, records it in lastPosition and selectView, and passes its Address
 * to the DataControlDelegate. Both listeners are called without a null check, so setDelegate and
 * setOnFocusChangeListener must be called before a row can be focused or clicked. Left on the
 * first row and right on the last are consumed.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.common.bean.Address;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;

import java.util.List;

public class HAddressListAdapter extends RecyclerView.Adapter<HAddressListAdapter.ViewHolder> {
    /**
     * The caller's list is kept as given and read each time a row is bound or a key is handled, so
     * its size sets the row count.
     */
    private List<Address> addressData;
    private DataControlDelegate delegate;
    private static final String TAG = HAddressListAdapter.class.getName();
    private Context mContext;
    /**
     * The view that currently shows the selection; null until the selected row is bound or a row
     * is clicked.
     */
    private View selectView = null;
    /**
     * Index of the selected address, so the first address starts out selected; binding uses it to
     * decide which view is drawn as selected.
     */
    private int lastPosition = 0;
    private OnFocusChangeListener mOnFocusChangeListener;

    public HAddressListAdapter(Context context, List<Address> data) {
        this.addressData = data;
        mContext = context;

    }

    public void setDelegate(DataControlDelegate delegate) {
        this.delegate = delegate;
    }


    public interface DataControlDelegate {
        void onOK(Address address);
    }

    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener){
        this.mOnFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public int getItemCount() {
        return addressData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_address, parent, false);
        v.setSelected(false);
        final ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Address address = addressData.get(position);
        holder.tvName.setText(address.getFullName() + "   " + address.getMobile());
        holder.tvAddress.setText(address.getFullAddress());
        // Selection is applied again on every bind because views are recycled; with lastPosition
        // 2, only the view bound to position 2 is set selected and every other view is cleared.
        if (position != lastPosition) {
            holder.itemView.setSelected(false);
        } else {
            // The view now showing the selected item is remembered, so a later click on another
            // item deselects it and not a reused view that shows some other item.
            selectView = holder.itemView;
            holder.itemView.setSelected(true);
        }

        // The tag lets the focus listener read the index of the item that this view is showing.
        holder.itemView.setTag(position);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    holder.tvAddress.setTextColor(mContext.getResources().getColor(R.color.color33aaff));
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.color33aaff));
                    int position = (int) v.getTag();
                    TvBuyLog.e(TAG,"position = " + position);
                    // Reported only when the row gains focus; losing focus just resets the text
                    // colors.
                    mOnFocusChangeListener.onFocusChange(position);
                }else{
                    holder.tvAddress.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                }

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TvBuyLog.d("addressAdapter", "view " + view + "  position : " + position);
                // The old highlight is cleared only when a different view is clicked.
                if (view != selectView && selectView != null) {
                    selectView.setSelected(false);
                }
                // Clicking the row that is already selected sends its address again without
                // changing lastPosition; clicking another row moves the selection to it first.
                // Both paths call onOK.
                if (view.isSelected()) {
                    selectView = view;
                    delegate.onOK(address);
                } else {
                    view.setSelected(true);
                    lastPosition = position;
                    selectView = view;
                    delegate.onOK(address);
                }
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Uses the position captured at bind time; with 4 addresses, left on position 0 or
                // right on position 3 returns true, so focus stays in the list.
                if ((position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                        || (position == addressData.size() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                    return true;
                }
                return false;
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAddress;

        public ViewHolder(View v) {
            super(v);
            tvName = (TextView) itemView.findViewById(R.id.text_name);
            tvAddress = (TextView) itemView.findViewById(R.id.text_address);
        }

    }

    /**
     * Receives the adapter position of the row that has just gained focus.
     */
    public interface OnFocusChangeListener{
        void onFocusChange(int position);
    }
}
