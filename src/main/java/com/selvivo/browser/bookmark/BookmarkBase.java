package com.selvivo.browser.bookmark;

/**
 * Common fields of a row of the bookmarks table as the lists show it: bookmarks, history items
 * and private sites. checked marks the row as selected in edit mode.
 */
public class BookmarkBase {
    public int id;
    public String title;
    public String url;
    public byte[] favicon;
    public boolean checked;
}
