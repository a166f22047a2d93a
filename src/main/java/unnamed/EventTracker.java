/*
 * Builds analytics events as Android Bundles, sends each with a fixed integer event code, and
 * connects the event pipeline at startup. init adds an EventDispatcher listener that routes every
 * event code and bundle to EventRouter, passes AnalyticsConfig to org.alex.analytics.a, and passes
 * it an anonymous handler that dispatches each bundle and then adds putUserProperties' fields.
 * Most track methods fill a fresh Bundle and call trackRaw, which creates the shared tracker on
 * first use and then reuses it; a few send through org.alex.analytics.a.a() directly, and two go
 * through the tracker's channel. Many methods share an event code and differ only in which keys
 * they write, and each key's suffix marks its value type: _s strings, _b booleans, _l longs or
 * ints.
 */
package unnamed;

import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.push.PushActivityManager;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.utils.BrowserUtils;
import com.selvivo.browser.utils.PermissionUtils;
import com.selvivo.browser.utils.UiUtils;

import java.util.List;

public class EventTracker {
    public static boolean trackingEnabled = true;
    /**
     * Null until the first call to trackToggle, trackTriple, sendNamedEvent, trackRaw or either
     * channel method creates it; init never sets it, and every later call reuses the same
     * instance.
     */
    private static AnalyticsTracker tracker ;

