// Billing stand-in: the payment SDK is not rebuilt; every payment answers unpaid unless a test sets the answer.
package com.garvotra.lib.trade.order.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PaymentManager {
    public static final String UNPAID = "未支付";

    public interface PaymentCallback {
        void onPaymentSuccess(String paymentId);

        void onPaymentFailure(String reason);
    }

    private static String paidId;
    private static String failure = UNPAID;

    /**
     * For a test only: the following payments succeed with this payment id (null: they fail with
     * the reason).
     */
    public static void setAnswer(String paymentId, String reason) {
        paidId = paymentId;
        failure = reason == null ? UNPAID : reason;
    }

    public static void doPay(Activity activity, String orderId, String amount, boolean stepPay, final PaymentCallback callback) {
        if (callback == null) {
            return;
        }
        final String id = paidId;
        final String reason = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id != null) {
                    callback.onPaymentSuccess(id);
                } else {
                    callback.onPaymentFailure(reason);
                }
            }
        });
    }
}
