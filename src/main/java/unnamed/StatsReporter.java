/*
 * Builds analytics Bundles and passes them to a shared AnalyticsTracker under three fixed event
 * codes: one for debounced views, one for exposures and one for clicks or actions. Every method
 * returns silently while eventSink is null, and optional fields are added only when non-empty.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class StatsReporter {

    /**
     * Volatile so that an assignment made on one thread is seen by threads that report.
     */
    private static volatile AnalyticsTracker eventSink;

    /**
     * Name and uptime of the last view actually sent; only reportDebouncedView uses them.
     */
    private static String lastEventName;
    private static long lastEventTime;

    public static void reportDebouncedView(@NonNull String eventName,
                                           @Nullable String fromSource,
                                           @Nullable String container,
                                           @Nullable String style) {

        if (eventSink == null) return;

        long now = SystemClock.uptimeMillis();
        // Repeats of the same name within 1000 ms of the last sent view are dropped: if a view was
        // sent at 5000, a repeat at 5600 is skipped and one at 6100 goes out. Uptime is used so
        // wall-clock changes do not affect the window.
        if (TextUtils.equals(lastEventName, eventName) && (now - lastEventTime) < 1000) return;

        if (TextUtils.isEmpty(eventName)) return;

        Bundle params = new Bundle();
        params.putString("name_s", eventName);

        if (!TextUtils.isEmpty(fromSource)) {
            params.putString("from_source_s", fromSource);
        }
        if (!TextUtils.isEmpty(container)) {
            params.putString("container_s", container);
        }
        if (!TextUtils.isEmpty(style)) {
            params.putString("style_s", style);
        }

        eventSink.trackRaw(67240565, params);
        // The debounce state changes only after a send, so dropped calls and empty-name calls do
        // not extend the window.
        lastEventName = eventName;
        lastEventTime = now;
    }

    public static void reportExposure(@NonNull String eventName,
                                      @NonNull String fromSource,
                                      @Nullable String container,
                                      @Nullable String style) {

        if (eventSink == null) return;

        Bundle params = new Bundle();
        params.putString("name_s", eventName);
        // Unlike in reportDebouncedView, the source is written even when empty.
        params.putString("from_source_s", fromSource);

        if (!TextUtils.isEmpty(container)) {
            params.putString("container_s", container);
        }
        if (!TextUtils.isEmpty(style)) {
            params.putString("style_s", style);
        }

        eventSink.trackRaw(67262581, params);
    }

    public static void reportClick(@NonNull String eventName,
                                   @NonNull String clickAction,
                                   @Nullable String fromSource,
                                   @Nullable String fromPosition) {

        // Same as reportAction with no trigger.
        reportAction(eventName, clickAction, fromSource, fromPosition, null);
    }

    public static void reportAction(@NonNull String eventName,
                                    @NonNull String clickAction,
                                    @Nullable String fromSource,
                                    @Nullable String fromPosition,
                                    @Nullable String trigger) {

        if (eventSink == null) return;

        Bundle params = new Bundle();
        params.putString("name_s", eventName);
        params.putString("action_s", clickAction);
        // The source is put even when null or empty, while position and trigger are added only
        // when present.
        params.putString("from_source_s", fromSource);

        if (!TextUtils.isEmpty(fromPosition)) {
            params.putString("from_position_s", fromPosition);
        }
        if (!TextUtils.isEmpty(trigger)) {
            params.putString("trigger_s", trigger);
        }

        eventSink.trackRaw(67244405, params);
    }
}
