/*
 * Wraps a single content view in a pull-to-refresh gesture. When the content is already at its top
 * and the finger moves down, the layout takes over the touch, moves the content down along a
 * decelerating curve and grows a LayoutPointHeader to the same height. Releasing at or past
 * headerHeight parks the content there, sets refreshing, notifies the RefreshListener and starts a
 * 15 second timeout. Releasing earlier springs everything back to zero. A refresh ends through
 * stopRefresh or that timeout, both of which run finishRefresh. The header is created and added on
 * the first attach, so child 0 is the content.
 */
package org.alremex.newslib.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorUpdateListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.selvivo.browser.homepage.refresh.LayoutPointHeader;
import com.selvivo.browser.utils.UiUtils;

public class GDTRefreshLayout extends FrameLayout {

    public static final String TAG = "GDTRefreshLayout";

    /**
     * the waveHeight in scrolling
     */
    protected float waveHeight;

    /**
     * when we release the finger, the height of the header will begin change,
     * the header view will be stayed when the current height is less than the headerHeight,
     * otherwise it has the refreshing effection
     */
    protected float headerHeight;

    /**
     * the view displayed in refreshLayout
     */
    private LayoutPointHeader header;

    private View contentView;

    /**
     * Set only on ACTION_DOWN in onInterceptTouchEvent; every pull distance in both touch methods
     * is measured from it.
     */
    private float downY;

    private float currentY;

    /**
     * With factor 10 the curve already gives about 0.88 at input 0.1, so early in a pull the
     * offset is close to half the finger distance.
     */
    private DecelerateInterpolator interpolator;

    /**
     * Both initial heights are in dp and are converted to pixels in onAttachedToWindow.
     */
    private float initialHeaderHeight;

    private float initialWaveHeight;

    // default not
    private boolean overlay;

    /**
     * set the refresh state, the scroll can't working when the state is true
     */
    protected boolean refreshing;

    private RefreshListener refreshListener;

    /**
     * When false, both touch methods defer to FrameLayout and no pull can start.
     */
    private boolean pullEnabled = true;

    /**
     * Created lazily by animateHeaderBack and then reused; while it runs, canStartPull blocks a
     * new pull.
     */
    private ValueAnimator releaseAnimator;

    /**
     * Main-looper handler for the refresh timeout; it stays null in edit mode, hence the null
     * checks.
     */
    private Handler handler;

