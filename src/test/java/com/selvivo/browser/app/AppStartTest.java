package com.selvivo.browser.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.selvivo.browser.main.NewsCenterTimer;
import com.selvivo.browser.sp.MockedSharedPreferencesManager;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromManifestStartsDelegateAndRoutesPreferences() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TrueApp);
        assertSame(app, SuperBrowserApplication.mContext);
        // onCreate reached the delegate: its app-wide set-up ran.
        assertTrue(EventBus.getDefault().isRegistered(NewsCenterTimer.getInstance()));

        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit().putInt("k", 7).commit();
        assertEquals(7, MockedSharedPreferencesManager
                .getSharedPreferences(app, "default", Context.MODE_PRIVATE).getInt("k", 0));
    }
}
