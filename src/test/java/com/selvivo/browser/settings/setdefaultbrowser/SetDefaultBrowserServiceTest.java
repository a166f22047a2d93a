package com.selvivo.browser.settings.setdefaultbrowser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The set-default guide floats over the system's screens; pressing home (HomeKeyWatcher) takes
 * it away.
 */
@RunWith(RobolectricTestRunner.class)
public class SetDefaultBrowserServiceTest {

    @Test
    public void homeKeyRemovesTheFloatingGuide() {
        ServiceController<SetDefaultBrowserService> service = Robolectric.buildService(SetDefaultBrowserService.class,
                new Intent().putExtra("guide_type", 1)).create().startCommand(0, 1);
        View guide = ReflectionHelpers.getField(service.get(), "guideView");
        assertTrue(guide.isAttachedToWindow());

        service.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertFalse(guide.isAttachedToWindow());
        service.destroy();
    }
}
