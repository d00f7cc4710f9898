/*
 * Backs a vertical address gallery with a list of Address objects and tracks which one is
 * selected. The constructor counts the list once into mCount and preselects the first address with
 * status 1. getView fills a new or reused AddressView with name, region, detail and phone.
 * getSelectionItem and getSelectionId both go through selectPosition, so they need a valid
 * selected index.
 */
package com.yunos.tvbuyview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalriria.common.bean.Address;
import com.yunos.tv.app.widget.AbsGallery;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.widget.AddressView;

import java.util.List;

public class VAddressListAdapter  extends BaseAdapter {

    private List<Address> mAddresses;
    /** The n count. */
    private int mCount = 0;
    private Context mContext;
    /** The select position. */
    private int selectPosition = -1;
    private boolean hasFocus=false;
    private String selectedAddress;

    public void setSelectedAddress(String selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public void setHasFocus(boolean hasFocus){
        this.hasFocus=hasFocus;
        this.notifyDataSetChanged();
    }

    public VAddressListAdapter(Context context,List<Address> addresses) {
        this.mContext = context;
        this.mAddresses= addresses;
        this.mCount=mAddresses.size();
        for (int i = 0; i < mCount; ++i) {
            Address item = addresses.get(i);
            // status 1 marks the default address
            if (item.getStatus() == 1) {
                setSelectPosition(i);
                // Stops at the first match; with status 1 at indexes 1 and 3, index 1 is selected.
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Address getItem(int position) {
        return mAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gets the select position.
     *
     * @return the select position
     */
    public Integer getSelectPosition() {
        return selectPosition;
    }

    /**
     * 获取选中项的id
     *
     * @return 选中项Id
     */
    public String getSelectionId() {
        // Resolves the selected Address first, so the same valid-index rule applies here.
        return getSelectionItem().getDeliverId();
    }

    /**
     * 获取选中项的item
     *
     * @return 选中项
     */
    public Address getSelectionItem() {
        return getItem(getSelectPosition());
    }
    /**
     * Sets the select position.
     *
     * @param selectPosition
     *            the new select position
     */
    public void setSelectPosition(Integer selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressView holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout params of the XML root are not applied; the
            // params set at the end of getView supply them.
            holder = (AddressView) LayoutInflater.from(mContext).inflate(R.layout.item_vertical_address, null);
            // The child views are looked up only when an AddressView is new; a reused one keeps
            // these references.
            holder.usernameTextView = (TextView) holder.findViewById(R.id.name);
            holder.addressDistrictTextView = (TextView) holder.findViewById(R.id.district);
            holder.addressDetailTextView = (TextView) holder.findViewById(R.id.address);
            holder.addressMobileTextView = (TextView) holder.findViewById(R.id.phone);
            convertView = holder;
        } else {
            holder = (AddressView) convertView;
        }

        Address address = getItem(position);
        holder.usernameTextView.setText(address.getFullName());
        // Province, city and area are joined with two spaces each, and a null part becomes empty;
        // a null area gives the province and city followed by two trailing spaces.
        holder.addressDistrictTextView.setText(String.format("%s  %s  %s", nullToEmpty(address.getProvince()), nullToEmpty(address.getCity()), nullToEmpty(address.getArea())));
        holder.addressDetailTextView.setText(address.getAddressDetail());
        holder.addressMobileTextView.setText(address.getMobile());

        // Gallery layout params that fill the parent in both directions are set again on every
        // call, for new and reused views alike.
        AbsGallery.LayoutParams lp = new AbsGallery.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        convertView.setLayoutParams(lp);
        return convertView;
    }

    private String nullToEmpty(String text) {
       return text==null?"":text;
    }
}
