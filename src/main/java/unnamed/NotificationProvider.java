package unnamed;

import android.app.Notification;
import android.content.Context;

/**
 * Builds an update notification; its id goes into the show event.
 */
public interface NotificationProvider {
    Notification buildNotification(Context context, UpdateInfo info);

    long getId();
}
