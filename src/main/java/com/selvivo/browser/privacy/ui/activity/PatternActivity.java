package com.selvivo.browser.privacy.ui.activity;

import android.app.Activity;

/**
 * The privacy space's pattern lock screen. ThemeManager gives it its own status bar colour.
 */
public class PatternActivity extends Activity {
}
