package com.miralor.update;

import android.content.Context;
import android.text.TextUtils;

import unnamed.RemotePrefs;

/**
 * The updates whose APK is ready to install, one per package: version, flags, when it was readied
 * and by which check, so that the install that follows can be reported and cleaned up.
 */
public class UpdateRecords {
    private static final String PREFS = "nox_pending";

    public static void addRecord(Context context, String pkg, int versionCode, int flags, String source) {
        RemotePrefs.commitString(context, PREFS, pkg,
                versionCode + "," + flags + "," + System.currentTimeMillis() + "," + source);
    }

    public static void removeRecord(Context context, String pkg) {
        RemotePrefs.remove(context, PREFS, pkg);
    }

    /** The stored entry, empty when none is pending. */
    public static String getRecord(Context context, String pkg) {
        return RemotePrefs.getString(context, PREFS, pkg, "");
    }

    private static String part(Context context, String pkg, int index) {
        String record = getRecord(context, pkg);
        return TextUtils.isEmpty(record) ? null : record.split(",", 4)[index];
    }

    public static int getVersionCode(Context context, String pkg) {
        String value = part(context, pkg, 0);
        return value == null ? Integer.MIN_VALUE : Integer.parseInt(value);
    }

    public static long getRecordTime(Context context, String pkg) {
        String value = part(context, pkg, 2);
        return value == null ? 0L : Long.parseLong(value);
    }

    /** The package's stored update, whose cleanupType is the pending install's flags. */
    public static UpdateRecord getUpdateRecord(Context context, String pkg) {
        UpdateRecord record = UpdateKeys.load(context, pkg);
        String flags = part(context, pkg, 1);
        record.cleanupType = flags == null ? -1 : Integer.parseInt(flags);
        return record;
    }
}
