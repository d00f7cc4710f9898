// Sign-in stand-in (plain replacement for the member SDK's SMS check view; not the maker's code).
package com.ali.auth.third.ui.iv;

import com.ali.auth.third.core.model.RpcResponse;

public interface SmsVerifyFormView {
    void onSendSMSSuccess(long milliseconds);

    void onSMSSendFail(RpcResponse rpcResponse);

    String getPageName();

    void onVerifySuccess(String ivToken);

    void onVerifyFail(int errorCode, String errorMessage);
}
