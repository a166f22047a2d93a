/*
 * Shows an update as a system notification with an optional large icon and banner, fetched through
 * the configured image loader. prepareUpdate limits this path to official channels with flag 32
 * and a due reminder. showNotification resets two ready flags and starts up to two async loads
 * into one shared NotificationData. The second callback to finish posts message 1 to a main-thread
 * handler, and with no images or no loader the post happens at once. displayNotification records
 * the remind time only when NotificationHelper2.show succeeds.
 */
package com.miralor.core;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import nox.notify.NotifyActions;

import unnamed.Action;
import unnamed.ChannelInfo;
import unnamed.DialogThrottle;
import unnamed.ImageLoader;
import unnamed.NotificationHelper2;
import unnamed.StatsEventBuilder;
import unnamed.UpdateStatsReporter;
import unnamed.UpdateInfo;

public class ImageNotifier extends BaseUpdateHandler {
    /**
     * Each flag is true once its image has finished (loaded or failed) or is not needed. The load
     * callbacks test and set the flags under the lock on this object.
     */
    private boolean iconLoaded;
    private boolean bannerLoaded;
    /**
     * Bitmaps from earlier loads; each new NotificationData starts with these until fresh loads
     * replace them.
     */
    private Bitmap iconBitmap;
    private Bitmap bannerBitmap;
    /**
     * Bound to the main looper, so the notification is shown on the UI thread whichever thread the
     * loader calls back on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                final NotificationData data = (NotificationData) msg.obj;
                displayNotification(context, data);
            }
        }
    };

    public ImageNotifier(Context context, String source) {
        super(context, source);
    }

    @Override
    protected boolean prepareUpdate(UpdateInfo info) {
        boolean basic = super.prepareUpdate(info);
        if (!basic) {
            return false;
        }
        if (!ChannelInfo.isOfficial()) {
            return false;
        }
        boolean flag32 = info.isFlag32Set();
        boolean needPrompt = DialogThrottle.isRemindDue(context, info);
        return flag32 && needPrompt;
    }

    @Override
    protected void showNotification(final Context context, final UpdateInfo info, PendingIntent clickIntent, Action<Context> createdRecord) {
        final String notice = info.notice;
        final String bannerUrl = info.bannerUrl;
        boolean needIcon = !TextUtils.isEmpty(notice);
        boolean needBanner = !TextUtils.isEmpty(bannerUrl);

        // e.g. an empty notice with a banner URL gives iconLoaded true and bannerLoaded false, so
        // only the banner callback can post.
        iconLoaded = !needIcon;
        bannerLoaded = !needBanner;

        final ImageLoader imageLoader = UpdateManager.getInstance().getImageLoader().getLoader();
        final PendingIntent actionIntent = NotifyActions.retryIntent(context, info, getCreatedAt(), getPackageName());
        // Built before any load starts; the callbacks fill largeIcon and bannerIcon in this same
        // object before posting it.
        final NotificationData data = new NotificationData(info, clickIntent, actionIntent, iconBitmap, bannerBitmap, getCreatedAt(), getPackageName());

        if (needIcon && imageLoader != null) {
            imageLoader.load(context, info.notice, new ImageLoader.LoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // Reports the load result: 1 here, 0 in onLoadFailed.
                    UpdateStatsReporter.report(67305333, StatsEventBuilder.imageEvent(data.timestamp, notice, 1), true);
                    data.largeIcon = bitmap;
                    synchronized (ImageNotifier.this) {
                        iconLoaded = true;
                        iconBitmap = bitmap;
                        // Whichever callback finishes second sees the other flag set and posts.
                        // Both flags are checked and set under one lock, so the first to finish
                        // does not post. Clearing its own flag afterwards leaves the pair not both
                        // true.
                        if (bannerLoaded) {
                            mainHandler.sendMessage(mainHandler.obtainMessage(1, data));
                            iconLoaded = false;
                        }
                    }
                }

                @Override
                public void onLoadFailed(String error) {
                    // here the image is default icon defined in application info.
                    iconBitmap = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
                    data.largeIcon = iconBitmap;
                    synchronized (ImageNotifier.this) {
                        iconLoaded = true;
                        if (bannerLoaded) {
                            mainHandler.sendMessage(mainHandler.obtainMessage(1, data));
                            iconLoaded = false;
                        }
                    }
                    UpdateStatsReporter.report(67305333, StatsEventBuilder.imageEvent(data.timestamp, notice, 0), true);
                }
            });
        }

        if (needBanner && imageLoader != null) {
            imageLoader.load(context, bannerUrl, new ImageLoader.LoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    UpdateStatsReporter.report(67305333, StatsEventBuilder.imageEvent(data.timestamp, bannerUrl, 1), true);
                    data.bannerIcon = bitmap;
                    bannerBitmap = bitmap;
                    synchronized (ImageNotifier.this) {
                        bannerLoaded = true;
                        if (iconLoaded) {
                            mainHandler.sendMessage(mainHandler.obtainMessage(1, data));
                            bannerLoaded = false;
                        }
                    }
                }

                @Override
                public void onLoadFailed(String error) {
                    // A failed banner leaves bannerIcon as the earlier bannerBitmap the data
                    // started with.
                    synchronized (ImageNotifier.this) {
                        bannerLoaded = true;

                        if (iconLoaded) {
                            mainHandler.sendMessage(mainHandler.obtainMessage(1, data));
                            bannerLoaded = false;
                        }
                    }
                    UpdateStatsReporter.report(67305333, StatsEventBuilder.imageEvent(data.timestamp, bannerUrl, 0), true);
                }
            });
        }

        // When neither image is needed, or there is no image loader, no callback will ever post,
        // so the notification is posted directly.
        if ((!needBanner && !needIcon) || imageLoader == null) {
            // e.g. a non-empty notice with a null loader skips both loads, so this single post
            // carries only the remembered bitmaps.
            mainHandler.sendMessage(mainHandler.obtainMessage(1, data));
        }
    }

    private void displayNotification(Context context, final NotificationData data) {
        // The remind time is recorded only when show reports success, so a failed show leaves the
        // reminder due.
        if (NotificationHelper2.show(context, data)) {
            DialogThrottle.recordRemindTime(context, data.updateInfo);
        }
    }

    /**
     * Holds everything one notification needs: tag carries getPackageName() and timestamp carries
     * getCreatedAt(). Only the two bitmaps can change after construction.
     */
    public static class NotificationData {
        public final long timestamp;
        public final PendingIntent clickIntent, actionIntent;
        public final UpdateInfo updateInfo;
        public final String tag;
        public Bitmap largeIcon, bannerIcon;

        public NotificationData(UpdateInfo updateInfo, PendingIntent clickIntent,
                                PendingIntent actionIntent, Bitmap largeIcon,
                                Bitmap bannerIcon, long timestamp, String tag) {
            this.largeIcon = largeIcon;
            this.bannerIcon = bannerIcon;
            this.updateInfo = updateInfo;
            this.clickIntent = clickIntent;
            this.actionIntent = actionIntent;
            this.timestamp = timestamp;
            this.tag = tag;
        }
    }
}
