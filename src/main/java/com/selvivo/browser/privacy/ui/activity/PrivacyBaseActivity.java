package com.selvivo.browser.privacy.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selvivo.browser.theme.ThemeManager;

import unnamed.PrivacyActivityStack;

/**
 * Base of the privacy space's screens: each is tracked by PrivacyActivityStack while it lives, so
 * the whole space can be closed at once, and takes the theme's status bar and background.
 */
public abstract class PrivacyBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyActivityStack.register(this);
        ThemeManager themeManager = ThemeManager.getInstance(getApplicationContext());
        themeManager.applyStatusBar(this);
        themeManager.applyThemeBackground(getWindow().getDecorView(), this);
    }

    @Override
    protected void onDestroy() {
        PrivacyActivityStack.unregister(this);
        super.onDestroy();
    }
}
