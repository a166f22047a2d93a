/*
 * Asks BrowserSettings to run its default-browser check and then returns its isDefaultBrowser
 * result. A null context is first replaced by SuperBrowserApplication.mContext.
 */
package com.selvivo.browser.settings.setdefaultbrowser;

import android.content.Context;

import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.sp.BrowserSettings;

public class DefaultBrowserHelper {
    public static boolean checkDefaultBrowserState(Context context) {
        if (context == null) {
            context = SuperBrowserApplication.mContext;
        }
        BrowserSettings.getInstance(context).checkDefaultBrowserState();
        return  BrowserSettings.getInstance(context).isDefaultBrowser();
    }
}
