/*
 * Top-of-screen overlay card that shows a copied URL and offers search, do-not-remind and cancel
 * buttons. showCopyToast adds the view to the WindowManager and slides it down. hide, or a
 * rightward swipe, animates it away and removes it, and a Handler message hides it after a delay.
 * isShowing stops the view being added twice: it is set just before addView and cleared when the
 * hide animation ends or a swipe starts. Clicks report through the CopyCallback set by
 * ClipboardHandler and update the daily state in CopyFloatManager.
 */
package com.selvivo.copy;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.utils.PermissionUtils;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.utils.UrlUtils;

import unnamed.EventTracker;
import unnamed.SystemServices;

class CopyFloatView extends FrameLayout implements View.OnClickListener {

    private static long AUTO_HIDE_DELAY = 3000L;

    protected Context context;

    private boolean isShowing = false;

    private View rootView;

    private TextView contentText; // 文字内容

    private TextView searchButton; // 搜索

    private TextView donotRemindButton; // 不再提醒

    private TextView cancelButton; // 取消

    /**
     * Handles only the auto-hide message; it first removes any other queued copies of that
     * message, so a single hide runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message message) {
            if (message.what == 4369) {

                if (handler != null) {
                    handler.removeMessages(4369);
                }

                hide();
            }
        }
    };
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View attachedView;
    private float downX = 0f;
    private float moveX = 0f;
    private float downY = 0f;
    private float moveY = 0f;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator swipeOutLeft;
    private ObjectAnimator swipeOutRight;
    private String copiedText;
    private CopyCallback callback;

    public CopyFloatView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.float_view_copy, this);

        contentText = (TextView) findViewById(R.id.copy_text);

        rootView = findViewById(R.id.copy_root_view);
        rootView.setOnClickListener(this);

        searchButton = (TextView) findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);

        donotRemindButton = (TextView) findViewById(R.id.donot_remind_btn);
        donotRemindButton.setOnClickListener(this);

        cancelButton = (TextView) findViewById(R.id.cancel_remind_btn);
        cancelButton.setOnClickListener(this);

        // Full-width, content-height overlay at the top of the screen. FLAG_NOT_TOUCH_MODAL lets
        // touches outside the card reach the windows below, and FLAG_WATCH_OUTSIDE_TOUCH reports
        // those touches to this window as outside events.
        windowManager = (WindowManager) SystemServices.getSystemService(context, "window");
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = PermissionUtils.getOverlayWindowType();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // Focusable in touch mode, so the back key reaches this view and hides the card; returning
        // false leaves the key for other handlers.
        setFocusableInTouchMode(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    hide();
                }
                return false;
            }
        });

        // Any touch that reaches this view itself rather than a clickable child, such as an
        // outside touch the window watches for, hides the card and is consumed.
        CopyFloatView.this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                return true;
            }
        });
    }


    public void showCopyToast(final String copiedText, boolean isDemo) {
        EventTracker.trackDisplayName("link_copy_toast");
        // The display event is tracked before the checks, so it counts even when nothing is shown;
        // text of one character or less is dropped.
        if (TextUtils.isEmpty(copiedText) || copiedText.length() <= 1) {
            return;
        }

        // The daily count rises on every call that gets this far, even when the card is already up
        // and this call returns without showing; shouldShowFloat compares it against 3.
        int showTimes = CopyFloatManager.getInstance(this.context).getShowTimes();
        CopyFloatManager.getInstance(this.context).setShowTimes(++showTimes);
        if (isShowing) {
            return;
        }

        // checkUrl is called first inside the try, so if it throws, nothing is changed or shown
        // and the exception is swallowed.
        try {
            // 验证是否符合 URL 规则
            UrlUtils.checkUrl(copiedText);

            this.copiedText = copiedText;

            contentText.setText(copiedText);

            // Records the added view, so the exit animations remove the same one.
            attachedView = this;
            isShowing = true;

            windowManager.addView(this, layoutParams);

            slideIn();

            if (handler != null) {
                handler.sendEmptyMessageDelayed(4369, 8000L);
            }
        } catch (Exception e) {
            // Do nothing
        }

        // The earlier 3000 ms message fires before the 8000 ms one above, and its handler removes
        // the other, so a shown card hides after about 3 seconds. If the try block failed, hide
        // returns at once because isShowing is still false.
        if (handler != null) {
            // 开始自动关闭计时器
            handler.sendEmptyMessageDelayed(4369, AUTO_HIDE_DELAY);
        }
    }

    /**
     * Drops the pending auto-hide so it cannot fire during the exit animation. It does nothing
     * while isShowing is false, including during a swipe-out, which clears the flag first.
     */
    public void hide() {
        if (!isShowing) {
            return;
        }

        if (handler != null) {
            handler.removeMessages(4369);
        }
        this.animateHide();
    }

    /**
     * Starts the card 270 dp above its place and slides it down over 250 ms after a 150 ms delay.
     * translationX is reset because a swipe-out leaves the card shifted sideways.
     */
    private final void slideIn() {
        rootView.setTranslationX(0);
        rootView.setTranslationY(0 - UiUtils.dp2px(context, 270));
        rootView.animate().setStartDelay(150);
        rootView.animate().setInterpolator(new DecelerateInterpolator());
        rootView.animate().setDuration(250);
        rootView.animate().translationY(0);
        rootView.animate().start();
    }

