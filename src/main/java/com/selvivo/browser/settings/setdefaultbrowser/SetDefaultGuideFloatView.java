/*
 * A full-width overlay pinned to the top that shows one of three instruction steps for choosing
 * the default browser. showGuide attaches it either through ToastCompat or directly to the
 * WindowManager. It then calls showStep, which reads guide_type and from_source from the request
 * bundle, shows the matching step and fades it in. Any touch that reaches the view dismisses it.
 * dismiss undoes whichever path was used: it finishes an Activity context, hides the toast, or
 * removes the window view.
 */
package com.selvivo.browser.settings.setdefaultbrowser;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.selvivo.browser.R;
import com.selvivo.browser.utils.RomUtils;

import unnamed.SystemServices;

class SetDefaultGuideFloatView extends FrameLayout implements View.OnClickListener {


    /**
     * context
     */
    protected Context context;
    /**
     * windowManger
     */
    private WindowManager windowManager;
    /**
     * params
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * For guide types 1 to 3, showStep makes one of these steps visible and hides the other two.
     * All three are found in float_set_default_browser.
     */
    private DefaultBrowserStepFloatView defaultBrowserStep;
    private ClearDefaultBrowserStepView clearStep;
    private SystemDefaultListStepView systemListStep;


    public SetDefaultGuideFloatView(Context ctx) {
        super(ctx);
        context = ctx;
        LayoutInflater.from(context).inflate(R.layout.float_set_default_browser, this);
        initSteps(ctx);
        windowManager = (WindowManager) SystemServices.getSystemService(context, Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window type comes from ToastCompat, so the overlay can sit above other screens. The
        // transparent format lets anything outside the step views show through.
        layoutParams.type = ToastCompat.getWindowType();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSPARENT;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the view reach the windows beneath.
        // FLAG_WATCH_OUTSIDE_TOUCH delivers an ACTION_OUTSIDE event for those touches, and the
        // touch listener turns that event into a dismiss.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        setFocusableInTouchMode(true);

        // Consumes any touch that reaches this view, including outside touches, and dismisses the
        // overlay.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss(0);
                return true;
            }
        });
    }

    /**
     * Wires the step buttons. The clear step opens the current default browser's app settings. The
     * system-list step opens the preferred-apps list when the RomUtils vendor check passes, and
     * otherwise just dismisses.
     */
    private void initSteps(final Context context) {
        defaultBrowserStep = findViewById(R.id.default_browser_view);
        clearStep = findViewById(R.id.clear_default_browser);
        systemListStep = findViewById(R.id.system_default_list_view);
        clearStep.setOnDefaultBrowserClick(new ClearDefaultBrowserStepView.ClearStepClickListener() {
            @Override
            public void onClearStepClick(boolean isClickShowMore) {

                DefaultBrowserUtils.setDefaultBrowser(context);
            }
        });
        systemListStep.setOnDefaultBrowserClick(new SystemDefaultListStepView.SetDefaultClickListener() {
            @Override
            public void onGoToSettingClick() {
                if (RomUtils.isHuawei()) {
                    DefaultBrowserUtils.openPreferredListFromContext(context);
                } else {
                    dismiss(0);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * show a guild in float window
     */
    public void showGuide(Context context, Bundle requestBundle) {
        // Attach failures are printed and swallowed, and showStep still runs, so the step state is
        // set even when no window appeared.
        try {
            // Legacy-toast ROMs route the view through ToastCompat instead of adding it to
            // WindowManager. dismiss must take the same branch to remove it, so the ROM check has
            // to give the same answer both times.
            if (ToastCompat.isLegacyToastRom()) {
                ToastCompat.showToast(context, this, layoutParams);
            } else {
                if (windowManager != null) {
                    windowManager.addView(this, layoutParams);
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        showStep(requestBundle);
    }

    /** Shows the step that the request names (SetDefaultBrowserActivity shows it in its window). */
    void showStep(Bundle requestBundle) {
        // A missing guide_type reads as 0. Like any type other than 1 to 3, it returns before any
        // animation and leaves visibilities unchanged.
        if (requestBundle != null) {
            int type = requestBundle.getInt("guide_type");
            Animator showAnimator = null;
            switch (type) {
                case 1:
                    clearStep.setVisibility(GONE);
                    systemListStep.setVisibility(GONE);
                    defaultBrowserStep.setVisibility(View.VISIBLE);
                    showAnimator = ObjectAnimator.ofFloat(defaultBrowserStep, "alpha", 0, 1);
                    break;
                case 2:
                    defaultBrowserStep.setVisibility(GONE);
                    systemListStep.setVisibility(GONE);
                    clearStep.setVisibility(View.VISIBLE);
                    // from_source is forwarded only to steps 2 and 3. In SystemDefaultListStepView
                    // it selects the tracking source.
                    clearStep.setFromSource(requestBundle.getInt("from_source"));
                    showAnimator = ObjectAnimator.ofFloat(clearStep, "alpha", 0, 1);
                    break;
                case 3:
                    defaultBrowserStep.setVisibility(GONE);
                    clearStep.setVisibility(GONE);
                    systemListStep.setVisibility(View.VISIBLE);
                    systemListStep.setFromSource(requestBundle.getInt("from_source"));
                    showAnimator = ObjectAnimator.ofFloat(systemListStep, "alpha", 0, 1);
                    break;
                default:

                    return;
            }
            // Each call builds a fresh 500 ms alpha fade from 0 to 1 on the chosen step.
            showAnimator.setDuration(500);
            showAnimator.start();
        }
    }

    /**
     * delay is not used; removal is immediate (in SetDefaultBrowserActivity the activity ends).
     * Errors from removing a view that is not attached are ignored, so repeated calls do not throw.
     */
    public void dismiss(int delay) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        } else if (ToastCompat.isLegacyToastRom()) {

            // This branch mirrors the attach path that showGuide took on legacy-toast ROMs.
            ToastCompat.hideToast();
        } else {
            if (windowManager != null) {
                try {
                    windowManager.removeViewImmediate(this);
                } catch (Exception ignored) {
                }
            }
        }
    }
}
