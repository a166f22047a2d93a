/*
 * Decides what an exit request does and shows the matching exit dialog or toast. handleExit is the
 * entry point: unless the controller reports full screen, a stored confirm-on-exit setting opens
 * the confirmation dialog, a menu request otherwise exits directly, and any other request needs a
 * second press within 3000 ms. The confirmation dialog has two layouts, one with clear-history and
 * do-not-remind checkboxes and one offering hot news when the dialog shows it. Each button records
 * its choice with EventTracker and calls the BrowserController. exitDialog and newsDialog hold the
 * last dialogs shown, so dismiss can close both.
 */
package com.selvivo.browser.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.dialog.ExitConfirmDialog;
import com.selvivo.browser.dialog.ExitToastDialog;
import com.selvivo.browser.juhe.NativeAdManager;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.UiUtils;
import unnamed.DialogUtils;

import unnamed.EventTracker;

public class ExitDialogController {
    private static final String TAG = "com.selvivo.browser.main.c";

    private Context context;
    private Activity activity;
    private boolean fromHome;
    /**
     * Time of the last press that reached the double-press check; 0 before the first one.
     */
    private long lastBackPressTime;
    private ExitConfirmDialog exitDialog;
    private ExitToastDialog newsDialog;
    private boolean clearHistoryChecked;

    private BrowserController listener;

    public ExitDialogController(Context context, BrowserController listener) {
        this.context = context;
        this.listener = listener;
    }

    public void dismiss() {
        dismissDialogs();
    }

    private void showNewsDialog(Activity activity, boolean backToHome, boolean showExitToNewsCenter, long leaveTime) {
        newsDialog = new ExitToastDialog(activity, backToHome, leaveTime);
        UiUtils.showDialogSafely(newsDialog);
    }

