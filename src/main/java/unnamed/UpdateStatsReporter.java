package unnamed;

import android.os.Bundle;

/**
 * Sends the update library's events (built by StatsEventBuilder) through the app's analytics, on
 * the real-time channel when asked.
 */
public class UpdateStatsReporter {

    public static void report(int eventId, Bundle bundle, boolean realtime) {
        if (realtime) {
            EventTracker.trackRawOnChannel(eventId, bundle);
        } else {
            EventTracker.trackRaw(eventId, bundle);
        }
    }
}
