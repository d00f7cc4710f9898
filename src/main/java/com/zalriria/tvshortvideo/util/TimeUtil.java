package com.zalriria.tvshortvideo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts for video durations and publish times.
 */
public class TimeUtil {

    /**
     * A duration in seconds as "mm:ss", or "h:mm:ss" from one hour on: 75 gives "01:15".
     */
    public static String secondToString(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * A publish time in milliseconds since the epoch as its date, "yyyy-MM-dd".
     */
    public static String secondToPublishTime(long publishTime) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(publishTime));
    }
}
