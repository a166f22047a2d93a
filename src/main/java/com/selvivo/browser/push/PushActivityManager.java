/*
 * Turns push messages into either a full-screen push page or a system notification. receive parses
 * the JSON body with Gson. When the push page is on, display starts PushActivity if the device is
 * unlocked with the screen on. Otherwise it saves the message id and body in the
 * "service_process_sp" preferences. schedulePendingPush later reads that saved pair back and posts
 * message 100, delayed 3000 ms, whose handler calls display again, so the lock and screen check is
 * redone. startPushActivity clears the saved pair, so each stored message opens the page at most
 * once. showNotification loads the image with Glide and hands the bitmap to
 * PushNotificationHelper.
 */
package com.selvivo.browser.push;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selvivo.browser.R;
import com.selvivo.browser.main.PushActivity;

import unnamed.EventTracker;
import com.google.gson.Gson;
import unnamed.RemotePrefs;

public class PushActivityManager {

    private Context context;

    /**
     * Last message passed to display. clearPendingPush resets it to null after the page has been
     * started.
     */
    private PushActivityInfo currentInfo;
    private static volatile PushActivityManager instance = null;

    private PushNotificationHelper notificationHelper = null;

    /**
     * Message 100 carries a PushActivityInfo in obj. Replaying it through display means a device
     * that is still locked just saves the message again instead of dropping it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                PushActivityInfo info = (PushActivityInfo) msg.obj;
                display(info);
            }
        }
    };

    public PushActivityManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on a volatile field. Only the first caller's context is used, and it
     * is reduced to the application context so no activity is kept alive.
     */
    public static PushActivityManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushActivityManager.class) {
                if (instance == null) {
                    instance = new PushActivityManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void display(PushActivityInfo info) {
        if (info == null) {
            return;
        }
        // Example: unlocked with the screen on starts the page at once; screen off or keyguard
        // shown stores the message for schedulePendingPush.
        currentInfo = info;
        if (!isKeyguardLocked() && isScreenOn()) {
            startPushActivity(currentInfo);
        } else {
            savePushId(currentInfo.getMessageId());
            savePushBody(currentInfo.getMessageBody());
        }
    }

    /**
     * A message the push SDK delivered (its JSON body): shown in the push page when that is on
     * (kept while the screen is locked or off), else as a notification.
     */
    public void receive(String messageId, String json) {
        // Gson returns null for empty or "null" JSON, which ends here. Malformed JSON makes Gson
        // throw, and that reaches the caller.
        PushMessageBody body = new Gson().fromJson(json, PushMessageBody.class);
        if (body == null) {
            return;
        }
        PushActivityInfo info = new PushActivityInfo(body, messageId);
        // Defaults to true while the setting has never been written.
        if (isPushActivityEnabled()) {
            display(info);
        } else {
            showNotification(info);
        }
    }

    public void schedulePendingPush() {
        // Needs both a non-empty id and a body that parses; clearPendingPush writes empty strings,
        // which stop this at the first check.
        String messageId = getPushId();
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        PushMessageBody body = getPushBody();
        if (body == null) {
            return;
        }
        PushActivityInfo info = new PushActivityInfo(body, messageId);
        if (handler != null) {
            // Dropping a queued replay keeps at most one pending. A second USER_PRESENT within 3 s
            // restarts the 3000 ms wait.
            handler.removeMessages(100);
            handler.sendMessageDelayed(handler.obtainMessage(100, info), 3000);
        }
    }

    public void showNotification(final PushActivityInfo info) {
        if (info == null) {
            return;
        }
        if (notificationHelper == null) {
            notificationHelper = new PushNotificationHelper(context);
        }
        final PushMessageBody body = info.getMessageBody();
        // Counter that starts at 120000 and is stored plus one after each call. Consecutive
        // notifications therefore get ids 120000, 120001 and so on, and do not replace each other.
        // The id also serves as the PendingIntent request code.
        int notificationId = RemotePrefs.getInt(context, "browser_push",
                "sp_key_push_content_notification_id", 120000);
        boolean showBigLayout = false;
        String imageUrl = "";
        // A non-empty big image URL selects the big layout with that image. Otherwise the small
        // image URL is used and showBigLayout stays false.
        if (PushContentChecker.hasBigImage(body)) {
            showBigLayout = true;
            imageUrl = body.getBigImageUrl();
        } else {
            imageUrl = body.getImageUrl();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            final boolean showBigLayoutKey = showBigLayout;
            // Loading is asynchronous, so the notification is posted from the callback after this
            // method has already stored the next id and tracked the event. The captured
            // notificationId keeps its value regardless.
            Glide.with(context.getApplicationContext()).load(imageUrl).asBitmap().into(
                    new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation transition) {
                            showBitmap((Bitmap) resource, transition);
                        }

                        public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap>
                                transition) {
                            notificationHelper.showNotification(info.getMessageId(), notificationId, body, resource, showBigLayoutKey);
                        }

                        // On a failed load the bundled default logo is used, so the notification
                        // still appears.
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            notificationHelper.showNotification(info.getMessageId(), notificationId, body,
                                    BitmapFactory.decodeResource(context.getResources(),
                                            R.drawable.push_default_logo), showBigLayoutKey);
                        }
                    });
        } else {
            // With no image URL at all, the notification is posted synchronously with the default
            // logo.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.push_default_logo);
            notificationHelper.showNotification(info.getMessageId(), notificationId, body, bitmap, showBigLayout);
        }
        RemotePrefs.commitInt(context, "browser_push", "sp_key_push_content_notification_id", notificationId + 1);
        // The "show" event is recorded when posting is requested, which may be before the image
        // load finishes.
        EventTracker.trackPushMessage(info.getMessageId(), "show_push_notification", body.getMessageType() + "",
                body.getSubType(), body.getSourceId());
    }

    private void startPushActivity(PushActivityInfo info) {
        Intent it = new Intent(context, PushActivity.class);
        it.putExtra("extra_message_body", info);
        // FLAG_ACTIVITY_NEW_TASK is required because context is the application context, not an
        // activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        context.startActivity(it);
        // Clearing after the start keeps a later USER_PRESENT replay from opening the same message
        // again.
        clearPendingPush();
    }

    private boolean isKeyguardLocked() {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context
                .KEYGUARD_SERVICE);
        // True while the lock screen restricts input.
        return manager.inKeyguardRestrictedInputMode();
    }

    private boolean isScreenOn() {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return manager.isScreenOn();
    }

    public void savePushId(String id) {
        RemotePrefs.commitString(context, "service_process_sp",
                "sp_activity_push_message_id", id);
    }

    public String getPushId() {
        return RemotePrefs.getString(context, "service_process_sp",
                "sp_activity_push_message_id", "");
    }

    public void savePushBody(PushMessageBody body) {
        Gson converter = new Gson();
        String data = converter.toJson(body);
        RemotePrefs.commitString(context, "service_process_sp",
                "sp_activity_push_message_body", data);
    }

    /**
     * Reads the body that savePushBody serialized. The empty string written by clearPendingPush
     * maps to null.
     */
    public PushMessageBody getPushBody() {
        String data = RemotePrefs.getString(context, "service_process_sp",
                "sp_activity_push_message_body", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        Gson converter = new Gson();
        PushMessageBody body = converter.fromJson(data, PushMessageBody.class);
        return body;
    }

    /**
     * Writes empty strings instead of removing the keys; getPushId and getPushBody treat empty as
     * "nothing pending".
     */
    public void clearPendingPush() {
        currentInfo = null;
        RemotePrefs.commitString(context, "service_process_sp",
                "sp_activity_push_message_id", "");
        RemotePrefs.commitString(context, "service_process_sp",
                "sp_activity_push_message_body", "");
    }

    public void setPushActivityEnabled(boolean enabled) {
        RemotePrefs.commitBoolean(context, "service_process_sp",
                "sp_push_activity_settings", enabled);
    }

    public boolean isPushActivityEnabled() {
        return RemotePrefs.getBoolean(context, "service_process_sp",
                "sp_push_activity_settings", true);
    }
}
