package com.selvivo.browser.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.selvivo.browser.R;
import com.selvivo.browser.main.SuperBrowserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The theme picker, opened by the "?type=1" link: a picked colour or picture theme is the current
 * one, is back after a restart and colours the home page.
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
        RecyclerView list = themeList(activity);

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

        // The bundled pictures follow the gradients: one picked is saved, shown and restored.
        activity = Robolectric.buildActivity(ThemeSettingsActivity.class, picker).setup().get();
        list = themeList(activity);
        ThemeRepository repository = ReflectionHelpers.getField(activity, "repository");
        int picture = 0;
        while (!repository.getTheme(picture).i) {
            picture++;
        }
        assertEquals("file:///android_asset/theme/theme_sky.png", repository.getTheme(picture).j);
        list.scrollToPosition(picture);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 100 && !ThemeManager.getInstance(activity).isPictureTheme(); i++) {
            list.findViewHolderForAdapterPosition(picture).itemView.findViewById(R.id.theme_item_themes).performClick();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(repository.getTheme(picture).j, ThemeManager.getInstance(activity).getThemeInfo().j);

        dropThemeManager();
        assertEquals(repository.getTheme(picture).j, ThemeManager.getInstance(activity).getThemeInfo().j);
        View home = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get().findViewById(R.id.home_page);
        for (int i = 0; i < 100 && !(home.getBackground() instanceof GlideDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(home.getBackground() instanceof GlideDrawable);
    }

    /** The picker's list, once its themes have loaded in the background. */
    private static RecyclerView themeList(ThemeSettingsActivity activity) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.theme_list);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** A new process starts without the cached instance. */
    @After
    public void dropThemeManager() {
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
    }
}
