package com.selvivo.browser.privacy.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.privacy.ui.widget.SuperBrowserLockView;
import com.selvivo.browser.sp.UserStatePreferences;
import com.selvivo.browser.theme.ThemeManager;

import unnamed.PatternEncryptor;
import unnamed.PrivacyActivityStack;
import unnamed.PrivacySettingsStore;

/**
 * The privacy space's pattern lock screen. With no saved pattern (or when asked to change it) a
 * new pattern is drawn twice and saved; otherwise the drawn pattern must match the saved one.
 * Either way the space is unlocked and this screen closes; backing out of the lock closes the
 * whole space.
 */
public class PatternActivity extends PrivacyBaseActivity implements SuperBrowserLockView.OnPatternListener {

    /** Set to draw a new pattern over the saved one. */
    public static final String EXTRA_CHANGE_PATTERN = "extra_change_pattern";

    private TextView hintView;
    private SuperBrowserLockView lockView;
    private boolean settingPattern;
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);
        hintView = (TextView) findViewById(R.id.pattern_hint);
        lockView = (SuperBrowserLockView) findViewById(R.id.lock_view);
        lockView.setOnPatternListener(this);
        ThemeManager themeManager = ThemeManager.getInstance(getApplicationContext());
        themeManager.applyLockViewColor(lockView);
        themeManager.applyTextColorOnNight(hintView);
        settingPattern = getIntent().getBooleanExtra(EXTRA_CHANGE_PATTERN, false)
                || TextUtils.isEmpty(UserStatePreferences.getInstance(this).getSavedPattern());
        hintView.setText(settingPattern ? R.string.pattern_draw_new : R.string.pattern_draw_unlock);
    }

    @Override
    public void onPatternDetected(String pattern) {
        lockView.clearPattern();
        if (!settingPattern) {
            if (PatternEncryptor.encrypt(pattern).equals(UserStatePreferences.getInstance(this).getSavedPattern())) {
                unlock();
            } else {
                hintView.setText(R.string.pattern_wrong);
            }
        } else if (firstPattern == null) {
            firstPattern = pattern;
            hintView.setText(R.string.pattern_draw_again);
        } else if (firstPattern.equals(pattern)) {
            UserStatePreferences.getInstance(this).setSavedPattern(pattern);
            unlock();
        } else {
            firstPattern = null;
            hintView.setText(R.string.pattern_mismatch);
        }
    }

    private void unlock() {
        PrivacySettingsStore.getInstance().setShouldLock(false);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(EXTRA_CHANGE_PATTERN, false)) {
            super.onBackPressed();
        } else {
            PrivacyActivityStack.finishAll();
        }
    }
}
