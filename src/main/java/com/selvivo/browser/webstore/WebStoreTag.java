/*
 * Plain holder pairing a text label with an integer level.
 */
package com.selvivo.browser.webstore;

public class WebStoreTag {
    public String label;
    public int level;
}
