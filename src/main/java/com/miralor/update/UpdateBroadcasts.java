package com.miralor.update;

/**
 * Broadcasts of the update run, limited to the app's own package.
 */
public class UpdateBroadcasts {
    /** An update's APK finished downloading; extra "pkg" names the updated package. */
    public static String ACTION_DOWNLOAD_SUCCESS(String packageName) {
        return packageName + ".nox.action.DOWNLOAD_SUCCESS";
    }
}
