// Stand-in for the mtop SDK's network call and its factory (outside code, see README "Stand-ins").
package mtopsdk.network;

import mtopsdk.network.domain.Request;
import mtopsdk.network.domain.Response;

public interface Call {
    Request request();

    Response execute() throws InterruptedException;

    void enqueue(NetworkCallback callback);

    void cancel();

    interface Factory {
        Call newCall(Request request);
    }
}
