/*
 * Single-method callback that receives a list of loaded history entries.
 */
package com.selvivo.browser.homepage;

import com.selvivo.browser.bookmark.HistoryEntry;

import java.util.ArrayList;

public interface BookmarkLoadCallback {
    void onBookmarksLoaded(ArrayList<HistoryEntry> entries);
}
