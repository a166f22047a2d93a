package com.selvivo.browser.main;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.selvivo.browser.R;
import com.selvivo.browser.ShownViews;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the main screen as a user does in the tests: starts it, types into the address bar,
 * presses back, and finds the page shown.
 */
final class MainScreen {
    private MainScreen() {
    }

    static SuperBrowserActivity start(Intent intent) {
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class, intent).setup().get();
        // A finger on the screen: the address bar keeps no focus once Go is pressed.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static BrowserMainController controller(SuperBrowserActivity activity) {
        return ReflectionHelpers.getField(activity, "controller");
    }

    /** Types into the address bar and presses Go. */
    static void type(SuperBrowserActivity activity, String text) {
        EditText input = (EditText) activity.findViewById(R.id.url_input);
        input.requestFocus();
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
    }

    static void pressBack(SuperBrowserActivity activity) {
        long now = SystemClock.uptimeMillis();
        KeyEvent back = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowLooper.idleMainLooper();
    }

    /** The current tab's web view: the one shown on the screen. */
    static WebView currentWebView(SuperBrowserActivity activity) {
        WebView view = ShownViews.webView(activity);
        assertNotNull("no web view shown", view);
        return view;
    }

    /** The URL the current page was last told to load. */
    static String lastLoaded(SuperBrowserActivity activity) {
        return shadowOf(currentWebView(activity)).getLastLoadedUrl();
    }

    /** Runs what BrowserDataManager's worker thread has queued, then the main thread. */
    static void idleDataWorker() {
        Handler worker = ReflectionHelpers.getField(BrowserDataManager.getInstance(), "mWorkerHandler");
        shadowOf(worker.getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }
}
