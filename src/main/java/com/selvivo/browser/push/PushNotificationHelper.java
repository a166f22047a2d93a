/*
 * Builds and posts push notifications on the "notification_push" channel. The constructor creates
 * that channel on Android O and later. showNotification picks a custom RemoteViews layout from the
 * message type and showBigLayout. It attaches a tap intent that opens SuperBrowserActivity and a
 * delete intent broadcasting "action_push_notification_disappear", which BrowserOperator handles.
 */
package com.selvivo.browser.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.selvivo.browser.R;
import com.selvivo.browser.main.SuperBrowserActivity;

import unnamed.NotificationCompatHolder;

public class PushNotificationHelper {

    private Context context;
    private NotificationManager notificationManager;

    /**
     * Channel name users see in the system notification settings.
     */
    private final static CharSequence channelName = "Browser Push Notification";

    public PushNotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        // The channel must exist before posting on Android O and later, because notifications sent
        // to a missing channel are not shown.
        createChannel();
    }

    private PendingIntent createContentIntent(PushMessageBody body, int notificationId, String messageId) {
        // The notification id is the request code. FLAG_CANCEL_CURRENT replaces any earlier
        // PendingIntent with the same code, so the new extras take effect.
        Intent intent = createClickIntent(context, body, messageId);
        return PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /** Opens the browser on the push, as a tap on its notification does. */
    public static Intent createClickIntent(Context context, PushMessageBody body, String messageId) {
        Intent intent = new Intent(context, SuperBrowserActivity.class);
        intent.setAction("action_click_push_notify");
        // If SuperBrowserActivity is already on top, it receives the intent through onNewIntent
        // instead of a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_open_from_push_notify", true);
        intent.putExtra("extra_message_id", messageId);
        intent.putExtra("extra_push_message_body", body);
        return intent;
    }

    public PendingIntent createDismissIntent(PushMessageBody body, String messageId, int notificatoinId) {
        Intent intent = new Intent("action_push_notification_disappear");
        intent.putExtra("extra_message_id", messageId);
        intent.putExtra("extra_push_message_body", body);
        // Limiting the broadcast to this package keeps other apps from receiving the message
        // extras. FLAG_UPDATE_CURRENT below refreshes the extras of an existing PendingIntent with
        // the same code.
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, notificatoinId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "notification_push";
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Receive the latest real-time information");
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void showNotification(String messageId, int notificationId, PushMessageBody body, Bitmap icon, boolean showBigLayout) {
        // Any exception while building or posting is caught and ignored, so the notification is
        // then silently not shown.
        try {
            int type = body.getMessageType();
            String title = body.getTitle();
            String content = body.getContent();
            NotificationCompatHolder.NotificationBuilder builder = new NotificationCompatHolder.NotificationBuilder(context, "notification_push");
            builder.setContentTitle((CharSequence) title);
            builder.setContentText(content);
            builder.setSmallIcon(R.drawable.notification_small_icon);
            builder.setLargeIcon(R.drawable.logo);
            builder.setPriority(1);
            builder.setAutoCancel(true);
            builder.setShowWhen(true);
            builder.setFlags(4);
            builder.setDefaults(-1);
            // Only these seven types get a custom layout. For example, type 300 keeps the standard
            // title and text set above.
            if (type == 200 || type == 100 || type == 500 || type == 600 || type == 1100
                    || type == 1200 || type == 1300) {
                // The big layout sets only the expanded view; the collapsed view stays the
                // builder's default.
                if (showBigLayout) {
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.pusn_layout_big);
                    setRemoteIcon(remoteViews, icon);
                    builder.setBigContentView(remoteViews);
                    // these types show a play icon
                    if (type == 200 || type == 500 || type == 600 || type == 1200 || type == 1300) {
                        remoteViews.setViewVisibility(R.id.img_play_icon, View.VISIBLE);
                    }
                    // With an empty title, the content text fills the title view so it is not left
                    // blank.
                    if (TextUtils.isEmpty(title)) {
                        remoteViews.setTextViewText(com.draralio.sdk.ui.R.id.tv_title, content);
                    } else {
                        remoteViews.setTextViewText(com.draralio.sdk.ui.R.id.tv_title, title);
                    }
                } else {
                    RemoteViews remoteViews;
                    // Types 200, 500, 600, 1200 and 1300 use the video layout with the play icon;
                    // types 100 and 1100 use the news layout.
                    if (type == 200 || type == 500 || type == 600 || type == 1200 || type == 1300) {
                        remoteViews = new RemoteViews(context.getPackageName(), R.layout.pusn_layout_video);
                    } else {
                        remoteViews = new RemoteViews(context.getPackageName(), R.layout.pusn_layout_news);
                    }
                    builder.setContent(remoteViews);
                    setRemoteIcon(remoteViews, icon);
                    if (type == 200 || type == 500 || type == 600 || type == 1200 || type == 1300) {
                        remoteViews.setViewVisibility(R.id.img_play_icon, View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(title)) {
                        remoteViews.setTextViewText(com.draralio.sdk.ui.R.id.tv_title, content);
                    } else {
                        remoteViews.setTextViewText(com.draralio.sdk.ui.R.id.tv_title, title);
                    }
                }
            }
            builder.setContentIntent(createContentIntent(body, notificationId, messageId));
            builder.setDeleteIntent(createDismissIntent(body, messageId, notificationId));
            builder.build().show(notificationId);
        } catch (Exception e) {
        }
    }

    public void setRemoteIcon(RemoteViews remoteView, Bitmap icon) {
        // A null icon leaves the layout's own image in place.
        if (remoteView != null && icon != null) {
            remoteView.setImageViewBitmap(R.id.img_icon, icon);
        }
    }

}
