// Stand-in for the mtop SDK's client instance (outside code, see README "Stand-ins"): builds the gateway call of a request
// (<domain>/gw/<api>/<version>/, the business parameters as the JSON "data") and hands it to the Call.Factory that
// MtopSetting set. The system property "mtop.domain" (host:port) points every instance at a gateway over plain http,
// e.g. the gateway stand-in on this machine; otherwise the domain of the current environment is used over https.
package mtopsdk.mtop.intf;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.network.Call;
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
