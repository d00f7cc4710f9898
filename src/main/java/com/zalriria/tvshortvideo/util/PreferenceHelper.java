/*
 * Keeps, in one private preferences file, the wall-clock time at which each of three hints was
 * last stamped, and answers whether that stamp lies less than a day before now. A caller checks
 * the matching withInOneDay method before showing a hint and calls its setLast method once the
 * hint has shown. getInstance builds a new helper on each call, but every helper reads and writes
 * the same file.
 */
package com.zalriria.tvshortvideo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when the short-video hints (menu, switch, follow) were last shown, so that each shows
 * at most once a day.
 */
public class PreferenceHelper {

    private static final String PREF_NAME = "tvshortvideo_hints";
    private static final String KEY_MENU = "last_menu_time";
    private static final String KEY_SWITCH = "last_switch_time";
    private static final String KEY_FAV_HINT = "last_fav_hint_time";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms: a rolling 24 hours from the stamp, not a calendar day,
     * so a hint stamped at 23:00 stays held back until 23:00 the next day.
     */
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        // The application context is used so that the helper holds no reference to the activity
        // that asked for it.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public boolean withInOneDayFromLastMenuTime() {
        return withInOneDay(KEY_MENU);
    }

    public void setLastMenuTime() {
        stamp(KEY_MENU);
    }

    public boolean withInOneDayFromLastSwitchTime() {
        return withInOneDay(KEY_SWITCH);
    }

    public void setLastSwitchTime() {
        stamp(KEY_SWITCH);
    }

    public boolean withInOneDayFromLastFavHintTime() {
        return withInOneDay(KEY_FAV_HINT);
    }

    public void setLastFavHintTime() {
        stamp(KEY_FAV_HINT);
    }

    /**
     * A time never stamped counts as more than a day ago.
     */
    private boolean withInOneDay(String key) {
        long last = preferences.getLong(key, 0);
        // A stamp later than the current clock gives a negative difference, which still counts as
        // within the day.
        return last > 0 && System.currentTimeMillis() - last < ONE_DAY;
    }

    private void stamp(String key) {
        preferences.edit().putLong(key, System.currentTimeMillis()).apply();
    }
}
