// Stand-in for the Baichuan SDK's mtop request (outside code, see README "Stand-ins"): the public fields that the project's requests set.
package com.alibaba.baichuan.trade.common.adapter.mtop;

import java.util.Map;

public class NetworkRequest {
    public String apiName;
    public String apiVersion;
    public boolean isPost = true;
    public boolean needLogin;
    public boolean needAuth;
    public boolean needWua;
    public String authParams;
    /** Business parameters; sent as the JSON object "data". Callers put strings, booleans and other values. */
    public Map paramMap;
    public Map<String, String> extHeaders;
    /** Handed back as the first argument of the listener's callbacks. */
    public int requestType;
    public String ttid;
}
