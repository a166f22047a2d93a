/*
 * Formats millisecond timestamps as yyyy-MM-dd dates, compares two timestamps by calendar day, and
 * turns remaining size over speed into localized time-left text.
 */
package com.selvivo.browser.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selvivo.browser.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String formatDate(long date) {
        Date d = new Date(date);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    /**
     * Days are compared as formatted strings in the default time zone, so 23:59 and 00:01 the next
     * day count as different days although they are two minutes apart.
     */
    public static boolean isSameDay(long date1, long date2) {
        String dayString1 = formatDate(date1);
        String dayString2 = formatDate(date2);
        return !TextUtils.isEmpty(dayString1)&&
                !TextUtils.isEmpty(dayString2)&&dayString1.equals(dayString2);
    }

    /**
     * Uses a whole-second quotient, truncated at each step: 9000 over 100 gives 90 seconds, which
     * becomes 1 minute, and 7199 seconds becomes 1 hour. A zero speed or a non-positive quotient
     * falls through to the literal text, such as "0 second left".
     */
    public static String formatTimeLeft(Context context, long sizeRemaining, long speed) {
        int secondsRemaining = speed != 0 ? (int)(sizeRemaining/speed) : 0;
        if(secondsRemaining > 0) {
            if (secondsRemaining <= 60) {
                return String.format(context.getString(R.string.download_notification_second),secondsRemaining);
            } else if (secondsRemaining > 60 && secondsRemaining <= 3600) {
                secondsRemaining /= 60;
                return String.format(context.getString(R.string.download_notification_minute), secondsRemaining);
            } else if(secondsRemaining > 3600) {
                secondsRemaining /= 3600;
                return String.format(context.getString(R.string.download_notification_hour), secondsRemaining);
            }
        }
        return secondsRemaining + " second left";
    }
}
