/*
 * Shows a row of addresses, each item giving the full name and mobile number above the full
 * address. The item at selectedIndex (0 at first) is drawn selected, and selectedView records the
 * view showing it so that only one item stays selected. A click moves the selection to the clicked
 * item and passes its Address to AddressListener.onOK. Gaining focus recolours the item's text and
 * passes its position to AddressFocusListener. Both listeners are called without null checks, so
 * they must be set before items can be clicked or focused.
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

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
    private List<Address> addresses;
    private AddressListener listener;
    private AddressFocusListener focusListener;
    private Context context;
    /**
     * The view last marked selected, by binding or by a click; null until the selected position
     * has been bound once.
     */
    private View selectedView = null;
    private static final String TAG = AddressAdapter.class.getName();

    /**
     * Position drawn as selected on bind; only a click on an unselected item changes it.
     */
    private int selectedIndex = 0;

    public AddressAdapter(Context context,List<Address> addresses) {
        this.addresses = addresses;
        this.context = context;
    }

    public void setOnAddressListener(AddressListener listener) {
        this.listener = listener;
    }
    public void setFocusListener(AddressFocusListener listener) {
        this.focusListener = listener;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_horizontal_address, parent, false);
        itemView.setSelected(false);
        return new AddressViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AddressViewHolder holder, final int position) {
        final Address address = addresses.get(position);
        // Name and mobile are joined by three spaces into one line, e.g. "A" and "123" give "A
        // 123".
        String name = address.getFullName() + "   " + address.getMobile();
        holder.nameView.setText(name);
        String position_ = address.getFullAddress();
        holder.addressView.setText(position_);

        if (position != selectedIndex) {
            holder.itemView.setSelected(false);
        } else {
            // The view now showing the selected item is recorded, so a later click elsewhere
            // deselects it and not a reused view that shows some other item.
            selectedView = holder.itemView;
            holder.itemView.setSelected(true);
        }
        // The tag holds the bound position so the focus listener can read it back from the view it
        // is handed, instead of capturing it.
        holder.itemView.setTag(position);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                if (isFocused) {
                    holder.addressView.setTextColor(context.getResources().getColor(R.color.color33aaff));
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color33aaff));
                    // The cast relies on the tag set above always being an Integer.
                    int pos = (int)v.getTag();
                    TvBuyLog.e(TAG, "position = " + pos);
                    focusListener.onFocusChange(pos);
                } else {
                    holder.addressView.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.colorWhite));
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TvBuyLog.d("addressAdapter", "view " + view + "  position : " + position);
                // The previous selection is cleared before the clicked view is handled, so two
                // items are never shown selected at once.
                if ((view != selectedView) && (selectedView != null)) {
                    selectedView.setSelected(false);
                }
                // An already selected view only reports its address again; an unselected one is
                // first marked selected and its position stored, and then reports too.
                if (view.isSelected()) {
                    selectedView = view;
                    listener.onOK(address);
                } else {
                    view.setSelected(true);
                    selectedIndex = position;
                    selectedView = view;
                    listener.onOK(address);
                }
            }
        });
        // Keeps D-pad focus from leaving the list past its first or last item.
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Returning true consumes the key, so with three addresses LEFT is swallowed at
                // position 0 and RIGHT at position 2, while other keys and positions pass on.
                if ((position == 0 && i == KeyEvent.KEYCODE_DPAD_LEFT)
                        ||(position == addresses.size()-1 && i == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView addressView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_name);
            addressView = (TextView) itemView.findViewById(R.id.text_address);
        }
    }

    public interface AddressListener {
        void onOK(Address address);
    }
    public interface AddressFocusListener {
        void onFocusChange(int position);
    }
}
