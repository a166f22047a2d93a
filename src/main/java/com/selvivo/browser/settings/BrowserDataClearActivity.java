package com.selvivo.browser.settings;

import android.app.Activity;

/**
 * Screen for clearing browsing data. BrowserDataManager reports the bookmark count to it through
 * ClearCallback.
 */
public class BrowserDataClearActivity extends Activity {

    public interface ClearCallback {
        void onCountLoaded(int count);
    }
}
