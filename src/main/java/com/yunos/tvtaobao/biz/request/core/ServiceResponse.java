package com.yunos.tvtaobao.biz.request.core;

/**
 * Outcome of a blocking host request: success, the answer's data, and the error code and message.
 */
public class ServiceResponse<T> {

    private boolean success;
    private T data;
    private String errorCode;
    private String errorMsg;

    public ServiceResponse(boolean success, T data, String errorCode, String errorMsg) {
        this.success = success;
        this.data = data;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public boolean isSucess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
