/*
 * Shows a menu as two popup windows, a full-screen dim layer and the menu itself, positioned
 * against an anchor view. Subclasses build the menu view in createContentView and fill it in
 * prepareContent, which show calls in that order while assembling both windows. The style number
 * given to the constructor and the string passed to setMenuType together choose width, animation,
 * dim color and placement. Touches on the menu, taps on the dim layer, either window's own
 * dismissal, hide and a failed show all end in dismissPopups, which closes both windows together.
 */
package com.selvivo.launcher.search;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selvivo.browser.R;
import com.selvivo.browser.utils.MemoryUtils;
import com.selvivo.browser.utils.RtlUtils;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;

/**
 * 弹出式菜单封装类
 */
public abstract class BasePopupMenu {
    private static final String TAG = "c";
    /**
     * The menu window itself; show builds a new one on every call and dismissPopups sets it back
     * to null.
     */
    private PopupWindow popupWindow;
    protected BrowserAddressBar addressBar;
    protected Context context;
    /**
     * Style number read by show; values 1 to 4 each have a placement branch, and any other value
     * ends up showing only the dim layer.
     */
    private int menuStyle = 1;
    /**
     * Matched against fixed strings in show and showAtAnchor, so it has to be set before show to
     * take effect.
     */
    private String menuType = "default";
    /**
     * Full-screen backdrop shown behind the menu; tapping it closes both windows.
     */
    private PopupWindow dimWindow;

    public interface DismissCallback {
        void onDismissed();
    }

    private BasePopupMenu.DismissCallback dismissCallback;

    public BasePopupMenu(Context context, int style) {
        this.context = context;
        this.menuStyle = style;
    }

    /**
     * Needs both windows to exist; because dismissPopups nulls the menu window, this returns false
     * from then until the next show.
     */
    public final boolean isShowing() {
        if (popupWindow == null || dimWindow == null) {
            return false;
        }
        return (popupWindow.isShowing() || dimWindow.isShowing());
    }

    public final void hide() {
        dismissPopups();
    }

