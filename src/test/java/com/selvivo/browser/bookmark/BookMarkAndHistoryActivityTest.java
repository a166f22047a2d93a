package com.selvivo.browser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.main.BrowserMainController;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.main.TabController;
import com.selvivo.browser.privacy.ui.activity.PrivacyHomeActivity;
import com.selvivo.browser.sp.UserStatePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The bookmarks tab of the bookmark screen: the screen's refresh, setEditing and getItemCount
 * calls reach BookmarkFragment's own loading, select mode and count.
 */
@RunWith(RobolectricTestRunner.class)
public class BookMarkAndHistoryActivityTest {

    @Test
    public void screenDrivesTheBookmarkListThroughItsFragment() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        String url = "https://example.com/saved-" + System.nanoTime();
        BookmarkStore.saveBookmark(cr, url, "Saved", null);
        int count = BookmarkStore.getBookmarkItems(cr).size();

        BookMarkAndHistoryActivity activity = Robolectric.setupActivity(BookMarkAndHistoryActivity.class);
        idle();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(count, list.getAdapter().getCount());

        // Edit mode puts the rows into select mode.
        activity.findViewById(R.id.iv_right_image).performClick();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.select).getVisibility());

        // Select all counts the fragment's items.
        activity.findViewById(R.id.edit_list_select_all).performClick();
        assertEquals(activity.getString(R.string.pager_select_title, count),
                ((TextView) activity.findViewById(R.id.edit_list_count)).getText().toString());

        // Deleting empties the list, so the edit icon is switched off.
        // The screen's delete button holds delete_text (the history page has a delete_btn too).
        ((View) activity.findViewById(R.id.delete_text).getParent()).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(activity.findViewById(R.id.iv_right_image).isEnabled());
        assertFalse(BookmarkStore.isBookmarked(cr, url));
    }


    @Test
    public void rowOpensInTheBrowserAndItsMenuEditsAddsToQuickDialAndDeletes() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        String url = "https://example.com/row-" + System.nanoTime();
        BookmarkStore.saveBookmark(cr, url, "Row", null);
        ActivityController<SuperBrowserActivity> browser = Robolectric.buildActivity(SuperBrowserActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        BookMarkAndHistoryActivity screen = Robolectric.setupActivity(BookMarkAndHistoryActivity.class);
        idle();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        int row = rowOf(list, url);

        // Edit: EditActivity hands the new name back and the bookmark is saved under it.
        PopupWindow menu = openMenu(list.getAdapter().getView(row, null, list).findViewById(R.id.bookmark_more));
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.more_3).getVisibility());
        menu.getContentView().findViewById(R.id.more_2).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.edit_name)).setText("Renamed");
        editor.findViewById(R.id.edit_save).performClick();
        shadowOf(screen).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
        assertEquals("Renamed", BookmarkStore.getBookmarkItems(cr).get(rowOf(list, url)).title);

        // Quick dial: the bookmark joins the home page's sites.
        openMenu(list.getAdapter().getView(row, null, list).findViewById(R.id.bookmark_more))
                .getContentView().findViewById(R.id.more_4).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.succeeded_to_add),
                ShadowToast.getTextOfLatestToast());

        // A tap opens the page in the browser's current tab and closes the screen.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        assertTrue(screen.isFinishing());
        browser.newIntent(shadowOf(screen).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        TabController tabs = ((BrowserMainController) ReflectionHelpers.getField(browser.get(), "controller"))
                .getTabController();
        assertEquals(1, tabs.getTabCount());
        assertEquals(url, shadowOf(tabs.getCurrentTab().getCurrentView()).getLastLoadedUrl());

        // Delete from the menu.
        BookMarkAndHistoryActivity again = Robolectric.setupActivity(BookMarkAndHistoryActivity.class);
        idle();
        list = (ListView) again.findViewById(R.id.listview);
        openMenu(list.getAdapter().getView(rowOf(list, url), null, list).findViewById(R.id.bookmark_more))
                .getContentView().findViewById(R.id.more_1).performClick();
        idle();
        assertEquals(-1, rowOf(list, url));
        assertFalse(BookmarkStore.isBookmarked(cr, url));
    }

    @Test
    public void rowMenusPrivacySiteMovesTheBookmarkIntoThePrivacySpaceWhichOpens() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        String url = "https://example.com/private-" + System.nanoTime();
        BookmarkStore.saveBookmark(cr, url, "Private", null);
        // The row menus offer it once the space has a pattern.
        UserStatePreferences.getInstance(RuntimeEnvironment.getApplication()).setSavedPattern("0125");
        BookMarkAndHistoryActivity screen = Robolectric.setupActivity(BookMarkAndHistoryActivity.class);
        idle();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        openMenu(list.getAdapter().getView(rowOf(list, url), null, list).findViewById(R.id.bookmark_more))
                .getContentView().findViewById(R.id.more_5).performClick();
        idle();

        assertEquals(-1, rowOf(list, url));
        assertEquals(PrivacyHomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Cursor sites = BookmarkStore.queryPrivateSites(cr);
        assertTrue(sites.moveToFirst());
        assertEquals(url, sites.getString(sites.getColumnIndex("url")));
        sites.close();
    }

    @Test
    public void historyIsGroupedByDayBookmarkedFromItsMenuAndCleared() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        long day = 24L * 60 * 60 * 1000;
        visit(cr, "https://example.com/today", System.currentTimeMillis());
        visit(cr, "https://example.com/yesterday", startOfToday() - day / 2);
        visit(cr, "https://example.com/earlier", startOfToday() - 3 * day);
        BookMarkAndHistoryActivity screen = Robolectric.buildActivity(BookMarkAndHistoryActivity.class,
                new Intent().putExtra("pageIndex", 1)).setup().get();
        idle();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.history_listview);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals("[Today, Yesterday, Earlier]", "[" + groups.getGroup(0) + ", " + groups.getGroup(1)
                + ", " + groups.getGroup(2) + "]");
        assertEquals("https://example.com/yesterday", ((HistoryItem) groups.getChild(1, 0)).url);

        // The row menu's second item bookmarks the page.
        openMenu(groups.getChildView(2, 0, false, null, list).findViewById(R.id.history_more))
                .getContentView().findViewById(R.id.more_2).performClick();
        idle();
        assertTrue(BookmarkStore.isBookmarked(cr, "https://example.com/earlier"));

        // Clear all, once confirmed, empties the list.
        // The history page's own button (the screen's edit bar has a delete_btn too).
        View page = list;
        while (!(page.findViewById(R.id.delete_btn) instanceof TextView)) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        idle();
        assertEquals(0, groups.getGroupCount());
        Cursor left = BookmarkStore.queryRecentlyVisited(cr);
        assertEquals(0, left.getCount());
        left.close();
    }

    @Test
    public void importBelowAndroid6CopiesTheSystemBrowsersBookmarks() throws Exception {
        Robolectric.setupContentProvider(SystemBrowserBookmarks.class, "browser");
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            BookMarkAndHistoryActivity screen = Robolectric.setupActivity(BookMarkAndHistoryActivity.class);
            for (int i = 0; i < 100 && !screen.findViewById(R.id.import_btn).isShown(); i++) {
                Thread.sleep(20);
                idle();
            }
            screen.findViewById(R.id.import_btn).performClick();
            for (int i = 0; i < 100 && !BookmarkStore.isBookmarked(screen.getContentResolver(),
                    "https://example.net/imported"); i++) {
                Thread.sleep(20);
                idle();
            }
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            idle();
            ListView list = (ListView) screen.findViewById(R.id.listview);
            assertTrue(rowOf(list, "https://example.net/imported") >= 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The system browser's bookmarks provider of Android 5: one bookmark. */
    public static class SystemBrowserBookmarks extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"title", "url", "bookmark", "created"});
            cursor.addRow(new Object[]{"Imported", "https://example.net/imported", 1, 1000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static PopupWindow openMenu(View more) {
        // A fresh ClickThrottle, as in a new process: an earlier test's click time is not "rapid".
        try {
            java.lang.reflect.Field instance = ClickThrottle.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        more.performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    private static int rowOf(ListView list, String url) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (url.equals(((BookmarkItem) list.getAdapter().getItem(i)).url)) {
                return i;
            }
        }
        return -1;
    }

    private static void visit(ContentResolver cr, String url, long date) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", url.substring(url.lastIndexOf('/') + 1));
        values.put("visite", 1);
        values.put("date", date);
        cr.insert(BookmarkStore.bookmarksUri, values);
    }

    private static long startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /** Lays the screen out, runs the data manager's worker, then the main thread that gets its results. */
    private static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Field field = BrowserDataManager.class.getDeclaredField("mWorkerHandler");
        field.setAccessible(true);
        shadowOf(((Handler) field.get(BrowserDataManager.getInstance())).getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
