/*
 * Shows a full-screen notice built from a fixed layout, with a tip text and a continue button.
 * setTvReason replaces the tip text once the views exist. A click on continue calls the optional
 * ContainueCallback first and then dismisses the dialog.
 */
package com.garvotra.lib.promotion.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotra.lib.promotion.R;
import com.zalriria.android.ui3.widget.FullScreenDialog;

public class NoChooseAddressDialog extends FullScreenDialog {
    private RelativeLayout layoutAddressEmpty;
    private TextView txtTips;
    private TextView txtServicePhone;
    private TextView txtContainue;
    private ImageView icon;

    private ContainueCallback containueCallback;


    public NoChooseAddressDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        // Inflated with no parent; the view fields stay null until this runs.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.prom_layout_noaddress, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        layoutAddressEmpty = (RelativeLayout) view.findViewById(R.id.layout_address_empty);
        txtTips = (TextView) view.findViewById(R.id.txt_tips);
        txtServicePhone = (TextView) view.findViewById(R.id.txt_service_phone);
        txtContainue = (TextView) view.findViewById(R.id.txt_action_containue);
        icon = (ImageView) view.findViewById(R.id.icon);

        txtContainue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it sees the dialog still open. With no
                // callback, the button only closes the dialog.
                if(containueCallback != null) {
                    containueCallback.onContainue();
                }
                dismiss();
            }
        });
    }


    /**
     * Ignored when called before onCreateView, because txtTips is still null then, and the text is
     * not kept for later.
     */
    public void setTvReason(String str) {
        if(txtTips != null) {
            txtTips.setText(str);
        }
    }

    public void setContainueCallback(ContainueCallback containueCallback) {
        this.containueCallback = containueCallback;
    }


    public interface ContainueCallback {
        void onContainue();
    }


}
