/*
 * A centered dialog asking the user to set the browser as default, with a close icon and a
 * go-to-settings button. Both buttons cancel the dialog and log a click event. The settings button
 * also calls the SetDefaultCallback and increments the shared set-up click counter in
 * DefaultPreferences. Showing the dialog logs a display event. setExpandedHeight switches the
 * content between two fixed heights while the dialog is showing.
 */
package com.selvivo.browser.settings.setdefaultbrowser;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.utils.UiUtils;

import unnamed.EventTracker;

public class SetDefaultHomeDialog extends Dialog {

    private RelativeLayout layout;
    private SetDefaultCallback callback;
    private Context appContext;

    /**
     * Uses set_default_home_center_dialog as the content layout.
     */
    public SetDefaultHomeDialog(@NonNull Context context, boolean isSupportScratch, SetDefaultCallback callback) {
        this(context, R.layout.set_default_home_center_dialog, isSupportScratch, callback);
    }

    /**
     * The callback is stored last, but the listeners read it only at click time, so it is in place
     * before any press.
     */
    public SetDefaultHomeDialog(@NonNull Context context, int layoutResId, boolean isSupportScratch, SetDefaultCallback callback) {
        super(context, R.style.dialog);
        setContentView(layoutResId);
        this.appContext = context;
        initViews();
        // Back presses and outside taps cannot close the dialog; only its two buttons do.
        setCancelable(false);
        initWindow();
        applyStyle(isSupportScratch);
        this.callback = callback;
    }

    private void applyStyle(boolean isSupportScratch) {
    }

    private void initViews() {
        layout = findViewById(R.id.layout_set_default_home_dialog);
        ImageView close = findViewById(R.id.iv_default_guide_dialog_close);
        TextView toSetting = findViewById(R.id.tv_default_guide_dialog_to_setting);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDefaultHomeDialog.this.cancel();
                EventTracker.trackNameSource("default_pop_up_close", "home_big_alert");
            }
        });
        toSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDefaultHomeDialog.this.cancel();

                if (callback != null) {
                    callback.onSetDefaultClicked();
                }


                // Read-then-write increment on the key that the pop views also bump, so a stored 4
                // becomes 5.
                int count = DefaultPreferences.getInt(getContext(), "sp_key_default_set_up_click_count", 0);
                DefaultPreferences.putInt(getContext(), "sp_key_default_set_up_click_count", count + 1);

                EventTracker.trackNameSource("default_pop_up_button", "home_big_alert");
            }
        });
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_translate_anim);
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

    }


    @Override
    public void show() {
        super.show();

        EventTracker.trackDisplaySource("default_pop_up", "home_big_alert");
    }

    /**
     * Does nothing unless the dialog is showing. Expanded gives 358 dp and collapsed gives 300 dp,
     * each converted through UiUtils.dp2px. The cast requires the layout's parent to be a
     * FrameLayout.
     */
    public void setExpandedHeight(boolean isExpand) {
        if (isShowing()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            if (isExpand) {
                params.height = UiUtils.dp2px(appContext, 358);
            } else {
                params.height = UiUtils.dp2px(appContext, 300);
            }
            layout.setLayoutParams(params);
        }
    }
}
