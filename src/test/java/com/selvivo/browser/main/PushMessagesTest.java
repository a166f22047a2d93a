package com.selvivo.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lachesis.PushMessageReceiver;
import com.selvivo.browser.R;
import com.selvivo.browser.push.PushActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Push messages delivered by intent to the push SDK: shown in the push page once the user
 * unlocks, or as a notification; a tap opens the message's page in the browser, a swipe is
 * reported.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushShowsAfterUnlockOrAsNotificationAndItsTapOpensItsPage() throws Exception {
        ActivityController<SuperBrowserActivity> browser =
                Robolectric.buildActivity(SuperBrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ShadowLooper.idleMainLooper();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened
        }
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        deliver("m1", "https://example.com/news/1");
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(keyguard).setinRestrictedInputMode(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent page = shadowOf(app).getNextStartedActivity();
        PushActivity pushPage = Robolectric.buildActivity(PushActivity.class, page).setup().get();
        pushPage.findViewById(R.id.push_body).performClick();
        browser.newIntent(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com/news/1", MainScreen.lastLoaded(browser.get()));

        // With the push page off, the next one is a notification.
        PushActivityManager.getInstance(app).setPushActivityEnabled(false);
        deliver("m2", "https://example.com/news/2");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        browser.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com/news/2", MainScreen.lastLoaded(browser.get()));
        notification.deleteIntent.send();
        ShadowLooper.idleMainLooper();
        boolean reported = false;
        for (org.alex.analytics.a.Event event : org.alex.analytics.a.getEvents()) {
            reported |= "disappear_push_notification".equals(event.params.getString("action_s"))
                    && "m2".equals(event.params.getString("message_id_s"));
        }
        assertTrue(reported);
    }

    private void deliver(String id, String url) {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message_id", id)
                .putExtra("message", "{\"messageType\":100,\"title\":\"News\",\"content\":\"Today\",\"actionUrl\":\"" + url + "\"}"));
        ShadowLooper.idleMainLooper();
    }
}
