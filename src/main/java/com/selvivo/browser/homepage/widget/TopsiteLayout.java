/*
 * Turns vertical finger drags on a LinearLayout into nested pre-scroll events for an enclosing
 * nested-scrolling parent, while still passing the gesture to its children. dispatchTouchEvent
 * starts a vertical nested scroll on down, forwards vertically dominant moves as pre-scrolls, and
 * stops on up or cancel. A ViewPager found beneath it after inflation blocks this while it sits
 * between pages. When a drag ends past 4dp, the children get a cancel instead of the up event, and
 * the TopsiteBehavior, if set, is told that the drag finished. All NestedScrollingChild methods
 * delegate to one NestedScrollingChildHelper.
 */
package com.selvivo.browser.homepage.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.homepage.behavior.TopsiteBehavior;
import com.selvivo.browser.utils.UiUtils;

public class TopsiteLayout extends LinearLayout implements NestedScrollingChild {
    private NestedScrollingChildHelper scrollingChildHelper;
    private boolean isDragging;
    private int downY;
    private int lastX;
    private int lastY;
    /**
     * The helper fills these with the parent's consumed distance and the window offset on each
     * pre-scroll; the same arrays are reused on every move.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];

    private ViewPager viewPager;
    private TopsiteBehavior topsiteBehavior;

    public TopsiteLayout(Context context) {
        this(context, null);
    }

    public TopsiteLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopsiteLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollingChildHelper();
    }

    /**
     * Creates the helper once and enables nested scrolling, so startNestedScroll in
     * dispatchTouchEvent can reach a parent without further setup.
     */
    private void initScrollingChildHelper() {
        if (scrollingChildHelper == null) {
            scrollingChildHelper = new NestedScrollingChildHelper(this);
            scrollingChildHelper.setNestedScrollingEnabled(true);
        }
    }

    public void setTopsiteBehavior(TopsiteBehavior behavior) {
        this.topsiteBehavior = behavior;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = findViewPager(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean consume = false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the deltas correct even if the parent moves this
                // view while it scrolls; downY keeps the start point for the 4dp check on up.
                isDragging = false;
                lastX = (int) e.getRawX();
                lastY = (int) e.getRawY();
                downY = lastY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // True when there is no pager, it has no width yet, or its scroll offset is a
                // whole number of pages. With width 1080, scrollX 2160 leaves remainder 0 and
                // allows the drag, while 1500 leaves 420 and blocks it mid-swipe.
                boolean isRequestParentTouchIntercept = viewPager == null || viewPager.getWidth() == 0 || viewPager.getScrollX() % viewPager.getWidth() == 0;
                int curX = (int) e.getRawX();
                int curY = (int) e.getRawY();

                // Only moves where vertical travel beats horizontal travel count, e.g. dx 10 and
                // dy 30. The sign is flipped, so a finger moving down 30 px sends dy -30,
                // following the convention that positive dy means the finger moved up.
                if (Math.abs(curY - lastY) > Math.abs(curX - lastX) && isRequestParentTouchIntercept) {
                    isDragging = true;
                    dispatchNestedPreScroll(0, -(curY - lastY), scrollConsumed, scrollOffset);
                }
                lastX = curX;
                lastY = curY;
                break;
            case MotionEvent.ACTION_UP:
                isRequestParentTouchIntercept = viewPager == null || viewPager.getWidth() == 0 || viewPager.getScrollX() % viewPager.getWidth() == 0;
                // The release counts as a finished drag only if some move was forwarded, the total
                // vertical travel since down exceeds 4dp, and the pager rests on a page.
                consume = isDragging && Math.abs(e.getRawY() - downY) > UiUtils.dp2px(SuperBrowserApplication.mContext, 4.0F) && isRequestParentTouchIntercept;
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
        }

        boolean dispatch;
        // The children receive a copy of the event with its action set to cancel, so a view under
        // the finger gets no up event and fires no click. The copy is recycled, and true is
        // returned for the real event.
        if (consume) {
            dispatch = true;
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            if (topsiteBehavior != null) {
                topsiteBehavior.onDragFinished();
            }
        } else {
            dispatch = super.dispatchTouchEvent(e);
        }
        return dispatch;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Depth-first search in child order that returns the first ViewPager it meets, descending into
     * nested groups, or null if there is none. It runs once in onFinishInflate, so pagers added
     * later are not found.
     */
    private ViewPager findViewPager(ViewGroup group) {
        ViewPager viewPager = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewPager) {
                viewPager = (ViewPager) group.getChildAt(i);
                break;
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                viewPager = findViewPager((ViewGroup) group.getChildAt(i));
                if (viewPager != null) {
                    break;
                }
            }
        }
        return viewPager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setNestedScrollEnable(boolean enable) {
        if (scrollingChildHelper != null) {
            scrollingChildHelper.setNestedScrollingEnabled(enable);
        }
    }

    private NestedScrollingChildHelper getScrollingChildHelper() {
        return scrollingChildHelper;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }
}
