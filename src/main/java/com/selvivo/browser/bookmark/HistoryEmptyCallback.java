package com.selvivo.browser.bookmark;

/**
 * Raised by HistoryAdapter.deleteSelected once the last group is removed, but not by setData.
 */
public interface HistoryEmptyCallback {
    /**
     * Called when history becomes empty
     */
    void onHistoryEmpty();
}
