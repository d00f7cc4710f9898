// Stand-in for the mtop SDK's response body (outside code, see README "Stand-ins"): getBytes reads the stream once and keeps the bytes.
package mtopsdk.network.domain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ResponseBody {
    private byte[] bytes;

    public abstract String contentType();

    public abstract long contentLength() throws IOException;

    public abstract InputStream byteStream();

    public byte[] getBytes() throws IOException {
        if (bytes == null) {
            InputStream in = byteStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            bytes = out.toByteArray();
        }
        return bytes;
    }
}
