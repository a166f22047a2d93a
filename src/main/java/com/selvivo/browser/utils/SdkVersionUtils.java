package com.selvivo.browser.utils;

import android.os.Build;

/**
 * Utility class to check SDK version.
 */
public class SdkVersionUtils {
    /**
     * True on API 19 and later.
     */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

}
