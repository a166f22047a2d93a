package com.miralor.update;

import android.content.Context;

import unnamed.RemotePrefs;

/**
 * Gates how often an update is offered: an update whose file proved not ready is cancelled, and is
 * not offered again until its package's record changes (UpdateTracker.reset).
 */
public class UpdateFrequency {
    private static final String PREFS = "nox_frequency";
    private static UpdateFrequency instance;
    private Context context;

    /** One update of a package. */
    public static class Entry {
        final String pkg;
        final String key;

        Entry(String pkg, String key) {
            this.pkg = pkg;
            this.key = key;
        }
    }

    private UpdateFrequency(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateFrequency getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateFrequency(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public static Entry entryOf(UpdateRecord record) {
        return new Entry(record.packageName, UpdateKeys.getKey(record));
    }

    public boolean isAllowed(Entry entry) {
        return !entry.key.equals(RemotePrefs.getString(context, PREFS, entry.pkg, null));
    }

    public void cancel(Entry entry) {
        RemotePrefs.commitString(context, PREFS, entry.pkg, entry.key);
    }

    void reset(String pkg) {
        RemotePrefs.remove(context, PREFS, pkg);
    }
}
