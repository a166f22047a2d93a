package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.miralor.core.UpdateManager;

import java.util.Arrays;

/**
 * Decides when update prompts and reminders are due, from counts and timestamps stored per package
 * name and key.
 */
public class DialogThrottle {
    /**
     * Decide whether to prompt a dialog to the user.
     *
     * @param context  Context to access shared preferences.
     * @param min      The UpdateInfo, to read the flag and build the preference keys.
     *
     * @return {@code true} when a dialog should be shown.
     */
    public static boolean shouldPrompt(Context context, UpdateInfo min) {
        // Flagged infos use the alternate strategy, which ignores the shown count and uses its own
        // interval and timestamp key.
        if (min.isFlag128Set()) {
            return isAlternateDue(context, min);
        } else {
            return isDefaultDue(context, min);
        }
    }

    /**
     * The default throttle strategy. Dialog is shown while the shown count is below the configured maximum and the
     * prompt interval elapsed from the last prompt.
     */
    private static boolean isDefaultDue(Context context, UpdateInfo min) {
        // Condition to return directly
        if (min.isFlag128Set())
            return false;
        if (getShownCount(context, min) >= UpdateManager.getInstance().getImageLoader().getMaxPromptCount())
            return false;
        final long lastShown = getLastShownTime(context, min);
        // A stored value of -1 (the default) or 0 means never shown, so the first prompt is always
        // due.
        if (lastShown <= 0)
            return true;
        // Condition to calculate
        final long now = System.currentTimeMillis();
        final long promptUserInterval = UpdateManager.getInstance().getImageLoader().getPromptInterval();
        // A negative elapsed time, from a clock moved back, also counts as due so prompts cannot
        // be held off indefinitely. Example: interval 86400000 ms, shown 90000000 ms ago, so due.
        return (now - lastShown) < 0 || (now - lastShown) >= promptUserInterval;
    }

    /**
     * The alternate throttle strategy. The shown count has no effect; only the alternate prompt interval since the
     * last prompt is checked.
     */
    private static boolean isAlternateDue(Context context, UpdateInfo min) {
        // Condition to return directly
        if (!min.isFlag128Set())
            return false;
        final long lastShown = getLastShownTime(context, min);
        if (lastShown <= 0)
            return true;
        // Condition to calculate
        final long now = System.currentTimeMillis();
        final long promptUserInterval = UpdateManager.getInstance().getImageLoader().getAlternatePromptInterval();
        return (now - lastShown) < 0 || (now - lastShown) >= promptUserInterval;
    }

    /**
     * Synchronized so concurrent increments in this process cannot read the same count and lose
     * one.
     */
    public static synchronized void incrementShownCount(Context context, UpdateInfo min) {
        int shownCount = getShownCount(context, min);
        RemotePrefs.putInt(context, Keys.prefFile, Keys.countKey(min), ++shownCount);
    }

    private static int getShownCount(Context context, UpdateInfo min) {
        return RemotePrefs.getInt(context, Keys.prefFile, Keys.countKey(min), 0);
    }

    private static long getLastShownTime(Context context, UpdateInfo min) {
        return RemotePrefs.getLong(context, Keys.prefFile, Keys.lastShownKey(min), -1L);
    }

    public static void recordShownTime(Context context, UpdateInfo min) {
        RemotePrefs.putLong(context, Keys.prefFile, Keys.lastShownKey(min), System.currentTimeMillis());
    }

    public static boolean isRemindDue(Context context, UpdateInfo min) {
        final long last = getLastRemindTime(context, min);
        final long now = System.currentTimeMillis();
        // With no stored time, last is -1. Example: now 1700000000000 gives 1700000000001, beyond
        // any realistic interval, so a first remind is due.
        return now - last >= UpdateManager.getInstance().getImageLoader().getRemindInterval();
    }

    private static long getLastRemindTime(Context context, UpdateInfo min) {
        return RemotePrefs.getLong(context, Keys.prefFile, Keys.lastRemindKey(min), -1L);
    }

    public static void recordRemindTime(Context context, UpdateInfo min) {
        RemotePrefs.putLong(context, Keys.prefFile, Keys.lastRemindKey(min), System.currentTimeMillis());
    }

    private static class Keys {
        static String prefFile = "nox";
        static String countKeyPrefix = "T_C_N_S";
        static String lastShownKeyPrefix = "T_S_D";
        static String lastShownFlaggedKeyPrefix = "T_S_F_D";
        static String lastRemindKeyPrefix = "T_S_N";

        /**
         * Example: package a.b with key k gives T_C_N_S_a.b_k.
         */
        static String countKey(UpdateInfo min) {
            return TextUtils.join("_", Arrays.asList(countKeyPrefix, min.packageName, min.key));
        }

        static String lastShownKey(UpdateInfo min) {
            // Flagged and unflagged infos keep separate last-shown timestamps, so the two
            // strategies never share one.
            return min.isFlag128Set()
                    ? TextUtils.join("_", Arrays.asList(lastShownFlaggedKeyPrefix, min.packageName, min.key))
                    : TextUtils.join("_", Arrays.asList(lastShownKeyPrefix, min.packageName, min.key));
        }

        static String lastRemindKey(UpdateInfo min) {
            return TextUtils.join("_", Arrays.asList(lastRemindKeyPrefix, min.packageName, min.key));
        }
    }
}
