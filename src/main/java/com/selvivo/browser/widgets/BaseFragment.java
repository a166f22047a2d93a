package com.selvivo.browser.widgets;

import android.app.Fragment;

/**
 * Base of the framework-fragment pager pages (bookmark and history tabs, news channels). The
 * bookmark screen drives its current page through refresh, setEditing, selectAll, deleteSelected
 * and getItemCount; each page overrides the ones it supports.
 */
public abstract class BaseFragment extends Fragment {
    protected boolean nightMode;
    protected boolean isEditMode;

    public void refresh() {
    }

    public void setEditing(boolean editing) {
    }

    public void selectAll(boolean select) {
    }

    public void deleteSelected() {
    }

    public int getItemCount() {
        return 0;
    }

    public void onNightModeChanged(boolean nightMode) {
    }

    public void onDataRefresh() {
    }

    protected void reportShow() {
    }
}