    private void showExitDialog(Activity activity, final boolean backToHome, boolean showExitToNewsCenter) {
        exitDialog = new ExitConfirmDialog(activity, backToHome);
        // The title string's format placeholder is filled with the app name.
        String titleText = String.format(context.getResources().getString(R.string.exit_app_dialog_title), context.getResources().getString(R.string.app_name));
        // When the dialog reports hot news visible, the news layout replaces the checkbox setup
        // below, so the title and checkboxes are left as the dialog built them.
        if(exitDialog.isHotNewsVisible()){
            showExitNewsDialog(backToHome);
            return;
        }
        exitDialog.setTitle(titleText);
        clearHistoryChecked = BrowserSettings.getInstance(context).isExitClearHistory();
        exitDialog.setFirstCheckText(R.string.exit_clear_history);
        exitDialog.setFirstChecked(clearHistoryChecked, backToHome);

        exitDialog.setSecondCheckText(R.string.dont_remind_me);
        exitDialog.setSecondChecked(false, backToHome);

        exitDialog.setRightButton(R.string.default_exit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                // The clear-cache setting is written before exitApp runs, while the history and
                // reminder settings are written after it.
                BrowserSettings.getInstance(context).setClearCacheWhenExit(exitDialog.isFirstChecked());

                listener.exitApp();

                BrowserSettings.getInstance(context).setExitClearHistory(exitDialog.isFirstChecked());
                // Ticking the do-not-remind box stores confirm-on-exit as false, so later
                // handleExit calls skip this dialog and go straight to the menu or double-press
                // path.
                BrowserSettings.getInstance(context).setConfirmOnExit(!exitDialog.isSecondChecked());
                dismissDialogs();
                // Event description: both boxes give "all", only the first gives "clear_history",
                // only the second gives "not_show_again", and neither gives an empty string.
                String desc = "";
                if (exitDialog.isFirstChecked() && exitDialog.isSecondChecked()){
                    desc = "all";
                }else if (exitDialog.isFirstChecked()){
                    desc = "clear_history";
                }else if (exitDialog.isSecondChecked()){
                    desc = "not_show_again";
                }
                EventTracker.trackNameActionSource("exit_dialog", "exit", desc);
            }
        });
        exitDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                // Cancel stores none of the checkbox states; it only closes the dialogs and
                // records the choice.
                dismissDialogs();
                String desc = "";
                if (exitDialog.isFirstChecked() && exitDialog.isSecondChecked()){
                    desc = "all";
                }else if (exitDialog.isFirstChecked()){
                    desc = "clear_history";
                }else if (exitDialog.isSecondChecked()){
                    desc = "not_show_again";
                }
                EventTracker.trackNameActionSource("exit_dialog","cancel", desc);
            }
        });
        exitDialog.setFirstCheckListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.toggleFirstCheck(backToHome);
            }
        });
        exitDialog.setSecondCheckListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.toggleSecondCheck(backToHome);
            }
        });
        exitDialog.applyTheme(backToHome);
        exitDialog.setCancelable(true);
        UiUtils.showDialogSafely(exitDialog);
    }

    private void showExitNewsDialog(final boolean backToHome) {

        // In the news layout the left button exits without storing any setting, and the right
        // button opens the news page, which is recorded as a cancel.
        exitDialog.setLeftButton(R.string.default_exit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                listener.exitApp();

                dismissDialogs();
                EventTracker.trackNameActionSource("exit_dialog","exit", "");
            }
        });
        exitDialog.setRightButton(R.string.exit_news_look, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                dismissDialogs();
                String desc = "";
                if (exitDialog.isFirstChecked() && exitDialog.isSecondChecked()){
                    desc = "all";
                }else if (exitDialog.isFirstChecked()){
                    desc = "clear_history";
                }else if (exitDialog.isSecondChecked()){
                    desc = "not_show_again";
                }
                EventTracker.trackNameActionSource("exit_dialog","cancel", desc);
                listener.openNewsPage();
                // The hot news is refreshed after the dialogs are dismissed and the news page is
                // requested.
                exitDialog.refreshHotNews();
            }
        });
        exitDialog.setHotNewsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialogs();
                listener.openNewsPage();
                exitDialog.refreshHotNews();
            }
        });
        exitDialog.applyTheme(backToHome);
        exitDialog.setCancelable(true);
        UiUtils.showDialogSafely(exitDialog);
    }

    private void dismissDialogs() {
        if (exitDialog != null) {
            DialogUtils.dismissDialogSafely(exitDialog);
        }
        if (newsDialog != null) {
            DialogUtils.dismissDialogSafely(newsDialog);
        }
    }

    /**
     * Returns true when a dialog or toast was shown for this request. Returns false when neither
     * was shown, that is, on a direct menu exit or on a second press within the window.
     */
    public boolean handleExit(Activity activity, boolean fromHome, boolean fromMenu) {
        if (activity == null) {
            return false;
        }
        this.activity = activity;
        this.fromHome = fromHome;

        // A null listener counts as not full screen.
        boolean fullscreen = listener != null && listener.isFullScreen();
        if (!fullscreen && BrowserSettings.getInstance(context).isConfirmOnExit()) {
            showExitDialog(activity, fromHome, true);
            EventTracker.trackDisplaySource("exit_dialog", fromMenu? "menu":"home");
            return true;
        }
        if (fromMenu) {
            EventTracker.trackDisplaySource("exit_directly", "menu");
            return false;
        }

        long currentTime = System.currentTimeMillis();
        long lastTime = lastBackPressTime;
        // For example, a first press at 10000 ms shows the hint and returns true. A press at 12000
        // ms, 2000 ms later, returns false. A press at 16000 ms, 4000 ms after the last, shows the
        // hint again. Both branches store the press time.
        if (lastBackPressTime == 0 || currentTime - lastTime > 3000) {
            // When isAdEnabled(13) is false a plain toast is shown; otherwise the ExitToastDialog
            // is shown, and it also receives the press time.
            if (!NativeAdManager.getInstance(context).isAdEnabled(13)) {
                UiUtils.showToast(context, context.getText(R.string.quit_confirm_toast), Toast.LENGTH_SHORT);
            } else {
                showNewsDialog(activity, fromHome, true, currentTime);
            }
            EventTracker.trackDisplaySource("exit_toast", "home");

            lastBackPressTime = currentTime;
            return true;
        }
        lastBackPressTime = currentTime;
        return false;
    }
}
