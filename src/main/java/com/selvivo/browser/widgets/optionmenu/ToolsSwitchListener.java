/*
 * Callback a menu panel uses to ask for a switch to the tools panel.
 */
package com.selvivo.browser.widgets.optionmenu;

public interface ToolsSwitchListener {
    void switchToTools();
}
