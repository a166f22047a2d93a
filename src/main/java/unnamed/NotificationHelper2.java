/*
 * Posts update notifications. show first lets the image loader veto the notification and makes
 * sure the "nox" channel exists on O and later. It then takes a provider from the image loader, or
 * builds a Basic or BigPicture one, and reports a show event. Finally it attaches the click and
 * delete intents and posts under an id from a rotating pool; cancelAll cancels every id in that
 * pool.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.miralor.core.ImageNotifier;
import com.miralor.core.UpdateManager;

import java.util.LinkedList;

public class NotificationHelper2 {

    /**
     * Notification ids. With the single entry 1110, every posted notification shares one id and
     * replaces the previous one.
     */
    private static final int[] ids = {1110};
    private static final LinkedList<Integer> idPool = new LinkedList<>();

    static {
        for (int id : ids) {
            idPool.addLast(id);
        }
    }

    /**
     * Takes the head id and appends it again, so ids cycle in order. The pool is filled once and
     * never shrinks, so it is non-empty whenever this runs.
     */
    static int nextId() {
        if (!idPool.isEmpty()) {
            int id = idPool.poll();
            idPool.addLast(id);
            return id;
        }
        throw new IllegalStateException("impossible");
    }

    public static boolean show(Context context, ImageNotifier.NotificationData data) {
        if (!UpdateManager.getInstance().getImageLoader().shouldShowNotification(context, data)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when it is missing. The providers' builders refer to it
            // by the "nox" id.
            if (nm != null && nm.getNotificationChannel("nox") == null) {
                nm.createNotificationChannel(
                        new NotificationChannel("nox", "nox", NotificationManager.IMPORTANCE_HIGH));
            }
        }
        NotificationProvider provider = UpdateManager.getInstance().getImageLoader().createNotificationProvider(data);
        if (provider == null) {
            provider = createNotification(context, data.largeIcon, data.bannerIcon, data.timestamp);
        }
        UpdateStatsReporter.report(67305333,
                StatsEventBuilder.showEvent(provider.getId(), data.tag, "notify"), true);
        final Notification notification = provider.buildNotification(context, data.updateInfo);
        notification.contentIntent = data.clickIntent;
        notification.deleteIntent = data.actionIntent;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = nextId();
        // Cancelling first removes any notification already posted under this id before notify
        // posts the new one.
        manager.cancel(id);
        manager.notify(id, notification);
        NotificationDialogCallback callback = UpdateManager.getInstance().getImageLoader().getNotificationCallback();
        if (callback != null) {
            callback.onNotified();
        }
        return true;
    }

    public static void cancelAll(Context context, UpdateInfo info) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : idPool) {
            manager.cancel(id);
        }
    }

    private static NotificationProvider createNotification(Context context,
                                                           Bitmap smallICon,
                                                           Bitmap banner, long timestamp) {
        // No banner means the basic layout. The timestamp becomes the provider's id, which show
        // reports in the stats event.
        if (banner == null) {
            return new BasicNotification(timestamp, smallICon);
        }
        return new BigPictureNotification(timestamp, smallICon, banner);
    }


}
