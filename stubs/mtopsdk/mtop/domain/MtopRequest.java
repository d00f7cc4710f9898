// Stand-in for the mtop SDK's request (outside code, see README "Stand-ins"): one API call to the gateway.
package mtopsdk.mtop.domain;

import java.util.Map;

public class MtopRequest {
    public String apiName;
    public String version;
    /** The business parameters as a JSON object text. */
    public String data = "{}";
    public boolean post = true;
    public boolean needLogin;
    public String appKey;
    public String ttid;
    public Map<String, String> headers;
}
