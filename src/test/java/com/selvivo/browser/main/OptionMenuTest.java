package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.controller;
import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.start;
import static com.selvivo.browser.main.MainScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookMarkAndHistoryActivity;
import com.selvivo.browser.dialog.ExitConfirmDialog;
import com.selvivo.browser.sp.BrowserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The overflow menu (OptionMenuFragment, OptionMenuView) opened from the toolbar: each item does
 * what its handler says; night mode, desktop site and no images are kept and reach the pages, and
 * full screen reaches the window.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionMenuTest {
    private final BrowserSettings settings = BrowserSettings.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void itemsOpenScreensAndSwitchModes() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://example.com/one");
        WebView page = currentWebView(activity);

        choose(activity, R.id.option_menu_bookmarks);
        ShadowActivity.IntentForResult bookmarks = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BookMarkAndHistoryActivity.class.getName(), bookmarks.intent.getComponent().getClassName());
        assertEquals(0, bookmarks.intent.getIntExtra("pageIndex", -1));
        choose(activity, R.id.option_menu_history);
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("pageIndex", -1));

        choose(activity, R.id.option_menu_refresh);
        assertEquals(1, shadowOf(page).getReloadInvocations());

        choose(activity, R.id.option_menu_night);
        assertTrue(settings.isNightMode());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("browser_night_mode_style"));
        choose(activity, R.id.option_menu_night);
        assertFalse(settings.isNightMode());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("removeChild"));

        // Desktop site: kept, applied to the open page and to tabs opened later.
        choose(activity, R.id.option_menu_desk);
        assertTrue(settings.isDesktopMode(activity));
        assertTrue(page.getSettings().getUserAgentString().contains("X11"));
        controller(activity).openUrl("https://example.com/two", false, false, false);
        assertTrue(currentWebView(activity).getSettings().getUserAgentString().contains("X11"));

        // Toolbar on top: right under the address bar.
        choose(activity, R.id.option_menu_top_align);
        ViewGroup column = (ViewGroup) activity.findViewById(R.id.toolbar).getParent();
        assertEquals(R.id.toolbar, column.getChildAt(1).getId());

        // Tools opens the second panel.
        choose(activity, R.id.option_menu_tools_item);
        assertTrue(activity.findViewById(R.id.option_menu_fullscreen).isShown());

        // No images: the open page and tabs opened later load none; off loads them again.
        choose(activity, R.id.option_menu_no_image);
        assertFalse(page.getSettings().getLoadsImagesAutomatically());
        controller(activity).openUrl("https://example.com/three", false, false, false);
        assertFalse(currentWebView(activity).getSettings().getLoadsImagesAutomatically());
        choose(activity, R.id.option_menu_tools_item);
        choose(activity, R.id.option_menu_no_image);
        assertTrue(page.getSettings().getLoadsImagesAutomatically());
        assertTrue(currentWebView(activity).getSettings().getLoadsImagesAutomatically());

        // Full screen: the window's flag follows the setting, also after a restart.
        choose(activity, R.id.option_menu_tools_item);
        choose(activity, R.id.option_menu_fullscreen);
        assertTrue(fullscreen(activity));
        SuperBrowserActivity restarted = start(new Intent(Intent.ACTION_MAIN));
        assertTrue(fullscreen(restarted));
        choose(restarted, R.id.option_menu_tools_item);
        choose(restarted, R.id.option_menu_fullscreen);
        assertFalse(fullscreen(restarted));

        // Exit asks first while the setting says so.
        settings.setConfirmOnExit(true);
        activity.findViewById(R.id.toolbar_menu).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        choose(activity, R.id.option_menu_exit);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitConfirmDialog);
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(activity.isFinishing());
    }

    private static boolean fullscreen(SuperBrowserActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** Opens the menu from the toolbar and taps the item. */
    static void choose(SuperBrowserActivity activity, int item) {
        if (activity.findViewById(item) == null || !activity.findViewById(item).isShown()) {
            activity.findViewById(R.id.toolbar_menu).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(activity.findViewById(item).isShown());
        activity.findViewById(item).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