    /**
     * Posted when a release starts a refresh; ends the refresh after 15 s unless finishRefresh has
     * already cancelled it.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            finishRefresh();
        }
    };

    public interface RefreshListener {
        void onRefreshStarted();

        void onRefreshFinished();
    }

    public GDTRefreshLayout(Context context) {
        this(context, null);
    }

    public GDTRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GDTRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Checked again here because the constructor runs before inflated children are added, so
        // the check in initView sees none.
        if (getChildCount() > 1) {
            throw new RuntimeException("can only have one child widget");
        }
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Layout preview stops here, leaving handler and interpolator unset.
        if (isInEditMode()) {
            return;
        }

        handler = new Handler(Looper.getMainLooper());

        if (getChildCount() > 1) {
            throw new RuntimeException("can only have one child widget");
        }
        interpolator = new DecelerateInterpolator(10);
        overlay = false;
        initialHeaderHeight = 80;
        initialWaveHeight = 90;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // 由于header是后添加的，所以getChildAt(0)是body
        contentView = getChildAt(0);
        // Without a child nothing is set up, and no header is added on this attach.
        if (contentView == null) {
            return;
        }

        // Runs on every attach, so heights passed to setWaveHeight or setHeaderHeight before
        // attaching are replaced by these dp defaults; at density 2 that is a wave of 180 px and a
        // header of 160 px.
        setWaveHeight(UiUtils.dp2px(context, initialWaveHeight));
        setHeaderHeight(UiUtils.dp2px(context, initialHeaderHeight));

        // The header is added on the first attach only.
        if (header == null) {
            header = new LayoutPointHeader(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(UiUtils.dp2px(context, 80), UiUtils.dp2px(context, 80));
            lp.gravity = Gravity.TOP;
            header.setVisibility(View.GONE);
            // Added after the content, so it sits at index 1 and draws above it; it stays hidden
            // until a pull starts.
            setHeaderView(header);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // This also drops a pending timeout, so a refresh still active at detach ends only
            // through stopRefresh.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.pullEnabled)
            return super.onInterceptTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                currentY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dis = ev.getY() - downY;
                // Only a downward move while the content is at its top is intercepted; from then
                // on onTouchEvent receives the stream.
                if (dis > 0 && !canChildScrollUp()) {
                    // The header is reset only when no refresh or release animation is running,
                    // but the move is still intercepted so the content does not scroll.
                    if (header != null && canStartPull()) {
                        header.setVisibility(VISIBLE);
                        header.onRefreshIdle(this);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During a refresh the gesture is left entirely to FrameLayout.
        if (refreshing || !this.pullEnabled)
            return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                currentY = event.getY();
                float distance = currentY - downY;
                // Finger distance is clamped to 0..2*waveHeight, lift maps that to 0..1, and
                // offsetY is half the clamped distance scaled by the curve, so the drop never
                // exceeds waveHeight. Example at density 1 (waveHeight 90, headerHeight 80):
                // distance 18 gives lift 0.1, curve about 0.88, offsetY about 7.9 and stretch
                // about 0.1; distance 180 or more gives offsetY 90 and stretch 1.125.
                float wave = Math.max(0, Math.min(waveHeight * 2, distance));
                if (contentView != null) {
                    float lift = wave / waveHeight / 2;
                    float offsetY = interpolator.getInterpolation(lift) * wave / 2;
                    float stretch = offsetY / headerHeight;
                    if (header != null && canStartPull()) {
                        // The header height is set to the exact offset, so it matches the
                        // content's drop.
                        header.getLayoutParams().height = (int) offsetY ;
                        header.requestLayout();
                        header.onPulling(this, stretch);
                    }
                    // In overlay mode the content stays put and only the header grows over it.
                    if (!overlay) {
                        ViewCompat.setTranslationY(contentView, offsetY);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // If the touch ends while there is no content or header, the event is consumed
                // with no animation.
                if (contentView == null || header == null) {
                    return true;
                }

                // Overlay mode compares the header's height with headerHeight, and the normal mode
                // compares the content's translation; reaching headerHeight starts a refresh and
                // parks at that height, while anything less returns to zero.
                if (overlay) {
                    if (header.getLayoutParams().height > headerHeight) {
                        onRefreshReleased();
                        animateHeaderHeight(headerHeight);
                        header.requestLayout();
                    } else {
                        animateHeaderHeight(0f);
                        header.requestLayout();
                    }
                } else {
                    float curTY = ViewCompat.getTranslationY(contentView);
                    // Example at density 1: a final translation of 85 parks at 80 and refreshes,
                    // while 60 animates back to 0.
                    if (curTY >= headerHeight) {
                        animateTranslation(contentView, headerHeight, header);
                        onRefreshReleased();
                    } else {
                        animateTranslation(contentView, 0f, header);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void animateHeaderHeight(final float toValue) {
        // Starts from the header's current integer height and rewrites that height on every frame
        // for 150 ms.
        ValueAnimator heightAnimator = ValueAnimator.ofFloat(header.getLayoutParams().height, toValue);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (header == null) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = header.getLayoutParams();
                lp.height = (int) value;
                header.setLayoutParams(lp);
            }
        });
        heightAnimator.setDuration(150);
        heightAnimator.start();
    }

    private void onRefreshReleased() {
        // Set first, so that during the refresh onTouchEvent ignores gestures and canStartPull
        // stays false.
        refreshing = true;
        if (header != null) {
            header.onRefreshing(this);
        }
        if (refreshListener != null) {
            refreshListener.onRefreshStarted();
        }

        scheduleTimeout();
    }

    /**
     * When true, pulls grow only the header and the content view is never translated.
     */
    public void setIsOverLay(boolean overlay) {
        this.overlay = overlay;
    }

