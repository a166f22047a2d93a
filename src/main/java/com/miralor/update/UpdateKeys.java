package com.miralor.update;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;

import org.cloud.library.Strategy;
import org.json.JSONObject;

import unnamed.RemotePrefs;

/**
 * Stores the last fetched update record of each package, with its digest, and what the user did
 * with it: the version that an install click aimed at and whether that upgrade is to be reported.
 */
public class UpdateKeys {
    private static final String PREFS = "nox_records";

    /** The preferences of one package's update run: its download id and retry count. */
    public static String prefsName(String pkg) {
        return "nox_" + pkg;
    }

    /** Identifies one update of a package: its package and version. */
    public static String getKey(UpdateRecord record) {
        return record.packageName + "_" + record.versionCode;
    }

    public static String digestOf(UpdateRecord record) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(record.toJson().toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return record.toJson().toString();
        }
    }

    public static String getSavedDigest(Context context, String pkg) {
        return RemotePrefs.getString(context, PREFS, "d_" + pkg, "");
    }

    public static void save(Context context, UpdateRecord record) {
        RemotePrefs.commitString(context, PREFS, "r_" + record.packageName, record.toJson().toString());
        RemotePrefs.commitString(context, PREFS, "d_" + record.packageName, digestOf(record));
    }

    /** The stored record, or one with flags -1 when none is stored. */
    public static UpdateRecord load(Context context, String pkg) {
        String json = RemotePrefs.getString(context, PREFS, "r_" + pkg, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new UpdateRecord(new Strategy(new JSONObject(json)));
            } catch (Exception ignored) {
            }
        }
        return new UpdateRecord(pkg, "", 0, "", -1, "", "", "", "", "", "", "", "", "", "", "", "", "", 0, 0L);
    }

    public static void clear(Context context, String pkg) {
        for (String prefix : new String[]{"r_", "d_", "t_", "s_"}) {
            RemotePrefs.remove(context, PREFS, prefix + pkg);
        }
    }

    /** An install click aims at the stored version, whose install is then reported once. */
    public static void recordInstallClick(Context context, String pkg) {
        RemotePrefs.commitInt(context, PREFS, "t_" + pkg, load(context, pkg).versionCode);
        RemotePrefs.commitInt(context, PREFS, "s_" + pkg, 1);
    }

    public static int getTargetVersion(Context context, String pkg) {
        return RemotePrefs.getInt(context, PREFS, "t_" + pkg, 0);
    }

    /** -1 (no install click recorded) suppresses the upgrade report. */
    public static int getReportState(Context context, String pkg) {
        return RemotePrefs.getInt(context, PREFS, "s_" + pkg, -1);
    }
}
