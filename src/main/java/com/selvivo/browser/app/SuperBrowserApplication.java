package com.selvivo.browser.app;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.file.deal.FileDealStats;
import com.selvivo.browser.receiver.BrowserOperator;

import org.cloud.library.CloudConfig;

import unnamed.EventCallback;
import unnamed.EventTracker;
import unnamed.RemotePrefs;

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
        RemotePrefs.registerProvider(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cloud config: its attributes, and updated config files in the files folder, each
        // handed to the component that reloads it.
        CloudConfig.init(this, unnamed.CloudConfig.getInstance(this).getFileSyncUrl(),
                new CloudConfig.FileUpdateListener() {
                    @Override
                    public void onFileUpdated(String fileName) {
                        PropUpdateDispatcher.dispatchUpdate(fileName);
                        PropUpdateDispatcher.dispatchPrivacy(fileName);
                    }
                });
        // Analytics: the SDK's set-up and the hook that adds the user properties to each event.
        EventTracker.init(this);
        // File-handling events go to the analytics tracker named by their id ("fileDeal").
        FileDealStats.setTracker(new EventCallback() {
            @Override
            public void onEvent(int eventType, String eventId, Bundle params) {
                org.alex.analytics.a.a(eventId).trackRaw(eventType, params);
            }
        });
        // Adds up how long the news centre shows (MainTabController posts its visibility).
        com.selvivo.browser.main.NewsCenterTimer.getInstance().register();
        // Screen on/off, storage mounted/ejected (the download folder follows the chosen storage)
        // and dismissed push notifications, for as long as the app runs.
        new BrowserOperator(this).registerScreenAndMediaReceivers();
    }
}
