package com.selvivo.browser.adblock;

import android.app.Activity;

/**
 * The ad-block settings screen. ThemeManager gives it its own status bar colour.
 */
public class AdBlockSettingActivity extends Activity {
}
