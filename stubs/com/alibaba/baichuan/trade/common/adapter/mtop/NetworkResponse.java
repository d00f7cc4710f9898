// Stand-in for the Baichuan SDK's mtop response (outside code, see README "Stand-ins").
package com.alibaba.baichuan.trade.common.adapter.mtop;

public class NetworkResponse {
    /** The answer's "data" object as JSON text. */
    public String jsonData;
    /** The code part of the answer's first "ret" entry, e.g. SUCCESS or FAIL_SYS_API_NOT_FOUNDED. */
    public String errorCode;
    public String errorMsg;
    /** The HTTP status, as text. */
    public String httpCode;
    public boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public String toString() {
        return "NetworkResponse{httpCode=" + httpCode + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg
                + ", jsonData=" + jsonData + "}";
    }
}
