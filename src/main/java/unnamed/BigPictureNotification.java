/*
 * Expanded variant of BasicNotification that adds a banner image. It fills a big-picture layout
 * the same way as the base class, using loadBitmap and the same small-icon fallback. It then uses
 * that one RemoteViews for both the collapsed and the expanded content of the notification.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

@SuppressLint("LongLogTag")
public class BigPictureNotification extends BasicNotification {

    /**
     * Banner placed in the large-image view. The constructor marks it non-null, but
     * buildNotification checks it before use.
     */
    private final Bitmap largeImage;

    public BigPictureNotification(long notificationId, @NonNull Bitmap iconBitmap,
                                  @NonNull Bitmap banner) {
        super(notificationId, iconBitmap);
        largeImage = banner;
    }

    @Override
    public Notification buildNotification(Context context, @NonNull UpdateInfo info) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                AppResources.LayoutRes.nox_notification_big_picture);
        remoteViews.setTextViewText(AppResources.IdRes.app_update_notification_title,
                info.imageUrl);
        remoteViews.setTextViewText(AppResources.IdRes.app_update_notification_content,
                info.md5);
        Bitmap icon = loadBitmap(context, info.packageName);
        if (icon != null) {
            remoteViews.setImageViewBitmap(AppResources.IdRes.app_update_notification_icon, icon);
        }
        if (largeImage != null) {
            remoteViews.setImageViewBitmap(AppResources.IdRes.app_update_notification_large_image,
                    largeImage);
        }
        int smallIcon = com.miralor.core.UpdateManager.getInstance().getImageLoader().getSmallIcon();
        if (smallIcon == 0) {
            smallIcon = ChannelInfo.getDefaultSmallIcon();
        }
        final Notification notification;
        // Same channel split as the base class: on O and later the builder is tied to the "nox"
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new NotificationCompat.Builder(context, "nox")
                    .setAutoCancel(true)
                    .setContent(remoteViews)
                    .setSmallIcon(smallIcon)
                    .setCustomBigContentView(remoteViews)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setContent(remoteViews)
                    .setSmallIcon(smallIcon)
                    .setCustomBigContentView(remoteViews)
                    .build();
        }
        // On API 16 and later, bigContentView is also assigned directly, so the expanded view is
        // the same RemoteViews passed to setCustomBigContentView. The field does not exist before
        // Jelly Bean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = remoteViews;
        }
        return notification;
    }
}
