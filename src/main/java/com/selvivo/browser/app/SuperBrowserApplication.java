package com.selvivo.browser.app;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.file.deal.FileDealStats;
import com.miralor.core.UpdateManager;
import com.selvivo.browser.utils.BrowserUtils;

import com.weathersdk.weather.domain.model.BasicModel;
import com.selvivo.browser.push.PushActivityManager;
import com.selvivo.browser.receiver.BrowserOperator;
import com.selvivo.browser.videodownload.VideoRuleManager;
import com.selvivo.browser.videodownload.VideoScripts;

import com.lachesis.Pluto;

import org.cloud.library.CloudConfig;

import unnamed.AppResources;
import unnamed.BaseConfig;
import unnamed.EventCallback;
import unnamed.EventTracker;
import unnamed.LoaderConfig;
import unnamed.RemotePrefs;
import unnamed.UpdateImageLoader;
import unnamed.WeatherManager;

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
        // In-app update: registered before the cloud config fetches, whose result it reads.
        UpdateManager.getInstance().init(this, new LoaderConfig(new UpdateImageLoader(),
                unnamed.CloudConfig.getInstance(this).getProperty("official_url"),
                AppResources.DrawableRes.nox_small_icon));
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
        // Video on pages: the site rules (reloaded when the cloud updates v_s_r.dat) and the
        // scripts that find a page's videos.
        VideoRuleManager.getInstance().loadRules(this);
        VideoScripts.getInstance().loadScripts(this);
        // Adds up how long the news centre shows (MainTabController posts its visibility).
        com.selvivo.browser.main.NewsCenterTimer.getInstance().register();
        // The background service: the clipboard watcher behind the copied-link prompt.
        BrowserUtils.startCoreService(this, "");
        // Weather (the greeting screen shows it): the service key comes from weather_sdk.prop.
        WeatherManager.getInstance().init(this, new BaseConfig(this, "weather_sdk.prop").getString("api_key"),
                new BasicModel());
        // Screen on/off, storage mounted/ejected (the download folder follows the chosen storage)
        // and dismissed push notifications, for as long as the app runs.
        new BrowserOperator(this).registerScreenAndMediaReceivers();
        // Push messages: the push SDK hands each delivered message to the app's push code.
        Pluto.init(this, new Pluto.MessageListener() {
            @Override
            public void onMessage(Context context, String messageId, String message) {
                PushActivityManager.getInstance(context).receive(messageId, message);
            }
        });
    }
}
