// Stand-in for the mtop SDK's log (outside code, see README "Stand-ins"): writes to android.util.Log when printing is on.
package mtopsdk.common.util;

import android.util.Log;

/**
 * Debug and info lines print only after setPrintLog(true); errors always print, and setTLogEnabled
 * does nothing.
 */
public class TBSdkLog {
    public enum LogEnable { VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable }

    private static volatile boolean printLog;

    public static void setPrintLog(boolean on) {
        printLog = on;
    }

    public static void setTLogEnabled(boolean on) {
    }

    public static boolean isLogEnable(LogEnable level) {
        return printLog || level == LogEnable.ErrorEnable;
    }

    public static void d(String tag, String seqNo, String msg) {
        if (printLog) {
            Log.d(tag, "[" + seqNo + "] " + msg);
        }
    }

    public static void i(String tag, String seqNo, String msg) {
        if (printLog) {
            Log.i(tag, "[" + seqNo + "] " + msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void e(String tag, String seqNo, String msg, Throwable t) {
        Log.e(tag, "[" + seqNo + "] " + msg, t);
    }
}
