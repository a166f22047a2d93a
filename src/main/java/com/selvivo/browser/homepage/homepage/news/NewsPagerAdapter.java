/*
 * Pager adapter that creates one NewsChannelFragment per channel when the pager first asks for it.
 * Each fragment is cached in a SparseArray keyed by position, so refresh, pause and resume can
 * reach the fragments already created. The page count and tab titles come from the channel list.
 */
package com.selvivo.browser.homepage.homepage.news;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.util.List;

import unnamed.NewsChannel;

public class NewsPagerAdapter extends FragmentPagerAdapter {
    private List<NewsChannel> channels;

    public NewsPagerAdapter(FragmentManager fm, List<NewsChannel> channels) {
        super(fm);
        this.channels = channels;
        syncFragments();
    }

    public void setChannels(List<NewsChannel> channels) {
        this.channels = channels;
        syncFragments();
    }

    /**
     * Putting null adds a key for each position without a fragment, so the array's size equals the
     * channel count even before any page is built; with 16 channels, size() is 16 at once.
     */
    private void syncFragments() {
        if (channels == null) {
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            // A fragment already created for a position is kept, together with the channel it was
            // given.
            if (fragments.get(i) == null) {
                fragments.put(i, null);
            }
        }
    }

    @Override
    public Fragment getItem(int i) {
        // For example, on the first request for position 3 a new fragment gets channel 3 and is
        // stored at key 3; later requests return that same instance.
        NewsChannelFragment fragment = fragments.get(i);
        if (fragment == null) {
            fragment = new NewsChannelFragment();
            if (channels != null) {
                fragment.setChannel(channels.get(i));
            }
            fragments.put(i, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        if (channels == null || channels.size() == 0) {
            return 0;
        }
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (channels == null || channels.size() <= position) {
            return "";
        }
        return channels.get(position).getTitle();
    }

    /**
     * Indexes by position on the basis that syncFragments filled keys 0 to n-1, so get(i) matches
     * the index; the loop stops at the channel count.
     */
    public void refreshFragments() {
        if (fragments == null || fragments.size() <= 0) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            NewsChannelFragment fragment = fragments.get(i);
            if (i >= channels.size()) {
                return;
            }
            if (fragment != null) {
                fragment.refreshAds();
            }
        }
    }

    /**
     * Only the position 0 fragment has its ads stopped.
     */
    public void pauseFragments() {
        if (fragments == null || fragments.size() <= 0) {
            return;
        }

        NewsChannelFragment fragment = fragments.get(0);
        if (fragment != null) {
            fragment.stopAds();
        }
    }

    /**
     * Only the position 0 fragment has its ads refreshed.
     */
    public void resumeFragments() {
        if (fragments == null || fragments.size() <= 0) {
            return;
        }

        NewsChannelFragment fragment = fragments.get(0);
        if (fragment != null) {
            fragment.refreshAds();
        }
    }
    /**
     * The field initializer runs after super(fm) and before the constructor body, so syncFragments
     * in the constructor sees the array.
     */
    private SparseArray<NewsChannelFragment> fragments = new SparseArray<NewsChannelFragment>();
}
