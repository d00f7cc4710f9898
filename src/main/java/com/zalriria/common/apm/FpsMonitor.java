package com.zalriria.common.apm;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.zalriria.common.util.TvBuyLog;

/**
 * Samples the frame rate of the main thread: every 10 s it times 60 frames and logs the rate.
 */
public class FpsMonitor {

    private static final String TAG = "FpsMonitor";

    private static final int SAMPLE_FRAMES = 60;

    private static final long SAMPLE_INTERVAL_MS = 10000;

    private static boolean started;

    private static int frames;

    private static long firstFrameNanos;

    private static Handler handler;

    private static final Choreographer.FrameCallback CALLBACK = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (frames == 0) {
                firstFrameNanos = frameTimeNanos;
            }
            frames++;
            if (frames <= SAMPLE_FRAMES) {
                Choreographer.getInstance().postFrameCallback(this);
                return;
            }
            long elapsed = frameTimeNanos - firstFrameNanos;
            if (elapsed > 0) {
                TvBuyLog.d(TAG, "fps " + (SAMPLE_FRAMES * 1000000000L / elapsed));
            }
            frames = 0;
            handler.postDelayed(SAMPLE, SAMPLE_INTERVAL_MS);
        }
    };

    private static final Runnable SAMPLE = new Runnable() {
        @Override
        public void run() {
            Choreographer.getInstance().postFrameCallback(CALLBACK);
        }
    };

    public static synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        handler = new Handler(Looper.getMainLooper());
        handler.post(SAMPLE);
    }
}
