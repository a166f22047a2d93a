package com.selvivo.browser.widgets.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

/**
 * Pager of the tab screen's two card strips (normal and incognito). While the strip on the
 * current page is scrolling or fading out a closed card, the gesture stays with that strip and
 * the pager does not take it for a page swipe.
 */
public class TabViewPager extends ViewPager {
    private List<AbstractTabFragment> pages;

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindPages(TabManageScreen screen, List<AbstractTabFragment> pages) {
        this.pages = pages;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pages != null && getCurrentItem() < pages.size()) {
            AbstractTabFragment page = pages.get(getCurrentItem());
            RecyclerView strip = page.getRecyclerView();
            if (page.animating || (strip != null && strip.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
