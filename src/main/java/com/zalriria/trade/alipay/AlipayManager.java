package com.zalriria.trade.alipay;

import android.os.AsyncTask;

import com.zalriria.common.delegate.RequestDelegate;
import com.zalriria.common.delegate.SdkDelegateConfig;
import com.zalriria.trade.alipay.task.AgreementTask;
import com.zalriria.trade.alipay.task.AlipayTask;

/**
 * Alipay steps of the pay page: whether the password-free agreement is signed, and the payment.
 * Every answer reaches its listener on the main thread.
 */
public class AlipayManager {

    /** Checks the agreement with a blocking request on a worker thread (AgreementTask). */
    public static void checkAuth(AgreementTask.AgreementTaskListener listener) {
        new AgreementTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Checks the agreement through the request delegate's own asynchronous send. */
    public static void checkAuthAsync(final AgreementTask.AgreementTaskListener listener) {
        if (SdkDelegateConfig.getRequestDelegate() == null) {
            AgreementTask.onError(null, null, listener);
            return;
        }
        SdkDelegateConfig.getRequestDelegate().mtopRequest(RequestDelegate.GET_ALI_PAY_KEY, RequestDelegate.GET_ALI_PAY_V,
                AgreementTask.params(), true, new RequestDelegate.MtopRequestListener() {
                    @Override
                    public void onSuccess(int requestCode, String result) {
                        AgreementTask.onAnswer(result, listener);
                    }

                    @Override
                    public void onError(int requestCode, String retCode, String retMessage) {
                        AgreementTask.onError(retCode, retMessage, listener);
                    }
                });
    }

    /** Pays the order (ids joined by commas) through the agreement. */
    public static void pay(String orderId, String alipayId, AlipayTask.AlipayTaskListener listener) {
        new AlipayTask(orderId, alipayId, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