    /**
     * Expected to run once at startup. The dispatcher listener is added first, then the
     * configuration class and the bundle handler are passed to org.alex.analytics.a in that order.
     */
    public static void init(Application context) {
        EventDispatcher.addListener(new EventDispatcher.EventListener() {
            // Both onEvent overloads route on code and bundle alone; the name passed to the second
            // overload is not forwarded to EventRouter.
            @Override
            public void onEvent(int code, Bundle bundle) {
                EventRouter.route(code, bundle);
            }

            @Override
            public void onEvent(String name, int code, Bundle bundle) {
                EventRouter.route(code, bundle);
            }
        });
        org.alex.analytics.a.a(context, AnalyticsConfig.class);
        org.alex.analytics.a.a(new org.alex.analytics.a.b() {
            @Override
            public void a(Bundle bundle) {
                // putUserProperties runs only if dispatch returns normally, and any exception from
                // either call is caught and dropped, so the handler never throws back to its
                // caller and the bundle may be left without user properties.
                try {
                    EventDispatcher.dispatch(bundle);
                    EventTracker.putUserProperties(bundle);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        });
    }

    // The main process reports browser settings, other processes report service-side state
    private static void putUserProperties(Bundle bundle) {
        // Exactly one property set is written per bundle. The main process is named after the
        // package; any other process name takes the service-side branch.
        if (ProcessUtil.getProcessName().equals(SuperBrowserApplication.mContext.getPackageName())) {
            // Theme detail falls back to "" and the download-finish tip falls back to true when
            // the preference has never been written.
            bundle.putBoolean("desktop_site_b", BrowserSettings.getInstance(SuperBrowserApplication.mContext).isDesktopMode(SuperBrowserApplication.mContext));
            bundle.putString("used_theme_info_s", DefaultPreferences.getString(SuperBrowserApplication.mContext, "current_theme_detail", ""));
            bundle.putBoolean("download_complete_notice_b", DefaultPreferences.getBoolean(SuperBrowserApplication.mContext, "sp_show_download_finish_tip", true));
            return;
        }
        // These keys are written only when the process name differs from the package name; the
        // download-notification preference is read from the store named service_process_sp, with
        // true passed as the fallback.
        bundle.putBoolean("download_notification_b", RemotePrefs.getBoolean(SuperBrowserApplication.mContext, "service_process_sp", "sp_key_is_show_download_notification", true));
        bundle.putString("default_browser_s", BrowserUtils.getDefaultBrowserPackage(SuperBrowserApplication.mContext));
        bundle.putBoolean("link_copy_b", BrowserUtils.isFloatWindowEnabled(SuperBrowserApplication.mContext));
        bundle.putBoolean("usage_permission_enable_b", UiUtils.hasUsageStatsAccess(SuperBrowserApplication.mContext));
        bundle.putString("location_strategy_s", org.cloud.library.d.a("B_CCS", ""));
        // Stored as the int 1 or 0 rather than a boolean, matching the numeric _l suffix on its
        // key.
        bundle.putInt("notification_bar_l", SearchNotificationHelper.getInstance(SuperBrowserApplication.mContext).isNotificationEnabled() ? 1 : 0);
        bundle.putBoolean("is_grant_float_window_permission_b", PermissionUtils.hasOverlayPermission(SuperBrowserApplication.mContext));
        bundle.putBoolean("is_grant_location_permission_b", PermissionUtils.hasLocationPermission(SuperBrowserApplication.mContext));
        bundle.putBoolean("is_grant_read_storage_permission_b", PermissionUtils.hasReadStoragePermission(SuperBrowserApplication.mContext));
        bundle.putBoolean("is_grant_write_storage_permission_b", PermissionUtils.hasWriteStoragePermission(SuperBrowserApplication.mContext));
        bundle.putBoolean("is_grant_camera_permission_b", PermissionUtils.hasCameraPermission(SuperBrowserApplication.mContext));
        bundle.putBoolean("download_wifi_only_b", BrowserSettings.getInstance(SuperBrowserApplication.mContext).isOnlyWifiDownload());
        bundle.putBoolean("news_push_notification_b", PushActivityManager.getInstance(SuperBrowserApplication.mContext).isPushActivityEnabled());
        // A string, not a boolean: "1" when AppStateUtil reports the app in the foreground, "0"
        // otherwise.
        bundle.putString("app_exit_s", AppStateUtil.isAppInForeground(SuperBrowserApplication.mContext) ? "1" : "0");
    }

    /**
     * Sends straight through org.alex.analytics.a.a(), so this event neither creates nor uses the
     * cached tracker.
     */
    public static void logNavigation(String name, String fromPosition, String toPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_position_s", fromPosition);
        bundle.putString("to_position_s", toPosition);
        org.alex.analytics.a.a().trackRaw(67241077, bundle);
    }

    /**
     * The null check creates the tracker with the "browser" argument on first use; trackTriple,
     * sendNamedEvent, trackRaw and both channel methods open with the same step.
     */
    public static void trackToggle(String name, boolean isEnabled, boolean noReport) {
        if (tracker == null) {
            tracker = org.alex.analytics.a.a("browser");
        }

        tracker.trackToggle(name, isEnabled, noReport);
    }

    public static void trackTriple(String name, String type, String flag) {
        if (tracker == null) {
            tracker = org.alex.analytics.a.a("browser");
        }

        tracker.trackTriple(name, type, flag);
    }

    private static void sendNamedEvent(String name) {
        if (tracker == null) {
            tracker = org.alex.analytics.a.a("browser");
        }

        tracker.trackEvent(name);
    }

    /**
     * Most builders below end here, so the bundle goes out exactly as the caller filled it, with
     * no key checks at this point.
     */
    public static void trackRaw(int eventCode, Bundle bundle) {
        if (tracker == null) {
            tracker = org.alex.analytics.a.a("browser");
        }

        tracker.trackRaw(eventCode, bundle);
    }

    /**
     * Same lazy tracker setup, but the bundle is sent through getChannel() instead of the tracker
     * itself; trackPushMessage is its only caller in this class.
     */
    public static void trackRawOnChannel(int eventCode, Bundle bundle) {
        if (tracker == null) {
            tracker = org.alex.analytics.a.a("browser");
        }

        tracker.getChannel().trackRaw(eventCode, bundle);
    }

    /**
     * Code 67262581 is shared with trackNameEvent (which builds an identical bundle), the other
     * name/type/flag builders, both container builders and trackNameTypeFlagEvent, so only the set
     * of keys tells these events apart.
     */
    public static void trackName(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        trackRaw(67262581, bundle);
    }

    public static void trackNameSource(String name, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", fromSource);
        trackRaw(67262581, bundle);
    }

    public static void trackNameTypeFlag(String name, String type, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", type);
        // TextUtils.isEmpty is true for both null and "", so an empty flag and a missing flag
        // produce the same bundle with no flag_s key.
        if (!TextUtils.isEmpty(flag)) {
            bundle.putString("flag_s", flag);
        }

        trackRaw(67262581, bundle);
    }

    public static void trackNameContainerFlag(String name, String container, String flag, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("container_s", container);
        bundle.putString("flag_s", flag);
        // Only from_source_s is optional here; flag_s is written even when flag is null or empty.
        if (!TextUtils.isEmpty(fromSource)) {
            bundle.putString("from_source_s", fromSource);
        }

        trackRaw(67262581, bundle);
    }

    public static void trackNameType(String name, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", type);
        trackRaw(67262581, bundle);
    }

    /**
     * Both keys are written unconditionally, unlike trackNameTypeFlag, which drops an empty flag.
     */
    public static void trackNameFlag(String name, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("flag_s", flag);
        trackRaw(67262581, bundle);
    }

    public static void trackNameTypeSource(String name, String type, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", type);
        if (!TextUtils.isEmpty(source)) {
            bundle.putString("from_source_s", source);
        }

        trackRaw(67262581, bundle);
    }

    public static void trackNameTypeSourceStyle(String name, String type, String source, String style) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", type);
        if (!TextUtils.isEmpty(source)) {
            bundle.putString("from_source_s", source);
        }

        // style_s is always written, whether or not the optional from_source_s was added above.
        bundle.putString("style_s", style);
        trackRaw(67262581, bundle);
    }

    /**
     * The parameter order is fromSource before flag, while the keys are filled flag first; only
     * from_source_s is dropped when empty.
     */
    public static void trackNameFlagSource(String name, String fromSource, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("flag_s", flag);
        if (!TextUtils.isEmpty(fromSource)) {
            bundle.putString("from_source_s", fromSource);
        }

        trackRaw(67262581, bundle);
    }

    public static void trackNameSourceContainer(String name, String fromSource, String container) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", fromSource);
        bundle.putString("container_s", container);
        trackRaw(67262581, bundle);
    }

