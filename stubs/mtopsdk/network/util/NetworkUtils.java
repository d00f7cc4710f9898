// Stand-in for the mtop SDK's network helpers (outside code, see README "Stand-ins").
package mtopsdk.network.util;

import java.io.Closeable;

public class NetworkUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }
}
