package com.shizhefei.view.indicator;

import android.view.View;

/**
 * Replacement for the tab indicator library's indicator type (not served): only its tab
 * transition callback, which the app's tab text transform implements.
 */
public interface b {

    /** Told how far a tab is selected (0 to 1) while the pager moves. */
    interface e {
        void a(View tabItemView, int position, float selectPercent);
    }
}
