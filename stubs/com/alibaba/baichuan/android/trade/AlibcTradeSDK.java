// Stand-in for the Baichuan SDK's init (outside code, see README "Stand-ins"): marks the SDK as initializing and reports success on the main thread.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static final InitState initState = new InitState();

    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        initState.state = InitState.INITIALIZING;
        initState.handler = new Handler(Looper.getMainLooper());
        initState.pending = new Runnable() {
            @Override
            public void run() {
                initState.state = InitState.SUCCESS;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
        initState.handler.post(initState.pending);
    }

    public static class InitState {
        static final int UNINIT = 0, INITIALIZING = 1, SUCCESS = 2;
        volatile int state = UNINIT;
        Handler handler;
        Runnable pending;

        /** Initializing while the success report still waits in the main queue (a queue that was dropped ends it). */
        public boolean isInitializing() {
            return state == INITIALIZING && handler != null && handler.hasCallbacks(pending);
        }
    }
}
