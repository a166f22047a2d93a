package com.selvivo.browser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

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

    /** Lays the screen out, runs the data manager's worker, then the main thread that gets its results. */
    private static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Field field = BrowserDataManager.class.getDeclaredField("mWorkerHandler");
        field.setAccessible(true);
        shadowOf(((Handler) field.get(BrowserDataManager.getInstance())).getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
