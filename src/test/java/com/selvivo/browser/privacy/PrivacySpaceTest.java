package com.selvivo.browser.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookmarkBase;
import com.selvivo.browser.bookmark.BookmarkStore;
import com.selvivo.browser.dialog.EditDialog;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.privacy.ui.activity.PatternActivity;
import com.selvivo.browser.privacy.ui.activity.PrivacyAddSitesActivity;
import com.selvivo.browser.privacy.ui.activity.PrivacyHomeActivity;
import com.selvivo.browser.sp.UserStatePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PatternEncryptor;
import unnamed.PrivacyActivityStack;
import unnamed.PrivacySettingsStore;

/**
 * The privacy space: its pattern lock, sites moved into it from the bookmarks, and its overflow
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySpaceTest {

    @Test
    public void patternSetOnceUnlocksTheSpaceAndAWrongOneDoesNot() {
        PrivacySettingsStore.getInstance().resetPrivacySettings();
        Activity main = Robolectric.buildActivity(SuperBrowserActivity.class).setup().get();

        ActivityController<PrivacyHomeActivity> home = openHome(main);
        PatternActivity lock = startedPattern(home.get());
        draw(lock, 0, 1, 2, 5);
        assertFalse(lock.isFinishing());
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        home.pause().stop().destroy();

        lock = startedPattern(openHome(main).get());
        draw(lock, 0, 1, 2, 4);
        assertFalse(lock.isFinishing());
        assertEquals(lock.getString(R.string.pattern_wrong),
                ((TextView) lock.findViewById(R.id.pattern_hint)).getText().toString());
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertFalse(PrivacySettingsStore.getInstance().isLockRequired());
    }

    @Test
    public void bookmarkMovedToPrivateShowsOnlyInTheSpace() {
        String url = "https://example.com/secret-" + System.nanoTime();
        BookmarkStore.saveBookmark(RuntimeEnvironment.getApplication().getContentResolver(), url, "Secret", null);

        PrivacyAddSitesActivity picker = Robolectric.setupActivity(PrivacyAddSitesActivity.class);
        idle();
        ListView bookmarks = (ListView) picker.findViewById(R.id.listview);
        assertFalse(picker.findViewById(R.id.privacy_save_btn).isEnabled());
        bookmarks.performItemClick(null, indexOf(bookmarks, url), 0);
        picker.findViewById(R.id.privacy_save_btn).performClick();
        idle();

        Activity again = Robolectric.setupActivity(PrivacyAddSitesActivity.class);
        idle();
        assertEquals(-1, indexOf((ListView) again.findViewById(R.id.listview), url));
        UserStatePreferences.getInstance(picker).setSavedPattern("0125");
        PrivacySettingsStore.getInstance().setShouldLock(false);
        PrivacyHomeActivity home = Robolectric.setupActivity(PrivacyHomeActivity.class);
        idle();
        assertTrue(indexOf((ListView) home.findViewById(R.id.privacy_list), url) >= 0);
    }

    @Test
    public void overflowMenuKeepsTheSecurityAnswerAndDeletedSitesLeaveTheSpace() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        String url = "https://example.com/hidden-" + System.nanoTime();
        BookmarkStore.saveBookmark(cr, url, "Hidden", null);
        BookmarkStore.savePrivateSite(cr, "Hidden", url, null);
        UserStatePreferences.getInstance(RuntimeEnvironment.getApplication()).setSavedPattern("0125");
        PrivacySettingsStore.getInstance().setShouldLock(false);
        PrivacyHomeActivity home = Robolectric.setupActivity(PrivacyHomeActivity.class);
        idle();

        openMenu(home).findViewById(R.id.set_security_question).performClick();
        EditDialog question = (EditDialog) ShadowDialog.getLatestDialog();
        question.setInputText("blue");
        question.findViewById(R.id.btn_right).performClick();
        assertEquals(PatternEncryptor.encrypt("blue"), PrivacySettingsStore.getInstance().getPrivacyAnswer());
        assertEquals(View.GONE, openMenu(home).findViewById(R.id.set_security_question).getVisibility());

        openMenu(home).findViewById(R.id.delete).performClick();
        ListView sites = (ListView) home.findViewById(R.id.privacy_list);
        sites.performItemClick(null, indexOf(sites, url), 0);
        home.findViewById(R.id.privacy_delete_btn).performClick();
        idle();
        assertEquals(-1, indexOf(sites, url));
        Activity picker = Robolectric.setupActivity(PrivacyAddSitesActivity.class);
        idle();
        assertTrue(indexOf((ListView) picker.findViewById(R.id.listview), url) >= 0);
    }

    private static View openMenu(Activity home) {
        home.findViewById(R.id.privacy_more).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static int indexOf(ListView list, String url) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (url.equals(((BookmarkBase) list.getAdapter().getItem(i)).url)) {
                return i;
            }
        }
        return -1;
    }

    private static ActivityController<PrivacyHomeActivity> openHome(Activity from) {
        PrivacyActivityStack.openPrivacyHome(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(PrivacyHomeActivity.class, intent).setup();
    }

    private static PatternActivity startedPattern(Activity home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PatternActivity.class.getName(), intent.getComponent().getClassName());
        PatternActivity lock = Robolectric.buildActivity(PatternActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    /** Drags a finger over the lock pad's dots in the given order. */
    private static void draw(PatternActivity lock, int... dots) {
        View pad = lock.findViewById(R.id.lock_view);
        float cellW = pad.getWidth() / 3f;
        float cellH = pad.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    cellW * (dots[i] % 3 + 0.5f), cellH * (dots[i] / 3 + 0.5f), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Runs the main thread and the data manager's worker until each has the other's results. */
    private static void idle() {
        for (int round = 0; round < 3; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
    }
}
