package com.selvivo.browser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.SuperBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * The app starts its core service; a link copied while it runs brings up the prompt and the
 * "copied link" notification, and tapping either opens the browser on that link.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    @Test
    public void copiedLinkShowsPromptAndNotificationAndTheTapLoadsIt() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(CoreService.class, start).create().startCommand(0, 1);

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "look at https://example.com/copied"));
        shadowOf(Looper.getMainLooper()).idle();

        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View prompt = windows.get(windows.size() - 1).findViewById(R.id.copy_root_view);
        assertEquals("https://example.com/copied",
                ((TextView) prompt.findViewById(R.id.copy_text)).getText().toString());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(1044481);
        assertNotNull(notification);
        View notified = notification.contentView.apply(app, new FrameLayout(app));
        notified.findViewById(R.id.copy_flow_notify_layout).performClick();
        assertEquals("https://example.com/copied", loadedBy(shadowOf(app).getNextStartedActivity()));

        prompt.performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selvivo.browser.CLIPBOARD_SEARCH", tap.getAction());
        assertEquals("https://example.com/copied", loadedBy(tap));
    }

    private static String loadedBy(Intent intent) {
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class, intent).setup().get();
        ViewGroup pages = (ViewGroup) activity.findViewById(R.id.page_container);
        return shadowOf((WebView) pages.getChildAt(0)).getLastLoadedUrl();
    }
}
