package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.selvivo.browser.shortcut.ShortcutEnterActivity;
import com.selvivo.browser.shortcut.ShortcutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** A home-screen shortcut of a page, which ShortcutEnterActivity opens in the browser. */
@RunWith(RobolectricTestRunner.class)
public class PageToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeScreenShortcutReopensThePage() {
        // The menus offer the shortcut below Android 8, where the launcher takes it by broadcast.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            ShortcutHelper.addShortcut(app, "https://example.com/saved", "Saved");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Saved", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        ShortcutEnterActivity enter = Robolectric.buildActivity(ShortcutEnterActivity.class, shortcut).setup().get();
        Intent open = shadowOf(enter).getNextStartedActivity();
        assertTrue(enter.isFinishing());
        assertEquals(SuperBrowserActivity.class.getName(), open.getComponent().getClassName());
        SuperBrowserActivity browser = start(open);
        assertEquals("https://example.com/saved", shadowOf(currentWebView(browser)).getLastLoadedUrl());
    }
}
