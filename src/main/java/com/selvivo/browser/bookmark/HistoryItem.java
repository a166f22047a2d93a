package com.selvivo.browser.bookmark;

/**
 * History item
 */
public class HistoryItem extends BookmarkBase {
    /**
     * Favorite flag, shown in the item menu and flipped by toggleFavorite. It is separate from
     * checked, which marks edit-mode selection.
     */
    public boolean selected; // Is favorite
    public int visitCount;
}
