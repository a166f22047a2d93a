package unnamed;

import android.content.Context;

import org.cloud.library.CloudConfig;

/**
 * Gives a config key's cloud value (its cloud-config attribute), else the value found so far.
 */
public class ValueConverter {

    public int resolveInt(Context context, String key, int value) {
        return CloudConfig.getInt(key, value);
    }

    public String resolveString(Context context, String key, String value) {
        return CloudConfig.getString(key, value);
    }
}