    /**
     * Goes through sendNamedEvent, which passes only the name to the tracker's trackEvent, with no
     * Bundle and no event code.
     */
    public static void trackEvent(String name) {
        sendNamedEvent(name);
    }

    /**
     * Code 67241845 is shared only with trackRoute.
     */
    public static void trackSourceType(String source, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("from_source_s", source);
        bundle.putString("type_s", type);
        trackRaw(67241845, bundle);
    }

    public static void trackRoute(String fromSource, String toDestination, String fromUrl, String fromType, String toUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("from_source_s", fromSource);
        bundle.putString("to_destination_s", toDestination);
        // isTrackingEnabled returns true, so isValidValue alone decides: a 1000-character URL is
        // added, while an empty or 1001-character URL is left out and the event is still sent
        // without url_s.
        if (isTrackingEnabled() && isValidValue(fromUrl)) {
            bundle.putString("url_s", fromUrl);
        }

        trackRaw(67241845, bundle);
    }

    /**
     * isBlocked is stored under result_code_s; url_s and result_code_s are each omitted when null
     * or empty.
     */
    public static void trackNameUrlResult(String name, String url, String isBlocked) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url_s", url);
        }

        if (!TextUtils.isEmpty(isBlocked)) {
            bundle.putString("result_code_s", isBlocked);
        }

        trackRaw(67244405, bundle);
    }

    /**
     * Code 67244405 carries the action builders, the name/source builders in this run,
     * trackBrowserStart, trackNameActionSource and trackExitApp; trackActionOnly uses the same
     * code on the channel.
     */
    public static void trackAction(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        trackRaw(67244405, bundle);
    }

    public static void trackActionType(String action, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        bundle.putString("type_s", type);
        trackRaw(67244405, bundle);
    }

    public static void trackNameFromSource(String name, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", fromSource);
        trackRaw(67244405, bundle);
    }

    /**
     * The action argument is stored under name_s, so this builds the same bundle as
     * trackNameFromSource.
     */
    public static void trackNameWithSource(String action, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", action);
        bundle.putString("from_source_s", fromSource);
        trackRaw(67244405, bundle);
    }

    /**
     * The action argument is stored under type_s, not action_s.
     */
    public static void trackNameTypeAction(String name, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", action);
        trackRaw(67244405, bundle);
    }

    /**
     * The first argument goes to name_s and the second to action_s; result_code_s, trigger_s and
     * type_s each appear only when non-empty.
     */
    public static void trackActionDetails(String action, String name, String resultCode, String trigger, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", action);
        bundle.putString("action_s", name);
        if (!TextUtils.isEmpty(resultCode)) {
            bundle.putString("result_code_s", resultCode);
        }

        if (!TextUtils.isEmpty(trigger)) {
            bundle.putString("trigger_s", trigger);
        }

        if (!TextUtils.isEmpty(type)) {
            bundle.putString("type_s", type);
        }

        trackRaw(67244405, bundle);
    }

    public static void trackActionResult(String action, String name, String resultCode, String trigger) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", action);
        bundle.putString("action_s", name);
        if (!TextUtils.isEmpty(resultCode)) {
            bundle.putString("result_code_s", resultCode);
        }

        trackRaw(67244405, bundle);
    }

    public static void trackActionUrl(String action, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url_s", url);
        }
        trackRaw(67244405, bundle);
    }

    public static void trackActionContainer(String action, String container) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        if (!TextUtils.isEmpty(container)) {
            bundle.putString("container_s", container);
        }
        trackRaw(67244405, bundle);
    }

    public static void trackActionUrlSource(String action, String url, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url_s", url);
        }

        // from_source_s is written even when null, unlike url_s, which is dropped when empty.
        bundle.putString("from_source_s", fromSource);
        trackRaw(67244405, bundle);
    }

    /**
     * All four keys are written unconditionally, so a null url or container is stored as a null
     * value.
     */
    public static void trackActionTypeUrl(String action, String type, String url, String container) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        bundle.putString("type_s", type);
        bundle.putString("url_s", url);
        bundle.putString("container_s", container);
        trackRaw(67244405, bundle);
    }

    /**
     * Code 67240565 is shared by the display, duration and category builders and by
     * trackNameStyle; trackDisplayName builds an identical bundle.
     */
    public static void trackDisplay(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        trackRaw(67240565, bundle);
    }

    public static void trackNameEvent(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        trackRaw(67262581, bundle);
    }

    /**
     * query goes to input_s and input to hotword_s, each only if isValidValue accepts it; if both
     * are rejected, an empty bundle is still sent under 67247221.
     */
    public static void trackSearchInput(String query, String input) {
        Bundle bundle = new Bundle();
        if (isTrackingEnabled()) {
            if (isValidValue(query)) {
                bundle.putString("input_s", query);
            }

            if (isValidValue(input)) {
                bundle.putString("hotword_s", input);
            }
        }

        trackRaw(67247221, bundle);
    }

    public static void trackDisplayName(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        trackRaw(67240565, bundle);
    }

    public static void trackNameStyle(String name, String style) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("style_s", style);
        trackRaw(67240565, bundle);
    }

    /**
     * DurationTimer2.stop calls this only for durations from 1 to 604800000 ms, but direct callers
     * pass any value unchecked.
     */
    public static void trackDuration(String name, long duration) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putLong("duration_l", duration);
        trackRaw(67240565, bundle);
    }

    /**
     * Both numbers go in as longs under _l keys; flag_s is written even when null.
     */
    public static void trackDurationInterval(String name, long duration, long interval, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putLong("duration_l", duration);
        bundle.putLong("interval_l", interval);
        bundle.putString("flag_s", flag);
        trackRaw(67240565, bundle);
    }

    public static void trackDurationIntervalSource(String name, long duration, long interval, String flag, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putLong("duration_l", duration);
        bundle.putLong("interval_l", interval);
        bundle.putString("flag_s", flag);
        bundle.putString("from_source_s", fromSource);
        trackRaw(67240565, bundle);
    }

    /**
     * page is stored under type_s and result under style_s.
     */
    public static void trackDurationFlagType(String name, long duration, String flag, String page, String result) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putLong("duration_l", duration);
        bundle.putString("flag_s", flag);
        bundle.putString("type_s", page);
        bundle.putString("style_s", result);
        trackRaw(67240565, bundle);
    }

    public static void trackDisplayType(String name, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", type);
        trackRaw(67240565, bundle);
    }

    public static void trackDisplaySource(String name, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", source);
        trackRaw(67240565, bundle);
    }

    public static void trackDisplayTypeSource(String name, String type, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", type);
        bundle.putString("from_source_s", source);
        trackRaw(67240565, bundle);
    }

    /**
     * show is stored under style_s.
     */
    public static void trackDisplayContainer(String name, String container, String type, String show) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("container_s", container);
        bundle.putString("type_s", type);
        bundle.putString("style_s", show);
        trackRaw(67240565, bundle);
    }

    public static void trackDisplayStyle(String name, String type, String style) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", type);
        bundle.putString("style_s", style);
        trackRaw(67240565, bundle);
    }

    /**
     * from is stored under flag_s and only when non-empty; without it the bundle has the same keys
     * as trackContainerStyle's.
     */
    public static void trackContainerDetails(String name, String container, String type, String style, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("container_s", container);
        bundle.putString("type_s", type);
        bundle.putString("style_s", style);
        if (!TextUtils.isEmpty(from)) {
            bundle.putString("flag_s", from);
        }

        trackRaw(67262581, bundle);
    }

    public static void trackContainerStyle(String name, String container, String type, String style) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("container_s", container);
        bundle.putString("type_s", type);
        bundle.putString("style_s", style);
        trackRaw(67262581, bundle);
    }

    /**
     * Goes out on the tracker's channel with code 84036213, which no other method uses;
     * messageAction is stored under action_s.
     */
    public static void trackPushMessage(String messageId, String messageAction, String messageType, String contentId, String userGroupId) {
        Bundle bundle = new Bundle();
        bundle.putString("message_id_s", messageId);
        bundle.putString("action_s", messageAction);
        bundle.putString("content_id_s", contentId);
        bundle.putString("user_group_id_s", userGroupId);
        bundle.putString("message_type_s", messageType);
        trackRawOnChannel(84036213, bundle);
    }

    public static void trackDisplaySourceFlag(String name, String fromsource, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", fromsource);
        bundle.putString("flag_s", flag);
        trackRaw(67240565, bundle);
    }

    public static void trackDisplaySourceType(String name, String fromsource, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", fromsource);
        bundle.putString("type_s", type);
        trackRaw(67240565, bundle);
    }

    public static void trackDisplaySourceStyle(@NonNull String name, @NonNull String fromsource, @NonNull String style) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("style_s", style);
        bundle.putString("from_source_s", fromsource);
        trackRaw(67240565, bundle);
    }

    /**
     * Code 67247477 is used only by trackFeature and trackFeatureFlag.
     */
    public static void trackFeature(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        trackRaw(67247477, bundle);
    }

    public static void trackFeatureFlag(String name, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("flag_s", flag);
        trackRaw(67247477, bundle);
    }

    // Accepts only non-empty values of at most 1000 characters
    public static boolean isValidValue(String value) {
        // TextUtils.isEmpty handles null as well as "", so value.length() is never called on null.
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            return value.length() <= 1000;
        }
    }

    /**
     * toDestination is stored under container_s; code 67293301 is shared with the son-container
     * and video builders below.
     */
    public static void trackPosition(String name, String fromsource, String toDestination, String position) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", fromsource);
        bundle.putString("container_s", toDestination);
        bundle.putString("position_s", position);
        trackRaw(67293301, bundle);
    }

    /**
     * The type argument is stored under name_s and sonDestination under son_container_s.
     */
    public static void trackSonContainer(String type, String fromsource, String toDestination, String sonDestination) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", type);
        bundle.putString("from_source_s", fromsource);
        bundle.putString("container_s", toDestination);
        bundle.putString("son_container_s", sonDestination);
        trackRaw(67293301, bundle);
    }

    public static void trackSonPosition(String type, String fromsource, String sonDestination, String position) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", type);
        bundle.putString("from_source_s", fromsource);
        bundle.putString("son_container_s", sonDestination);
        // Only position_s is optional; the other three keys are always written.
        if (!TextUtils.isEmpty(position)) {
            bundle.putString("position_s", position);
        }

        trackRaw(67293301, bundle);
    }

    public static void trackVideo(String type, String fromsource, String sonDestination, String position, String vid, String containerText) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", type);
        bundle.putString("vid_s", vid);
        bundle.putString("from_source_s", fromsource);
        bundle.putString("son_container_s", sonDestination);
        bundle.putString("position_s", position);
        bundle.putString("container_text_s", containerText);
        trackRaw(67293301, bundle);
    }

    /**
     * requestCount goes in as an int under the _l-suffixed key, and videoSource is stored under
     * type_s.
     */
    public static void trackVideoRequest(String type, String fromsource, String videoSource, String sonDestination, String vid, String position, int requestCount) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", type);
        bundle.putString("vid_s", vid);
        bundle.putString("from_source_s", fromsource);
        bundle.putString("son_container_s", sonDestination);
        bundle.putString("position_s", position);
        bundle.putString("type_s", videoSource);
        bundle.putInt("request_count_l", requestCount);
        trackRaw(67293301, bundle);
    }

    /**
     * trigger and source are dropped only when null; an empty string is still written, unlike the
     * TextUtils.isEmpty checks in other builders.
     */
    public static void trackBrowserStart(String mBrowserStartType, String mBrowserStartTriggerType, String mBrowserStartFromSource, String container) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "start_browser_app");
        bundle.putString("type_s", mBrowserStartType);
        if (mBrowserStartTriggerType != null) {
            bundle.putString("trigger_s", mBrowserStartTriggerType);
        }

        if (mBrowserStartFromSource != null) {
            bundle.putString("from_source_s", mBrowserStartFromSource);
        }

        bundle.putString("container_s", container);
        trackRaw(67244405, bundle);
    }

    public static void trackNameActionSource(String name, String actionType, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("action_s", actionType);
        bundle.putString("from_source_s", source);
        trackRaw(67244405, bundle);
    }

    /**
     * Same steps as trackRawOnChannel; trackActionOnly is its only caller in this class.
     */
    public static void trackRawOnChannelAlt(int eventCode, Bundle bundle) {
        if (tracker == null) {
            tracker = org.alex.analytics.a.a("browser");
        }

        tracker.getChannel().trackRaw(eventCode, bundle);
    }

    /**
     * Sends only action_s under trackAction's code, but on the tracker's channel instead of
     * through trackRaw.
     */
    public static void trackActionOnly(String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", eventName);
        trackRawOnChannelAlt(67244405, bundle);
    }

    /**
     * Same keys as trackNameTypeFlag, except that flag_s is written here even when empty.
     */
    public static void trackNameTypeFlagEvent(String eventName, String type, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", eventName);
        bundle.putString("type_s", type);
        bundle.putString("flag_s", flag);
        trackRaw(67262581, bundle);
    }

    /**
     * fromSource is omitted only when null; code 67262837 is used by this method alone.
     */
    public static void trackSearchQuery(String trigger, String query, String engine, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("trigger_s", trigger);
        bundle.putString("query_s", query);
        bundle.putString("inner_search_engine_s", engine);
        if (fromSource != null) {
            bundle.putString("from_source_s", fromSource);
        }

        trackRaw(67262837, bundle);
    }

    public static boolean isTrackingEnabled() {
        return true;
    }

    public static void trackExitApp(String scene, String adText) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "exit_app");
        bundle.putString("container_s", scene);
        bundle.putString("type_s", adText);
        trackRaw(67244405, bundle);
    }

    /**
     * The flag picks the code, 67240565 when true and 67262581 otherwise, with the same name_s;
     * the send goes directly through org.alex.analytics.a.a() and then the bundle is passed to
     * reportBundle.
     */
    public static void trackVideoEntrance(boolean isNoWebVideoPlayer) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "video_module_entrance");
        if (isNoWebVideoPlayer) {
            org.alex.analytics.a.a().trackRaw(67240565, bundle);
        } else {
            org.alex.analytics.a.a().trackRaw(67262581, bundle);
        }

        reportBundle(bundle);
    }

    public static void trackNameAndReport(String trackMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", trackMsg);
        org.alex.analytics.a.a().trackRaw(67262581, bundle);
        reportBundle(bundle);
    }

    /**
     * contentChannelId is turned into a string by concatenation, so 12 is stored as "12" under
     * flag_s; adUrl is stored under text_s.
     */
    public static void trackNameAndReport(String msgType, int contentChannelId, String adUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", msgType);
        bundle.putString("text_s", adUrl);
        bundle.putString("flag_s", "" + contentChannelId);
        org.alex.analytics.a.a().trackRaw(67262581, bundle);
        reportBundle(bundle);
    }

    /**
     * The channel id is stringified the same way, into content_channel_id_s, and the event uses
     * code 67240565.
     */
    public static void trackCategory(String msgType, int contentChannelId, String categoryId) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", msgType);
        bundle.putString("category_id_s", categoryId);
        bundle.putString("content_channel_id_s", "" + contentChannelId);
        org.alex.analytics.a.a().trackRaw(67240565, bundle);
        reportBundle(bundle);
    }

    public static void reportBundle(Bundle bundle) {
    }

    /**
     * Each getter reads its value at call time: a to d return ChannelInfo's channel id, name, code
     * and list, and e and f return URLs from CloudConfig for the application context.
     */
    public static class AnalyticsConfig extends org.alex.analytics.b {
        @Override
        public String a() {
            return ChannelInfo.getChannelId();
        }

        @Override
        public String b() {
            return ChannelInfo.getChannelName();
        }

        @Override
        public String c() {
            return ChannelInfo.getChannelCode();
        }

        @Override
        public List<String> d() {
            return ChannelInfo.getChannelList();
        }

        @Override
        public String e() {
            return CloudConfig.getInstance(SuperBrowserApplication.mContext).getAlexProductUrl();
        }

        @Override
        public String f() {
            return CloudConfig.getInstance(SuperBrowserApplication.mContext).getAlexAdUrl();
        }
    }
}
