package com.selvivo.browser.ad.outapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.SuperBrowserActivity;

import org.cloud.library.CloudConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import unnamed.RemotePrefs;

/**
 * After the screen comes on and the user unlocks, the morning greeting opens once a day; closing
 * it leaves its notification, whose tap opens the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unlockInTheMorningOpensTheGreetingOnceAndItsNotificationOpensTheBrowser() throws Exception {
        // The whole day is the morning window; the app was last opened yesterday.
        CloudConfig.updateFile(app, "cloud_attributes.prop", new ByteArrayInputStream(
                "uGAR7U0={\"morning_start\":\"0:00\",\"morning_end\":\"23:59\",\"evening_start\":\"24:00\",\"evening_end\":\"24:00\"}".getBytes("UTF-8")));
        ShadowLooper.idleMainLooper();
        ReflectionHelpers.setStaticField(GreetingConfig.class, "instance", null);
        RemotePrefs.commitLong(app, "out_app_ads", "last_app_open_time", System.currentTimeMillis() - 86400000L);
        RemotePrefs.commitLong(app, "out_app_ads", "last_show_morning_greeting_time", 0L);

        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        Handler checks = ReflectionHelpers.getField(KeyguardChecker.getInstance(app), "handler");
        shadowOf(checks.getLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(keyguard).setinRestrictedInputMode(false);
        shadowOf(checks.getLooper()).idleFor(Duration.ofSeconds(2));
        Intent greeting = shadowOf(app).getNextStartedActivity();
        assertEquals(GreetingActivity.class.getName(), greeting.getComponent().getClassName());

        // Once per morning.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        shadowOf(checks.getLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());

        GreetingActivity screen = Robolectric.buildActivity(GreetingActivity.class, greeting).setup().get();
        assertEquals("Good morning", ((TextView) screen.findViewById(R.id.ad_greeting_title)).getText().toString());
        screen.findViewById(R.id.greeting_close).performClick();
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(201810);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(NotificationJumpActivity.class, tap).setup();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(SuperBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("greetingad", browser.getStringExtra("start_from_source_ad"));
    }
}
