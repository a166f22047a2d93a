package com.selvivo.browser.bookmark;

/**
 * History item popup menu event callback
 */
public interface HistoryItemMenuListener {
    /**
     * Delete this history item
     */
    void onSelect();

    /**
     * Add or cancel favorite
     */
    void onFavorite();

    /**
     * Add a home screen shortcut
     */
    void onShortcut();

    /**
     * Share with others
     */
    void onShare();

    /**
     * HistoryAdapter handles this by queuing a bookmark update for the item and then deleting it
     * from history.
     */
    void onOpen();
}
