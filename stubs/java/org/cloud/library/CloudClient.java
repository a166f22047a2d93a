package org.cloud.library;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import unnamed.FetchResult;

/**
 * The cloud-config SDK's sync client (see CloudConfig): a fetch pulls the new versions of the
 * cloud files in the background, then answers the callback and broadcasts ACTION_RESULT. This
 * replacement has no update server, so it serves no update strategies and reports nothing.
 */
public final class CloudClient {
    public static final String ACTION_RESULT = "org.cloud.library.action.RESULT";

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

    /** The update strategies of the last fetch. */
    public static List<Strategy> dump(Context context) {
        return new ArrayList<>();
    }

    /** Tells the update server that pkg was upgraded; there is no server here. */
    public static void reportUpgrade(Context context, String pkg) {
    }
}
