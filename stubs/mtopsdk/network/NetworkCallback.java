// Stand-in for the mtop SDK's call callback (outside code, see README "Stand-ins").
package mtopsdk.network;

import mtopsdk.network.domain.Response;

public interface NetworkCallback {
    void onResponse(Call call, Response response);

    void onFailure(Call call, Exception e);

    void onCancel(Call call);
}
