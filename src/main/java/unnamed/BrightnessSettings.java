/*
 * Reads and writes the system screen brightness setting on a 0–255 scale, and switches the
 * brightness mode from automatic to manual on request.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class BrightnessSettings {

    private int defaultBrightness = 255;
    private ContentResolver resolver;

    public BrightnessSettings(Context context) {
        resolver = context.getContentResolver();
    }

    public void disableAutoBrightness() {
        try {
            // In the Android settings constants, mode 1 is automatic and 0 is manual; only
            // automatic is changed, and a missing setting is just logged.
            int mode = Settings.System.getInt(resolver, "screen_brightness_mode");
            if (mode == 1) {
                Settings.System.putInt(resolver, "screen_brightness_mode", 0);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    public int getBrightness() {
        // Falls back to 255 when the setting is absent.
        return Settings.System.getInt(resolver, "screen_brightness", defaultBrightness);
    }

    public void setBrightness(int brightness) {
        try {
            // Values outside 0–255 are clamped first, so 300 becomes 255; any exception from the
            // write, such as a missing write-settings permission, is swallowed.
            Settings.System.putInt(resolver, "screen_brightness", clampBrightness(brightness));
        } catch (Exception ignored) {
        }
    }

    private int clampBrightness(int value) {
        if (value < 0) {
            return 0;
        }
        if (value > 255) {
            return 255;
        }
        return value;
    }
}
