package unnamed;

import android.os.Bundle;
import android.util.Log;

/**
 * Routes each outgoing analytics event to the log (tag "EventRouter"), so the events the app sends
 * can be followed in logcat.
 */
public class EventRouter {

    public static void route(int eventId, Bundle bundle) {
        if (Log.isLoggable("EventRouter", Log.DEBUG)) {
            Log.d("EventRouter", eventId + " " + bundle);
        }
    }
}
