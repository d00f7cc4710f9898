// Stand-in for the mtop SDK's client instance (outside code, see README "Stand-ins"): builds the gateway call of a request
// (<domain>/gw/<api>/<version>/, the business parameters as the JSON "data") and hands it to the Call.Factory that
// MtopSetting set. A request that needs login while the instance's RemoteLogin has no valid session asks that login
// first and is sent once it succeeds (else it fails with ANDROID_SYS_LOGIN_FAIL or _CANCEL). The system property "mtop.domain" (host:port) points every instance at a gateway over plain http,
// e.g. the gateway stand-in on this machine; otherwise the domain of the current environment is used over https.
package mtopsdk.mtop.intf;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.network.Call;
import mtopsdk.network.NetworkCallback;
import mtopsdk.network.domain.Response;
import mtopsdk.network.domain.Request;
import mtopsdk.network.domain.RequestBody;

public class Mtop {
    public static final String DOMAIN_PROPERTY = "mtop.domain";

    private static final Map<String, Mtop> instances = new HashMap<>();
    private static final AtomicInteger seq = new AtomicInteger();

    final String instanceId;
    /** Online, pre-release and test domains. */
    final String[] domains = {"acs.m.taobao.com", "acs.wapa.taobao.com", "acs.waptest.taobao.com"};
    volatile int envMode;
    volatile Call.Factory callFactory;

    private Mtop(String instanceId) {
        this.instanceId = instanceId;
    }

    public static synchronized Mtop getMtopInstance(String instanceId) {
        Mtop mtop = instances.get(instanceId);
        if (mtop == null) {
            mtop = new Mtop(instanceId);
            instances.put(instanceId, mtop);
        }
        return mtop;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /** 0 online, 1 pre-release, 2 test. */
    public void switchEnvMode(int envMode) {
        this.envMode = envMode;
    }

    public String getBaseUrl() {
        String domain = System.getProperty(DOMAIN_PROPERTY);
        if (domain != null && !domain.isEmpty()) {
            return "http://" + domain;
        }
        return "https://" + domains[envMode];
    }

    public interface Listener {
        /** Runs on a network thread. */
        void onFinished(MtopResponse response);
    }

    /** Sends on the instance's call factory; the listener hears the answer. */
    public void asyncRequest(final MtopRequest request, final Listener listener) {
        withLogin(request, new Listener() {
            @Override
            public void onFinished(MtopResponse loginFailure) {
                if (loginFailure != null) {
                    listener.onFinished(loginFailure);
                    return;
                }
                try {
                    newCall(request).enqueue(new NetworkCallback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            listener.onFinished(MtopResponse.parse(response));
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                            listener.onFinished(MtopResponse.failure(MtopResponse.NETWORK_ERROR, String.valueOf(e.getMessage())));
                        }

                        @Override
                        public void onCancel(Call call) {
                        }
                    });
                } catch (RuntimeException e) {
                    listener.onFinished(MtopResponse.failure(MtopResponse.NETWORK_ERROR, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    /** Sends and waits for the answer (and for the login that the request may need first). */
    public MtopResponse syncRequest(MtopRequest request) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<MtopResponse> loginFailure = new AtomicReference<>();
        withLogin(request, new Listener() {
            @Override
            public void onFinished(MtopResponse failure) {
                loginFailure.set(failure);
                latch.countDown();
            }
        });
        try {
            if (!latch.await(60, TimeUnit.SECONDS)) {
                return MtopResponse.failure(MtopResponse.LOGIN_FAIL, "login timed out");
            }
            if (loginFailure.get() != null) {
                return loginFailure.get();
            }
            return MtopResponse.parse(newCall(request).execute());
        } catch (Exception e) {
            return MtopResponse.failure(MtopResponse.NETWORK_ERROR, String.valueOf(e.getMessage()));
        }
    }

    /** Tells next null when the request may go out, else the login's failure. */
    private void withLogin(MtopRequest request, final Listener next) {
        final IRemoteLogin login = RemoteLogin.getLogin(this);
        if (!request.needLogin || login == null || login.isSessionValid()) {
            next.onFinished(null);
            return;
        }
        login.login(new onLoginListener() {
            @Override
            public void onLoginSuccess() {
                next.onFinished(null);
            }

            @Override
            public void onLoginFail() {
                next.onFinished(MtopResponse.failure(MtopResponse.LOGIN_FAIL, "login failed"));
            }

            @Override
            public void onLoginCancel() {
                next.onFinished(MtopResponse.failure(MtopResponse.LOGIN_CANCEL, "login cancelled"));
            }
        }, true);
    }

    public Call newCall(MtopRequest mtopRequest) {
        Call.Factory factory = callFactory;
        if (factory == null) {
            throw new IllegalStateException("no Call.Factory set for mtop instance " + instanceId);
        }
        String url = getBaseUrl() + "/gw/" + mtopRequest.apiName + "/" + mtopRequest.version + "/";
        Map<String, String> headers = new LinkedHashMap<>();
        if (mtopRequest.headers != null) {
            headers.putAll(mtopRequest.headers);
        }
        headers.put("x-appkey", mtopRequest.appKey == null ? "" : mtopRequest.appKey);
        headers.put("x-t", String.valueOf(System.currentTimeMillis() / 1000));
        if (mtopRequest.ttid != null) {
            headers.put("x-ttid", mtopRequest.ttid);
        }
        String query = "data=" + Uri.encode(mtopRequest.data);
        RequestBody body = null;
        if (mtopRequest.post) {
            body = RequestBody.create("application/x-www-form-urlencoded;charset=UTF-8", query.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } else {
            url = url + "?" + query;
        }
        Request request = new Request(mtopRequest.apiName, url, headers, body, instanceId + "." + seq.incrementAndGet());
        return factory.newCall(request);
    }
}
