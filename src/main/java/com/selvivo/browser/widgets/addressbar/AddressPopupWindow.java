/*
 * Builds the page menu that pops up from the browser address bar. createContentView inflates the
 * layout, and prepareContent finds the views, styles each button for day or night and loads switch
 * states from the browser, privacy and default-browser settings. bind then shows the popup over
 * the bar and stores the page url and title that later clicks use. Button taps go through onClick,
 * which forwards to the main or tab controller, records an event and dismisses the popup. The two
 * settings switches report through onCheckedChanged, and the tab controller sends tracker counts
 * back through updateTrackerCount.
 */
package com.selvivo.browser.widgets.addressbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.main.BrowserMainController;
import com.selvivo.browser.main.MainTabController;
import com.selvivo.browser.settings.PrivacyBlockActivity;
import com.selvivo.browser.settings.setdefaultbrowser.DefaultBrowserHelper;
import com.selvivo.browser.shortcut.ShortcutHelper;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.webview.SuperBrowserWebView;
import com.selvivo.browser.widgets.Switch;
import com.selvivo.launcher.search.BasePopupMenu;

import unnamed.CommonConfig;
import unnamed.EventTracker;
import unnamed.PrivacySettings;
import unnamed.SiteItem;

public class AddressPopupWindow extends BasePopupMenu implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SuperBrowserWebView.ProgressListener {

    private View rootView;

    private CardView rootCard;
    private LinearLayout deskModeLayout;
    private TextView addDesktopButton;

    private Switch deskModeSwitch;
    private String url;
    private String title;
    private Activity activity;
    private boolean nightMode = false;
    private BrowserMainController pageActions;
    private MainTabController menu;
    private Switch defaultSettingsSwitch;
    /**
     * When false, prepareContent dims the save-page button and makes it unclickable.
     */
    private boolean canSavePage = false;
    private LinearLayout setDefaultLayout;
    private LinearLayout privacyBlockLayout;
    private LinearLayout trackersBlockedLayout;
    private Switch privacyBlockSwitch;
    private TextView privacyBlockCount;
    private TextView privacyBlockTitle;
    private View dividerOne;
    private View dividerTwo;
    /**
     * Tracking-protection state read once in prepareContent for this tab's incognito mode.
     * updateTrackerCount writes counts only while it is true, and toggling the switch does not
     * change it.
     */
    private boolean privacyBlockEnabled;

    /**
     * Optional, and skipped when null. It is notified only after the new desktop mode has already
     * been saved.
     */
    private DesktopModeListener desktopModeListener;

    public interface DesktopModeListener {
        void onDesktopModeChanged(boolean isDesktopMode);
    }

    public void setDesktopModeListener(DesktopModeListener mDesktopModeListener) {
        desktopModeListener = mDesktopModeListener;
    }

    public AddressPopupWindow(Context context, Activity activity, boolean nightMode,
                              BrowserMainController pageActions, boolean canSavePage,
                              @NonNull MainTabController menu) {
        super(context, 2);
        this.activity = activity;
        this.nightMode = nightMode;
        this.pageActions = pageActions;
        this.canSavePage = canSavePage;
        this.menu = menu;
        // Registers this popup as the tab controller's block-change listener, which is how
        // updateTrackerCount receives new counts. menu is dereferenced here, so it must not be
        // null.
        this.menu.setBlockChangeListener(this);

        setMenuType("web_more");
    }

    @Override
    public View createContentView() {
        // Inflated with no parent. rootView is kept because prepareContent, applyButtonStyle and
        // bind look up every child through it, so this must run before them.
        rootView = LayoutInflater.from(context).inflate(R.layout.address_popupwindow, null);
        return rootView;
    }

    /**
     * Night colours for the plain text rows: the night background plus the summary text colour.
     */
    private void applyNightStyle(TextView textView) {
        textView.setBackgroundColor(context.getResources().getColor(R.color.night_main_bg_color));
        textView.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
    }

