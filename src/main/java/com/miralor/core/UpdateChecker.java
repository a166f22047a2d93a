/*
 * Runs a cloud fetch and, on success, turns each dumped Strategy into an UpdateRecord. A record is
 * persisted, and its package's state reset, only when its digest has changed. This app is then
 * marked checked if the list is empty or names it. If the cache holds an update for this app, a
 * silent handler checks it. The task timing is reported after every fetch result, successful or
 * not.
 */
package com.miralor.core;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import com.miralor.update.UpdateKeys;
import com.miralor.update.UpdateRecord;
import com.miralor.update.UpdateTracker;

import org.cloud.library.CloudClient;
import org.cloud.library.Strategy;

import unnamed.FetchResult;
import unnamed.PackageLookup;
import unnamed.RemotePrefs;
import unnamed.StatsEventBuilder;
import unnamed.UpdateStatsReporter;
import unnamed.UpdateHandler;
import unnamed.UpdateInfo;

public class UpdateChecker {
    public static void checkUpdates(final Context context, final String source) {
        // A monotonic clock, so the reported duration is unaffected by wall-clock changes.
        final long start = SystemClock.elapsedRealtime();

        CloudClient.fetch(context, new CloudClient.Callback() {
            @Override
            public void onResult(FetchResult result) {
                int errCode = result.code;
                if (errCode == 0) {
                    List<Strategy> dumping = CloudClient.dump(context);
                    // persistent update record & clear record if it has changed
                    List<UpdateRecord> records = new ArrayList<>();
                    for (Strategy strategy : dumping) {
                        UpdateRecord record = new UpdateRecord(strategy);
                        records.add(record);

                        String pkg = record.packageName;
                        String pkgKey = UpdateKeys.prefsName(pkg);
                        String lastPkg = UpdateKeys.getSavedDigest(context, pkg);
                        String thisPkg = UpdateKeys.digestOf(record);

                        // A matching digest leaves the tracker state and the stored prefs for that
                        // package untouched.
                        if (thisPkg.equals(lastPkg)) {
                            continue;
                        }

                        // The order is: reset the tracker, clear the package's prefs, then save
                        // the record, so the saved digest matches on the next fetch.
                        UpdateTracker.getInstance(context).reset(context, pkg);

                        RemotePrefs.clear(context, pkgKey);
                        UpdateKeys.save(context, record);
                    }

                    recordUpdates(context, records, source);

                    Pair<UpdateInfo, UpdateRecord> noticePair = PackageLookup.find(context, context.getPackageName());
                    if (noticePair != null && noticePair.first != null) {
                        // Its onUpdateReady does nothing, so checkAsync runs the base checks
                        // without showing anything.
                        new SilentUpdateHandler(context).checkAsync(noticePair.first);
                    }
                }

                long consume = SystemClock.elapsedRealtime() - start;
                UpdateStatsReporter.report(67297653, StatsEventBuilder.taskEvent(source, -1, consume, 0, false, 0), true);
            }
        });
    }

    /**
     * Only this app's own package is marked checked; an empty list also clears its saved keys
     * first.
     */
    private static void recordUpdates(Context context, List<UpdateRecord> records, String source) {
        UpdateTracker manager = UpdateTracker.getInstance(context);
        if (records.isEmpty()) {
            UpdateKeys.clear(context, context.getPackageName());
            manager.markChecked(context.getPackageName(), source);
        } else {
            for (UpdateRecord record : records) {
                if (record.packageName.equals(context.getPackageName())) {
                    manager.markChecked(record.packageName, source);
                }
            }
        }
    }

    public static class SilentUpdateHandler extends UpdateHandler {
        public SilentUpdateHandler(Context context) {
            super(context, "");
        }

        @Override
        public void onUpdateReady(UpdateInfo info) {
            //nop
        }
    }
}
