package com.selvivo.browser.utils;

import android.text.TextUtils;

/**
 * Tells the keys of sites the user added from the web store (its numeric site ids) from the
 * named keys of the home sites.
 */
public class SiteKeyUtils {

    public static boolean isUserSiteKey(String key) {
        return !TextUtils.isEmpty(key) && TextUtils.isDigitsOnly(key);
    }
}
