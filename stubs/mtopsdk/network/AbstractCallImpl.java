// Stand-in for the mtop SDK's base of a Call (outside code, see README "Stand-ins"). This build is no debug build, so it never mocks.
package mtopsdk.network;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import mtopsdk.mtop.domain.a;
import mtopsdk.network.domain.NetworkStats;
import mtopsdk.network.domain.Request;
import mtopsdk.network.domain.Response;
import mtopsdk.network.domain.ResponseBody;

/**
 * Holds the request and its sequence number for subclasses, cancels by setting a flag and
 * interrupting any stored future, and wraps a body byte array in a ResponseBody when building a
 * Response.
 */
public abstract class AbstractCallImpl implements Call {
    protected final Request originalRequest;
    protected final Context mContext;
    protected final String seqNo;
    protected final boolean isDebugApk = false;
    protected final boolean isOpenMock = false;
    protected volatile boolean canceled;
    protected Future future;

    public AbstractCallImpl(Request request, Context context) {
        this.originalRequest = request;
        this.mContext = context;
        this.seqNo = request != null ? request.seqNo : null;
    }

    @Override
    public Request request() {
        return originalRequest;
    }

    @Override
    public void cancel() {
        canceled = true;
        if (future != null) {
            future.cancel(true);
        }
    }

    public a getMockResponse(String api) {
        return null;
    }

    public Response buildResponse(Request request, int code, String message, Map headers, final byte[] body, NetworkStats stats) {
        ResponseBody responseBody = body == null ? null : new ResponseBody() {
            @Override
            public String contentType() {
                return null;
            }

            @Override
            public long contentLength() {
                return body.length;
            }

            @Override
            public InputStream byteStream() {
                return new ByteArrayInputStream(body);
            }
        };
        return new Response.Builder().request(request).code(code).message(message)
                .headers((Map<String, List<String>>) headers).body(responseBody).stat(stats).build();
    }
}
