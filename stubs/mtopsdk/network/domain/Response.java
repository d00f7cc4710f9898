// Stand-in for the mtop SDK's HTTP response of one call (outside code, see README "Stand-ins"). A code of 0 or less is a network failure.
package mtopsdk.network.domain;

import java.util.List;
import java.util.Map;

public class Response {
    public final Request request;
    public final int code;
    public final String message;
    public final Map<String, List<String>> headers;
    public final ResponseBody body;
    public final NetworkStats stat;

    Response(Builder builder) {
        request = builder.request;
        code = builder.code;
        message = builder.message;
        headers = builder.headers;
        body = builder.body;
        stat = builder.stat;
    }

    public static class Builder {
        Request request;
        int code;
        String message;
        Map<String, List<String>> headers;
        ResponseBody body;
        NetworkStats stat;

        public Builder request(Request request) {
            this.request = request;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder headers(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public Builder stat(NetworkStats stat) {
            this.stat = stat;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