    @Override
    public void prepareContent() {
        privacyBlockLayout = rootView.findViewById(R.id.privacy_block_layout);
        trackersBlockedLayout = rootView.findViewById(R.id.trackers_blocked_description);
        dividerOne = rootView.findViewById(R.id.address_popup_divider_one);
        dividerTwo = rootView.findViewById(R.id.address_popup_divider_two);
        privacyBlockCount = rootView.findViewById(R.id.privacy_block_count);
        privacyBlockTitle = rootView.findViewById(R.id.privacy_block_title);
        privacyBlockSwitch = rootView.findViewById(R.id.privacy_block_switch);
        // deskModeLayout must be found before the applyButtonStyle call for add_desktop_btn,
        // because that call styles this layout instead of the button.
        deskModeLayout = rootView.findViewById(R.id.desk_mode_layout);
        addDesktopButton = rootView.findViewById(R.id.add_desktop_btn);
        deskModeSwitch = rootView.findViewById(R.id.desk_mode_switch);
        rootCard = rootView.findViewById(R.id.root_card);
        setDefaultLayout = rootView.findViewById(R.id.settings_set_default_lay);

        // Hides the set-default row when the browser is already the default; the switch below is
        // set from the same check.
        if (DefaultBrowserHelper.checkDefaultBrowserState(context)) {
            setDefaultLayout.setVisibility(View.GONE);
        }

        defaultSettingsSwitch = rootView.findViewById(R.id.default_setttings_switch);
        TextView defaultText = rootView.findViewById(R.id.settings_set_default);

        applyButtonStyle(R.id.add_to_bookmark, R.drawable.add_to_bookmark);
        applyButtonStyle(R.id.add_privacy_site_btn, R.drawable.menu_privacy_site);
        applyButtonStyle(R.id.add_quick_dial_btn, R.drawable.add_to_quick_dial);
        // From API 26 the add-to-homescreen button is hidden rather than styled, so it also gets
        // no click listener.
        if (Build.VERSION.SDK_INT >= 26) {
            rootView.findViewById(R.id.add_homescreen_btn).setVisibility(View.GONE);
        } else {
            applyButtonStyle(R.id.add_homescreen_btn, R.drawable.add_to_homescreen);
        }

        applyButtonStyle(R.id.save_page_btn, R.drawable.save_page);
        applyButtonStyle(R.id.find_in_page_btn, R.drawable.search_bar_search);
        applyButtonStyle(R.id.add_desktop_btn, R.drawable.option_menu_desktop_mode_icon);
        applyButtonStyle(R.id.translate_btn, R.drawable.translate_icon);
        applyButtonStyle(R.id.share_page_btn, R.drawable.share_page);

        // Elevation exists from API 21. Below that the card's margins are zeroed instead, and the
        // cast requires the card's layout params to be FrameLayout params.
        if (Build.VERSION.SDK_INT >= 21) {
            rootCard.setElevation(UiUtils.dp2px(context, 3f));
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)rootCard.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
        }

        trackersBlockedLayout.setOnClickListener(this);
        // Reads whether tracking is blocked for this tab's mode, incognito or not.
        privacyBlockEnabled = PrivacySettings.getInstance().shouldBlockTracking(menu.isIncognito());
        // The switch's click goes to onClick, which has no case for it and so only closes the
        // popup. Its checked state is set before the change listener is attached, so the initial
        // value causes no settings write or toast.
        privacyBlockSwitch.setOnClickListener(this);
        privacyBlockSwitch.setChecked(privacyBlockEnabled);
        privacyBlockSwitch.setOnCheckedChangeListener(this);

        // While blocking is off the count always reads "0"; with blocking on and 12 trackers
        // blocked, the controller's count shows "12".
        if (privacyBlockEnabled) {
            privacyBlockCount.setText(menu.getPrivacyBlockCount() + "");
        } else {
            privacyBlockCount.setText("0");
        }

        defaultSettingsSwitch.setOnClickListener(this);
        // Same order as the privacy switch: state first, then listener, so opening the menu never
        // starts the set-default guide.
        defaultSettingsSwitch.setChecked(DefaultBrowserHelper.checkDefaultBrowserState(context));
        defaultSettingsSwitch.setOnCheckedChangeListener(this);

        // The privacy row and its first divider show only when the tracking-protection feature is
        // enabled.
        if (PrivacySettings.isFeatureEnabled()) {
            privacyBlockLayout.setVisibility(View.VISIBLE);
            dividerOne.setVisibility(View.VISIBLE);
        } else {
            privacyBlockLayout.setVisibility(View.GONE);
            dividerOne.setVisibility(View.GONE);
        }

