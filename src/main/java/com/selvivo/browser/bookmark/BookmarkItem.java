/*
 * Bookmark value type; the three-argument constructor sets the id, title and url it inherits from
 * BookmarkBase.
 */
package com.selvivo.browser.bookmark;

public class BookmarkItem extends BookmarkBase {
    public BookmarkItem() {
    }

    public BookmarkItem(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
