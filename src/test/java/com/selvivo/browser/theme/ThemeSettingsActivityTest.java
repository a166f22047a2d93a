package com.selvivo.browser.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.SuperBrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The theme picker, opened by the "?type=1" link: a picked theme is the current one, is back
 * after a restart and colours the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsActivityTest {

    @Test
    public void pickedThemeIsSavedAndRestoredOnRestart() throws Exception {
        SuperBrowserActivity main = Robolectric.buildActivity(SuperBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/?type=1"))).setup().get();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeSettingsActivity.class.getName(), picker.getComponent().getClassName());
        ThemeSettingsActivity activity = Robolectric.buildActivity(ThemeSettingsActivity.class, picker).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.theme_list);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Position 0 is the full-screen title, 1 the default look, 2 the first gradient.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.theme_item_themes).performClick();
        ThemeBaseInfo picked = ThemeManager.getInstance(activity).getThemeInfo();
        assertTrue(picked.a);

        dropThemeManager();
        ThemeBaseInfo restored = ThemeManager.getInstance(activity).getThemeInfo();
        assertEquals(picked.c, restored.c);
        assertEquals(picked.d, restored.d);
        SuperBrowserActivity restarted = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();
        assertTrue(restarted.findViewById(R.id.home_page).getBackground() instanceof GradientDrawable);
    }

    /** A new process starts without the cached instance. */
    @After
    public void dropThemeManager() {
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
    }
}
