/*
 * Splits a site list into pages of ten and gives each page a new HotSiteFragment. setSites copies
 * the list, inserts an "all sites" entry and appends an "add" entry, then triggers a refresh.
 * getItemPosition returning POSITION_NONE makes the pager rebuild every page after that refresh.
 */
package com.selvivo.browser.homepage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selvivo.browser.main.BrowserController;

import java.util.ArrayList;
import java.util.List;

import unnamed.HotSiteFragment;
import unnamed.SiteItem;

public final class TopSitePagerAdapter extends FragmentStatePagerAdapter {
    public static final Companion Companion = new Companion();
    private boolean nightMode;
    private List<SiteItem> sites = new ArrayList();
    private BrowserController listener;

    public static final class Companion {
        private Companion() {
        }
    }

    public TopSitePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public final void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public final void setListener(BrowserController listener) {
        this.listener = listener;
    }

    public final void setSites(List<SiteItem> value) {
        this.sites = (List) new ArrayList(value);
        // the "all sites" entry closes the first page of ten
        if (this.sites.size() >= 9) {
            // The entry becomes the tenth item, the last slot on the first page. For example, 12
            // sites become 14 entries: the new entry at index 9, the "add" entry at index 13.
            this.sites.add(9, new SiteItem(true, 218103808));
        } else {
            this.sites.add(new SiteItem(true, 218103808));
        }
        SiteItem onlineNewsItem = new SiteItem();
        onlineNewsItem.isAddItem = true;
        this.sites.add(onlineNewsItem);
        notifyDataSetChanged();
    }

    /**
     * Page p covers indices 10p up to 10p + 9, capped at the list end. With 14 entries, page 1
     * gets indices 10 to 13.
     */
    public Fragment getItem(int position) {
        int c = this.sites.size();
        int start = position * 10;
        int end = (position + 1) * 10;
        if (end > c) {
            end = c;
        }
        // subList is a view backed by this.sites. setSites replaces that list rather than changing
        // it, so existing fragments keep their old slices.
        List<SiteItem> sub = this.sites.subList(start, end);
        HotSiteFragment hotSiteFragment = new HotSiteFragment();
        hotSiteFragment.setShowLabels(this.nightMode);
        hotSiteFragment.setNavigator(this.listener);
        hotSiteFragment.setSites(sub);
        return hotSiteFragment;
    }

    /**
     * Rounds up: 14 entries give 2 pages, 20 give 2, 21 give 3.
     */
    public int getCount() {
        if (this.sites.isEmpty()) {
            return 0;
        }
        int c = this.sites.size();
        int count = c / 10;
        return c % 10 > 0 ? count + 1 : count;
    }

    /**
     * -2 is PagerAdapter.POSITION_NONE, so every page is recreated after notifyDataSetChanged.
     */
    public int getItemPosition(Object object) {
        return -2;
    }
}
