package com.miralor.update;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.TimeUnit;

import org.cloud.library.CloudClient;

/**
 * Keeps the stored update records fresh while the app runs: once a day it fetches the cloud's
 * update strategies again, whose result (CloudClient.ACTION_RESULT) refreshes the records.
 */
public class UpdateStore {
    public static void start(final Context context) {
        Task.delay(TimeUnit.DAYS.toMillis(1)).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                CloudClient.fetch(context, null);
                start(context);
                return null;
            }
        });
    }
}
