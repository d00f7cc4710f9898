// Stand-in for the mtop SDK's cookie store (outside code, see README "Stand-ins"): keeps the gateway's cookies in memory for the process.
package mtopsdk.network.cookie;

import android.content.Context;

import java.net.CookiePolicy;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stores Set-Cookie values per URL in a JDK cookie store and joins matching cookies with "; ",
 * else returns null.
 */
public class CookieManager {
    private static final java.net.CookieManager store = new java.net.CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public static void setup(Context context) {
    }

    public static void setCookie(String url, String value) {
        try {
            store.put(URI.create(url), Collections.singletonMap("Set-Cookie", Collections.singletonList(value)));
        } catch (Exception ignore) {
        }
    }

    public static String getCookie(String url) {
        try {
            Map<String, List<String>> cookies = store.get(URI.create(url), Collections.<String, List<String>>emptyMap());
            List<String> values = cookies.get("Cookie");
            if (values != null && !values.isEmpty()) {
                return android.text.TextUtils.join("; ", values);
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}
