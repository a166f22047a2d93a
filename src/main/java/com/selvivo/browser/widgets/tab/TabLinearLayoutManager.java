package com.selvivo.browser.widgets.tab;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of a tab card strip: a plain LinearLayoutManager, whose visible-position
 * lookups the tab fragments use to find the card in view.
 */
public class TabLinearLayoutManager extends LinearLayoutManager {

    public TabLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
