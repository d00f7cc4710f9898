// Stand-in for the Baichuan SDK's network client interface (outside code, see README "Stand-ins").
package com.alibaba.baichuan.trade.common.adapter.mtop;

public interface NetworkClient {

    /** Sends and waits for the answer. */
    NetworkResponse sendRequest(NetworkRequest request);

    /** Sends; the listener hears the answer on the main thread. Returns false when the request could not be sent. */
    boolean sendRequest(NetworkRequestListener listener, NetworkRequest request);

    interface NetworkRequestListener {
        void onSuccess(int requestType, NetworkResponse response);

        void onError(int requestType, NetworkResponse response);
    }
}
