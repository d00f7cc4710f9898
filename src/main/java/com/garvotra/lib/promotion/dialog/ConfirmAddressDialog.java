/*
 * Modal confirmation that shows one address's name, phone, detail line and region, and forwards
 * its two buttons to an OnButtonClickListener. The constructor inflates the layout and binds the
 * views, so setData and setButtonClickListener work right after construction. The buttons never
 * dismiss the dialog themselves; the listener must do it, as ChooseAddressDialog does.
 */
package com.garvotra.lib.promotion.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.zalriria.common.bean.Address;

public class ConfirmAddressDialog extends Dialog {

    private TextView txtName, txtPhoneNum, txtLastAddress, txtFirstAddress, btnNegative, btnPositive;
    private LinearLayout foot;
    private OnButtonClickListener buttonClickListener;

    public ConfirmAddressDialog(@NonNull Context context) {
        super(context, R.style.garvotra_game_login_bundle_dialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.promotion_layout_confirmaddressdialog);
        txtName = findViewById(R.id.txt_name);
        txtPhoneNum = findViewById(R.id.txt_phone_num);
        txtLastAddress = findViewById(R.id.txt_last_address);
        txtFirstAddress = findViewById(R.id.txt_first_address);
        foot = findViewById(R.id.foot);
        btnNegative = findViewById(R.id.btn_negative);
        btnPositive = findViewById(R.id.btn_Button);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks on either button do nothing.
                if (buttonClickListener != null) {
                    buttonClickListener.onCancel();
                }
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onChooseAddrerss();
                }
            }
        });
        // Gives the confirm button focus when the dialog first shows.
        btnPositive.requestFocus();
    }


    /**
     * Needs a non-null address; the region line joins province, city and area with two spaces
     * between each, e.g. three parts P, C, A become "P  C  A".
     */
    public void setData(Address address) {
        txtName.setText(address.getFullName());
        txtPhoneNum.setText(address.getMobile());
        txtLastAddress.setText(address.getAddressDetail());
        txtFirstAddress.setText(address.getProvince() + "  " + address.getCity() + "  " + address.getArea());
    }

    public void setButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public interface OnButtonClickListener {
        void onCancel();

        void onChooseAddrerss();
    }

}
