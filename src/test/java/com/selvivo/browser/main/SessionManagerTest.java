package com.selvivo.browser.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selvivo.browser.sp.BrowserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void tabsComeBackAfterARestartUnlessRestoringIsOff() {
        BrowserSettings settings = BrowserSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setRestoreLastWebpageOnStartup(true);
        ActivityController<SuperBrowserActivity> first = launch();
        BrowserMainController controller = ReflectionHelpers.getField(first.get(), "controller");
        controller.openUrl("https://example.com/one", false, true, false);
        controller.openUrl("https://example.com/two", false, false, false);
        controller.openUrl("https://example.com/private", true, true, false);
        first.pause().stop().destroy();

        // The normal tabs come back with the last current one current; incognito tabs do not.
        ActivityController<SuperBrowserActivity> second = launch();
        TabController tabs = ((BrowserMainController) ReflectionHelpers.getField(second.get(),
                "controller")).getTabController();
        assertEquals(3, tabs.getTabCount(false));
        assertEquals(0, tabs.getTabCount(true));
        assertEquals("https://example.com/one", tabs.getTab(1, false).getCurrentUrl());
        assertEquals("https://example.com/two", tabs.getCurrentTab().getCurrentUrl());

        // With restoring off, nothing is kept for the next start.
        settings.setRestoreLastWebpageOnStartup(false);
        second.pause().stop().destroy();
        settings.setRestoreLastWebpageOnStartup(true);
        TabController next = ((BrowserMainController) ReflectionHelpers.getField(launch().get(),
                "controller")).getTabController();
        assertEquals(1, next.getTabCount());
    }

    private ActivityController<SuperBrowserActivity> launch() {
        ActivityController<SuperBrowserActivity> activity = Robolectric.buildActivity(
                SuperBrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
