package com.file.deal;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import unnamed.EventCallback;

/**
 * Static event helpers; every send is dropped while no tracker is set.
 */
public class FileDealStats {

    private static EventCallback tracker;

    public static void setTracker(EventCallback tracker) {
        FileDealStats.tracker = tracker;
    }

    public static void sendEvent(int versionCode, Bundle bundle) {
        if (tracker == null) return;
        tracker.onEvent(versionCode, "fileDeal", bundle);
    }

    /**
     * State for the one-second repeat filter; only the first logEvent overload reads or writes it.
     */
    public static String lastEventName;
    public static long lastEventTime;

    public static void logEvent(@NonNull String actionKey, @Nullable String eventName, @Nullable String kvName, @Nullable String value,
                                 @NonNull long businessId) {
        if (tracker == null) return;

        // uptimeMillis ignores wall-clock changes, so the window cannot be skewed by them.
        long now = SystemClock.uptimeMillis();
        // skip the same event when it repeats within one second
        if (TextUtils.equals(lastEventName, actionKey) && now - lastEventTime < 1000) {
            return;
        }

        // Checked after the repeat filter; an empty key returns without updating the last event.
        if (TextUtils.isEmpty(actionKey)) return;

        Bundle bundle = new Bundle();
        bundle.putString("name_s", actionKey);
        if (!TextUtils.isEmpty(eventName)) {
            bundle.putString("from_source_s", eventName);
        }
        if (!TextUtils.isEmpty(kvName)) {
            bundle.putString("container_s", kvName);
        }
        if (!TextUtils.isEmpty(value)) {
            bundle.putString("style_s", value);
        }
        // Only positive values are sent, and the cast keeps just the low 32 bits.
        if (businessId > 0) {
            bundle.putInt("duration_l", (int) businessId);
        }

        tracker.onEvent(67240565, "fileDeal", bundle);
        // Updated only after a send, so skipped calls do not extend the one-second window.
        lastEventName = actionKey;
        lastEventTime = now;
    }

    public static void logEvent(String category, @NonNull String action, @NonNull String fromSource,
                                 int status, String composition, String deal) {
        if (tracker == null) return;

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(category)) {
            bundle.putString("category_s", category);
        }
        // Sent as its decimal string, e.g. 3 becomes "3".
        bundle.putString("type_s", status + "");
        bundle.putString("action_s", action);
        bundle.putString("from_source_s", fromSource);
        bundle.putString("url_s", composition);
        bundle.putString("category_s", deal);

        tracker.onEvent(67244405, "fileDeal", bundle);
    }

    public static void logCategoryEvent(String category, @NonNull String action, @NonNull String fromSource) {
        if (tracker == null) return;

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(category)) {
            bundle.putString("category_s", category);
        }

        bundle.putString("action_s", action);
        bundle.putString("from_source_s", fromSource);
        tracker.onEvent(67244405, "fileDeal", bundle);
    }

    public static void logNamedEvent(@NonNull String actionKey, @NonNull String eventName, String kvName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", actionKey);
        bundle.putString("from_source_s", eventName);
        if (!TextUtils.isEmpty(kvName)) {
            bundle.putString("container_s", kvName);
        }
        if (!TextUtils.isEmpty(value)) {
            bundle.putString("flag_s", value);
        }
        sendEvent(67262581, bundle);
    }

    /**
     * Stores duration_l as a long, while logEvent stores the same key as an int.
     */
    public static void logDurationEvent(String actionKey, long businessId) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", actionKey);
        bundle.putLong("duration_l", businessId);
        sendEvent(67240565, bundle);
    }

    public static void logSimpleEvent(String actionKey) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", actionKey);
        sendEvent(67247477, bundle);
    }

    public static void logBrowserStart(String status, String container, String kvName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "start_browser_app");
        bundle.putString("type_s", status);
        // A null trigger or source is left out, but container_s is always put, even when null.
        if (container != null) {
            bundle.putString("trigger_s", container);
        }
        if (kvName != null) {
            bundle.putString("from_source_s", kvName);
        }
        bundle.putString("container_s", value);
        sendEvent(67244405, bundle);
    }

}
