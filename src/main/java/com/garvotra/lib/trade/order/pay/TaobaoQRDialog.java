package com.garvotra.lib.trade.order.pay;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.garvotra.lib.trade.order.R;

/**
 * Says why a payment on the TV did not go through and that the order can be paid on the phone.
 */
public class TaobaoQRDialog extends Dialog {
    private TextView tvTitle;

    public TaobaoQRDialog(Activity activity) {
        super(activity, R.style.orders_dialog);
        setContentView(R.layout.order_taobao_qr_dialog);
        tvTitle = findViewById(R.id.tv_title);
    }

    public void setTitleMessage(String message) {
        tvTitle.setText(message);
    }
}
