/*
 * Keeps a small static, in-memory configuration table that a static initializer seeds once: key
 * groups with version and TTL numbers per section, plus string values looked up by key. The typed
 * getters read the string table and parse the value, giving -1 when a key is absent or not
 * numeric.
 */
package com.selvivo.browser.utils;

import android.support.v4.util.ArrayMap;

import java.util.Map;

@Deprecated
public class ConfigStore {

    public static final Map<String, String[]> keyGroups = new ArrayMap<>();
    public static final Map<String, Integer> ttlSeconds = new ArrayMap<>();
    public static final Map<String, Integer> versionNumbers = new ArrayMap<>();
    public static final Map<String, String> stringValues = new ArrayMap<>();

    public static final String[] sectionNames = {
            "Trade_SkConfig",
            "main",
            "ads",
            "nativead_s",
            "nativead",
            "mainfunction",
            "nativead_s"
    };

    static {
        keyGroups.put("mainfunction", new String[] {
                "CGYS1aR",
                "LGlD9Ua",
                "JHpXZ6Z",
                "2jiYvO",
                "ZGpEn2H",
                "x8Y6lW"
        });
        versionNumbers.put("mainfunction", 1);
        ttlSeconds.put("mainfunction", 1800);
        stringValues.put("CGYS1aR", "1");
    }

    public static String getStringValue(String cfgKey) {
        String value = stringValues.get(cfgKey);
        return value;
    }

    /**
     * Starts at -1 and keeps it when the key is missing or Long.valueOf rejects the text; for
     * example "1" gives 1 and "abc" gives -1.
     */
    public static long getLongValue(String cfgKey) {
        long result = -1;
        String value = ConfigStore.getStringValue(cfgKey);
        if (value != null) {
            try {
                result = Long.valueOf(value);
            } catch (Exception ex) {
            }
        }
        return result;
    }

    public static int getIntValue(String cfgKey) {
        // The cast narrows the long, so a stored value beyond int range wraps around; the -1
        // fallback passes through unchanged.
        return (int) ConfigStore.getLongValue(cfgKey);
    }
}
