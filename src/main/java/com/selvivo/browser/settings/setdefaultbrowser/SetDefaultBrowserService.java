/*
 * A started service that owns one SetDefaultGuideFloatView. Whenever a start intent carries
 * extras, it shows that guide in a floating window and passes the extras through as the guide
 * request. On create it registers a HomeKeyWatcher, so a home or recent-apps press dismisses the
 * guide. On destroy it unregisters the watcher and dismisses the guide.
 */
package com.selvivo.browser.settings.setdefaultbrowser;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.selvivo.browser.receiver.HomeKeyWatcher;

import unnamed.EventTracker;

public class SetDefaultBrowserService extends Service {

    private SetDefaultGuideFloatView guideView = null;
    private HomeKeyWatcher homeKeyWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        // The guide is built with the service as its context, so its dismiss takes a
        // window-removal branch instead of finishing an activity.
        guideView = new SetDefaultGuideFloatView(this);
        // The guide floats over other apps' screens: leaving them by home or recents removes it.
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                guideView.dismiss(0);
            }

            @Override
            public void onRecentApps() {
                guideView.dismiss(0);
            }
        });
        homeKeyWatcher.registerCloseListener();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Intents without extras are ignored. Each intent with extras logs an event and shows the
        // guide again.
        if (intent != null) {

            Bundle bundle=intent.getExtras();

            if (guideView != null && bundle != null) {
                EventTracker.trackNameStyle("default_setting", "popup");
                guideView.showGuide(this, bundle);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        homeKeyWatcher.unregisterCloseListener();
        if (guideView != null) {
            guideView.dismiss(0);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Maps landscape to false and every other orientation to true before calling
     * adjustForOrientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustForOrientation(false);
        } else {
            adjustForOrientation(true);
        }
    }

    private void adjustForOrientation(boolean isPortrait) {
    }
}
