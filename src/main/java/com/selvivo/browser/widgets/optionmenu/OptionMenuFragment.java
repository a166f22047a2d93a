/*
 * Shows the browser's option menu as a fragment with two stacked panels, a main menu and a tools
 * panel, and only one of them is visible at a time. The main panel's first global layout marks the
 * layout as ready and plays its slide-up entrance, and each later unhide plays it again. Menu
 * settings are stored in fields and pushed into the panels by applyMenuState, which onCreateView
 * calls once both panels are found. Closing the menu tells the host activity and browser
 * controller, plays both panels' exit animations, and hides the fragment when each animation ends.
 */
package com.selvivo.browser.widgets.optionmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserController;
import com.selvivo.browser.main.BrowserView;
import com.selvivo.browser.utils.UiUtils;

public class OptionMenuFragment extends Fragment implements View.OnClickListener, OptionMenuView.DeskModeCallback, ToolsSwitchListener {
    private BrowserController uiController;

    private BrowserView mainController;

    private OptionMenuView mainMenuView;

    private OptionMenuToolsView toolsMenuView;

    private Context context;

    private boolean layoutReady = false;

    /**
     * Pending menu settings. The setters below only record them, and onCreateView applies them to
     * the panels through applyMenuState.
     */
    private boolean topAligned = false;

    private boolean nightMode = false;

    private boolean defaultEnabled = true;

    private boolean deskMode = false;

    /**
     * The attaching activity, cast in onAttach and cleared in onDestroy, so every call on it is
     * null-guarded.
     */
    private MenuHost host;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before the first layout the global-layout listener plays the entrance itself, so an
        // unhide only replays it after that.
        if (layoutReady && !hidden) {
            showMainMenu();
        }
        if (host != null) {
            host.onVisibilityChanged(!hidden);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.option_menu, container, false);
        // If inflation or wiring throws, the exception is printed and the root view is still
        // returned, so the panels may be null afterwards.
        try {
            mainMenuView = (OptionMenuView) rootView.findViewById(R.id.option_menu);
            mainMenuView.setDeskModeClickCallback(this);
            mainMenuView.setOnClickListener(this);
            mainMenuView.setCallbacks(host, this);
            mainMenuView.setActivity(getActivity());
            mainMenuView.setFragment(this);
            if (uiController != null) {
                mainMenuView.setUiController(uiController);
            }

            // Plays the entrance on the first layout, when the panel has a measured size, then
            // removes itself so it runs only once.
            mainMenuView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    layoutReady = true;
                    showMainMenu();
                    // removeOnGlobalLayoutListener exists only from API 16, so older releases use
                    // the earlier method name.
                    if (Build.VERSION.SDK_INT >= 16) {
                        mainMenuView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mainMenuView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });


