/*
 * Finds stored search entries that match the typed text, for the address bar. performFiltering,
 * which Filter runs on a worker thread, queries the search data store through the content resolver
 * and turns each row's content column into a suggestion item. publishResults, which runs on the UI
 * thread, hands that list to the adapter given at construction.
 */
package com.selvivo.browser.widgets.addressbar;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import unnamed.SearchDataDao;

public class SuggestionFilter2 extends Filter {
    private Context mContext;
    private SuggestionAdapter mCallback;

    public SuggestionFilter2(Context context, SuggestionAdapter callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // Null or empty input returns results with null values and a count of zero, and no query
        // runs.
        if (constraint == null) {
            return filterResults;
        }

        String key = constraint.toString();
        if (TextUtils.isEmpty(key)) {
            return filterResults;
        }

        Cursor cursor = null;
        List<SuggestionItem> suggestions = new ArrayList<SuggestionItem>();
        // An exception while querying or reading stops the loop and keeps the items read so far;
        // the finally block closes the cursor either way.
        try {
            cursor = SearchDataDao.query(mContext.getContentResolver(), key);
            if (cursor != null && cursor.getCount() > 0) {
                int columnContent = cursor.getColumnIndex("content");
                while (cursor.moveToNext()) {
                    SuggestionItem item = new SuggestionItem();
                    item.title = cursor.getString(columnContent);
                    item.type = 3;
                    suggestions.add(item);
                }
            }
        } catch (Exception e) {
        } finally{

            if(cursor!=null){
                try{
                    cursor.close();
                }catch (Exception ignore){

                }
            }
        }
        filterResults.values = suggestions;
        filterResults.count = suggestions.size();
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (mCallback != null && results != null) {
            // The cast expects the ArrayList built above; for null or empty input, values is null
            // and that null is passed on.
            mCallback.setBookmarkItems((ArrayList<SuggestionItem>) results.values);
        }
    }
}
