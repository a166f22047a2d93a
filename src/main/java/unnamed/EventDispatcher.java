package unnamed;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every outgoing analytics bundle, with the event id the SDK put under "event_id", to the
 * listeners registered at start.
 */
public class EventDispatcher {

    public interface EventListener {
        void onEvent(int eventId, Bundle bundle);

        void onEvent(String name, int eventId, Bundle bundle);
    }

    private static final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    public static void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public static void dispatch(Bundle bundle) {
        int eventId = bundle.getInt("event_id");
        for (EventListener listener : listeners) {
            listener.onEvent(eventId, bundle);
        }
    }
}
