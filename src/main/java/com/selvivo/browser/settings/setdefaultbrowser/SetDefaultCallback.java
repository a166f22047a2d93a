/*
 * Called when the user presses a prompt's set-default button, after the prompt has already hidden
 * itself.
 */
package com.selvivo.browser.settings.setdefaultbrowser;

public interface SetDefaultCallback {
    void onSetDefaultClicked();
}
