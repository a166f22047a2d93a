package org.cloud.library;

/**
 * The cloud-config SDK's short accessors for attribute values (see CloudConfig); each gives the
 * default when no cloud value exists.
 */
public final class d {

    public static int a(String key, int defaultValue) {
        return CloudConfig.getInt(key, defaultValue);
    }

    public static long a(String key, long defaultValue) {
        try {
            return Long.parseLong(CloudConfig.getString(key, null).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String a(String key, String defaultValue) {
        return CloudConfig.getString(key, defaultValue);
    }
}
