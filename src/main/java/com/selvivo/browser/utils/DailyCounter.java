package com.selvivo.browser.utils;

import android.content.Context;

import unnamed.RemotePrefs;

/**
 * Per-day show counters and last-show times of the ad placements, kept in the "bro_main_timer"
 * remote prefs where the ad gates read the times.
 */
public class DailyCounter {
    private static final String PREFS = "bro_main_timer";
    private static final String DAY_SUFFIX = "_day";

    /** Today's count under the key; a count stored on an earlier day reads as 0. */
    public static int getDailyCount(Context context, String countKey) {
        long day = RemotePrefs.getLong(context, PREFS, countKey + DAY_SUFFIX, 0L);
        if (!TimeUtils.isSameDay(day, System.currentTimeMillis())) {
            return 0;
        }
        return RemotePrefs.getInt(context, PREFS, countKey, 0);
    }

    /** One more show today under countKey, and now as the last show time under timeKey. */
    public static synchronized void recordTimer(Context context, String countKey, String timeKey) {
        long now = System.currentTimeMillis();
        RemotePrefs.commitInt(context, PREFS, countKey, getDailyCount(context, countKey) + 1);
        RemotePrefs.commitLong(context, PREFS, countKey + DAY_SUFFIX, now);
        RemotePrefs.commitLong(context, PREFS, timeKey, now);
    }
}
