package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * A built notification, posted under an id by show(int). NotificationBuilder builds it on the
 * support library's NotificationCompat.Builder, with a large icon given as a resource and extra
 * Notification flags.
 */
public class NotificationCompatHolder {
    private final Context context;
    private final Notification notification;

    NotificationCompatHolder(Context context, Notification notification) {
        this.context = context;
        this.notification = notification;
    }

    public void show(int id) {
        NotificationManager manager = (NotificationManager) SystemServices.getSystemService(context,
                Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, notification);
        }
    }

    /** Builder of a notification on the given channel. */
    public static class NotificationBuilder {
        private final Context context;
        private final NotificationCompat.Builder builder;
        private int flags;

        public NotificationBuilder(Context context, String channelId) {
            this.context = context;
            builder = new NotificationCompat.Builder(context, channelId);
        }

        public void setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
        }

        public void setContentText(CharSequence text) {
            builder.setContentText(text);
        }

        public void setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
        }

        public void setLargeIcon(int icon) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
        }

        public void setPriority(int priority) {
            builder.setPriority(priority);
        }

        public void setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
        }

        public void setShowWhen(boolean showWhen) {
            builder.setShowWhen(showWhen);
        }

        /** Notification.FLAG_* bits added to the built notification. */
        public void setFlags(int flags) {
            this.flags = flags;
        }

        public void setDefaults(int defaults) {
            builder.setDefaults(defaults);
        }

        public void setContent(RemoteViews views) {
            builder.setContent(views);
        }

        public void setBigContentView(RemoteViews views) {
            builder.setCustomBigContentView(views);
        }

        public void setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
        }

        public void setDeleteIntent(PendingIntent intent) {
            builder.setDeleteIntent(intent);
        }

        public void setCategory(String category) {
            builder.setCategory(category);
        }

        public void setWhen(long when) {
            builder.setWhen(when);
        }

        public void setSound(Uri sound) {
            builder.setSound(sound);
        }

        public void setVibrate(long[] pattern) {
            builder.setVibrate(pattern);
        }

        public void setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
        }

        public void setOnlyAlertOnce(boolean onlyAlertOnce) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
        }

        public NotificationCompatHolder build() {
            Notification notification = builder.build();
            notification.flags |= flags;
            return new NotificationCompatHolder(context, notification);
        }
    }
}
