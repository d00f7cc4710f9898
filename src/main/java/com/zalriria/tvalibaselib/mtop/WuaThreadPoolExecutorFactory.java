/*
 * Lazily builds one shared pool of four worker threads with an unbounded queue, and offers a
 * general factory for custom pools. getDefaultThreadPoolExecutor uses double-checked locking on a
 * volatile field, so concurrent first callers still create only one executor. createExecutor
 * chooses a bounded or unbounded queue and lets core threads time out, so an idle pool can shrink
 * to no threads. Workers come from the nested thread factory, which names each thread and sets its
 * Android priority once the thread starts, logging failures instead of throwing them.
 */
package com.zalriria.tvalibaselib.mtop;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

public class WuaThreadPoolExecutorFactory {
    /**
     * Volatile so a caller that reads this outside the lock never sees a partly built executor.
     */
    private static volatile ThreadPoolExecutor threadPoolExecutor;

    public static ThreadPoolExecutor getDefaultThreadPoolExecutor(){
        if(threadPoolExecutor==null){
            synchronized (WuaThreadPoolExecutorFactory.class){
                if(threadPoolExecutor==null){
                    // Queue size 0 makes the queue unbounded, so the pool stays at four threads;
                    // idle threads end after 60 seconds, and threads run at priority 10.
                    threadPoolExecutor = createExecutor(4, 4, 60, 0, new WuaThreadFactory(10));
                }
            }
        }
        return threadPoolExecutor;
    }

    public static ThreadPoolExecutor createExecutor(int coreSize, int maxSize, int keepAliveTime, int queueSize, ThreadFactory threadFactory) {
        LinkedBlockingQueue queue;
        // Zero or a negative size means no capacity limit; a positive size caps waiting tasks.
        if (queueSize > 0) {
            queue = new LinkedBlockingQueue(queueSize);
        } else {
            queue = new LinkedBlockingQueue();
        }

        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreSize, maxSize, (long)keepAliveTime, TimeUnit.SECONDS, queue, threadFactory);
        // Letting core threads time out requires keepAliveTime above zero, or ThreadPoolExecutor
        // throws IllegalArgumentException.
        if (maxSize > 0) {
            executor.allowCoreThreadTimeOut(true);
        }

        return executor;
    }

    private static class WuaThreadFactory implements ThreadFactory {
        /**
         * Linux-style value for Process.setThreadPriority, where higher numbers mean lower
         * priority; 10 is the background level.
         */
        int priority = 10;
        /**
         * Numbers the threads from 0 upward, separately for each factory instance.
         */
        private final AtomicInteger mCount = new AtomicInteger();
        private String type = "";
        public WuaThreadFactory(int proiority) {
            this.priority = proiority;
        }

        public WuaThreadFactory(int proiority, String type) {
            this.priority = proiority;
            this.type = type;
        }

        public Thread newThread(Runnable r) {
            // A blank type gives names such as "MTOPSDK DefaultPool Thread:0", then "Thread:1" for
            // the next thread.
            StringBuilder threadName = new StringBuilder(32);
            threadName.append("MTOPSDK ");
            if(StringUtils.isNotBlank(this.type)) {
                threadName.append(this.type).append(" ");
            } else {
                threadName.append("DefaultPool ");
            }

            threadName.append("Thread:").append(this.mCount.getAndIncrement());
            return new Thread(r, threadName.toString()) {
                public void run() {
                    try {
                        // Set inside run, because setThreadPriority(int) changes only the calling
                        // thread's priority.
                        android.os.Process.setThreadPriority(WuaThreadFactory.this.priority);
                    } catch (Throwable e) {
                        TBSdkLog.e("mtopsdk.WuaThreadPoolExecutorFactory", "[run]Thread set thread priority error ---" + e.toString());
                    }

                    try {
                        // A task exception is logged here instead of reaching the
                        // uncaught-exception handler, and that worker thread then ends.
                        super.run();
                    } catch (Throwable e) {
                        TBSdkLog.e("mtopsdk.WuaThreadPoolExecutorFactory", "[run]Thread run error ---" + e.toString());
                    }

                }
            };
        }
    }
}