        // Must come after applyButtonStyle for save_page_btn, because setOnClickListener makes a
        // view clickable again. The 0.2 alpha shows the button as disabled.
        if (!canSavePage) {
            TextView savePageBtn = rootView.findViewById(R.id.save_page_btn);
            savePageBtn.setClickable(false);
            savePageBtn.setAlpha(0.2f);
        }

        addDesktopButton.setText(
                BrowserSettings.getInstance(context).isDesktopMode(context) ? R.string.menu_desktop_mode
                        : R.string.menu_desktop_mode);
        deskModeLayout.setOnClickListener(this);
        // The switch has no listener of its own. Taps on the whole row reach onClick through
        // deskModeLayout, which updates the switch there.
        deskModeSwitch.setChecked(BrowserSettings.getInstance(context).isDesktopMode(context));

        if (menu != null) {
            menu.isBookmarked();
        }

        deskModeSwitch.setNightMode(nightMode);
        privacyBlockSwitch.setNightMode(nightMode);
        defaultSettingsSwitch.setNightMode(nightMode);

        ThemeManager.getInstance(context).applySelectorBackground(privacyBlockLayout, false, true);

        // The night branch uses fixed night colours and the day branch the default theme colours;
        // both give the two dividers the same line colour.
        if (nightMode) {
            applyNightStyle(privacyBlockCount);
            applyNightStyle(privacyBlockTitle);
            applyNightStyle(defaultText);
            dividerOne.setBackgroundColor(
                    context.getResources().getColor(R.color.dividing_line_color));
            dividerTwo.setBackgroundColor(
                    context.getResources().getColor(R.color.dividing_line_color));
            rootCard.setCardBackgroundColor(
                    context.getResources().getColor(R.color.night_main_bg_color));
        } else {
            rootCard.setCardBackgroundColor(
                    context.getResources().getColor(R.color.def_theme_bg_color));
            privacyBlockCount.setTextColor(
                    context.getResources().getColor(R.color.def_theme_main_text_color));
            privacyBlockTitle.setTextColor(
                    context.getResources().getColor(R.color.def_theme_main_text_color));
            defaultText.setTextColor(
                    context.getResources().getColor(R.color.def_theme_main_text_color));
            dividerOne.setBackgroundColor(
                    context.getResources().getColor(R.color.dividing_line_color));
            dividerTwo.setBackgroundColor(
                    context.getResources().getColor(R.color.dividing_line_color));
        }
    }

    /**
     * Looks up a menu button and makes this popup its click handler. It also gives the button the
     * day or night text colour and a pressed-state background; for add_desktop_btn that background
     * goes on deskModeLayout, so the whole row highlights.
     */
    private final void applyButtonStyle(int id, int result) {
        TextView button = rootView.findViewById(id);

        // The desktop mode row handles clicks on its whole layout instead
        if (R.id.add_desktop_btn != id) {
            button.setOnClickListener(this);
        }

        if (!nightMode) {
            button.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            if (R.id.add_desktop_btn == id) {
                deskModeLayout.setBackgroundResource(R.drawable.selector_bg);
            } else {
                button.setBackgroundResource(R.drawable.selector_bg);
            }
        } else {
            button.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            if (R.id.add_desktop_btn == id) {
                deskModeLayout.setBackgroundResource(R.drawable.selector_bg_white);
            } else {
                button.setBackgroundResource(R.drawable.selector_bg_white);
            }
        }
    }

    /**
     * Shows the popup anchored to the address bar, then stores the url and title used by the
     * homescreen, quick-dial and privacy-site actions. When the url equals the configured
     * web-search value exactly, the save-page button is hidden.
     */
    public final void bind(BrowserAddressBar addressBar, String url, String title) {
        show(addressBar);
        this.url = url;
        this.title = title;

        if (TextUtils.equals(CommonConfig.getInstance(context).getWebSearchConfig(), this.url)) {
            rootView.findViewById(R.id.save_page_btn).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // All clicks are ignored until there is an address bar and a page controller.
        if (addressBar == null || pageActions == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.desk_mode_layout:
            case R.id.add_desktop_btn: {
                // Flips the saved mode, saves it and mirrors it on the switch. For example, saved
                // false becomes true, the switch turns on, the "on" toast shows and the listener
                // receives true.
                boolean desktopMode = !BrowserSettings.getInstance(context).isDesktopMode(context);
                BrowserSettings.getInstance(context).setDesktopMode(context, desktopMode);
                deskModeSwitch.setChecked(desktopMode);

                if (desktopMode) {
                    UiUtils.showToast(context, context.getString(R.string.desktop_mode_on_toast), Toast.LENGTH_SHORT);
                } else {
                    UiUtils.showToast(context, context.getString(R.string.desktop_mode_off_toast), Toast.LENGTH_SHORT);
                }

                if (desktopModeListener != null) {
                    desktopModeListener.onDesktopModeChanged(desktopMode);
                }
            }
        break;
            case R.id.add_homescreen_btn:
                // Homescreen shortcuts and quick-dial entries need both a title and a url. If
                // either is empty, the tap only closes the popup.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                    ShortcutHelper.addShortcut(context, url, title);
                    EventTracker.trackAction("add_to_homescreen");
                }
                break;
            case R.id.add_privacy_site_btn:
                // Marks the page as a privacy site through the address bar and queues its url for
                // removal from history.
                addressBar.onPrivacySiteAdded();
                BrowserDataManager.getInstance().queueHistoryRemoval(url);
                EventTracker.trackAction("add_to_privacy_sites");
                break;
            case R.id.add_quick_dial_btn:
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                    if (pageActions != null) {
                        // A new quick-dial entry built from the bound page, with id -1, not pinned
                        // and an empty icon url.
                        SiteItem item = new SiteItem();
                        item.url = url;
                        item.title = title;
                        item.id = -1;
                        item.pinned = false;
                        item.iconUrl = "";
                        pageActions.openSiteItem(item);
                    }
                    EventTracker.trackNameWithSource("add_to_qd", url);
                }
                break;
            case R.id.add_to_bookmark:
                addBookmark();
                break;
            case R.id.find_in_page_btn:
                pageActions.setInPageSearch(true);
                EventTracker.trackAction("find_in_page");
                break;
            case R.id.save_page_btn:
                pageActions.requestSavePagePermission();
                EventTracker.trackAction("save_page");
                break;
            case R.id.share_page_btn:
                pageActions.refreshView();
                EventTracker.trackNameSource("share", "web_page");
                break;
            case R.id.trackers_blocked_description:
                Intent privacyBlockIntent = new Intent(context, PrivacyBlockActivity.class);
                // NEW_TASK lets the screen start even when context is not an Activity.
                privacyBlockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(privacyBlockIntent);
                break;
            case R.id.translate_btn:
                pageActions.saveShortcut();
                EventTracker.trackAction("translate");
                break;
        }
        // Every click that passes the guards closes the popup, including ids with no case here.
        dismissPopups();
    }

    @Override
    public void updateTrackerCount(final int count) {
        // post queues the text change on the view's UI thread, so callers need not be on it.
        // Counts are dropped while blocking is off or before prepareContent has found the view.
        if (privacyBlockEnabled) {
            if (privacyBlockCount != null) {
                privacyBlockCount.post(new Runnable() {
                    @Override
                    public void run() {
                        privacyBlockCount.setText(count + "");
                    }
                });
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton == null) {
            return;
        }
        int id = compoundButton.getId();

        // The privacy switch saves tracking protection and toasts the new state. The
        // default-browser switch only opens the guide and changes no setting itself.
        if (id == R.id.privacy_block_switch) {
            PrivacySettings.getInstance().setTrackingProtection(isChecked);
            if (isChecked) {
                UiUtils.showToast(context, context.getString(R.string.privacy_block_on_toast), Toast.LENGTH_SHORT);
            } else {
                UiUtils.showToast(context, context.getString(R.string.privacy_block_off_toast), Toast.LENGTH_SHORT);
            }

        } else if (id == R.id.default_setttings_switch) {
            pageActions.showSetDefaultGuide();
            EventTracker.trackNameSource("set_default_browser", "web_page");
        }

    }

    /**
     * Uses the tab controller's current url, title and icon, not the values stored by bind. An
     * already bookmarked page only gets a toast.
     */
    private void addBookmark() {
        if (menu == null) {
            return;
        }
        if (menu.isBookmarked()) {
            UiUtils.showToast(context, context.getText(R.string.book_mark_is_added), Toast.LENGTH_SHORT);
        } else if (pageActions != null) {
            pageActions.addBookmark(
                    menu.getCurrentUrl(), menu.getPageTitle(), menu.getPageIcon());
            EventTracker.trackNameFromSource("bookmark", "web_page");
        }
    }
}
