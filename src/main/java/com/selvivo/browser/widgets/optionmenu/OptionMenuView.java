package com.selvivo.browser.widgets.optionmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.adblock.AdBlockSettingActivity;
import com.selvivo.browser.main.BrowserController;
import com.selvivo.browser.main.BrowserView;
import com.selvivo.browser.main.MainTabController;
import com.selvivo.browser.settings.BrowserDataClearActivity;
import com.selvivo.browser.sp.BrowserSettings;

/**
 * Main panel of the overflow menu. Its items are the views with the option_menu_* ids laid out
 * inside it: bookmarks, history and downloads open in the browser view; night mode, desktop mode
 * and top alignment toggle and are reported to the host; refresh, tools and exit go to the host,
 * the tools switch and the controller; full screen and no images apply to the window and the tabs;
 * ad block and clear data open their screens and mark ad lets the next tap on the page mark an ad.
 * Toggled items show in the selected colour.
 */
public class OptionMenuView extends LinearLayout implements View.OnClickListener {
    private OptionMenuFragment.MenuHost host;
    private OptionMenuFragment fragment;
    private BrowserController uiController;
    private ToolsSwitchListener toolsSwitchListener;
    private DeskModeCallback deskModeCallback;
    private Activity activity;
    private boolean topAligned;
    private boolean deskMode;

    public OptionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int[] ids = {R.id.option_menu_bookmarks, R.id.option_menu_history, R.id.option_menu_downloads,
                R.id.option_menu_night, R.id.option_menu_desk, R.id.option_menu_top_align,
                R.id.option_menu_refresh, R.id.option_menu_tools_item, R.id.option_menu_exit,
                R.id.option_menu_fullscreen, R.id.option_menu_no_image, R.id.option_menu_ad_block,
                R.id.option_menu_mark_ad, R.id.option_menu_clear_data};
        for (int id : ids) {
            View item = findViewById(id);
            if (item != null) {
                item.setOnClickListener(this);
            }
        }
        refresh();
    }

    public void setDeskModeClickCallback(DeskModeCallback callback) {
        deskModeCallback = callback;
    }

    public void setCallbacks(OptionMenuFragment.MenuHost host, ToolsSwitchListener listener) {
        this.host = host;
        toolsSwitchListener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFragment(OptionMenuFragment fragment) {
        this.fragment = fragment;
    }

    public void setUiController(BrowserController controller) {
        uiController = controller;
    }

    public void setMainMenuViewBackground(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    public void playEnterAnimation() {
        setAlpha(0f);
        animate().alpha(1f).setDuration(250).setListener(null).start();
    }

    /**
     * Fades the panel out while it slides down, puts it back in place and then calls the
     * listener.
     */
    public void playExitAnimation(final AnimatorListenerAdapter listener) {
        animate().alpha(0f).translationY(getHeight()).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setTranslationY(0f);
                listener.onAnimationEnd(animation);
            }
        }).start();
    }

    /**
     * Items that act on the page (refresh, desktop mode) are enabled only when defaultEnabled.
     */
    public void updateMenuState(boolean topAligned, boolean defaultEnabled, boolean deskMode) {
        this.topAligned = topAligned;
        setItemEnabled(R.id.option_menu_refresh, defaultEnabled);
        setItemEnabled(R.id.option_menu_desk, defaultEnabled);
        updateDeskMode(deskMode);
    }

    public void updateDeskMode(boolean deskMode) {
        this.deskMode = deskMode;
        refresh();
    }

    public void refresh() {
        BrowserSettings settings = BrowserSettings.getInstance(getContext());
        setItemSelected(R.id.option_menu_night, settings.isNightMode());
        setItemSelected(R.id.option_menu_desk, deskMode);
        setItemSelected(R.id.option_menu_top_align, topAligned);
        setItemSelected(R.id.option_menu_fullscreen, settings.isFullscreenMode());
        setItemSelected(R.id.option_menu_no_image, settings.isNoImageMode());
    }

    private void setItemEnabled(int id, boolean enabled) {
        View item = findViewById(id);
        if (item != null) {
            item.setEnabled(enabled);
            item.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    private void setItemSelected(int id, boolean selected) {
        View item = findViewById(id);
        if (item instanceof TextView) {
            item.setSelected(selected);
            ((TextView) item).setTextColor(getResources().getColor(selected ? R.color.menu_icon_select_color : R.color.menu_normal_text_color));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        BrowserSettings settings = BrowserSettings.getInstance(getContext());
        BrowserView browserView = uiController == null ? null : uiController.getBrowserView();
        if (id == R.id.option_menu_tools_item) {
            if (host != null) {
                host.onToolsRequested();
            }
            if (toolsSwitchListener != null) {
                toolsSwitchListener.switchToTools();
            }
            return;
        }
        if (id == R.id.option_menu_bookmarks && browserView != null) {
            browserView.showBookmarks();
        } else if (id == R.id.option_menu_history && browserView != null) {
            browserView.showHistory();
        } else if (id == R.id.option_menu_downloads && browserView != null) {
            browserView.showDownloads();
        } else if (id == R.id.option_menu_night && host != null) {
            host.onNightModeChanged(!settings.isNightMode());
        } else if (id == R.id.option_menu_desk) {
            updateDeskMode(!deskMode);
            if (deskModeCallback != null) {
                deskModeCallback.onDeskModeClicked(deskMode);
            }
            if (host != null) {
                host.onDeskModeChanged(deskMode);
            }
        } else if (id == R.id.option_menu_top_align) {
            topAligned = !topAligned;
            if (host != null) {
                host.onTopAlignChanged(topAligned);
            }
        } else if (id == R.id.option_menu_refresh && host != null) {
            host.onMenuRefresh();
        } else if (id == R.id.option_menu_exit && uiController != null) {
            uiController.exitBrowser();
        } else if (id == R.id.option_menu_fullscreen) {
            settings.setFullscreenMode(!settings.isFullscreenMode());
            if (uiController != null) {
                uiController.setFullscreenState(settings.isFullscreenMode());
            }
        } else if (id == R.id.option_menu_no_image) {
            settings.setNoImageMode(!settings.isNoImageMode());
            if (uiController != null) {
                uiController.getTabController().setAllTabsPrivacy(!settings.isNoImageMode());
            }
        } else if (id == R.id.option_menu_ad_block) {
            getContext().startActivity(new Intent(getContext(), AdBlockSettingActivity.class));
        } else if (id == R.id.option_menu_clear_data) {
            getContext().startActivity(new Intent(getContext(), BrowserDataClearActivity.class));
        } else if (id == R.id.option_menu_mark_ad && uiController != null) {
            MainTabController tab = uiController.getTabController().getCurrentTab();
            if (tab != null && !tab.isEmptyUrl() && tab.getCurrentView() != null) {
                tab.getCurrentView().startMarkAd();
            }
        }
        refresh();
        if (fragment != null) {
            fragment.hideMenu();
        }
    }

    public interface DeskModeCallback {
        void onDeskModeClicked(boolean isDeskMode);
    }
}
