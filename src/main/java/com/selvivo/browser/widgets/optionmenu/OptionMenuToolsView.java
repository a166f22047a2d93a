package com.selvivo.browser.widgets.optionmenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tools panel of the overflow menu: the same item handling as the main panel, over its own items
 * (full screen, no images), refreshed from the settings each time it is shown.
 */
public class OptionMenuToolsView extends OptionMenuView {

    public OptionMenuToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(OptionMenuFragment.MenuHost host) {
        setCallbacks(host, null);
    }

    public void prepareShow() {
        refresh();
    }
}
