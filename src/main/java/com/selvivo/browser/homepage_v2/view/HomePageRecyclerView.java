/*
 * Ties the home page list's scroll position to the current tab's ceiling mode, and clips the
 * list's drawing. onScrolled sets mode 1 when the list can't scroll further down and the adapter
 * has a non-zero footer, and sets 0 otherwise. While the mode is 1, onInterceptTouchEvent takes an
 * event only if it is a downward move and HomeAdapter.refreshItems returns true. setTabController
 * must be called before touches arrive, or interception throws.
 */
package com.selvivo.browser.homepage_v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.selvivo.browser.R;
import com.selvivo.browser.main.MainPageController;
import com.selvivo.browser.main.MainTabController;
import com.selvivo.browser.main.TabController;

import unnamed.HomeAdapter;

/**
 * 主页recyclerView
 */

public class HomePageRecyclerView extends RecyclerView {
    private HomeAdapter adapter;
    private float lastX;
    private float currentX;
    private float lastY;
    private float currentY;
    private float deltaX;
    private float deltaY;
    public boolean hasSearchBar = false;
    private boolean isRightSwipe;
    private boolean isLeftSwipe;
    private boolean isVerticalDown;
    private boolean isFlat;
    private TabController tabController;
    private Context context;

    public HomePageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setTabController(TabController tabController) {
        this.tabController = tabController;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (tabController == null) {
            throw new RuntimeException("HomeRecyclerView需要设置TabController");
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = e.getX();
                currentY = e.getY();

                deltaX = currentX - lastX;
                deltaY = currentY - lastY;
                // Horizontal travel must beat vertical travel by more than the touch slop. With
                // slop 8, dx 20 and dy 5 give 15, which marks a right swipe; dx 3 and dy 6 fall
                // through and mark a downward move because dy exceeds 2.
                if ((Math.abs(deltaX) - Math.abs(deltaY)) > ViewConfiguration.getTouchSlop()) {
                    if (deltaX > 0) {
                        isRightSwipe = true;
                    } else {
                        isLeftSwipe = true;
                    }
                } else {
                    if (deltaY > 2) {
                        isVerticalDown = true;
                    } else {
                        isFlat = true;
                    }
                }

                // Deltas are measured from the previous event, not from the down point, so a drag
                // is judged one step at a time.
                lastX = currentX;
                lastY = currentY;
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        boolean result = super.onInterceptTouchEvent(e);

        if (tabController.getCurrentTab().getCeilingMode() == 1) {
            //只在底部吸顶时监听下滑加载
            adapter = (HomeAdapter) getAdapter();
            // In this mode the RecyclerView's own decision is dropped, and because && stops at the
            // first false, refreshItems is called only for a downward move.
            result = isVerticalDown && adapter != null && adapter.refreshItems();
        }

        // All flags are cleared after every event, so each event is classified on its own.
        isRightSwipe = false;
        isLeftSwipe = false;
        isVerticalDown = false;
        isFlat = false;

        return result;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        MainTabController tab = tabController.getCurrentTab();
        HomeAdapter adapter = (HomeAdapter) getAdapter();
        boolean hasFeedFooter = adapter != null && adapter.getFooterHeight() != 0;
        if (tab != null) {
            // canScrollVertically(1) returning false means the bottom is reached; the mode is
            // rewritten to 0 only when it isn't already 0.
            if (!canScrollVertically(1) && hasFeedFooter) {
                tab.setCeilingMode(1);
            } else if (tab.getCeilingMode() != 0) {
                tab.setCeilingMode(0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // View.draw paints children in dispatchDraw after onDraw, so this clip applies to them;
        // with a search bar, a top strip of that bar's height stays unpainted.
        if (hasSearchBar) {
            c.clipRect(0, getResources().getDimensionPixelSize(R.dimen.home_empty_search_bar_height), MainPageController.screenWidth, MainPageController.screenHeight);
        } else {
            c.clipRect(0, 0, MainPageController.screenWidth, MainPageController.screenHeight);
        }

    }
}
