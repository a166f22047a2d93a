/*
 * Application class loaded by TinkerApplication, which is given SuperBrowserApplication by class
 * name along with the Tinker loader class. It routes getSharedPreferences through
 * MockedSharedPreferencesManager and also acts as that manager's source for the framework's own
 * preferences. The manager is initialized in attachBaseContext before the super call, so it is
 * ready before the base context is attached. Intents passed to either startActivity overload go
 * through IntentRedirector and get the new-task flag when it is missing.
 */
package com.selvivo.browser.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.selvivo.browser.sp.MockedSharedPreferencesManager;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.draralio.sdk.ui.YLUIInit;

import unnamed.IntentRedirector;
import unnamed.LooperUtil;

public class TrueApp extends TinkerApplication implements MockedSharedPreferencesManager.RealPreferencesProvider {

    public TrueApp() {
        super(
                7, "com.selvivo.browser.app.SuperBrowserApplication",
                "com.tencent.tinker.loader.TinkerLoader", false
        );
    }

    @Override
    protected void attachBaseContext(Context context) {
        MockedSharedPreferencesManager.init(LooperUtil.createLooper(), this);
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Configured after super.onCreate, so the application is fully created before it is handed
        // to YLUIInit.
        YLUIInit.getInstance()
                .setApplication(this)
                //设置申请到的 Access Key
                .setAccessKey("YOUR_ACCESS_KEY")
                //设置申请到的 Access Token
                .setAccessToken("YOUR_ACCESS_TOKEN")
                .build();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return MockedSharedPreferencesManager.getSharedPreferences(this, name, mode);
    }

    @Override
    public SharedPreferences getRealSharedPreferences(Context base, String name, int mode) {
        // Calls super rather than this.getSharedPreferences, because the override would route the
        // call back into MockedSharedPreferencesManager instead of returning the framework's
        // preferences.
        return super.getSharedPreferences(name, mode);
    }

    @Override
    public void startActivity(Intent intent) {
        // redirectWebIntent gets the intent first, so any change it makes is already in place for
        // the flag check and the launch.
        IntentRedirector.redirectWebIntent(this, intent);
        // Starting an activity from an application context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added when absent; a null intent skips the check and goes straight to super.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) ==0 ) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Same redirect and flag handling as the single-argument overload, with options passed
        // through unchanged.
        IntentRedirector.redirectWebIntent(this, intent);
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) ==0 ) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent, options);
    }
}
