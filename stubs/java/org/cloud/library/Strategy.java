package org.cloud.library;

import org.json.JSONObject;

/**
 * One app-update strategy that the cloud serves for a package (see CloudClient.dump): one object
 * of the update strategies file, read by its keys.
 */
public class Strategy {
    private final JSONObject data;

    public Strategy(JSONObject data) {
        this.data = data;
    }

    public String getString(String key) {
        return data.optString(key, null);
    }

    public int getInt(String key, int defaultValue) {
        return data.optInt(key, defaultValue);
    }

    public long getLong(String key) {
        return data.optLong(key, 0L);
    }
}