            toolsMenuView = (OptionMenuToolsView) rootView.findViewById(R.id.option_menu_tools);
            toolsMenuView.setOnClickListener(this);
            toolsMenuView.setCallback(host);
            toolsMenuView.setActivity(getActivity());
            toolsMenuView.setFragment(this);
            if (uiController != null) {
                toolsMenuView.setUiController(uiController);
            }
            toolsMenuView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= 16) {
                        toolsMenuView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        toolsMenuView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

            // Needs both panels, because applyMenuState dereferences them without a null check, so
            // it can only run after they have been looked up.
            applyMenuState(topAligned, nightMode, defaultEnabled, deskMode);
            if (uiController != null) {
                mainController = uiController.getBrowserView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void showMainMenu() {
        if (mainController != null) {
            mainController.setMenuClosed(false);
        }
        mainMenuView.setVisibility(View.VISIBLE);
        toolsMenuView.setVisibility(View.GONE);
        // Slides the panel up from 288dp below its final position to rest. An overshoot tension of
        // 1.0 lets it pass the end point slightly and settle back within 250 ms.
        TranslateAnimation tmp = new TranslateAnimation(0, 0, UiUtils.dp2px(context, 288), 0);
        tmp.setInterpolator(new OvershootInterpolator(1.0f));
        tmp.setDuration(250);
        mainMenuView.setAnimation(tmp);
        mainMenuView.playEnterAnimation();
    }

    private void showToolsMenu() {
        toolsMenuView.setVisibility(View.VISIBLE);
        toolsMenuView.prepareShow();
        mainMenuView.setVisibility(View.GONE);
        TranslateAnimation tmp = new TranslateAnimation(0, 0, UiUtils.dp2px(context, 288), 0);
        // Uses a lower tension (0.7) than the main panel, so the tools panel overshoots less.
        tmp.setInterpolator(new OvershootInterpolator(0.7f));
        tmp.setDuration(250);
        toolsMenuView.setAnimation(tmp);
        toolsMenuView.playEnterAnimation();
    }

    @Override
    public void onClick(View view) {

    }

    public void hideMenu() {
        if (uiController != null) {
            if (mainController != null) {
                mainController.setMenuClosed(true);
            }
            uiController.onOptionMenuHidden();
        }
        if (host != null) {
            host.onMenuClosed();
        }
        if (mainMenuView != null) {
            // Each panel hides the fragment when its own exit ends. getActivity is checked because
            // the fragment may already be detached by then, and commitAllowingStateLoss avoids an
            // exception if the activity state was saved.
            mainMenuView.playExitAnimation(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Activity act = getActivity();
                    if (act != null) {
                        act.getFragmentManager().beginTransaction().hide(OptionMenuFragment.this).commitAllowingStateLoss();
                    }
                }
            });
        }
        if (toolsMenuView != null) {
            toolsMenuView.playExitAnimation(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Activity act = getActivity();
                    if (act != null) {
                        act.getFragmentManager().beginTransaction().hide(OptionMenuFragment.this).commitAllowingStateLoss();
                    }
                }
            });
        }
    }

    /**
     * Stores all four flags and then repaints both panel backgrounds. Only the main panel gets the
     * alignment, enabled and desk-mode state.
     */
    public void applyMenuState(boolean topAligned, boolean nightMode,
                               boolean defaultEnabled, boolean isDeskMode) {
        this.defaultEnabled = defaultEnabled;
        this.nightMode = nightMode;
        this.topAligned = topAligned;
        this.deskMode = isDeskMode;

        if (nightMode) {
            mainMenuView.setMainMenuViewBackground(R.drawable.bg_option_menu_night);
            toolsMenuView.setMainMenuViewBackground(R.drawable.bg_option_menu_night);
        } else {
            mainMenuView.setMainMenuViewBackground(R.drawable.bg_option_menu_white);
            toolsMenuView.setMainMenuViewBackground(R.drawable.bg_option_menu_white);
        }

        mainMenuView.updateMenuState(topAligned, defaultEnabled, isDeskMode);
    }

    /**
     * Both panels are updated here when they exist. Otherwise they receive the controller in
     * onCreateView.
     */
    public void setUiController(BrowserController controller) {
        this.uiController = controller;
        if (controller != null) {
            // The browser view is cached so showMainMenu, hideMenu and onDeskModeClicked can mark
            // the menu open or closed and toggle desktop mode.
            mainController = controller.getBrowserView();
        }
        if (mainMenuView != null) {
            mainMenuView.setUiController(controller);
        }
        if (toolsMenuView != null) {
            toolsMenuView.setUiController(controller);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // The application context outlives the activity and is used only for dp-to-pixel
            // conversion in the show methods.
            context = activity.getApplicationContext();
        }
        // The hosting activity must implement MenuHost, or this cast throws.
        host = (MenuHost) activity;
        if (host != null) {
            host.onVisibilityChanged(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Later hideMenu or onHiddenChanged calls then skip the host.
        host = null;
    }

    /**
     * The value takes effect only on the next applyMenuState, which onCreateView runs.
     */
    public void setTopAligned(boolean topAligned) {
        this.topAligned = topAligned;
    }

    public void setDefaultEnabled(boolean defaultEnabled) {
        this.defaultEnabled = defaultEnabled;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setDeskMode(boolean deskMode) {
        this.deskMode = deskMode;
    }

    @Override
    public void onDeskModeClicked(boolean isDeskMode) {
        // Ignored until a controller has supplied the browser view.
        if (mainController != null) {
            mainController.setDesktopMode(isDeskMode);
        }

    }

    public void updateDeskMode(boolean isDeskMode) {
        if (mainMenuView != null) {
            mainMenuView.updateDeskMode(isDeskMode);
        }
    }

    public void refreshMenu() {
        if (mainMenuView != null) {
            mainMenuView.refresh();
        }
    }

    public void resetMenu() {
        // All flags are false, so the panels get the white background and are neither top-aligned,
        // default-enabled nor in desk mode.
        applyMenuState(false, false, false, false);
    }

    @Override
    public void switchToTools() {
        if (mainMenuView != null) {
            // The tools panel is shown only after the main panel's exit animation ends. If the
            // main panel was never created, nothing happens.
            mainMenuView.playExitAnimation(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showToolsMenu();
                }
            });
        }

    }

    /**
     * Implemented by the activity this fragment attaches to. In this class only
     * onVisibilityChanged and onMenuClosed are called, and the panels also receive the host.
     */
    public interface MenuHost {
        void onVisibilityChanged(boolean isVisible);

        void onMenuClosed();

        void onNightModeChanged(boolean isNightMode);

        void onDeskModeChanged(boolean isDeskMode);

        void onTopAlignChanged(boolean isTopAligned);

        void onToolsRequested();

        void onMenuRefresh();
    }
}
