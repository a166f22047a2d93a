package com.miralor.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities: the one in front, whether the app is in the foreground, and
 * callbacks for the moves between foreground and background.
 */
public class ActivityTracker {
    /** Told when the app comes to the foreground or goes to the background. */
    public interface ActivityCallback {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    private static final List<ActivityCallback> callbacks = new CopyOnWriteArrayList<>();
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static int started;

    public static void register(Application application) {
        // The app's delegate (SuperBrowserApplication) wraps the running application, which is the
        // one its activities report to.
        ((Application) application.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    for (ActivityCallback callback : callbacks) {
                        callback.onForeground(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started > 0 && --started == 0) {
                    for (ActivityCallback callback : callbacks) {
                        callback.onBackground(activity);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (current.get() == activity) {
                    current = new WeakReference<>(null);
                }
            }
        });
    }

    public static boolean isInForeground() {
        return started > 0;
    }

    public static Activity currentActivity() {
        return current.get();
    }

    public static void addCallback(ActivityCallback callback) {
        callbacks.add(callback);
    }

    public static void removeCallback(ActivityCallback callback) {
        callbacks.remove(callback);
    }
}
