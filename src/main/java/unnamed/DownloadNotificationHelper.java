/*
 * Builds the status-bar notification for one download, choosing a layout, icon, state text and
 * progress bar from the download's numeric status. buildNotification drives everything: it
 * configures the builder, picks one of three RemoteViews layouts, lets updateRemoteViews fill the
 * state text, speed and action button, then attaches two activity PendingIntents built from the
 * same DownloadInfo. speedSamples carries the last byte count and time for each download id
 * between calls, so speed and remaining time come from the difference between successive builds of
 * the same download. Group tasks read DownloadRegistry's group progress for both the bar and the
 * byte totals.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.apollo.downloadlibrary.Downloads;
import com.okdownload.DownloadInfo;
import com.selvivo.browser.R;
import com.selvivo.browser.download_v2.DownloadErrorMapper;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.utils.FileSizeFormatter;
import com.selvivo.browser.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadNotificationHelper {

    /**
     * Static, so every instance shares whichever context was last passed to a constructor.
     */
    private static Context appContext;
    private NotificationManager notificationManager;
    private NotificationChannel channel;
    /**
     * Last sampled time and byte count for each download id. updateRemoteViews reads and updates
     * it while a download is at status 192, and removes the entry when the download reaches an
     * error status.
     */
    private Map<Long, SpeedSample> speedSamples;

    public DownloadNotificationHelper(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (speedSamples == null) {
            speedSamples = new HashMap<>();
        }

        // The channel is only created here. buildNotification registers it with the manager on
        // each call, and its id must match the channel id passed to the builder.
        if (Build.VERSION.SDK_INT >= 26) {
            channel = new NotificationChannel("apollo_downloader_id", "Apollo Downloader",
                    NotificationManager.IMPORTANCE_LOW);
        }
    }

    /**
     * Returns a configured builder, or null if any step throws, so callers must check the result
     * before posting it.
     */
    public NotificationCompatHolder.NotificationBuilder buildNotification(int id,
                                                                          DownloadInfo info) {
        try {
            int total;
            int current;
            int uncompletedCount = 0;

            // Any status other than 200 counts as unfinished. This flag selects the ongoing
            // behaviour and the in-progress layouts below.
            if (info.status != 200) {
                uncompletedCount = 1;
            }

            // These int values feed only the non-group progress bar. Byte counts above
            // Integer.MAX_VALUE (2147483647) are scaled down so they fit.
            long scale = Math.max(info.totalBytes, info.currentBytes) / Integer.MAX_VALUE + 1;
            // Example: totalBytes 3,000,000,000 and currentBytes 1,500,000,000 give scale 2, so
            // the bar gets max 1,500,000,000 and progress 750,000,000. Below Integer.MAX_VALUE the
            // scale is 1 and the values pass through unchanged.
            total = (int) (info.totalBytes / scale);
            current = (int) (info.currentBytes / scale);

            long timeStamp = info.id;
            String fileName = info.title;
            // A null or empty title falls back to a localized placeholder, which is used both as
            // the content title and in the custom layout.
            if (fileName == null || fileName.length() == 0) {
                fileName = appContext.getResources().getString(R.string.download_unknown_title);
            }

            NotificationCompatHolder.NotificationBuilder builder = new NotificationCompatHolder.NotificationBuilder(appContext, "apollo_downloader_id");

            if (Build.VERSION.SDK_INT >= 20) {
                builder.setCategory("download");
            }

            int iconResource = R.drawable.download_icon;
            // Status 196 swaps in the warning icon and the notification_need_wifi_for_size text;
            // every other status keeps the download icon.
            if (info.status == 196) {
                iconResource = R.drawable.stat_sys_warning;
                builder.setContentText(appContext.getResources().getString(
                        R.string.notification_need_wifi_for_size));
            }

            builder.setSmallIcon(iconResource);
            builder.setContentTitle(fileName);
            builder.setWhen(info.lastModified);
            builder.setSound((Uri) null);
            builder.setVibrate((long[]) null);
            // Unfinished downloads that are not in an error status stay pinned and are not removed
            // on tap. Finished or failed ones can be swiped away and clear themselves when tapped.
            if (uncompletedCount != 0 && !Downloads.Impl.isStatusError(info.status)) {
                builder.setOngoing(true);
                builder.setAutoCancel(false);
            } else {
                builder.setOngoing(false);
                builder.setAutoCancel(true);
            }
            builder.setOnlyAlertOnce(true);
            builder.setDefaults(4);
            builder.setPriority(-1);

            // Registering an existing channel id again does not create a second channel, so
            // repeating this on every build is harmless.
            if (Build.VERSION.SDK_INT >= 26 && channel != null) {
                notificationManager.createNotificationChannel(channel);
            }

            RemoteViews downloadProgressView;

            // Status 192 uses the downloading layout, any other unfinished status uses the paused
            // layout, and 200 uses the downloaded layout. The setters below target the same view
            // ids in whichever layout is chosen.
            if (uncompletedCount != 0) {
                if (info.status == 192) {
                    downloadProgressView = new RemoteViews(appContext.getPackageName(),
                            R.layout.notification_view_downloading);
                } else {
                    downloadProgressView = new RemoteViews(appContext.getPackageName(),
                            R.layout.notification_view_downloading_pause);
                }
            } else {
                downloadProgressView = new RemoteViews(appContext.getPackageName(),
                        R.layout.notification_view_downloaded);
            }

            builder.setContent(downloadProgressView);
            // Fills the state text, its colour, the speed and the flag button. The progress and
            // sizes set afterwards apply whatever the status.
            updateRemoteViews(downloadProgressView, info);
            downloadProgressView.setTextViewText(R.id.file_name, fileName);

            // Group tasks show a 0 to 100 percent across the whole group instead of this file's
            // bytes. Without a group key or registered group progress, the bar stays at 0.
            if (needsCustomProgress(info)) {
                if (!TextUtils.isEmpty(info.groupKey)) {
                    DownloadProgress progress = DownloadRegistry.INSTANCE.getGroupProgress(info.groupKey);
                    if (progress != null) {
                        int max = progress.getTaskCount();
                        // A task count of zero or less is raised to 1 so the percent calculation
                        // never divides by zero, and a negative completed count is treated as 0.
                        if (max <= 0) {
                            max = 1;
                        }
                        int value = progress.getCompletedCount();
                        if (value < 0) {
                            value = 0;
                        }
                        int percent = computeProgressPercent(info.totalBytes, info.currentBytes, value, max);
                        // Once group progress is known, the bar shows at least 1 percent, so a
                        // group that has just started never looks empty.
                        if (percent <= 1) {
                            percent = 1;
                        }
                        downloadProgressView.setProgressBar(R.id.progress, 100, percent, false);
                    } else {
                        downloadProgressView.setProgressBar(R.id.progress, 100, 0, false);
                    }
                } else {
                    downloadProgressView.setProgressBar(R.id.progress, 100, 0, false);
                }
            } else {
                // Non-group downloads use the scaled byte counts directly as max and progress.
                downloadProgressView.setProgressBar(R.id.progress, total, current, false);
            }

            downloadProgressView.setTextViewText(R.id.current_size, formatFileSize(info.currentBytes));
            downloadProgressView.setTextViewText(R.id.file_size, formatFileSize(info.totalBytes));
            // The status button gets its own PendingIntent, separate from the tap on the
            // notification body set below.
            downloadProgressView.setOnClickPendingIntent(R.id.flag_status,
                    createFlagIntent(info));

            builder.setContentIntent(createContentIntent(info));
            return builder;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the browser activity in a new task when the notification body is tapped, carrying the
     * DownloadInfo with the icon flag set to false. FLAG_UPDATE_CURRENT refreshes the extras of a
     * PendingIntent already held for the same request code.
     */
    private PendingIntent createContentIntent(DownloadInfo info) {
        Intent intent = new Intent(appContext, SuperBrowserActivity.class);
        intent.setAction("com.apollo.download_ACTION_NOTIFY_DOWNLOAD");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_download_notify_icon", false);
        intent.putExtra("extra_download_info", info);
        return PendingIntent.getActivity(appContext, (int) info.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses the same action and target as the content intent but sets the icon flag to true, so the
     * receiving activity can tell a tap on the status button from a tap on the body.
     */
    private PendingIntent createFlagIntent(DownloadInfo info) {
        Intent intent = new Intent(appContext, SuperBrowserActivity.class);
        intent.setAction("com.apollo.download_ACTION_NOTIFY_DOWNLOAD");
        intent.putExtra("extra_download_notify_icon", true);
        intent.putExtra("extra_download_info", info);
        // The complemented id keeps this request code distinct from the content intent of any
        // download. Intents differing only in extras would otherwise share one PendingIntent.
        return PendingIntent.getActivity(appContext, (int) ~info.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Negative sizes are shown as zero rather than passed to the formatter.
     */
    private String formatFileSize(long size) {
        if (size < 0) {
            size = 0;
        }
        return FileSizeFormatter.formatFileSize(size);
    }

    /**
     * Chooses the state text and its colour, the speed text, and the flag button's icon and
     * visibility by status. The state string stays empty when nothing should change, and only a
     * non-empty state is written to the view.
     */
    private void updateRemoteViews(RemoteViews expandedView, DownloadInfo info) {
        String state = "";
        int color = Color.parseColor("#B3222222");
        switch (info.status) {
            case 190:
                color = Color.parseColor("#B3222222");
                state = appContext.getResources().getString(R.string.download_queued);
                expandedView.setViewVisibility(R.id.flag_status, View.VISIBLE);
                expandedView.setImageViewResource(R.id.flag_status, R.drawable.ic_notify_download_download);
                break;
            case 192:
                long time = System.currentTimeMillis();
                if (speedSamples != null) {
                    color = Color.parseColor("#B3222222");
                    SpeedSample s = speedSamples.get(info.id);
                    if (s != null) {
                        // If one second or less has passed since the last sample, nothing is
                        // written and state stays empty, so the final block sets no state text on
                        // this build.
                        long delta = time - s.lastTime;
                        // refresh speed and state at most once per second
                        if (delta > 1000) {
                            // For group tasks the byte count is the group's downloaded bytes plus
                            // this file's current bytes, which matches how the baseline below is
                            // built. The difference therefore measures the whole group's speed.
                            if (DownloadRegistry.INSTANCE.isGroupTask(info.downloadType, info.downloadFlags)) {
                                DownloadProgress progress = TextUtils.isEmpty(info.groupKey) ? null
                                        : DownloadRegistry.INSTANCE.getGroupProgress(info.groupKey);
                                if (progress != null) {
                                    long bytes = progress.getDownloadedBytes() + info.currentBytes;
                                    expandedView.setTextViewText(R.id.download_speed,
                                            formatSpeed(bytes - s.lastBytes, delta));
                                    s.lastBytes = bytes;
                                    state = formatFileSize(bytes);
                                } else {
                                    expandedView.setTextViewText(R.id.download_speed, "");
                                    state = appContext.getString(R.string.download_running);
                                }
                            } else {
                                expandedView.setTextViewText(R.id.download_speed,
                                        formatSpeed(info.currentBytes - s.lastBytes, delta));
                                // Remaining time divides the bytes left by the bytes moved in this
                                // interval. For example, 10,000,000 bytes left after 2,000,000
                                // bytes in 2,000 ms gives 5 intervals of 2 seconds each, which are
                                // passed to TimeUtils.
                                state = formatRemainingTime(info.totalBytes - info.currentBytes, info.currentBytes - s.lastBytes, delta);
                                s.lastBytes = info.currentBytes;
                            }
                            // Time and bytes advance only when a refresh happened, so gaps of a
                            // second or less add up into the next measurement instead of being
                            // lost.
                            s.lastTime = time;
                        }
                    } else {
                        state = appContext.getString(R.string.download_running);
                        long firstBytes = info.currentBytes;
                        if (DownloadRegistry.INSTANCE.isGroupTask(info.downloadType, info.downloadFlags)
                                && !TextUtils.isEmpty(info.groupKey)) {
                            DownloadProgress groupProgress = DownloadRegistry.INSTANCE.getGroupProgress(info.groupKey);
                            if (groupProgress != null) {
                                firstBytes += groupProgress.getDownloadedBytes();
                            }
                        }
                        // The first build at status 192 only stores this baseline and shows the
                        // generic running text. Speed appears from a later build onward.
                        speedSamples.put(info.id, new SpeedSample(time, firstBytes));
                    }
                }
                expandedView.setViewVisibility(R.id.flag_status, View.VISIBLE);
                expandedView.setImageViewResource(R.id.flag_status, R.drawable.ic_notify_download_stop);
                break;
            case 193:
                color = Color.parseColor("#B3222222");
                state = appContext.getString(R.string.download_status_pause);
                expandedView.setTextViewText(R.id.download_speed, "");
                expandedView.setViewVisibility(R.id.flag_status, View.VISIBLE);
                expandedView.setImageViewResource(R.id.flag_status, R.drawable.ic_notify_download_download);
                break;
            case 194:
                color = Color.parseColor("#B3222222");
                // Control value 1 shows the paused text here and in statuses 195 and 198;
                // otherwise this status shows the waiting_to_retry text.
                if (info.control == 1) {
                    state = appContext.getString(R.string.download_status_pause);
                } else {
                    state = appContext.getString(R.string.waiting_to_retry);
                }
                expandedView.setTextViewText(R.id.download_speed, "");
                expandedView.setViewVisibility(R.id.flag_status, View.VISIBLE);
                expandedView.setImageViewResource(R.id.flag_status, R.drawable.ic_notify_download_download);
                break;
            case 195:
                if (info.control == 1) {
                    color = Color.parseColor("#B3222222");
                    state = appContext.getString(R.string.download_status_pause);
                } else {
                    // When control is not 1 and there is no active network, the
                    // waiting_for_network text is shown. In every other case, including a missing
                    // ConnectivityManager, the download_waiting_wifi text is shown; both use the
                    // same warning colour.
                    ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() == null) {
                        color = Color.parseColor("#B3FF2605");
                        state = appContext.getString(R.string.waiting_for_network);
                    } else {
                        color = Color.parseColor("#B3FF2605");
                        state = appContext.getString(R.string.download_waiting_wifi);
                    }
                }
                expandedView.setTextViewText(R.id.download_speed, "");
                expandedView.setViewVisibility(R.id.flag_status, View.VISIBLE);
                expandedView.setImageViewResource(R.id.flag_status, R.drawable.ic_notify_download_download);
                break;
            case 198:
                if (info.control == 1) {
                    color = Color.parseColor("#B3222222");
                    state = appContext.getString(R.string.download_status_pause);
                } else {
                    // The error text comes from DownloadErrorMapper for this DownloadInfo and is
                    // shown in the error colour.
                    color = Color.parseColor("#FFF54B31");
                    state = DownloadErrorMapper.getErrorMessage(appContext,
                            info, true);
                }
                expandedView.setTextViewText(R.id.download_speed, "");
                expandedView.setViewVisibility(R.id.flag_status, View.VISIBLE);
                expandedView.setImageViewResource(R.id.flag_status, R.drawable.ic_notify_download_download);
                break;
            case 200:
                color = Color.parseColor("#B3222222");
                state = appContext.getString(R.string.notification_download_complete);
                // A finished download hides the flag button completely.
                expandedView.setViewVisibility(R.id.flag_status, View.GONE);
                break;
            default:
                // Error statuses get the error text and drop their speed sample. Any other status
                // not listed above sets no state text but still shows the retry button.
                if (Downloads.Impl.isStatusError(info.status)) {
                    color = Color.parseColor("#FFF54B31");
                    state = appContext.getString(R.string.download_error);
                    clearSpeedSample(info.id);
                    expandedView.setTextViewText(R.id.download_speed, "");
                }
                expandedView.setViewVisibility(R.id.flag_status, View.VISIBLE);
                expandedView.setImageViewResource(R.id.flag_status, R.drawable.ic_notify_download_retry);
                break;
        }

        if (!TextUtils.isEmpty(state)) {
            expandedView.setTextViewText(R.id.download_state, state);
            expandedView.setTextColor(R.id.download_state, color);
        }
    }

    private void clearSpeedSample(long id) {
        if (speedSamples != null) {
            speedSamples.remove(id);
        }
    }

    /**
     * Converts bytes over milliseconds into bytes per second: 2,000,000 bytes over 2,000 ms gives
     * 1,000,000, which is formatted with a "/s" suffix. No progress or a zero interval yields the
     * fixed zero text.
     */
    private String formatSpeed(long bytes, long delta) {
        if (bytes <= 0 || delta == 0) {
            return "0.00MB/s";
        }

        try {
            long speed = bytes * 1000 / delta;
            return FileSizeFormatter.formatFileSize(speed) + "/s";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0.00MB/s";
    }

    /**
     * Its only caller passes an interval over 1,000 ms, so delta / 1000 is at least 1 second.
     */
    private String formatRemainingTime(long leftBytes, long bytes, long delta) {
        if (bytes <= 0 || delta == 0) {
            return "";
        }

        try {
            return TimeUtils.formatTimeLeft(appContext, leftBytes / bytes, delta / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private boolean needsCustomProgress(DownloadInfo info) {
        return DownloadRegistry.INSTANCE.isGroupTask(info.downloadType, info.downloadFlags);
    }

    /**
     * Adds this file's fraction to the completed tasks and divides by the group size. For example,
     * 25 of 50 bytes with 2 of 4 tasks done gives (0.5 / 4 + 2 / 4) * 100 = 62 after truncation. A
     * zero total returns 0, and a non-positive totalBytes counts this file as 0.
     */
    private int computeProgressPercent(long totalBytes, long completedBytes, int success, int total) {
        if (total == 0) {
            return 0;
        }
        float fileProgress = totalBytes > 0 ? completedBytes / (float) totalBytes : 0;
        return (int) ((fileProgress / (float) total + success / (float) total) * 100);
    }

    /**
     * Mutable holder for the last refresh time in milliseconds and the byte count seen at that
     * time; updateRemoteViews updates it in place.
     */
    private static class SpeedSample {
        long lastTime;
        long lastBytes;

        public SpeedSample(long time, long bytes) {
            lastTime = time;
            lastBytes = bytes;
        }
    }
}
