package com.superman.suggestion;

import java.util.List;

/**
 * Replacement for the maker's suggestion SDK (not served): receives, on the main thread, the words
 * found for a query (an empty list when there are none or the fetch failed).
 */
public interface SuggestionResultCallback {
    void onResult(String query, List<SuggestionItem> suggestions);
}
