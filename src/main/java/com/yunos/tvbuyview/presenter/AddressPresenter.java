/*
 * Drives the network side of the address and checkout screen: it loads the address list, builds
 * and creates orders and runs payment, passing each outcome to the view in mRootView. createOrder
 * turns the MTOP reply into a CreateOrderResult. onCreateOrderSuccess then asks AlipayManager
 * whether authorization is needed, and either has the view show a dialog or calls doPay; it also
 * sends one query per order id. After a successful payment, doPay tells the view and sends a
 * render-pay-success request for the same order id string. The results of both kinds of follow-up
 * request are only logged.
 */
package com.yunos.tvbuyview.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.base.BasePresenter;
import com.zalriria.common.bean.Address;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.CommonJsonResolver;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.trade.alipay.AlipayManager;
import com.zalriria.trade.alipay.task.AgreementTask;
import com.zalriria.trade.alipay.task.AlipayTask;
import com.zalriria.trade.bean.CreateOrderResult;
import com.zalriria.trade.request.RenderPaySuccessRequest;
import com.zalriria.trade.request.RequestCreateOrder;
import com.zalriria.trade.request.RequestQueryCreateGarvoTraOrder;
import com.yunos.tvbuyview.contract.AddressContract;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressPresenter extends BasePresenter<AddressContract.IAddressModel, AddressContract.IAddressView>
        implements AddressContract.IAddressPresenter {

    private static String TAG = "AddressPresenter";

    public AddressPresenter(AddressContract.IAddressModel mModel,
                            AddressContract.IAddressView addressView) {
        super(mModel, addressView);
    }

    @Override
    public void requestAddressData() {

        mModel.getAddressData(new AddressContract.AddressModelListener() {

            @Override
            public void onSuccess(String jsonData) {
                List<Address> data = null;
                try {
                    JSONObject myJsonObject = new JSONObject(jsonData);
                    data = CommonJsonResolver.resolveAddressList(myJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A parse failure leaves data null, so a malformed reply, an empty list and a
                // model error all end in updateAddressError. updateAddress is called only with at
                // least one address.
                if (data != null && data.size() > 0) {
                    mRootView.updateAddress(data);
                } else {
                    mRootView.updateAddressError();
                }
            }

            @Override
            public void onError() {
                mRootView.updateAddressError();
            }
        });
    }

    @Override
    public void adjustBuildOrder(String params) {
        // The model's result string goes to buildOrderView unparsed, and a failure uses the same
        // createOrderError callback as order creation.
        mModel.buildOrder(params, new AddressContract.AddressModelListener() {
            @Override
            public void onSuccess(String result) {
                mRootView.buildOrderView(result);
            }

            @Override
            public void onError() {
                // As in doPay, there is no server error text to pass on.
                mRootView.createOrderError("");
            }
        });
    }

    /**
     * Pays one order through AlipayManager. Both ids must be non-empty; otherwise the view gets
     * createOrderError with empty text and no payment starts. account is not checked and is only
     * handed back to the view on success or carried along.
     */
    public void doPay(String alipayId, final String orderId, final String account) {

        if (TextUtils.isEmpty(alipayId) || TextUtils.isEmpty(orderId)) {
            this.mRootView.createOrderError("");
            return;
        }
        AlipayManager.pay(orderId, alipayId, new AlipayTask.AlipayTaskListener() {
            @Override
            public void onPaySuccess() {
                mRootView.paySuccess(account);
                // When reached from onCreateOrderSuccess, orderId is the unsplit bizOrderId
                // string, which may hold several comma-separated ids, and it is passed here as is.
                queryOrderIds(orderId);
            }

            @Override
            public void onPayFailure(String errorMessage) {
                mRootView.onPayFailure(errorMessage);
            }
        });

    }

    /**
     * Fire-and-forget: neither callback touches the view, so a failed render request leaves the
     * already reported payment success unchanged.
     */
    private void queryOrderIds(String payOrderIds) {
        AlibcMtop mtop = AlibcMtop.getInstance();
        RenderPaySuccessRequest renderPaySuccessRequest = new RenderPaySuccessRequest(payOrderIds);
        TvBuyLog.i(TAG, "queryOrderIds request :  " + renderPaySuccessRequest.toString());
        mtop.sendRequest(
                new NetworkClient.NetworkRequestListener() {
                    @Override
                    public void onSuccess(int code, final NetworkResponse networkResponse) {
                        TvBuyLog.e(TAG, "renderPaySuccess success");
                    }

                    @Override
                    public void onError(int code, final NetworkResponse networkResponse) {
                        TvBuyLog.e(TAG, "renderPaySuccess ,errorCode = " + networkResponse.errorCode + ",errorMsg = " + networkResponse.errorMsg);

                    }
                },
                renderPaySuccessRequest
        );
    }

    /**
     * The authorization check and the per-order queries start together. The queries do not wait
     * for the check's callback, and authorization errors are reported to the view as a pay failure.
     */
    private void onCreateOrderSuccess(final CreateOrderResult rst) {
        // Assigned once, so it is effectively final and can be captured by the listener below.
        String orderId;
        orderId = rst.getBizOrderId();

        AlipayManager.checkAuth(new AgreementTask.AgreementTaskListener() {

            @Override
            public void errorCallBack(int code, final String errCode, final String errMsg) {
                mRootView.onPayFailure(errMsg);
            }

            @Override
            public void checkAuthCallback(final boolean needAuth, final String alipayId, String account) {
                // When authorization is needed, payment does not start here; the view gets the id
                // and account from the check and shows its dialog. Otherwise payment starts at
                // once.
                if (needAuth) {
                    mRootView.showAlipayDialog(alipayId, orderId, account);
                } else {
                    doPay(alipayId, orderId, account);
                }
            }
        });

        // The id may list several orders separated by commas, e.g. "111,,222" splits into "111",
        // "" and "222", and only the two non-empty ids are queried. A reply without bizOrderId
        // gives "" from optString, which splits into one empty string, so no query is sent, and
        // doPay rejects the empty id.
        final String[] bizOrderids = rst.getBizOrderId().split(",");
        for (String bizOrderid : bizOrderids) {
            if (!TextUtils.isEmpty(bizOrderid)) {
                getRequestQuery(bizOrderid, CommonConstans.appkey);
            }
        }

    }

    /**
     * A network success is not enough. The order counts as created only when jsonData is non-null
     * and parses as a JSON object. Missing fields take the opt* defaults ("", 0 or false), so a
     * parsable reply with no order fields still reaches onCreateOrderSuccess.
     */
    @Override
    public void createOrder(String payParams) {
        AlibcMtop mtop = AlibcMtop.getInstance();
        RequestCreateOrder requestCreateOrder = new RequestCreateOrder(payParams);
        mtop.sendRequest(
                new NetworkClient.NetworkRequestListener() {
                    @Override
                    public void onSuccess(int code, final NetworkResponse networkResponse) {

                        String jsonData = networkResponse.jsonData;
                        String errorCode = networkResponse.errorCode;
                        String errorMessage = networkResponse.errorMsg;

                        Log.i(TAG, "createOrderRequest.error = " + networkResponse.jsonData + ", errorCode = " + errorCode + " errorMessage =" + errorMessage);

                        JSONObject json = null;
                        if (jsonData != null) {
                            try {
                                json = new JSONObject(jsonData);
                                CreateOrderResult rst = new CreateOrderResult();
                                rst.setBizOrderId(json.optString("bizOrderId"));
                                rst.setAlipayOrderId(json.optString("alipayOrderId"));
                                rst.setBuyerNumId(json.optString("buyerNumId"));
                                rst.setNextUrl(json.optString("nextUrl"));
                                rst.setSecrityPay(json.optString("secrityPay"));
                                rst.setTime(json.optLong("time"));
                                rst.setOrderKey(json.optString("orderKey"));
                                rst.setSimplePay(json.optBoolean("simplePay"));
                                onCreateOrderSuccess(rst);
                                // The return skips the error report below. A null jsonData or a
                                // JSONException falls through to createOrderError with the
                                // response's errorMsg.
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mRootView.createOrderError(errorMessage);

                    }

                    @Override
                    public void onError(int code, NetworkResponse networkResponse) {
                        String errorCode = networkResponse.errorCode;
                        String errorMessage = networkResponse.errorMsg;
                        Log.i(TAG, "createOrderRequest.error = " + networkResponse.toString() + ", errorCode = " + errorCode + " errorMessage =" + errorMessage);

                        // The view gets the server's errorMsg text directly, and no order result
                        // is built.
                        mRootView.createOrderError(errorMessage);

                    }
                },
                requestCreateOrder
        );
    }


    /**
     * Static and stateless: it sends one order query for a single id, with a null first argument,
     * the fixed "item" string and the appkey passed in. The outcome is only logged.
     */
    private static void getRequestQuery(String bizOrderId, String appkey) {
        AlibcMtop alibcMtop = AlibcMtop.getInstance();
        RequestQueryCreateGarvoTraOrder requestQueryCreateGarvoTraOrder = new RequestQueryCreateGarvoTraOrder(null,
                bizOrderId, "item", appkey);
        alibcMtop.sendRequest(
                new NetworkClient.NetworkRequestListener() {
                    @Override
                    public void onSuccess(int code, final NetworkResponse networkResponse) {
                        TvBuyLog.d(TAG, "getRequestQuery .request success :" + networkResponse.errorCode + ",result errorMsg:" + networkResponse.errorMsg);
                    }

                    @Override
                    public void onError(int code, final NetworkResponse networkResponse) {
                        Log.d(TAG, "getRequestQuery .request error :" + networkResponse.errorCode + ",result errorMsg:" + networkResponse.errorMsg);
                    }
                },
                requestQueryCreateGarvoTraOrder
        );
    }
}
