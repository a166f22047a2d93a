package unnamed;

import android.os.Bundle;

/**
 * Callback carrying an event type, an event id and a parameter bundle.
 */
public interface EventCallback {
    void onEvent(int eventType, String eventId, Bundle params);
}
