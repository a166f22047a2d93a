package com.selvivo.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvivo.browser.bookmark.BookmarkBase;
import com.selvivo.browser.bookmark.BookmarkFragment;
import com.selvivo.browser.bookmark.BookmarkItem;
import com.selvivo.browser.bookmark.HistoryFragment;
import com.selvivo.browser.bookmark.HistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * History and bookmarks as the browser writes them through BrowserDataManager: a page's visit
 * with its title (BrowserMainController.onReceivedTitle), the bookmark star, and the lists the
 * bookmark screen reads back from BrowserProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserDataManagerTest {
    private final BrowserDataManager manager = BrowserDataManager.getInstance();
    private final String url = "https://example.com/page-" + System.nanoTime();
    private List<HistoryItem> history;
    private List<BookmarkItem> bookmarks;
    private Boolean starred;

    @Test
    public void visitWithTitleLandsInHistoryAndBookmarkIsFound() throws Exception {
        manager.recordVisit(url, "Example page", false);
        loadHistory();
        assertEquals("Example page", find(history).title);

        manager.setBookmarked(url, true);
        manager.queryBookmarkState(url, new BrowserDataManager.LoadCallback() {
            @Override
            public void onResult(String u, boolean isBookmarked) {
                starred = isBookmarked;
            }
        });
        loadBookmarks();
        assertTrue(starred);
        assertEquals("Example page", find(bookmarks).title);

        // Deleting the page from history keeps its bookmark.
        manager.queueHistoryRemoval(url);
        loadHistory();
        assertNull(find(history));
        loadBookmarks();
        assertEquals(url, find(bookmarks).url);
    }

    private BookmarkBase find(List<? extends BookmarkBase> items) {
        for (BookmarkBase item : items) {
            if (url.equals(item.url)) {
                return item;
            }
        }
        return null;
    }

    /** The history screen's day groups, flattened. */
    private void loadHistory() throws Exception {
        history = new ArrayList<HistoryItem>();
        manager.queueLoadHistoryGroups(new HistoryFragment.HistoryDataCallback() {
            @Override
            public void onDataLoaded(ArrayList<String> titles, ArrayList<ArrayList<HistoryItem>> items) {
                for (ArrayList<HistoryItem> day : items) {
                    history.addAll(day);
                }
            }
        });
        MainScreen.idleDataWorker();
    }

    private void loadBookmarks() throws Exception {
        manager.queueQueryBookmarks(new BookmarkFragment.OnBookmarksLoadedListener() {
            @Override
            public void onBookmarksLoaded(ArrayList<BookmarkItem> items) {
                bookmarks = items;
            }
        });
        MainScreen.idleDataWorker();
    }
}
