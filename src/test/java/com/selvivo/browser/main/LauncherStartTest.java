package com.selvivo.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selvivo.browser.R;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void launcherOpensHomePageWithAddressBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity instanceof SuperBrowserActivity);
        assertTrue(activity.findViewById(R.id.home_page).isShown());
        View bar = activity.findViewById(R.id.address_bar);
        assertTrue(bar instanceof BrowserAddressBar && bar.isShown());
        // The first tab holds the blank page, in the page area under the home page.
        ViewGroup pageArea = (ViewGroup) activity.findViewById(R.id.page_container);
        WebView page = (WebView) pageArea.getChildAt(0);
        assertEquals("file:///android_asset/blank.html", shadowOf(page).getLastLoadedUrl());
    }
}
