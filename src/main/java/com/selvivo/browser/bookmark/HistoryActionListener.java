package com.selvivo.browser.bookmark;

/**
 * Callback for history page actions
 */
public interface HistoryActionListener {
    /**
     * Called when an item is clicked to open URL
     * @param url URL to open
     */
    void onUrlOpen(String url);

    /**
     * Called when the all-selected state changes in edit mode
     * @param allSelected true if all items are selected
     */
    void onEditModeChanged(boolean allSelected);

    /**
     * Called when the number of selected items changes
     * @param columnCount number of selected items
     */
    void onColumnChanged(int columnCount);

    /**
     * Called when history data changes
     */
    void onDataChanged();

    /**
     * Called when history is empty
     */
    void onEmptyState();

    /**
     * Called when item is shared
     * @param url URL to share
     * @param title Title to share
     */
    void onItemShare(String url, String title);

    /**
     * Called when favorite state changes
     * @param url URL
     * @param isFavorite true to add, false to remove from favorites
     */
    void onFavoriteChanged(String url, boolean isFavorite);

    void onTitleChanged(String title);
}
