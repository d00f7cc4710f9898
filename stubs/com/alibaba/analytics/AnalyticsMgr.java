// Stand-in for the analytics manager (outside code, see README "Stand-ins").
package com.alibaba.analytics;

public class AnalyticsMgr {
    public static volatile boolean debug;

    public static void turnOnDebug() {
        debug = true;
    }
}
