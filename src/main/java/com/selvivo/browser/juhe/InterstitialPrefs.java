/*
 * Persists the state that decides whether an interstitial follows a news visit. recordNewsClick
 * marks a click and counts opens; once the count reaches one less than the configured request
 * count, it arms a should-show flag instead of counting further. tryShowInterstitial consumes the
 * click flag and returns true only when the flag is armed and the configured interval since
 * markInterShown has passed; it then resets the count and disarms the flag. The request count and
 * interval come from the base config file, while runtime state lives in a multi-process
 * SharedPreferences file with every write committed synchronously.
 */
package com.selvivo.browser.juhe;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.BaseConfig;

public class InterstitialPrefs extends BaseConfig {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance; it
     * holds the application context.
     */
    public static volatile InterstitialPrefs instance;
    public static final String TAG = "com.selvivo.browser.juhe.j";
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private InterstitialPrefs(Context context) {
        super(context, "news_to_home_config.prop");
        prefs = context.getSharedPreferences("news_to_home_preferences", getPrefsMode());
        prefsEditor = prefs.edit();
    }

    public static InterstitialPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialPrefs.class) {
                if (instance == null) {
                    instance = new InterstitialPrefs(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setInterShouldShow(boolean shouldShow) {
        prefsEditor.putBoolean("news_to_home_inter_should_show", shouldShow);
        prefsEditor.commit();
    }

    //判断插屏是否应该弹出
    public boolean tryShowInterstitial() {
        if (!isNewsClicked()) {
            return false;
        }
        // The click flag is cleared before the checks, so each click allows at most one show
        // attempt even when the checks fail.
        setNewsClicked(false);
        // With the default 5 second setting, the interval is 5000 ms; both the armed flag and an
        // elapsed interval are required.
        if (shouldShowInter() && isInterIntervalElapsed()) {
            resetOpenCount();
            setInterShouldShow(false);
            return true;
        }
        return false;
    }

    private boolean shouldShowInter() {
        return prefs.getBoolean("news_to_home_inter_should_show", false);
    }

    private boolean isInterIntervalElapsed() {
        long lastShownTime = getLastInterShowTime();
        long gap = System.currentTimeMillis() - lastShownTime;
        // Math.abs means a stored time in the future, for example after a clock change, still
        // counts by its distance from now.
        return Math.abs(gap) > getInterIntervalMillis();
    }

    public int getInterRequestCount() {
        return getInt("should_request_inter_news_count", 2);
    }

    public long getInterIntervalMillis() {
        return getInt("news_to_home_inter_time", 5) * 1000L;
    }

    public void incrementOpenCount() {
        int count = getOpenCount();
        int newCount = count + 1;
        prefsEditor.putInt("open_news_count", newCount);
        prefsEditor.commit();
    }

    public int getOpenCount() {
        return prefs.getInt("open_news_count", 0);
    }

    private void resetOpenCount() {
        prefsEditor.putInt("open_news_count", 0);
        prefsEditor.commit();
    }

    public boolean recordNewsClick() {
        setNewsClicked(true);
        boolean showInter = false;
        int openCount = getOpenCount();
        // With the default count of 2, the first click sees 0, which is not 1, so the count
        // becomes 1. The second click sees 1 and arms the flag, leaving the count at 1 until
        // tryShowInterstitial resets it to 0.
        if (openCount == getInterRequestCount() - 1) {
            showInter = true;
        }
        if (showInter) {
            setInterShouldShow(true);
        } else {
            incrementOpenCount();
        }
        return showInter;
    }

    public long getLastInterShowTime() {
        return prefs.getLong("last_inter_show_time", 0L);
    }

    public void markInterShown() {
        prefsEditor.putLong("last_inter_show_time", System.currentTimeMillis());
        prefsEditor.commit();
    }

    private boolean isNewsClicked() {
        return prefs.getBoolean("is_click_news", false);
    }

    private void setNewsClicked(boolean clicked) {
        prefsEditor.putBoolean("is_click_news", clicked);
        prefsEditor.commit();
    }

    private int getPrefsMode() {
        return Context.MODE_MULTI_PROCESS;
    }

}
