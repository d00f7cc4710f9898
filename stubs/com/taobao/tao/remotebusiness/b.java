// Stand-in for the mtop remote-business header helper (outside code, see README "Stand-ins"): a copy of the headers whose names match in any case.
package com.taobao.tao.remotebusiness;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class b {
    public static Map<String, List<String>> a(Map<String, List<String>> headers) {
        Map<String, List<String>> copy = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() != null) {
                    copy.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return copy;
    }
}
