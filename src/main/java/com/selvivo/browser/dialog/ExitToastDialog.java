/*
 * Shows a bottom-anchored exit toast with a message and a native ad view, and its key listener
 * decides whether a back press closes only the dialog or also finishes the host activity. The
 * layout constructor finds the views, registers the dialog as its own dismiss and key listener and
 * requests an interstitial load. The night-mode constructor then themes the views and positions
 * the window. lastBackTime is fixed at construction and is the reference for the three-second exit
 * window.
 */
package com.selvivo.browser.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.ad.ExitNativeAdView;
import com.selvivo.browser.juhe.JuheInterstitialManager;

public class ExitToastDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {
    private final String logTag = "ExitToastDialog";
    private Activity activity;
    protected View dialogLayout;
    private TextView messageView;
    private ExitNativeAdView nativeAdView;
    private long lastBackTime;
    private boolean nightMode = false;

    public ExitToastDialog(Activity context, boolean nightMode, long lastBackTime) {
        this(context, R.layout.exit_toast_dialog, lastBackTime);
        applyNightTheme(nightMode);
        setupWindow();
    }

    public ExitToastDialog(Activity context, int layoutResID, long lastBackTime) {
        super(context, R.style.dialog);
        setContentView(layoutResID);
        this.activity = context;
        this.lastBackTime = lastBackTime;
        dialogLayout = findViewById(R.id.dialog_layout);
        nativeAdView = (ExitNativeAdView) findViewById(R.id.ad_native);
        messageView = (TextView) findViewById(R.id.tv_text);
        setCancelable(true);
        setOnDismissListener(this);
        setOnKeyListener(this);
        nativeAdView.setEntrance(13);

        if (activity != null) {
            JuheInterstitialManager.getInstance(activity).loadAd(24, null, true);
        }
    }

    private void applyNightTheme(boolean nightMode) {
        this.nightMode = nightMode;
        if (nightMode) {
            dialogLayout.setBackgroundResource(R.drawable.dialog_four_corners_night_bg);
            messageView.setTextColor(activity.getResources().getColor(R.color.night_main_text_color));
        } else {
            dialogLayout.setBackgroundResource(R.drawable.dialog_four_corners_white_bg);
            messageView.setTextColor(activity.getResources().getColor(R.color.download_light_blue));
        }
        nativeAdView.applyTheme(activity, this.nightMode, true, false, false, false, 0);
    }
    private void setupWindow() {
        Window window = getWindow();
        if (null == window) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A value of 1 means the next back event is consumed without closing; 2 means the next one
     * dismisses and may finish the activity. It goes back to 1 after a dismiss.
     */
    private int backPressState = 1;

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The key listener receives both the down and up events of a press, each with repeat count
        // 0, so one back press moves the state to 2 on down and dismisses on up. Held-key repeats
        // return false and fall through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (backPressState == 1) {
                backPressState = 2;
                return true;
            } else {
                dismiss();
                if (activity != null && backPressState == 2) {
                    long current = System.currentTimeMillis();
                    // Finishes only when a prior back time exists and less than 3000 ms have
                    // passed. With lastBackTime 10000, a time of 12500 gives 2500 and finishes,
                    // while 13500 gives 3500 and only dismisses; a lastBackTime of 0 never
                    // finishes.
                    if (lastBackTime != 0 && current - lastBackTime < 3000L) {
                        activity.finish();
                    }
                    backPressState = 1;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
