// Stand-in for the mtop SDK's thread pools (outside code, see README "Stand-ins"): the pool that runs the network calls.
package mtopsdk.mtop.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MtopSDKThreadPoolExecutorFactory {
    private static ThreadPoolExecutor requestPool;

    public static synchronized ThreadPoolExecutor getRequestThreadPoolExecutor() {
        if (requestPool == null) {
            final AtomicInteger count = new AtomicInteger();
            requestPool = new ThreadPoolExecutor(4, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
                Thread thread = new Thread(r, "MTOPSDK RequestPool Thread:" + count.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            });
            requestPool.allowCoreThreadTimeOut(true);
        }
        return requestPool;
    }
}
