/*
 * Manages an ongoing quick-search notification: it shows the notification with an icon for the
 * chosen engine or cancels it, and keeps the enabled flag and selected engine in preferences. It
 * also offers a guide dialog that switches the feature on. The single instance holds the
 * application context. Tapping the notification opens the browser activity with a search action;
 * posting and cancelling use the same notification id.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.selvivo.browser.R;
import com.selvivo.browser.dialog.CommonDialog2;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.BrowserUtils;

public class SearchNotificationHelper {

    /**
     * With FLAG_CANCEL_CURRENT, this fixed request code makes each repost replace the earlier tap
     * intent.
     */
    private static final int REQUEST_CODE_SHOW_APP = 4081;
    /**
     * Created on the first getInstance call; contexts passed later are ignored.
     */
    private static SearchNotificationHelper instance;
    /**
     * Group key applied on Android N and later.
     */
    private final String groupId = "com.shenyou.mobile.search";
    private Context context;

    private SearchNotificationHelper(Context context) {
        // Keeping the application context stops the singleton from holding an Activity.
        this.context = context.getApplicationContext();
    }

    public static SearchNotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SearchNotificationHelper(context);
        }
        return instance;
    }

    /**
     * true shows the notification, falling back to the saved engine when the name is empty; false
     * cancels it.
     */
    public void updateNotification(boolean isToggleEnable, String engineName) {
        if (isToggleEnable) {
            showSearchNotification(engineName);
        } else {
            cancelNotification();
        }
    }

    /**
     * Does nothing once the notification is enabled.
     */
    public void showQuickSearchGuide(Activity activity) {
        if (isNotificationEnabled()) {
            return;
        }
        int startSearchTimes = BrowserSettings.getInstance(context).getStartSearchTimes();
        if (startSearchTimes <= 3) {
            BrowserSettings.getInstance(context).incrementStartSearchTimes();
        }

        // The count is read again after the increment, so the dialog appears only when it is
        // exactly 3. If the increment adds one, a stored 2 becomes 3 and shows the dialog, while a
        // stored 3 becomes 4, after which it is never incremented or shown again.
        startSearchTimes = BrowserSettings.getInstance(context).getStartSearchTimes();
        if (startSearchTimes == 3) {
            boolean nightMode = BrowserSettings.getInstance(context).isNightMode();
            final CommonDialog2 dialog = new CommonDialog2(activity, nightMode);
            dialog.setTitle(R.string.settings_quick_search);
            dialog.setMessage(R.string.quick_search_pop_up_desc_1);
            dialog.setDialogImage(R.drawable.img_notification_search_reminder);
            dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.dismissDialogSafely(dialog);
                }
            });
            dialog.setRightButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirming stores the flag and starts the core service with the
                    // search-notification action.
                    getInstance(context).setNotificationEnabled(true);
                    BrowserUtils.startCoreService(context, "com.selvivo.browser.search_notification");
                    DialogUtils.dismissDialogSafely(dialog);
                    EventTracker.trackName("quick_search_guide_ok");
                }
            });
            dialog.show();
            EventTracker.trackDisplayName("quick_search_guide");
        }
    }

    /**
     * Flag and engine share the "search_notify" preference file, read and written through
     * RemotePrefs.
     */
    public void setNotificationEnabled(boolean enabled) {
        RemotePrefs.commitBoolean(context, "search_notify", "sp_show_search_notification", enabled);
    }

    public boolean isNotificationEnabled() {
        return RemotePrefs.getBoolean(context,
                "search_notify", "sp_show_search_notification", false);
    }

    /**
     * Returns "" when no engine has been saved.
     */
    public String getSelectedEngine() {
        return RemotePrefs.getString(context,
                "search_notify", "sp_selected_search_engine", "");
    }

    public void setSelectedEngine(String engine){
        RemotePrefs.putString(context,
                "search_notify", "sp_selected_search_engine", engine);
    }

    /**
     * The saved engine can also be empty; then the layout's default icon remains.
     */
    private void showSearchNotification(String searchEngineName) {
        if (TextUtils.isEmpty(searchEngineName)) {
            searchEngineName = getSelectedEngine();
        }
        postSearchNotification(searchEngineName);

    }

    /**
     * Any exception while building or posting is swallowed, and nothing is shown.
     */
    private void postSearchNotification(String engineName) {
        RemoteViews mRemoteView = new RemoteViews(context.getPackageName(),
                R.layout.layout_search_notification);

        try {
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) SystemServices.getSystemService(context, Context.NOTIFICATION_SERVICE);
            Notification mNotification;

            // Low importance, with lights, vibration and sound turned off, keeps the channel
            // quiet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("TerSearchNotify",
                        "TerSearchNotifyName", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setSound(null, null);

                notificationManager.createNotificationChannel(notificationChannel);
                mNotification = new Notification.Builder(context, "TerSearchNotify")
                        .setSmallIcon(R.drawable.tersearch_notify_icon)
                        .setGroup(groupId)
                        .build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mNotification = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.tersearch_notify_icon)
                        .setGroup(groupId)
                        .build();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mNotification = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.tersearch_notify_icon)
                        .build();
            } else {
                mNotification = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.tersearch_notify_icon)
                        .getNotification();
            }
            // Replaces the builder's flags, making the notification ongoing and not clearable.
            mNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                mNotification.priority = Notification.PRIORITY_MAX;
            }

            // The engine icon is changed only for a non-empty name.
            if (!TextUtils.isEmpty(engineName)) {
                int engineIcon = getEngineIcon(engineName);
                mRemoteView.setImageViewResource(R.id.notify_engine_icon, engineIcon);
            }

            final Intent mMainIntent = new Intent(context, SuperBrowserActivity.class);
            mMainIntent.setAction("action_notification_search");
            // SINGLE_TOP delivers the intent to an instance already on top instead of starting
            // another.
            mMainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent content = PendingIntent.getActivity(context, REQUEST_CODE_SHOW_APP,
                    mMainIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            mRemoteView.setOnClickPendingIntent(R.id.notify_search_layout, content);
            if (mNotification != null) {
                mNotification.contentView = mRemoteView;
            }
            // Uses the same fixed id as cancelNotification, so reposting replaces the notification
            // and cancelling removes it.
            notificationManager.notify(30041, mNotification);
        } catch (Exception e) {
        }
    }

    /**
     * Lower-cases the name and tests keywords as substrings in a fixed order, so the first match
     * wins. A name with none of the keywords keeps the fallback icon assigned first, and the first
     * keyword branch overrides every later one.
     */
    private int getEngineIcon(String engineName) {
        String lowerCase = engineName.toLowerCase();
        int iconRes = R.drawable.icon_engine_google;
        if (lowerCase.contains("default")) {
            iconRes = R.drawable.icon_engine_apus;
        } else if (lowerCase.contains("google")) {
            iconRes = R.drawable.icon_engine_google;
        } else if (lowerCase.contains("naver")) {
            iconRes = R.drawable.icon_engine_naver;
        } else if (lowerCase.contains("yahoo")) {
            iconRes = R.drawable.icon_engine_yahoo;
        } else if (lowerCase.contains("yandex")) {
            iconRes = R.drawable.icon_engine_yandex;
        } else if (lowerCase.contains("aol")) {
            iconRes = R.drawable.icon_engine_aol;
        } else if (lowerCase.contains("ask")) {
            iconRes = R.drawable.icon_engine_ask;
        } else if (lowerCase.contains("baidu")) {
            iconRes = R.drawable.icon_engine_baidu;
        } else if (lowerCase.contains("bing")) {
            iconRes = R.drawable.icon_engine_bing;
        } else if (lowerCase.contains("daum")) {
            iconRes = R.drawable.icon_engine_daum;
        } else if (lowerCase.contains("duck")) {
            iconRes = R.drawable.icon_engine_ddg;
        } else if (lowerCase.contains("sogou")) {
            iconRes = R.drawable.icon_engine_sogou;
        }

        return iconRes;
    }

    /**
     * Failures while cancelling are swallowed.
     */
    private void cancelNotification() {
        try {
            android.app.NotificationManager mNotificationManager = (android.app. NotificationManager) SystemServices.getSystemService(context, Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(30041);
        } catch (Exception e) {
        }
    }
}
