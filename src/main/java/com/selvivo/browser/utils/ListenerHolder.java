/*
 * Declares a no-argument completion callback with a single onDone method.
 */
package com.selvivo.browser.utils;

public class ListenerHolder {
    public interface Callback {
        void onDone();
    }
}
