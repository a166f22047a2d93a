package com.selvivo.browser.homepage.navigation;

import android.widget.BaseAdapter;

import java.util.HashMap;

/**
 * Base of the reorderable site grids: each item keeps a stable id while it moves, and the grid
 * asks the adapter to reorder, whether a cell may move, and its column count.
 */
public abstract class SiteListAdapter extends BaseAdapter {
    private final HashMap<Object, Integer> stableIds = new HashMap<>();
    private int nextStableId;

    protected void addStableId(Object item) {
        stableIds.put(item, nextStableId++);
    }

    protected void clearStableIds() {
        stableIds.clear();
    }

    @Override
    public long getItemId(int position) {
        Integer id = stableIds.get(getItem(position));
        return id == null ? -1 : id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public abstract void reorderItems(int from, int to);

    public abstract boolean canReorder(int position);

    public abstract int getColumnCount();
}
