package com.zalriria.common.apm;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.zalriria.common.util.TvBuyLog;

/**
 * Counts the frames that the main thread draws and logs the frame rate once a second.
 */
public class FpsMonitor {

    private static final String TAG = "FpsMonitor";

    private static boolean started;

    private static int frames;

    private static long windowStartNanos;

    private static final Choreographer.FrameCallback CALLBACK = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (windowStartNanos == 0) {
                windowStartNanos = frameTimeNanos;
            }
            frames++;
            long elapsed = frameTimeNanos - windowStartNanos;
            if (elapsed >= 1000000000L) {
                TvBuyLog.d(TAG, "fps " + (frames * 1000000000L / elapsed));
                frames = 0;
                windowStartNanos = frameTimeNanos;
            }
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    public static synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Choreographer.getInstance().postFrameCallback(CALLBACK);
            }
        });
    }
}
