package com.selvivo.browser.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selvivo.browser.sp.DefaultPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The theme the user chose is back after a restart: the first ThemeManager takes the legacy
 * index through ThemeRepository, which saves it as "current_theme_detail", and the next
 * ThemeManager restores the same theme from that record.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    @Test
    public void savedThemeComesBackInANewThemeManager() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DefaultPreferences.putInt(context, "current_theme_choosed", 2);
        ThemeBaseInfo saved = restart(context).getThemeInfo();

        ThemeManager restarted = restart(context);
        ThemeBaseInfo restored = restarted.getThemeInfo();

        assertTrue(saved.a);
        assertTrue(restored.a);
        assertFalse(restored.h);
        assertEquals(saved.c, restored.c);
        assertEquals(saved.d, restored.d);
        assertEquals(saved.e, restored.e);
        assertEquals(saved.f, restored.f);
        assertTrue(restarted.isThemeActive());
    }

    @After
    public void dropInstance() throws Exception {
        Field instance = ThemeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A new process starts without the cached instance. */
    private ThemeManager restart(Context context) throws Exception {
        dropInstance();
        return ThemeManager.getInstance(context);
    }
}
