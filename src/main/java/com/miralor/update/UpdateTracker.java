package com.miralor.update;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Follows the update checks of each package: a changed record starts its package afresh, and a
 * finished check is announced to the app (org.neptune.act.APUP, with the package and the check's
 * source as REQUEST_TYPE), which then offers the update.
 */
public class UpdateTracker {
    private static UpdateTracker instance;
    private Context context;

    private UpdateTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateTracker getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateTracker(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void reset(Context context, String pkg) {
        UpdateFrequency.getInstance(context).reset(pkg);
    }

    public void markChecked(String pkg, String source) {
        Intent intent = new Intent("org.neptune.act.APUP");
        intent.setPackage(context.getPackageName());
        intent.putExtra("pkg", pkg);
        intent.putExtra("REQUEST_TYPE", source);
        context.sendBroadcast(intent);
    }

    public void saveAll(List<UpdateRecord> records) {
        for (UpdateRecord record : records) {
            UpdateKeys.save(context, record);
        }
    }

    public void markAllChecked(List<UpdateRecord> records, String source) {
        for (UpdateRecord record : records) {
            markChecked(record.packageName, source);
        }
    }
}
