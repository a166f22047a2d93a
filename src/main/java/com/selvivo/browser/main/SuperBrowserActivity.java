package com.selvivo.browser.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.browser.ad.outapp.GreetingScheduler;
import com.selvivo.browser.dialog.PrivacyTipDialog;
import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.widgets.optionmenu.OptionMenuFragment;

/**
 * The main browser screen (the launcher): builds BrowserMainController and its view,
 * MainPageController, joins them, hands over the launch intent and saved state, and forwards the
 * lifecycle, new intents, keys and results to the controller. Hosts the option menu's choices.
 */
public class SuperBrowserActivity extends FragmentActivity implements OptionMenuFragment.MenuHost {
    /**
     * The search channel a pending search should use; BrowserMainController resets it to -1 when
     * a URL is entered.
     */
    public static int pendingViewType = -1;

    private BrowserMainController controller;
    private DefaultBrowserGuide defaultBrowserGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument is the night-mode flag (BrowserMainController keeps it in "incognito").
        controller = new BrowserMainController(this, Boolean.TRUE,
                BrowserSettings.getInstance(this).isNightMode());
        MainPageController view = new MainPageController(this, controller);
        controller.setBrowserView(view);
        // The set-default prompts reach this screen through the controller.
        defaultBrowserGuide = DefaultBrowserGuide.getInstance(this);
        defaultBrowserGuide.setCallback(controller);
        controller.handleLaunchIntent(savedInstanceState, getIntent());
        controller.restoreState(savedInstanceState);
        // First run: the privacy consent, until it is agreed to.
        if (DefaultPreferences.getInt(this, "sp_show_privacy_dialog_times", 0) == 0) {
            new PrivacyTipDialog(this, view, controller).show();
        }
        controller.getDownloadController().handleNotifyIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
        // The app was opened today: no greeting until tomorrow.
        GreetingScheduler.getInstance().saveLastAppOpenTime(System.currentTimeMillis());
        defaultBrowserGuide.setActive(true);
        defaultBrowserGuide.showIfNeeded();
    }

    @Override
    protected void onPause() {
        defaultBrowserGuide.setActive(false);
        controller.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        controller.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        defaultBrowserGuide.reset();
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (controller.getDownloadController().handleNotifyIntent(intent)) {
            return;
        }
        controller.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.saveState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return controller.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return controller.onMenuOpened(featureId, menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onMenuClosed() {
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        controller.toggleNightMode();
    }

    /** The menu has already applied the mode to the page; the setting keeps it. */
    @Override
    public void onDeskModeChanged(boolean isDeskMode) {
        BrowserSettings.getInstance(this).setDesktopMode(this, isDeskMode);
    }

    /** The toolbar moves under the address bar, or back to the bottom of the screen. */
    @Override
    public void onTopAlignChanged(boolean isTopAligned) {
        View toolbar = findViewById(R.id.toolbar);
        ViewGroup column = (ViewGroup) toolbar.getParent();
        column.removeView(toolbar);
        column.addView(toolbar, isTopAligned ? 1 : column.getChildCount());
    }

    /** The menu switches to its tools panel itself. */
    @Override
    public void onToolsRequested() {
    }

    @Override
    public void onMenuRefresh() {
        controller.reloadPage();
    }
}
