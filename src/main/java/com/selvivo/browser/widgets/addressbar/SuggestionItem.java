/*
 * Data for one suggestion row. Its type is one of the four constants, which choose the row icon
 * and the tracking source.
 */
package com.selvivo.browser.widgets.addressbar;

public class SuggestionItem {

    public static final int SUGGESTION_TYPE_SEARCH_HISTORY = 3;
    public static final int SUGGESTION_TYPE_HISTORY = 2;
    public static final int SUGGESTION_TYPE_BOOKMARK = 1;
    public static final int SUGGESTION_CLIP_BOARD = 4;

    public int type;
    public String title;
    public String url;
    public String touchIconUrl;
    public byte[] icon;

}
