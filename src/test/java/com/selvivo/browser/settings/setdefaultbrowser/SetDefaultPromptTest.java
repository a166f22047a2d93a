package com.selvivo.browser.settings.setdefaultbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.main.DefaultBrowserGuide;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.DefaultPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * With no default browser set, a link from another app brings up the outside-link prompt, whose
 * button starts the set-default guide: the system chooser for a browser link. The new user's and
 * the daily prompts come as the main screen shows again, each under its own gates.
 */
@RunWith(RobolectricTestRunner.class)
public class SetDefaultPromptTest {

    @Test
    public void outsideLinkPromptShowsAndItsButtonStartsTheGuide() {
        noDefaultBrowser();
        SuperBrowserActivity main = Robolectric.buildActivity(SuperBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/link"))).setup().get();
        shadowOf(main).getNextStartedActivity();
        // The outside-link prompt slides in a second after the link opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View pop = main.findViewById(R.id.set_default_pop_view);
        assertTrue(pop.isShown());
        assertEquals(main.getString(R.string.set_default_dialog_from_outside_link),
                ((TextView) pop.findViewById(R.id.set_default_pop_message)).getText().toString());

        pop.findViewById(R.id.set_default_pop_button).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals("http://www.homepage.example", guide.getDataString());
        assertTrue(guide.getBooleanExtra("extra_in_set_default_browser", false));
        assertEquals(1, DefaultPreferences.getInt(main, "sp_key_default_set_up_click_count", 0));
    }

    @Test
    public void newUserPromptThenTheDailyOneAfterTodaysSearches() {
        // The guides and settings as a new process of a new install has them.
        ReflectionHelpers.setStaticField(DefaultBrowserGuide.class, "instance", null);
        ReflectionHelpers.setStaticField(SetDefaultBrowserManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BrowserSettings.class, "sInstance", null);
        noDefaultBrowser();
        ActivityController<SuperBrowserActivity> screen = Robolectric.buildActivity(SuperBrowserActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        SuperBrowserActivity main = screen.get();
        BrowserSettings settings = BrowserSettings.getInstance(main);
        long firstOpen = settings.getFirstOpenHomepageTime();
        assertTrue(firstOpen > 0);

        // Back on the screen (the first showing is skipped): the new user's prompt.
        screen.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(main.findViewById(R.id.set_default_new_user_pop_view).isShown());

        // Three days on, with two web searches today: the daily big prompt.
        long threeDays = 3 * 24 * 60 * 60 * 1000L;
        settings.setFirstOpenHomepageTime(firstOpen - threeDays);
        DefaultPreferences.putLong(main, "sp_key_show_new_user_set_default_pop_time", firstOpen - threeDays);
        DefaultPreferences.putLong(main, "sp_key_last_show_set_default_browser_time", firstOpen - threeDays);
        BrowserDataManager.getInstance().recordSearch("https://www.google.com/search?q=red+apples", false);
        BrowserDataManager.getInstance().recordSearch("https://www.google.com/search?q=green+pears", false);
        screen.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SetDefaultHomeDialog);
    }

    /** An http link brings up the system chooser: no browser is the default. */
    private static void noDefaultBrowser() {
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ResolverActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setResolveInfosForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), Collections.singletonList(chooser));
    }
}
