package com.selvivo.browser.bookmark;

/**
 * One row of the search-box suggestions: a search-history word (type 1) or the clipboard text
 * (type 2).
 */
public class ClipboardText {
    private String text;
    private int type;

    public ClipboardText(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
