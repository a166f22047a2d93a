/*
 * Serves fragments from a list to a FragmentPagerAdapter: getItem delegates to getTab, and a null
 * list gives a count of 0 and null tabs.
 */
package com.selvivo.browser.widgets.tab;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<AbstractTabFragment> items;

    @Override
    public Fragment getItem(int position) {
        return getTab(position);
    }

    public TabPagerAdapter(FragmentManager fm, List<AbstractTabFragment> items) {
        super(fm);
        this.items = items;
    }

    /**
     * An index outside a non-null list throws IndexOutOfBoundsException from the list.
     */
    public AbstractTabFragment getTab(int position) {
        return null == items ? null : items.get(position);
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }
}
