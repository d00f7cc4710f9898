/*
 * Supplies address rows to an AbsGallery-based list. The constructor keeps the given list, records
 * its size and preselects the first address whose status is 1. getView reuses a recycled
 * AddressView or inflates a new one, then fills its name, district, detail and phone texts from
 * the address at that position.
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

public class AddressAdapter2 extends BaseAdapter {
    private List<Address> addresses;
    /**
     * Set once in the constructor, so getCount reports the list's size at construction time.
     */
    private int count = 0;
    private boolean selected = false;
    private Context context;
    private String label;
    /**
     * Stays -1 when no address has status 1.
     */
    private int selectedPosition = -1;

    public AddressAdapter2(Context context, List<Address> addresses) {
        this.context = context;
        this.addresses = addresses;
        this.count = this.addresses.size();
        // Preselect the first address whose status is 1
        for(int i=0; i<count; i++){
            if(addresses.get(i).getStatus() == 1){
                setSelectedPosition(i);
                break;
            }
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getCount() {
        return count;
    }

    public Address getAddress(int position) {
        return addresses.get(position);
    }
    
    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The Integer argument is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setSelectedPosition(Integer position) {
        this.selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressView addrView;
        // A new row caches its four TextViews on AddressView fields, so a recycled row can skip
        // the findViewById lookups.
        if (convertView == null) {
            addrView = (AddressView) LayoutInflater.from(context).inflate(
                    R.layout.item_vertical_address, null);
            addrView.nameText = (TextView) addrView.findViewById(R.id.name);
            addrView.districtText = (TextView) addrView.findViewById(R.id.district);
            addrView.addressText = (TextView) addrView.findViewById(R.id.address);
            addrView.phoneText = (TextView) addrView.findViewById(R.id.phone);
            convertView = addrView;
        } else {
            addrView = (AddressView) convertView;
        }
        Address address = getAddress(position);
        addrView.nameText.setText(address.getFullName());
        // The three parts are joined with two spaces each. For example, province "A", null city
        // and area "C" give "A" followed by four spaces and "C".
        addrView.districtText.setText(String.format("%s  %s  %s",
                nullToEmpty(address.getProvince()),
                nullToEmpty(address.getCity()), nullToEmpty(address.getArea())));
        addrView.addressText.setText(address.getAddressDetail());
        addrView.phoneText.setText(address.getMobile());
        // Inflating with a null parent drops the root's XML layout params, so gallery params are
        // set here on every call.
        convertView.setLayoutParams(new AbsGallery.LayoutParams(AbsGallery.LayoutParams.MATCH_PARENT, AbsGallery.LayoutParams.MATCH_PARENT));
        return convertView;
    }

    /**
     * Stops String.format from printing "null" for missing province, city or area values.
     */
    private String nullToEmpty(String val) {
        if (val == null) {
            return "";
        }
        return val;
    }
}
