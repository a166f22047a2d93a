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
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.sp.DefaultPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * With no default browser set, a link from another app brings up the outside-link prompt, whose
 * button starts the set-default guide: the system chooser for a browser link.
 */
@RunWith(RobolectricTestRunner.class)
public class SetDefaultPromptTest {

    @Test
    public void outsideLinkPromptShowsAndItsButtonStartsTheGuide() {
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ResolverActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setResolveInfosForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), Collections.singletonList(chooser));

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
}
