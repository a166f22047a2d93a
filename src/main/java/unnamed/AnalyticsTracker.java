package unnamed;

import android.os.Bundle;

/**
 * A named tracker of the analytics SDK, as org.alex.analytics.a.a(name) returns it: sends events
 * under an event id, plain named events and the switch of a setting from one value to another.
 * getChannel() is the same tracker's real-time channel, whose events go out at once.
 */
public class AnalyticsTracker {
    private final String name;
    private final boolean realtime;
    private AnalyticsTracker channel;

    public AnalyticsTracker(String name, boolean realtime) {
        this.name = name;
        this.realtime = realtime;
    }

    public void trackRaw(int eventId, Bundle bundle) {
        org.alex.analytics.a.log(name, eventId, bundle, realtime);
    }

    public synchronized AnalyticsTracker getChannel() {
        if (realtime) {
            return this;
        }
        if (channel == null) {
            channel = new AnalyticsTracker(name, true);
        }
        return channel;
    }

    public void trackEvent(String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", eventName);
        trackRaw(67262581, bundle);
    }

    public void trackTriple(String eventName, String from, String to) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", eventName);
        bundle.putString("from_position_s", from);
        bundle.putString("to_position_s", to);
        trackRaw(67241077, bundle);
    }

    public void trackToggle(String eventName, boolean from, boolean to) {
        trackTriple(eventName, String.valueOf(from), String.valueOf(to));
    }
}
