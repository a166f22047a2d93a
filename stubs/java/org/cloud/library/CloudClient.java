package org.cloud.library;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;

import unnamed.FetchResult;

/**
 * The cloud-config SDK's sync client (see CloudConfig): a fetch pulls the new versions of the
 * cloud files in the background, then answers the callback and broadcasts ACTION_RESULT. The
 * update strategies are the cloud file UPDATE_FILE (a JSON array, one object per package), synced
 * like the other files; this replacement reports nothing to a server.
 */
public final class CloudClient {
    public static final String ACTION_RESULT = "org.cloud.library.action.RESULT";
    static final String UPDATE_FILE = "update_strategies.json";

    /** Gets the result of one fetch. */
    public interface Callback {
        void onResult(FetchResult result);
    }

    public static void fetch(final Context context, final Callback callback) {
        new Thread("cloud-fetch") {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                int code = CloudConfig.sync(context);
                if (callback != null) {
                    callback.onResult(new FetchResult(code));
                }
                context.sendBroadcast(new Intent(ACTION_RESULT).setPackage(context.getPackageName())
                        .putExtra("extra_m", callback != null).putExtra("extra_e", code)
                        .putExtra("extra_d", SystemClock.elapsedRealtime() - start));
            }
        }.start();
    }

    /** The update strategies of the last fetch (the stored copy wins over the asset). */
    public static List<Strategy> dump(Context context) {
        List<Strategy> strategies = new ArrayList<>();
        try {
            InputStream in = CloudConfig.open(context, UPDATE_FILE);
            try {
                JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                for (int i = 0; i < array.length(); i++) {
                    strategies.add(new Strategy(array.getJSONObject(i)));
                }
            } finally {
                in.close();
            }
        } catch (Exception ignored) {
            // no strategies file, or not readable: no updates
        }
        return strategies;
    }

    /** Tells the update server that pkg was upgraded; there is no server here. */
    public static void reportUpgrade(Context context, String pkg) {
    }
}
