/*
 * Receives a new marked-ad count; BaseAdBlockJsInterface stores one as mMarkedCallback.
 */
package com.selvivo.browser.adblock;

public interface MarkedAdCountCallback {
    void onCountChanged(int count);
}
