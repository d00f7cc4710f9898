// Sign-in stand-in (plain replacement for the member SDK's SMS check; not the maker's code): sends and checks
// the code through the gateway (stand-in).
package com.ali.auth.third.ui.iv;

import com.ali.auth.third.core.model.RpcResponse;
import com.ali.auth.third.core.rpc.MemberGateway;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SMSVerifyPresenter {
    private final SmsVerifyFormView view;

    public SMSVerifyPresenter(SmsVerifyFormView view) {
        this.view = view;
    }

    public void sendSMS(IVParam param) {
        MemberGateway.send(MemberGateway.API_IV_SENDSMS, params(param, false), new MemberGateway.Callback() {
            @Override
            public void onAnswer(JSONObject data) {
                view.onSendSMSSuccess(data.optLong("countdown", 60000L));
            }

            @Override
            public void onError(String code, String msg) {
                RpcResponse response = new RpcResponse();
                try {
                    response.returnValue = new JSONObject().put("code", code).put("message", msg).toString();
                } catch (JSONException e) {
                    response.returnValue = null;
                }
                view.onSMSSendFail(response);
            }
        });
    }

    public void verifyCode(IVParam param) {
        MemberGateway.send(MemberGateway.API_IV_VERIFY, params(param, true), new MemberGateway.Callback() {
            @Override
            public void onAnswer(JSONObject data) {
                String ivToken = data.optString("ivToken");
                if (ivToken.isEmpty()) {
                    view.onVerifyFail(10004, data.optString("message"));
                } else {
                    view.onVerifySuccess(ivToken);
                }
            }

            @Override
            public void onError(String code, String msg) {
                view.onVerifyFail(10005, msg);
            }
        });
    }

    private static Map<String, String> params(IVParam param, boolean withCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", param.mobileNum == null ? "" : param.mobileNum);
        params.put("ivToken", param.ivToken == null ? "" : param.ivToken);
        params.put("validatorTag", param.validatorTag == null ? "" : param.validatorTag);
        if (withCode) {
            params.put("checkCode", param.checkCode == null ? "" : param.checkCode);
        }
        return params;
    }
}
