/*
 * A history row carrying one extra public string beside its inherited fields.
 */
package com.selvivo.browser.bookmark;

public class HistoryEntry extends HistoryItem {
    public String extra;
}
