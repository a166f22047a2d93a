package com.selvivo.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.selvivo.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TabControllerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void tabsOpenSwitchAndCloseUpToTheLimitOf32() {
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper();
        BrowserMainController controller = ReflectionHelpers.getField(activity, "controller");
        TabController tabs = controller.getTabController();
        assertEquals(1, tabs.getTabCount());
        MainTabController home = tabs.getCurrentTab();

        // A link opened in the background gets its own tab; the current tab stays.
        assertTrue(controller.openUrl("https://example.com/a", false, true, false));
        MainTabController linked = tabs.getTab(1, false);
        assertSame(home, tabs.getCurrentTab());
        assertEquals("https://example.com/a", linked.getCurrentUrl());

        // Switching makes it current; closing it returns to its left neighbour and frees its page.
        assertTrue(tabs.switchToTab(1, false, false));
        assertSame(linked, tabs.getCurrentTab());
        WebView page = linked.getCurrentView();
        assertTrue(tabs.closeTab(1, false));
        assertSame(home, tabs.getCurrentTab());
        assertEquals(1, tabs.getTabCount());
        assertTrue(shadowOf(page).wasDestroyCalled());

        // 32 tabs at most: one more in the background is refused with a toast, one in the
        // foreground loads in the current tab.
        while (tabs.getTabCount() < 32) {
            assertTrue(controller.openUrl("https://example.com/" + tabs.getTabCount(), false, true, false));
        }
        assertFalse(controller.openUrl("https://example.com/more", false, true, false));
        assertEquals(app.getString(R.string.no_longer_open_window_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.openUrl("https://example.com/here", false, false, false));
        assertEquals(32, tabs.getTabCount());
        assertEquals("https://example.com/here", tabs.getCurrentTab().getCurrentUrl());
    }
}