    /**
     * The animator is built once and reused; its end listener clears isShowing and removes
     * attachedView from the window, swallowing any exception from removeView.
     */
    private final void animateHide() {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(rootView, "translationY", 0, 0 - UiUtils.dp2px(context, 270));
            hideAnimator.setDuration(250);
            hideAnimator.setInterpolator(new DecelerateInterpolator());
            hideAnimator.setStartDelay(150);
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        isShowing = false;
                        if (windowManager != null) {
                            windowManager.removeView(attachedView);
                        }
                    } catch (Exception e) {
                        // Do nothing
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        hideAnimator.start();
    }

    /**
     * Both directions are built on first use with the card's width at that moment, so the first
     * swipe fixes the travel distance. isShowing is cleared before the animation starts, so a hide
     * during the swipe does nothing.
     */
    private final void animateSwipe(boolean isLeft) {
        if (handler != null) {
            handler.removeMessages(4369);
        }

        if (swipeOutLeft == null) {
            swipeOutLeft = ObjectAnimator.ofFloat(rootView, "translationX", 0, 0 - rootView.getWidth());
            swipeOutLeft.setDuration(250);
            swipeOutLeft.setStartDelay(150);
            swipeOutLeft.setInterpolator(new DecelerateInterpolator());
            swipeOutLeft.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        isShowing = false;
                        if (windowManager != null) {
                            windowManager.removeView(attachedView);
                        }
                    } catch (Exception e) {
                        // Do nothing
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        if (swipeOutRight == null) {
            swipeOutRight = ObjectAnimator.ofFloat(rootView, "translationX", 0, rootView.getWidth());
            swipeOutRight.setDuration(250);
            swipeOutRight.setStartDelay(150);
            swipeOutRight.setInterpolator(new DecelerateInterpolator());
            swipeOutRight.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        isShowing = false;
                        if (windowManager != null) {
                            windowManager.removeView(attachedView);
                        }
                    } catch (Exception e) {
                        // Do nothing
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        isShowing = false;

        if (isLeft) {
            swipeOutLeft.start();
        } else {
            swipeOutRight.start();
        }
    }

    /**
     * Records the raw down position. On a move it returns true, taking the gesture from the child
     * buttons, only when the drag has passed the touch slop on both axes and gone more than 80 dp
     * to the right; that starts the right swipe-out. A purely horizontal drag, whose vertical
     * change stays under the slop, is not taken, and a large leftward drag falls through to false.
     */
    private final boolean handleTouch(final MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                moveX = downX;

                downY = event.getRawY();
                moveY = downY;
                return false;
            case MotionEvent.ACTION_UP:
                return false;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getRawX();
                moveY = event.getRawY();

                float minFlingDistance = ViewConfiguration.getTouchSlop();

                if (Math.abs(moveX - downX) < minFlingDistance || Math.abs(moveY - downY) < minFlingDistance) {
                    return false;
                }

                if (Math.abs(moveX - downX) > UiUtils.dp2px(context, 80) && (moveX > downX)) {
                    animateSwipe(false);
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * Intercepting lets a swipe that starts on a button still move the whole card.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    public final void setCallback(CopyCallback callback) {
        this.callback = callback;
    }

    /**
     * Tapping the card or the search button passes the shown text to the callback and marks today
     * as clicked, so shouldShowFloat stops limiting shows for the day. It also cancels the
     * notification posted under id 1044481. Each of the four buttons ends in hide.
     */
    @Override
    public void onClick(View view) {
        if (view == null) return;

        switch (view.getId()) {
            case R.id.copy_root_view:
            case R.id.search_btn:
                if (callback != null) {
                    callback.onTextSelected(contentText.getText().toString());
                }
                CopyFloatManager.getInstance(context).setClickedToday(true);

                // 点击搜索统计，将通知栏内容清除
                NotificationManager notificationManager = (NotificationManager) SystemServices.getSystemService(context, "notification");
                try {
                    notificationManager.cancel(1044481);
                } catch (Exception e) {
                    // Do nothing
                }
                EventTracker.trackNameSource("open", "link_copy_toast");
                break;
            case R.id.donot_remind_btn:
                CopyFloatManager.getInstance(context).onDonotRemindClicked();
                EventTracker.trackNameSource("no_more_remind", "link_copy_toast");
                break;
            case R.id.cancel_remind_btn:
                EventTracker.trackNameSource("cancel", "link_copy_toast");
                break;

            default:
                break;
        }
        hide();
    }

    /**
     * Replaces any pending auto-hide with one 8000 ms out.
     */
    private void restartHideTimer() {
        if (handler != null) {
            handler.removeMessages(4369);
            handler.sendEmptyMessageDelayed(4369, 8000L);
        }
    }

    /**
     * Dropping the pending auto-hide on detach keeps the handler from calling hide on a view that
     * has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeMessages(4369);
        }
    }
}
