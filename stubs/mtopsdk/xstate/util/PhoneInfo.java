// Stand-in for the mtop SDK's device info (outside code, see README "Stand-ins"): the Android id and the network interfaces' MAC.
package mtopsdk.xstate.util;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

public class PhoneInfo {
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /** A TV box has no telephony id. */
    public static String getImei(Context context) {
        return "";
    }

    public static String getLocalMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac != null && mac.length == 6) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception ignore) {
        }
        return "";
    }
}
