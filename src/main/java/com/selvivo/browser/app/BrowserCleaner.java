/*
 * Keeps its constructor context and, on clearData, starts the core service through BrowserUtils
 * using that context and an empty string.
 */
package com.selvivo.browser.app;

import android.content.Context;

import com.selvivo.browser.utils.BrowserUtils;

public class BrowserCleaner {
    private Context context;

    public BrowserCleaner(Context mContext) {
        context = mContext;
    }

    public void clearData(Context context) {
        BrowserUtils.startCoreService(this.context, "");
    }
}
