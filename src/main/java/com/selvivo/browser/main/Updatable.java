/*
 * Declares a single update() method with no arguments and no result.
 */
package com.selvivo.browser.main;

public interface Updatable {
    void update();
}