    /**
     * The dismiss listeners installed by show call back into this method, so one close can enter
     * it more than once; the isShowing checks stop a second dismiss, but dismissCallback is
     * invoked on every entry.
     */
    public final void dismissPopups() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Exceptions from dismiss are swallowed so the rest of the cleanup and the callback
            // still run.
            try {
                popupWindow.dismiss();
            } catch (Exception es) {
            }
        }

        // Cleared whether or not the menu was showing.
        popupWindow = null;

        if (dimWindow != null && dimWindow.isShowing()) {
            try {
                dimWindow.dismiss();
            } catch (Exception es) {
            }
            dimWindow = null;
        }
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }

    /**
     * Called once per show, before either window is built; the returned view becomes the menu
     * window's content.
     */
    public abstract View createContentView();

    /**
     * Called after both windows are configured and before either is shown, so the content view
     * already belongs to the menu window.
     */
    public abstract void prepareContent();

    /**
     * Builds both windows fresh on each call, then shows the dim layer and the menu; returns true
     * even when showing threw and both windows were closed again.
     */
    public boolean show(View v) {
        boolean isWebMenuType = TextUtils.equals(menuType, "web_more");
        boolean isWebMenuStyle = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        boolean isPrivacyMenuType = TextUtils.equals(menuType, "privacy_more");

        boolean isItem_Pop_WindowMenuType = TextUtils.equals(menuType, "item_pop_window");
        boolean isDefaultBrowserType = TextUtils.equals(menuType, "default_browser");
        boolean isSearchEngineType = TextUtils.equals(menuType, "search_engine");

        // A BrowserAddressBar anchor is kept in addressBar; any other anchor leaves the previous
        // value in place.
        if (v instanceof BrowserAddressBar) {
            addressBar = (BrowserAddressBar) v;
        }
        // Width rules apply in order and each later match overrides the earlier ones: style 4 with
        // type "web_more" on Lollipop or newer first gets 280dp, then 220dp from the web rule.
        int defaultWidth = context.getResources().getDimensionPixelSize(R.dimen.search_overflow_menu_width);
        View contentView = createContentView();

        if (menuStyle == 4) {
            defaultWidth = UiUtils.dp2px(context, 280);
        }

        if (isDefaultBrowserType) {
            defaultWidth = UiUtils.getScreenWidth(context) - UiUtils.dp2px(context, 32);
        }
        if (isPrivacyMenuType && isWebMenuStyle) {
            defaultWidth = UiUtils.dp2px(context, 220);
        }
        if (isWebMenuType && isWebMenuStyle) {
            defaultWidth = UiUtils.dp2px(context, 220);
        }
        if (isItem_Pop_WindowMenuType && isWebMenuStyle) {
            defaultWidth = UiUtils.dp2px(context, 220);
        }
        popupWindow = new PopupWindow(contentView, defaultWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Styles 2 and 3 set resize mode for the soft keyboard and then fall through into the
        // style 4 animation choice; low-memory devices get no animation for any style.
        switch (menuStyle) {
            case 2:
            case 3:
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // 继续设置动画
            case 4:
                if (!MemoryUtils.isLowMemoryDevice()) {
                    popupWindow.setAnimationStyle(R.style.overflow_menu_anim_style_right);
                } else {
                    popupWindow.setAnimationStyle(R.style.disable_anim_style);
                }
                break;
            case 1:
                if (!MemoryUtils.isLowMemoryDevice()) {
                    popupWindow.setAnimationStyle(R.style.overflow_menu_anim_style_left);
                } else {
                    popupWindow.setAnimationStyle(R.style.disable_anim_style);
                }
                break;
        }
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setTouchable(true);

        // Only style 1 takes focus and ignores outside touches; the other styles let outside
        // touches reach the window.
        if (menuStyle == 1) {
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
        } else {
            popupWindow.setOutsideTouchable(true);
        }

        // For every style but 4, a touch that reaches the content view itself closes both windows;
        // returning true consumes the event.
        if (menuStyle != 4) {
            popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dismissPopups();
                    return true;
                }
            });
        }

        // Blank view, focusable in touch mode, used as the dim layer's content.
        View v1 = new View(context);
        v1.setFocusableInTouchMode(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopups();
            }
        });
        dimWindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        dimWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        dimWindow.setTouchable(true);
        if (!MemoryUtils.isLowMemoryDevice()) {
            dimWindow.setAnimationStyle(R.style.dim_layer_anim_style);
        } else {
            dimWindow.setAnimationStyle(R.style.disable_anim_style);
        }

        // The first matching branch wins, so "default_browser" keeps its own color on any version;
        // the privacy and item pop-window types are transparent only on Lollipop or newer, while
        // "web_more" and "search_engine" are transparent on every version.
        if (isDefaultBrowserType) {
            dimWindow.setBackgroundDrawable(new ColorDrawable(0xB2000000));
        } else if (isWebMenuStyle && (isPrivacyMenuType || isItem_Pop_WindowMenuType)) {
            dimWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } else if (isWebMenuType) {
            dimWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } else if (isSearchEngineType) {
            dimWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } else {
            dimWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
        }
        dimWindow.setOutsideTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopups();
            }
        });
        dimWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopups();
            }
        });

        dimWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopups();
            }
        });
        prepareContent();

        try {
            // The dim layer is shown first so that the menu window, shown second, lies above it.
            dimWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
            switch (menuStyle) {
                case 1:
                    // The 8dp horizontal offset applies to every branch of this style; on KitKat
                    // and newer the drop-down is anchored top-right in RTL layouts and top-left
                    // otherwise.
                    int left = UiUtils.dp2px(context, 8); // 横向偏移8dp
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (RtlUtils.isRtl()) {
                            popupWindow.showAsDropDown(v, left, 0, Gravity.TOP | Gravity.RIGHT);
                        } else {
                            popupWindow.showAsDropDown(v, left, 0, Gravity.TOP | Gravity.LEFT);
                        }
                    } else {
                        // Before KitKat no gravity argument is passed; the search engine menu is
                        // lifted 10dp above the anchor's bottom edge and the other types sit right
                        // at it.
                        if (menuType.equals("search_engine")) {
                            // 搜索引擎菜单向上偏移
                            int top = UiUtils.dp2px(context, 10);
                            popupWindow.showAsDropDown(v, left, -top);
                        } else {
                            int top = UiUtils.dp2px(context, 0);
                            popupWindow.showAsDropDown(v, left, -top);
                        }
                    }
                    break;
                case 2:
                    // Trace: in RTL showAtAnchor uses its first gravity, so the menu goes
                    // top-left; in LTR it uses the second, top-right.
                    showAtAnchor(v, Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT);
                    break;
                case 3:
                    // Trace: in RTL the first argument, top-right, is used; in LTR the second,
                    // also top-right, so style 3 lands top-right in both directions.
                    if (RtlUtils.isRtl()) {
                        showAtAnchor(v, Gravity.TOP | Gravity.RIGHT, Gravity.TOP | Gravity.LEFT);
                    } else {
                        showAtAnchor(v, Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT);
                    }
                    break;
                case 4:
                    // Style 4 centers the menu in the anchor's window with no offset.
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    break;

            }
        } catch (Exception e) {
            try {
                // If any show call throws, both windows are closed again; an exception from that
                // cleanup is ignored as well.
                dismissPopups();
            } catch (Exception es) {

            }
        }
        return true;
    }

    /**
     * Places the menu directly below the anchor, since y is the anchor's top on screen plus its
     * height. The horizontal offset is 8dp, or 0 for the web, privacy and item pop-window types on
     * Lollipop or newer; with a RIGHT gravity the offset counts in from the right edge.
     */
    private void showAtAnchor(View anchorView, int rtlGravity, int ltrGravity) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        int y = location[1];
        y += anchorView.getHeight();

        int left = UiUtils.dp2px(context, 8);
        boolean isWebMenuStyle = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        boolean isWebMenuType = TextUtils.equals(menuType, "web_more");
        boolean isPrivacyMenuType = TextUtils.equals(menuType, "privacy_more");
        boolean isItem_Pop_WindowMenuType = TextUtils.equals(menuType, "item_pop_window");
        if (isWebMenuStyle && (isWebMenuType || isPrivacyMenuType || isItem_Pop_WindowMenuType)) {
            left = 0;
        }

        if (RtlUtils.isRtl()) {
            popupWindow.showAtLocation(anchorView, rtlGravity, left, y);
        } else {
            popupWindow.showAtLocation(anchorView, ltrGravity, left, y);
        }
    }

    /**
     * Only takes effect on the next show call.
     */
    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }
}
