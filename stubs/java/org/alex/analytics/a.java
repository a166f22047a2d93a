package org.alex.analytics;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnalyticsTracker;

/**
 * Replacement for the maker's analytics SDK (org.alex.analytics, not served; "a" is its entry
 * class). It uploads nothing: each event a tracker sends gets its event id under "event_id",
 * passes the app's per-bundle hook and is then kept in memory, in order, with its tracker name,
 * id and fields, where tests can read it ({@link #getEvents()}).
 */
public class a {

    /** The app's hook: sees every outgoing bundle before it is recorded. */
    public interface b {
        void a(Bundle bundle);
    }

    /** One recorded event. */
    public static final class Event {
        public final String tracker;
        public final int id;
        public final boolean realtime;
        public final Bundle params;

        Event(String tracker, int id, boolean realtime, Bundle params) {
            this.tracker = tracker;
            this.id = id;
            this.realtime = realtime;
            this.params = params;
        }
    }

    /** Older events are dropped beyond this many, as an upload would have sent them. */
    private static final int MAX_EVENTS = 1000;
    private static final List<Event> events = new ArrayList<Event>();
    private static final Map<String, AnalyticsTracker> trackers = new HashMap<String, AnalyticsTracker>();
    private static org.alex.analytics.b config;
    private static b hook;

    public static void a(Application application, Class<? extends org.alex.analytics.b> configClass) {
        try {
            config = configClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + configClass, e);
        }
    }

    public static void a(b bundleHook) {
        hook = bundleHook;
    }

    /** The default tracker. */
    public static AnalyticsTracker a() {
        return a("default");
    }

    public static synchronized AnalyticsTracker a(String name) {
        AnalyticsTracker tracker = trackers.get(name);
        if (tracker == null) {
            tracker = new AnalyticsTracker(name, false);
            trackers.put(name, tracker);
        }
        return tracker;
    }

    /** Sends one event of the given tracker; called by the trackers. */
    public static void log(String tracker, int id, Bundle params, boolean realtime) {
        Bundle bundle = params == null ? new Bundle() : params;
        bundle.putInt("event_id", id);
        b h = hook;
        if (h != null) {
            h.a(bundle);
        }
        synchronized (a.class) {
            events.add(new Event(tracker, id, realtime, new Bundle(bundle)));
            if (events.size() > MAX_EVENTS) {
                events.remove(0);
            }
        }
    }

    public static synchronized List<Event> getEvents() {
        return new ArrayList<Event>(events);
    }
}
