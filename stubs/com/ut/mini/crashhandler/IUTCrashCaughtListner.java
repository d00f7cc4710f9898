// Stand-in for the UT analytics crash listener (outside code, see README "Stand-ins").
package com.ut.mini.crashhandler;

import java.util.Map;

public interface IUTCrashCaughtListner {
    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
