package com.selvivo.browser.theme;

import android.app.Activity;

/**
 * The theme picker screen. It holds the callbacks through which ThemeRepository reports the
 * loaded themes and ThemeManager reports an applied theme.
 */
public class ThemeSettingsActivity extends Activity {

    /** Called once ThemeRepository has built its list of themes. */
    public interface ThemeChangeListener {
        void onThemesLoaded();
    }

    /** Called once ThemeManager has put a chosen theme on the screen. */
    public interface ThemeChangeCallback {
        void onThemeApplied();
    }
}
