/*
 * Base payment-authorization fragment. On each resume it reads the payment arguments and starts a
 * background authorization task. The task's callbacks first supply a URL shown as a QR code and
 * then, once authorization is done, hand the saved payment values to mAction.showFinalPay.
 * Subclasses only supply the ImageView for the code; the task is replaced on every resume and
 * released on detach.
 */
package com.yunos.tvbuyview.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.zalriria.common.util.QRCodeManager;
import com.zalriria.trade.alipay.task.AlipayAuthTask;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.util.TvBuyUT;

public abstract class BaseAuthZhiFuBaoFragment extends ContentFragment implements AlipayAuthTask.AlipayAuthTaskListener {
    protected String mKeyPayPrice;
    protected String mKeyPayParams;
    protected String mKeyPayAlipayId;
    protected String mKeyPayOrderId;
    protected String mKeyPayAccount;

    private AlipayAuthTask authTask;

    @Override
    public void onResume() {
        Bundle bundle = getArguments();
        // getArguments must not be null here. Each value is kept to pass on to showFinalPay after
        // authorization.
        mKeyPayPrice = bundle.getString("mKeyPayPrice");
        mKeyPayParams = bundle.getString("mKeyPayParams");
        mKeyPayAlipayId = bundle.getString("mKeyPayAlipayId");
        mKeyPayOrderId = bundle.getString("mKeyPayOrderId");
        mKeyPayAccount = bundle.getString("mKeyPayAccount");

        generateQRCode();

        super.onResume();
    }

    private void generateQRCode() {
        // Any earlier task is cancelled so only one authorization task is held. The new one runs
        // on the shared thread pool with this fragment as its listener.
        if (authTask != null) {
            authTask.cancel(true);
        }
        authTask = new AlipayAuthTask();
        authTask.setAlipayUserId(mKeyPayAlipayId);
        authTask.setListener(this);
        authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onReceivedAlipayAuthStateNotify(AlipayAuthTask.AlipayAuthTaskResult taskResult) {
        // step 0 delivers the URL to show as QR code, step 1 means the authorization is done
        if (taskResult.getStep() == 0
                && taskResult.getStatus() == 0) {
            String url = (String) taskResult.getObject();

            try {
                // The code is a square whose side is the dp_288 dimension rounded to whole pixels.
                // When there is no view or encoding fails, an exposure event is reported instead.
                int padding = (int) (mContext.getResources().getDimension(R.dimen.dp_288) + 0.5f);
                Bitmap bitmap = QRCodeManager.create2DCode(url, padding, padding, null);
                ImageView qrView = getQRView();
                if (qrView != null) {
                    qrView.setImageBitmap(bitmap);
                } else {
                    TvBuyUT.utZhifubaoViewDisuseExpose();
                }
            } catch (WriterException e) {
                e.printStackTrace();
                TvBuyUT.utZhifubaoViewDisuseExpose();
            }

        } else if (taskResult.getStep() == 1
                && taskResult.getStatus() == 0) {
            // Step 1 with status 0 shows the final payment screen with the values read in
            // onResume. Any other step or status is ignored.
            mAction.showFinalPay(mKeyPayParams, mKeyPayPrice, mKeyPayAlipayId, mKeyPayOrderId, mKeyPayAccount);
        }
    }

    public abstract ImageView getQRView();

    @Override
    public void destroyView() {

    }

    @Override
    public void onDetach() {
        // The task is stopped, cancelled and released on detach; a later resume creates a new one.
        if (authTask != null) {
            authTask.stop();
            authTask.cancel(true);
            authTask = null;
        }
        super.onDetach();
    }
}
