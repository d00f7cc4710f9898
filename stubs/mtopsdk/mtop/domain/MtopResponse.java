// Stand-in for the mtop SDK's response (outside code, see README "Stand-ins"): reads the gateway's envelope
// {"api","v","ret":["CODE::message"],"data"}; a network failure or an unreadable answer gets an ANDROID_SYS_* code.
package mtopsdk.mtop.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import mtopsdk.network.domain.Response;

/**
 * Parses by mapping a code of zero or less to the network error, else splitting the first "ret"
 * entry at "::", so "SUCCESS::ok" gives code SUCCESS and message ok; a body that fails to parse
 * gives the parse error.
 */
public class MtopResponse {
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String PARSE_ERROR = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
    public static final String LOGIN_FAIL = "ANDROID_SYS_LOGIN_FAIL";
    public static final String LOGIN_CANCEL = "ANDROID_SYS_LOGIN_CANCEL";

    public String api;
    public String v;
    public String retCode;
    public String retMsg;
    /** The "data" object as JSON text, or null. */
    public String dataJson;
    public int responseCode;

    public boolean isApiSuccess() {
        return "SUCCESS".equals(retCode);
    }

    public static MtopResponse failure(String retCode, String retMsg) {
        MtopResponse result = new MtopResponse();
        result.retCode = retCode;
        result.retMsg = retMsg;
        return result;
    }

    public static MtopResponse parse(Response response) {
        MtopResponse result = new MtopResponse();
        result.responseCode = response.code;
        if (response.code <= 0) {
            result.retCode = NETWORK_ERROR;
            result.retMsg = response.message;
            return result;
        }
        try {
            String text = new String(response.body.getBytes(), StandardCharsets.UTF_8);
            JSONObject envelope = new JSONObject(text);
            result.api = envelope.optString("api", null);
            result.v = envelope.optString("v", null);
            JSONObject data = envelope.optJSONObject("data");
            result.dataJson = data == null ? null : data.toString();
            JSONArray ret = envelope.optJSONArray("ret");
            String first = ret != null && ret.length() > 0 ? ret.optString(0) : "";
            int cut = first.indexOf("::");
            result.retCode = cut < 0 ? first : first.substring(0, cut);
            result.retMsg = cut < 0 ? "" : first.substring(cut + 2);
        } catch (Exception e) {
            result.retCode = PARSE_ERROR;
            result.retMsg = "http " + response.code + ": " + e.getMessage();
        }
        return result;
    }
}
