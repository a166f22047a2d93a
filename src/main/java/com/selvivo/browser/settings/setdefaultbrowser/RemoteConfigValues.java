/*
 * Reads integer values from CloudConfig by key. Each read passes a fallback default alongside the
 * key.
 */
package com.selvivo.browser.settings.setdefaultbrowser;

import org.cloud.library.CloudConfig;

public class RemoteConfigValues {

    public static int getIntConfigPrimary() {
        return CloudConfig.getInt("WXAohe", 5);
    }

    public static long getLongConfig() {
        // The method returns a long but reads the value through getInt, so the value is limited to
        // the int range and then widened.
        return CloudConfig.getInt("9HBNxo6", 2);
    }

    public static int getIntConfigSecondary() {
        return CloudConfig.getInt("9GOk0Mw", 2);
    }
    public static int getIntConfigTertiary() {
        return CloudConfig.getInt("4PwhZeD", 3);
    }

    public static int getIntConfigQuaternary() {
        return CloudConfig.getInt("KHnFBsT", 3);
    }

    public static int getIntConfigQuinary() {
        return CloudConfig.getInt("ZGz9pIo",5);
    }
}
