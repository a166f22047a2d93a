/*
 * Click listener for a row's more button. It holds the row's group and child positions and passes
 * them, with the clicked view, to its callback, ignoring clicks that ClickThrottle reports as
 * rapid.
 */
package com.selvivo.browser.bookmark;

import android.view.View;

public class ItemClickHandler implements View.OnClickListener {
    private ItemClickCallback callback;
    /**
     * Overwritten through setPosition each time a row is bound.
     */
    private int groupIndex = -1000;
    private int childIndex = 0;

    public interface ItemClickCallback {
        void onItemClick(View v, int childIndex, int groupIndex);
    }

    public ItemClickHandler(ItemClickCallback callback) {
        this.callback = callback;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public void setPosition(int groupIndex, int childIndex) {
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public void onClick(View v) {
        if (callback != null && v != null) {
            // Prevent rapid clicking
            if (ClickThrottle.getInstance().isRapidClick()) {
                return;
            }
            callback.onItemClick(v, childIndex, groupIndex);
        }
    }
}
