/*
 * A FrameLayout that hosts three alternative default-browser prompts, all inflated from one
 * layout. showPopView picks one prompt by type (1, 2 or 3), hides the others, logs a display event
 * and slides the container up from below. Each child reports its button press back through one of
 * the three listener methods. That method hides the container, forwards a set-default press to the
 * SetDefaultCallback and counts the press in DefaultPreferences. A DismissHandler auto-hides types
 * 2 and 3 fifteen seconds after their show animation ends, and it also performs the hide after a
 * close press.
 */
package com.selvivo.browser.settings.setdefaultbrowser;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selvivo.browser.R;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.sp.DefaultPreferences;

import java.lang.ref.WeakReference;

import unnamed.EventTracker;

public class SetDefaultBrowserGuidePopView extends FrameLayout implements SetDefaultMediumPopView.MediumPopActionListener,
        SetDefaultNewUserPopView.NewUserPopActionListener, SetDefaultPopView.PopActionListener {

    private SetDefaultPopView popView;
    private SetDefaultNewUserPopView newUserPopView;
    private SetDefaultMediumPopView mediumPopView;
    /**
     * Receives DISMISS_NOW messages for delayed and immediate hides. releaseHandler sets it to
     * null.
     */
    private DismissHandler handler;
    private Context context;
    private SetDefaultCallback callback;
    /**
     * Created on the first showPopView and reused by every later show. Its listeners are replaced
     * on each call.
     */
    private Animator animator;

    public SetDefaultBrowserGuidePopView(Context context) {
        super(context);
        initView(context);
    }

    public SetDefaultBrowserGuidePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SetDefaultBrowserGuidePopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The three child views must exist in browser_common_guide_pop_window_layout. Each child
     * registers this view as its action listener.
     */
    private void initView(Context context) {
        this.context = context;
        handler = new DismissHandler(this);
        LayoutInflater.from(this.context).inflate(R.layout.browser_common_guide_pop_window_layout, this, true);
        popView = findViewById(R.id.set_default_pop_view);
        popView.setOnClickPopView(this);
        newUserPopView = findViewById(R.id.set_default_new_user_pop_view);
        newUserPopView.setPopViewCallback(this);
        mediumPopView = findViewById(R.id.set_default_medium_pop_view);
        mediumPopView.setPopViewCallback(this);
    }

    public void setCallBack(SetDefaultCallback callBack) {
        this.callback = callBack;
    }

    /**
     * Type 1 shows the outside-link prompt with the message, 2 the activation prompt, and 3 the
     * middle-alert prompt. Any other type leaves the children's visibility as it is but still
     * makes the container visible and animates it in.
     */
    public void showPopView(int type, String message) {
        switch (type) {
            case 1:
                popView.setVisibility(View.VISIBLE);
                newUserPopView.setVisibility(GONE);
                mediumPopView.setVisibility(GONE);
                popView.setMessage(message);
                EventTracker.trackDisplaySource("default_pop_up", "out_side_link");

                break;
            case 2:
                newUserPopView.setVisibility(View.VISIBLE);
                popView.setVisibility(GONE);
                mediumPopView.setVisibility(GONE);
                EventTracker.trackDisplaySource("default_pop_up", "activation");
                break;
            case 3:
                mediumPopView.setVisibility(View.VISIBLE);
                popView.setVisibility(GONE);
                newUserPopView.setVisibility(GONE);
                EventTracker.trackDisplaySource("default_pop_up", "home_middle_alert");
                break;
            default:

                break;


        }
        if (animator == null) {
            // Slides translationY from an offset derived from the
            // home_bottom_set_default_pop_height dimension back to zero, over 500 ms.
            animator = ObjectAnimator.ofFloat(this, "translationY", UiUtils.dp2px(context, context.getResources().getDimension(R.dimen.home_bottom_set_default_pop_height)), 0);
            animator.setDuration(500);
        }
        // Clearing listeners first stops repeated shows from stacking end callbacks on the shared
        // animator.
        animator.removeAllListeners();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the activation and middle-alert prompts auto-hide, and the timer restarts
                // at the end of each show animation. Example: a show at 0 s ends at 0.5 s and
                // would hide at 15.5 s. A re-show at 10 s moves the hide to 25.5 s. The null check
                // skips the timer after releaseHandler.
                if ((type == 2 || type == 3) && handler != null) {
                    handler.removeMessages(DismissHandler.DISMISS_NOW);
                    handler.sendEmptyMessageDelayed(DismissHandler.DISMISS_NOW, 15000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The outside-link prompt appears one second late. The runnable is posted on popView, so
        // it runs on the UI thread.
        if (type == 1) {
            popView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.VISIBLE);
                    popView.setVisibility(View.VISIBLE);
                    animator.start();
                }
            }, 1000);

        } else {
            setVisibility(View.VISIBLE);
            animator.start();
        }

    }

    /**
     * Hides the three children but not the container itself, and cancels any pending auto-hide.
     */
    public void hideAllPopViews() {
        if (popView != null) {
            popView.setVisibility(GONE);
        }

        if (newUserPopView != null) {
            newUserPopView.setVisibility(GONE);
        }

        if (mediumPopView != null) {
            mediumPopView.setVisibility(GONE);
        }

        if (handler != null) {
            handler.removeMessages(DismissHandler.DISMISS_NOW);
        }
    }

    /**
     * Handles the outside-link prompt. A set-default press increments
     * sp_key_default_set_up_click_count, which the other prompts and SetDefaultHomeDialog also
     * increment, so a stored 2 becomes 3. A close press sends an immediate dismiss and is counted
     * separately under its own key.
     */
    @Override
    public void onPopViewAction(boolean isClickDefault) {
        setVisibility(View.GONE);
        if (isClickDefault) {
            if (callback != null) {
                this.callback.onSetDefaultClicked();
            }

            EventTracker.trackNameSource("default_pop_up_button", "out_side_link");

            int clickCount = DefaultPreferences.getInt(context, "sp_key_default_set_up_click_count", 0);
            DefaultPreferences.putInt(context, "sp_key_default_set_up_click_count", clickCount + 1);

        } else {
            handler.sendEmptyMessage(DismissHandler.DISMISS_NOW);
            int count = DefaultPreferences.getInt(context, "sp_key_default_outside_link_close_click_count", 0);
            DefaultPreferences.putInt(context, "sp_key_default_outside_link_close_click_count", count + 1);

            EventTracker.trackNameSource("default_pop_up_close", "out_side_link");

        }
    }

    /**
     * Only the outside-link and activation prompts receive the orientation flag.
     */
    public void applyOrientation(boolean isHorizontal) {
        if (popView != null) {
            popView.applyOrientation(isHorizontal);
        }
        if (newUserPopView != null) {
            newUserPopView.applyOrientation(isHorizontal);
        }
    }

    /**
     * Removes every pending message, including the auto-hide timer, and then drops the handler.
     */
    public void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Activation prompt: same flow as onPopViewAction, with its own tracking source. It counts
     * set-default presses but not closes.
     */
    @Override
    public void onActivationAction(boolean isClickDefault) {
        setVisibility(View.GONE);
        if (isClickDefault) {

            if (callback != null) {
                this.callback.onSetDefaultClicked();
            }

            EventTracker.trackNameSource("default_pop_up_button", "activation");

            int clickCount = DefaultPreferences.getInt(context, "sp_key_default_set_up_click_count", 0);
            DefaultPreferences.putInt(context, "sp_key_default_set_up_click_count", clickCount + 1);

        } else {
            handler.sendEmptyMessage(DismissHandler.DISMISS_NOW);
            EventTracker.trackNameSource("default_pop_up_close", "activation");
        }
    }

    /**
     * Middle-alert prompt: same flow as onActivationAction, with its own tracking source.
     */
    @Override
    public void onMiddleAlertAction(boolean isClickDefault) {
        setVisibility(View.GONE);
        if (isClickDefault) {

            if (callback != null) {
                this.callback.onSetDefaultClicked();
            }

            EventTracker.trackNameSource("default_pop_up_button", "home_middle_alert");

            int clickCount = DefaultPreferences.getInt(context, "sp_key_default_set_up_click_count", 0);
            DefaultPreferences.putInt(context, "sp_key_default_set_up_click_count", clickCount + 1);
        } else {
            handler.sendEmptyMessage(DismissHandler.DISMISS_NOW);
            EventTracker.trackNameSource("default_pop_up_close", "home_middle_alert");
        }
    }

    /**
     * Reports only the container's visibility, not which child prompt is showing.
     */
    public boolean isPopShowing() {
        return getVisibility() == View.VISIBLE;

    }

    /**
     * Created in initView, so it uses the looper of the thread that builds the view. The view is
     * held weakly so a delayed message does not keep it alive. A message that arrives after the
     * view is collected is dropped.
     */
    static class DismissHandler extends Handler {

        static final int DISMISS_NOW = 0x101;

        WeakReference<SetDefaultBrowserGuidePopView> viewRef;

        public DismissHandler(SetDefaultBrowserGuidePopView popView) {
            viewRef = new WeakReference<>(popView);
        }

        @Override
        public void handleMessage(Message msg) {
            SetDefaultBrowserGuidePopView popView = viewRef.get();
            if (popView == null) {
                return;
            }
            if (msg.what == DISMISS_NOW) {

                popView.setVisibility(View.GONE);
            }
        }
    }
}
