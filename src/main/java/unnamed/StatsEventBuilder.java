package unnamed;

import android.os.Bundle;

/**
 * Builds the update library's event bundles: prompt shown, prompt action, image loaded, app
 * upgraded, update check done, and a plain named event for a package.
 */
public class StatsEventBuilder {

    public static Bundle build(String name, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("package_s", packageName);
        return bundle;
    }

    public static Bundle showEvent(long showId, String source, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "update_show");
        bundle.putLong("show_id_l", showId);
        bundle.putString("from_source_s", source);
        bundle.putString("type_s", type);
        return bundle;
    }

    public static Bundle actionEvent(long showId, String source, String channel, String type, String action,
                                     int result, String url, int versionCode, String packageName, int installStatus) {
        Bundle bundle = showEvent(showId, source, type);
        bundle.putString("name_s", "update_action");
        bundle.putString("channel_s", channel);
        bundle.putString("action_s", action);
        bundle.putLong("result_l", result);
        bundle.putString("url_s", url);
        bundle.putLong("version_code_l", versionCode);
        bundle.putString("package_s", packageName);
        bundle.putLong("install_status_l", installStatus);
        return bundle;
    }

    public static Bundle imageEvent(long showId, String url, int result) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "update_image");
        bundle.putLong("show_id_l", showId);
        bundle.putString("url_s", url);
        bundle.putLong("result_l", result);
        return bundle;
    }

    public static Bundle upgradeEvent(String name, String channel, String installer, long days,
                                      int versionCode, String packageName) {
        Bundle bundle = build(name, packageName);
        bundle.putString("channel_s", channel);
        bundle.putString("installer_s", installer);
        bundle.putLong("days_l", days);
        bundle.putLong("version_code_l", versionCode);
        return bundle;
    }

    public static Bundle taskEvent(String source, int error, long elapsed, int updateCount, boolean hasSelf, int flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "update_check");
        bundle.putString("from_source_s", source);
        bundle.putLong("error_code_l", error);
        bundle.putLong("duration_l", elapsed);
        bundle.putLong("count_l", updateCount);
        bundle.putBoolean("self_b", hasSelf);
        bundle.putLong("flag_l", flag);
        return bundle;
    }
}
