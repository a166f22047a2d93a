package com.selvivo.browser.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.selvivo.browser.sp.DefaultPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The saved theme that ThemeManager restores at start: a legacy theme index is turned once into
 * the JSON record "current_theme_detail", pointing at the same theme as the picker's list.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeRepositoryTest {

    @Test
    public void legacyIndexIsMigratedOnceIntoTheSavedThemeRecord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final CountDownLatch loaded = new CountDownLatch(1);
        ThemeRepository repository = new ThemeRepository(context, new ThemeSettingsActivity.ThemeChangeListener() {
            @Override
            public void onThemesLoaded() {
                loaded.countDown();
            }
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        ThemeBaseInfo listed = repository.getTheme(2);

        DefaultPreferences.putInt(context, "current_theme_choosed", 2);
        ThemeBaseInfo migrated = ThemeRepository.getCurrentTheme(context);

        assertTrue(migrated.a);
        assertFalse(migrated.h);
        assertEquals(listed.c, migrated.c);
        assertEquals(listed.d, migrated.d);
        assertEquals(listed.f, migrated.f);
        ThemeBaseInfo saved = JSON.parseObject(
                DefaultPreferences.getString(context, "current_theme_detail", ""), ThemeBaseInfo.class);
        assertTrue(saved.a);
        assertEquals(migrated.c, saved.c);
        assertEquals(migrated.d, saved.d);
        assertEquals(migrated.e, saved.e);
        assertNull(ThemeRepository.getCurrentTheme(context));
    }
}
