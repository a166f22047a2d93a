package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selvivo.browser.app.SuperBrowserApplication;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The running app's build facts for the stats and update code: its context, distribution channel
 * (manifest meta-data "channel"), install id, version codes, notification icon, and whether it is
 * the official build, i.e. not installed by Google Play.
 */
public class ChannelInfo {
    private static final String PREFS = "channel_info";

    public static Context getContext() {
        return SuperBrowserApplication.mContext;
    }

    public static String getChannel() {
        String channel = ManifestMetaReader.readMetaData(getContext(), "channel");
        return channel == null ? "" : channel;
    }

    /** The build has one channel value; the analytics config reads it as id, name and code. */
    public static String getChannelId() {
        return getChannel();
    }

    public static String getChannelName() {
        return getChannel();
    }

    public static String getChannelCode() {
        return getChannel();
    }

    public static List<String> getChannelList() {
        return Collections.singletonList(getChannel());
    }

    /** A random id made on first use and kept for the install. */
    public static synchronized String getClientId() {
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("client_id", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", id).apply();
        }
        return id;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        try {
            Context context = getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The version code this install had before the current one, 0 for a first install. Each
     * change of version code seen here moves the last seen one into this value.
     */
    public static synchronized long getPreviousVersion() {
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int current = getVersionCode();
        int seen = prefs.getInt("version_code", 0);
        if (seen != current) {
            prefs.edit().putInt("previous_version", seen).putInt("version_code", current).apply();
            return seen;
        }
        return prefs.getInt("previous_version", 0);
    }

    /** The app's icon, or the platform's default app icon when it has none. */
    public static int getDefaultSmallIcon() {
        int icon = getContext().getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.sym_def_app_icon;
    }

    /** Official build: not installed by Google Play, so it updates itself. */
    public static boolean isOfficial() {
        Context context = getContext();
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return !"com.android.vending".equals(installer);
    }
}
