/*
 * Builds a collapsed update notification from a custom RemoteViews layout. The text comes from the
 * UpdateInfo, the large icon from loadBitmap, and the small icon from the image loader, with
 * ChannelInfo as the fallback. On Android O and later the builder is tied to the "nox" channel,
 * which NotificationHelper2.show creates before asking a provider to build. getId returns the id
 * passed to the constructor.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.miralor.core.UpdateManager;

@SuppressLint("LongLogTag")
public class BasicNotification implements NotificationProvider {
    /**
     * Icon supplied by the caller; when it is non-null, loadBitmap returns it instead of looking
     * up the package icon.
     */
    private final Bitmap iconBitmap;
    private long notificationId = -2L;


    public BasicNotification(long notificationId, Bitmap iconBitmap) {
        this.notificationId = notificationId;
        this.iconBitmap = iconBitmap;
    }

    @Override
    public Notification buildNotification(Context context, @NonNull UpdateInfo info) {
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                AppResources.LayoutRes.nox_notification);
        remoteViews.setTextViewText(AppResources.IdRes.app_update_notification_title,
                info.imageUrl);
        remoteViews.setTextViewText(AppResources.IdRes.app_update_notification_content,
                info.md5);

        // Without a usable bitmap, the icon view keeps whatever the layout gives it.
        Bitmap icon = loadBitmap(context, info.packageName);
        if (icon != null) {
            remoteViews.setImageViewBitmap(AppResources.IdRes.app_update_notification_icon, icon);
        }
        int smallIcon = UpdateManager.getInstance().getImageLoader().getSmallIcon();
        // Zero means the image loader set no small icon. A notification needs a valid one, so the
        // default from ChannelInfo is used.
        if (smallIcon == 0) {
            smallIcon = ChannelInfo.getDefaultSmallIcon();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context, "nox")
                    .setAutoCancel(true)
                    .setContent(remoteViews)
                    .setSmallIcon(smallIcon)
                    .build();
        } else {
            return new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setContent(remoteViews)
                    .setSmallIcon(smallIcon)
                    .build();
        }
    }

    @Override
    public long getId() {
        return notificationId;
    }

    /**
     * Returns the supplied bitmap if there is one. Otherwise it returns the package icon, but only
     * when that icon is a BitmapDrawable; any other drawable type, or no icon at all, yields null.
     */
    Bitmap loadBitmap(Context context, String pkg) {
        if (iconBitmap != null) return iconBitmap;
        Drawable drawable = IconLoader.loadIcon(context, pkg);
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return null;
    }
}
