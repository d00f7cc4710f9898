// Stand-in for the Baichuan SDK's authorization hook (outside code, see README "Stand-ins"): keeps the registered component.
package com.alibaba.baichuan.trade.biz.auth;

public class AlibcAuth {
    static Object authEvent;

    public static void registAuthEvent(Object event) {
        authEvent = event;
    }
}
