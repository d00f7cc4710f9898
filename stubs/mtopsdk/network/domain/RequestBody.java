// Stand-in for the mtop SDK's request body (outside code, see README "Stand-ins").
package mtopsdk.network.domain;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBody {
    public abstract String contentType();

    public long contentLength() {
        return -1;
    }

    public abstract void writeTo(OutputStream out) throws IOException;

    public static RequestBody create(final String contentType, final byte[] content) {
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return content.length;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(content);
            }
        };
    }
}
