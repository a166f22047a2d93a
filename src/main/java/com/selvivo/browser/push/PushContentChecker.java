/*
 * Tells whether a push body has a non-empty big image URL; a null body counts as no big image.
 */
package com.selvivo.browser.push;

import android.text.TextUtils;

public class PushContentChecker {

    public static boolean hasBigImage(PushMessageBody body) {
        if (body == null || body.getBigImageUrl() == null || TextUtils.isEmpty(body.getBigImageUrl())) {
            return false;
        }
        return true;
    }

}