    /**
     * Animates the target's translation to toY over 250 ms and copies that translation into
     * headerView's height on each frame, so the header height and the content drop stay equal.
     */
    public void animateTranslation(final View target, float toY, final View headerView) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(target);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.translationY(toY);
        animator.start();
        animator.setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(View view) {
                float curTY = ViewCompat.getTranslationY(target);
                headerView.getLayoutParams().height = (int) curTY;
                headerView.requestLayout();
            }
        });
    }

    /**
     * 判断contentView是否可scroll vertical
     *
     * @return 是否可scrollUp
     */
    private boolean canChildScrollUp() {
        if (contentView == null)
            return false;
        boolean hScrolled = false;
        // Before API 14, a list counts as scrolled when its first visible row is past 0 or its top
        // row sits above the top padding.
        if (Build.VERSION.SDK_INT < 14) {
            if (contentView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) contentView;
                hScrolled = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                hScrolled = ViewCompat.canScrollVertically(contentView, -1)
                        || contentView.getScrollY() > 0;
            }
        } else {
            // Direction -1 asks whether the content can still scroll toward its top; if it can,
            // the pull is left to the content.
            hScrolled = ViewCompat.canScrollVertically(contentView, -1);
        }
        return hScrolled;
    }

    /**
     * The content returns over 500 ms and the header over 350 ms. refreshing is cleared even
     * without a content view, but the listener call and the timeout cancel happen only when one
     * exists.
     */
    private void finishRefresh() {
        if (contentView != null) {
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(contentView);
            animator.setDuration(500);
            animator.y(ViewCompat.getTranslationY(contentView));
            animator.translationY(0f);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            animateHeaderBack();
            if (refreshListener != null) {
                refreshListener.onRefreshFinished();
            }

            cancelTimeout();
        }
        refreshing = false;
    }

    private void animateHeaderBack() {
        if (header == null) {
            return;
        }
        header.onRefreshComplete(this);

        // The animator is built once, so its start value is the header height read on the first
        // call; later calls replay that same range.
        int beginHeight = header.getLayoutParams().height;
        if (releaseAnimator == null) {
            releaseAnimator = ValueAnimator.ofFloat(beginHeight, 0f);
        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (header == null) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                // Scale is the height divided by headerHeight, clamped to 0..1; at density 1, 40
                // px gives 0.5, and anything at or above 80 px stays at 1.
                float scale = value / headerHeight;
                scale = clampValue(1, scale);
                ViewGroup.LayoutParams lp = header.getLayoutParams();
                lp.height = (int) value;
                header.setLayoutParams(lp);
                ViewCompat.setScaleX(header, scale);
                ViewCompat.setScaleY(header, scale);
            }
        });
        }
        releaseAnimator.setDuration(350);
        releaseAnimator.start();
    }

    private boolean canStartPull() {
        // A new pull may start only when no refresh is active and the header release animation has
        // ended.
        return !refreshing && !isReleaseAnimating();
    }

    private boolean isReleaseAnimating() {
        if (releaseAnimator != null)
            return releaseAnimator.isRunning();
        return false;
    }

    /**
     * 外部调用此方法结束refresh状态
     */
    public void stopRefresh() {
        // The guard keeps extra calls from rerunning the finish animation and sending
        // onRefreshFinished again.
        if (refreshing) {
            finishRefresh();
        }
    }

    public void setHeaderMessage(int tag, String message) {
        if (header != null) {
            header.setState(tag, message);
        }
    }

    /**
     * 15s后重置状态
     */
    private void scheduleTimeout() {
        // The delay is 15000 ms; finishRefresh cancels it.
        if (handler != null)
            handler.postDelayed(resetRunnable, 15 * 1000);
    }

    private void cancelTimeout() {
        if (handler != null)
            handler.removeCallbacks(resetRunnable);
    }

    /**
     * 设置加载header
     */
    private void setHeaderView(View headerView) {
        // Appends the view as another child; nothing here removes an earlier header.
        this.addView(headerView);
    }

    public void setHeader(View header) {
        // Adds a child without updating the header field, so touch handling keeps driving the
        // header created on attach.
        this.setHeaderView(header);
    }

    /**
     * 设置加载尾部
     *
     * @param footerView 尾部视图
     */
    public void setFooderView(View footerView) {
        // The view is only appended as a child; no layout or gesture code here positions or uses
        // it.
        this.addView(footerView);
    }

    /**
     * 设置拉起高度
     *
     * @param waveHeight 拉起高度
     */
    public void setWaveHeight(float waveHeight) {
        this.waveHeight = waveHeight;
    }

    /**
     * 设置下拉刷新view的高度
     *
     * @param headerHeight 你下拉刷新view的高度
     */
    public void setHeaderHeight(float headerHeight) {
        this.headerHeight = headerHeight;
    }

    /**
     * 设置自定义的监听接口
     *
     * @param listener listener
     */
    public void setGDTRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 是否能下拉刷新
     *
     * @param pullEnabled pullEnabled
     */
    public void setCanPulling(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }


    public boolean getCanPulling(){
        return this.pullEnabled;
    }

    /**
     * 是否用缓存机制
     */
    public void setCache(boolean cached) {
        // Has no effect before the first attach, since the header does not exist yet.
        if (header != null) {
            header.setCache(cached);
        }
    }

    /**
     * 需要限制在(min, max)内的值
     */
    private float clampValue(float max, float value) {
        return clampValue(0, max, value);
    }

    /**
     * The bounds may come in either order; for example, clampValue(0, 1, 1.3) returns 1 and
     * clampValue(1, 0, -2) returns 0.
     */
    private float clampValue(float min, float max, float value) {
        float minValue = Math.min(min, max);
        float maxValue = Math.max(min, max);
        float clamped = Math.min(maxValue, Math.max(minValue, value));
        return clamped;
    }


}
