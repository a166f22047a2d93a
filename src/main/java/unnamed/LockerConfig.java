package unnamed;

import android.content.Context;

/**
 * The browser's locker settings from browser_locker.prop.
 */
public class LockerConfig extends BaseConfig {
    private static LockerConfig instance;

    private LockerConfig(Context context) {
        super(context, "browser_locker.prop");
    }

    public static synchronized LockerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new LockerConfig(context);
        }
        return instance;
    }

    public void reload() {
        load();
    }
}
