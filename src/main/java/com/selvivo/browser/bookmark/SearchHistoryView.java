package com.selvivo.browser.bookmark;

import java.util.ArrayList;

/**
 * The search-history list under the search box. BrowserDataManager.loadSearchHistory answers it
 * through SearchHistoryCallback with the stored search words.
 */
public class SearchHistoryView {

    public interface SearchHistoryCallback {
        void onSearchHistoryLoaded(ArrayList<String> keywords);

        void onSearchHistoryEmpty();
    }
}
