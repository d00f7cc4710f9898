package com.zalriria.common.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Sorts the device into a performance class from its memory and CPU cores, once getInstance has
 * looked at it. Before that, the device counts as neither low nor normal.
 */
public class DeviceJudge {

    private static final long MB = 1024L * 1024L;

    private static volatile DeviceJudge instance;

    private static long totalMemMb = -1;

    private static int cpuCores = -1;

    private static int heightPixels;

    private DeviceJudge(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            totalMemMb = info.totalMem / MB;
        }
        cpuCores = Runtime.getRuntime().availableProcessors();
        heightPixels = context.getResources().getDisplayMetrics().heightPixels;
    }

    public static DeviceJudge getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceJudge.class) {
                if (instance == null) {
                    instance = new DeviceJudge(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /** Less than 1 GB of memory. */
    public static boolean isMemTypeLow() {
        return totalMemMb >= 0 && totalMemMb < 1024;
    }

    /** Two cores or fewer. */
    public static boolean isCpuTypeLow() {
        return cpuCores > 0 && cpuCores <= 2;
    }

    public static boolean isLowDevice() {
        return isMemTypeLow() || isCpuTypeLow();
    }

    /** At least 2 GB of memory and 4 cores. */
    public static boolean isNormalDevice() {
        return totalMemMb >= 2048 && cpuCores >= 4;
    }

    public static int getHeightPixels() {
        return heightPixels;
    }
}
