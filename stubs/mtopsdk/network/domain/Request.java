// Stand-in for the mtop SDK's HTTP request of one call (outside code, see README "Stand-ins").
package mtopsdk.network.domain;

import java.util.Map;

public class Request {
    public final String api;
    public final String url;
    public final Map<String, String> headers;
    /** Null for a GET. */
    public final RequestBody body;
    public final String seqNo;
    public int retryTimes;

    public Request(String api, String url, Map<String, String> headers, RequestBody body, String seqNo) {
        this.api = api;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.seqNo = seqNo;
    }
}
