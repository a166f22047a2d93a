/*
 * Finds bookmark and history rows that match the typed text and hands them to SuggestionAdapter.
 * performFiltering runs on the Filter's worker thread and reads the cursor into SuggestionItems.
 * publishResults runs on the UI thread and passes every result, bookmarks included, to
 * setHistoryItems, so the adapter treats them all as its history list.
 */
package com.selvivo.browser.widgets.addressbar;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Filter;

import com.selvivo.browser.bookmark.BookmarkStore;

import java.util.ArrayList;

public class SuggestionFilter extends Filter {

    private Context context;
    private SuggestionAdapter adapter;

    public SuggestionFilter(Context context, SuggestionAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraints) {
        FilterResults result = new FilterResults();

        // Null or empty text returns results with null values. publishResults passes these on,
        // leaving the adapter with no history items.
        if (constraints == null) {
            return result;
        }

        String search = constraints.toString();

        if (TextUtils.isEmpty(search)) {
            return result;
        }

        ArrayList<SuggestionItem> suggestions = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = BookmarkStore.searchBookmarks(
                    context.getContentResolver(), search);

            if (cursor != null && cursor.getCount() > 0) {
                int titleInxed = cursor.getColumnIndex("title");
                int urlIndex = cursor.getColumnIndex("url");
                int bookmarkIndex = cursor.getColumnIndex("bookmark");
                int faviconIndex = cursor.getColumnIndex("favicon");
                int touchIconIndex = cursor.getColumnIndex("touchicon_url");

                while (cursor.moveToNext()) {

                    SuggestionItem item = new SuggestionItem();
                    item.title = cursor.getString(titleInxed);
                    item.url = cursor.getString(urlIndex);
                    item.icon = cursor.getBlob(faviconIndex);
                    item.touchIconUrl = cursor.getString(touchIconIndex);

                    // A bookmark column of 1 marks a bookmark; any other value is treated as
                    // history.
                    if (cursor.getInt(bookmarkIndex) == 1) {
                        item.type = SuggestionItem.SUGGESTION_TYPE_BOOKMARK;
                    } else {
                        item.type = SuggestionItem.SUGGESTION_TYPE_HISTORY;
                    }

                    suggestions.add(item);
                }
            }
        } catch (Exception e) {

        } finally {
            // If any step fails, the rows read so far are kept, and the cursor is closed either
            // way.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }

        result.values = suggestions;
        result.count = suggestions.size();

        return result;
    }

    @Override
    protected void publishResults(CharSequence constrain, FilterResults results) {
        if (adapter != null && results != null) {
            adapter.setHistoryItems((ArrayList<SuggestionItem>) results.values);
        }
    }
}
