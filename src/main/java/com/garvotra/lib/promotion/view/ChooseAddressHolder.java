/*
 * Binds one address to an item in a three-column grid. The constructor looks up the child views
 * once. bindView fills the text fields, installs focus and click listeners, and aligns the content
 * according to the item's column. Gaining focus enlarges the item and shows a highlight view. A
 * click hands the bound address to the adapter's listener.
 */
package com.garvotra.lib.promotion.view;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ali.auth.third.core.util.StringUtil;
import com.garvotra.lib.promotion.R;
import com.garvotra.lib.promotion.dialog.ChooseAddressAdapter;
import com.zalriria.common.bean.Address;

/**
 * 选择地址
 */
public class ChooseAddressHolder extends RecyclerView.ViewHolder {


    private View rootView;
    private View focusView;
    private View layoutAdressView;

    private TextView txtName;
    private TextView txtPhoneNum;
    private TextView txtFirstAddress;
    private TextView txtLastAddress;

    public ChooseAddressHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.layout_root_view);
        focusView = itemView.findViewById(R.id.view_focus_bg);
        layoutAdressView = itemView.findViewById(R.id.layout_address_view);
        txtName = (TextView) itemView.findViewById(R.id.txt_name);
        txtPhoneNum = (TextView) itemView.findViewById(R.id.txt_phone_num);
        txtLastAddress = (TextView) itemView.findViewById(R.id.txt_last_address);
        txtFirstAddress = (TextView) itemView.findViewById(R.id.txt_first_address);
    }

    public void bindView(final Address address, int position, final ChooseAddressAdapter.OnItemClickListener onItemClickListener) {
        // Holders are reused, so each bind replaces the previous focus and click listeners with
        // ones that capture the current address.
        rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusView.setVisibility(View.VISIBLE);
                    // Focus scales the whole item to 108 percent. Losing focus restores it to 1
                    // and hides the highlight again.
                    rootView.setScaleX(1.08f);
                    rootView.setScaleY(1.08f);
                } else {
                    focusView.setVisibility(View.GONE);
                    rootView.setScaleX(1f);
                    rootView.setScaleY(1f);
                }
            }
        });
        // With a null address the text fields are left untouched, so they keep whatever this
        // reused view showed before.
        if(address != null){
            String name = address.getFullName();
            // Names longer than four characters are cut to their first four plus "...". For
            // example, "Alexander" is shown as "Alex...".
            if(!StringUtil.isEmpty(name) && name.length() > 4){
                name = name.substring(0, 4) + "...";
            }
            txtName.setText(name);
            txtPhoneNum.setText(address.getMobile());
            txtLastAddress.setText(address.getAddressDetail());
            // The first line joins province, city and area, separated by two spaces.
            txtFirstAddress.setText(address.getProvince() + "  " + address.getCity() + "  " + address.getArea());
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    // The address is passed as it was bound, which may be null.
                    onItemClickListener.onClick(address);
                }
            }
        });

        // 每行三列, 按列位置设置对齐方式
        int columnIndex = (position + 1) % 3;
        // The column index comes from (position + 1) % 3. Position 0 gives 1, so it is
        // right-aligned with a right margin. Position 1 gives 2 and is centred. Position 2 gives 0
        // and is left-aligned with a left margin. Position 3 starts the cycle again.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutAdressView.getLayoutParams();
        Resources res = layoutAdressView.getContext().getResources();
        // Both margins are cleared first because a reused holder may still carry the margin set
        // for another column.
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        if (columnIndex == 1) {
            lp.gravity = Gravity.RIGHT;
            lp.rightMargin = res.getDimensionPixelOffset(R.dimen.dp_6);
        } else if (columnIndex == 2) {
            lp.gravity = Gravity.CENTER;
        } else if (columnIndex == 0) {
            lp.gravity = Gravity.LEFT;
            lp.leftMargin = res.getDimensionPixelOffset(R.dimen.dp_6);
        }

        if(position == 0){
            // The focus listener is installed earlier in this method. As a result, focusing the
            // first item here also shows its highlight and enlarged scale.
            rootView.requestFocus();
        }
    }
}
