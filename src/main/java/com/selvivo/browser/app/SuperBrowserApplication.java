package com.selvivo.browser.app;

import android.app.Application;
import android.content.Context;

/**
 * The browser's application delegate, created and driven by TrueApp. It keeps the application
 * context that the app-wide singletons read and sets up what the whole app shares.
 */
public class SuperBrowserApplication extends Application {

    /** The running application (TrueApp), set as soon as the delegate is attached. */
    public static Context mContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mContext = base;
    }
}
