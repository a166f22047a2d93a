/*
 * Shows the tab manager as a two-page pager. Page 0 lists normal tabs and page 1 lists incognito
 * tabs, and the incognito flag records which page is active. That flag picks the background color,
 * the line indicator shown, the page that handles back and refreshes, and the kind of tab the add
 * button opens. A title bar with a sliding top indicator follows pager scrolling, and the titles
 * show tab counts. onFinishInflate builds the pages and pager, attachController must then hand in
 * the controllers before any method that reads the tab list, and refreshAllPages resyncs
 * everything from the current tab.
 */
package com.selvivo.browser.widgets.tab;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.dialog.EditDialog;
import com.selvivo.browser.main.BrowserView;
import com.selvivo.browser.main.MainPageController;
import com.selvivo.browser.main.MainTabController;
import com.selvivo.browser.main.TabController;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.widgets.LineIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventTracker;

public class TabManageScreen extends FrameLayout implements View.OnClickListener {
    public boolean nightMode = false;
    /**
     * Time of the last accepted add-tab click, used to drop clicks that come within 200 ms of it.
     */
    long lastAddClickTime = 0;
    public boolean scrolling = false;
    private boolean incognito = false;

    private LinearLayout titleLayout;
    private TextView normalTitle;
    private TextView incognitoTitle;
    private ImageView addTabButton;
    private ImageView backButton;
    private ImageView deleteAllButton;
    private Context context;
    private TabController tabManager;
    private BrowserView mainController;
    private FragmentManager fragmentManager;
    private TabViewPager viewPager;
    private NormalTabFragment incognitoPage;
    private AdTabFragment normalPage;
    /**
     * The order is fixed: index 0 is the normal page and index 1 the incognito page, matching the
     * pager positions that showCurrentPage and onPageSelected use.
     */
    private List<AbstractTabFragment> pages = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    private LineIndicator lineIndicator;
    /**
     * The last range reported to the line indicator, kept so applyNightTheme can redraw it in the
     * new colors.
     */
    private int indicatorStart;
    private int indicatorEnd;

    /**
     * Horizontal item padding for the pages: 15dp in portrait, 30dp otherwise.
     */
    private int itemPadding;

    /**
     * Side inset that centers the smaller page width on the screen, set by updateOrientation.
     */
    private int sideMargin = 0;

    private View topIndicator;
    /**
     * Left margin of the top indicator when the normal title is selected, always 20dp.
     */
    private int topIndicatorLeft;
    /**
     * Left edge of the incognito title slot, half the screen width plus 20dp. The indicator's full
     * travel is this minus topIndicatorLeft.
     */
    private int topIndicatorOffset;

    public LineIndicator getLineIndicator() {
        return lineIndicator;
    }

    public void updateIndicatorMargin() {
        // Only a visible indicator is moved. A hidden one is repositioned the next time
        // refreshAllPages runs after it is shown.
        if (lineIndicator != null && lineIndicator.getVisibility() == VISIBLE) {
            FrameLayout.LayoutParams tmpLp = (LayoutParams) lineIndicator.getLayoutParams();
            int tmpT = 0;
            // Uses the orientation cached by updateOrientation, not the live configuration.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                tmpT = 56;
            }
            // The top margin is 132dp, plus 56dp in portrait, so 188dp in portrait. The pixel
            // offset extraBottomOffset is added after conversion.
            tmpT += 90 + 32 + 10;
            tmpLp.setMargins(sideMargin, UiUtils.dp2px(context, tmpT) + MainPageController.extraBottomOffset, sideMargin, 0);
            lineIndicator.setLayoutParams(tmpLp);
        }
    }

    public TabManageScreen(Context cxt, AttributeSet attr) {
        super(cxt, attr);
        context = cxt;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        normalPage = new AdTabFragment();
        incognitoPage = new NormalTabFragment();
        pages.add(normalPage);
        pages.add(incognitoPage);

        // The view must be inflated with an Activity context, or this cast throws.
        fragmentManager = ((Activity) getContext()).getFragmentManager();
        pagerAdapter = new TabPagerAdapter(fragmentManager, pages);

        // Padding and side margin are computed before the pages are bound to the pager.
        updateOrientation();

        normalTitle = (TextView) findViewById(R.id.normal_title);
        incognitoTitle = (TextView) findViewById(R.id.incognito_title);
        normalTitle.setOnClickListener(this);
        incognitoTitle.setOnClickListener(this);
        titleLayout = (LinearLayout) findViewById(R.id.tab_title_layout);

        topIndicator = findViewById(R.id.top_indicator);

        addTabButton = (ImageView) findViewById(R.id.add_tab);
        addTabButton.setOnClickListener(this);
        deleteAllButton = (ImageView) findViewById(R.id.delete_all);
        backButton = (ImageView) findViewById(R.id.back);
        deleteAllButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        viewPager = (TabViewPager) findViewById(R.id.vp_tab_container);
        lineIndicator = (LineIndicator) findViewById(R.id.line_indicator);

        // Must follow the findViewById calls because it resizes topIndicator.
        layoutTopIndicator();
        setupPager();
    }

    private void setupPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.bindPages(this, pages);
    }

    public boolean isIncognito() {
        return incognito;
    }

    public int getItemPadding() {
        return itemPadding;
    }

    /**
     * Reads the live configuration each time, while the orientation field keeps the value from the
     * last updateOrientation call.
     */
    public int getOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    public void setLeaving(boolean leaving) {
        this.leaving = leaving;
    }

    /**
     * The incognito flag is taken from the current tab's isIncognito. This needs
     * attachController to have run and a current tab to exist.
     */
    private void syncIncognitoState() {
        MainTabController current = tabManager.getCurrentTab();
        incognito = current.isIncognito();
    }

    public void refreshLayout() {
        updateOrientation();
        updateIndicatorMargin();
        layoutTopIndicator();
    }

    public void handleBack() {
        // The page currently shown decides what back does.
        if (incognito) {
            incognitoPage.checkVisibleTab();
        } else {
            normalPage.checkVisibleTab();
        }
    }

    public void refreshTab(int position) {
        // position indexes the tab list of the active page only.
        if (incognito) {
            incognitoPage.notifyTabChanged(position);
        } else {
            normalPage.notifyTabChanged(position);
        }
    }

    public void refreshAllPages() {
        // Syncing the flag first makes the theme, the page scrolled to and the indicator follow
        // the current tab's mode.
        syncIncognitoState();
        for (AbstractTabFragment page : pages) {
            page.refreshTabs();
        }
        refreshTheme();
        showCurrentPage();
        updateIndicatorMargin();


    }

    /**
     * The range is stored before drawing so a later theme change can repaint the same span.
     */
    private void updateIndicator(int start, int end) {
        indicatorStart = start;
        indicatorEnd = end;
        lineIndicator.updatePosition(start, end, nightMode, incognito);
    }

    /**
     * Both pages report their range, but only the active page's range is drawn. The inactive
     * page's call hides the line.
     */
    public void updateNormalIndicator(int start, int end) {
        if (incognito) {
            lineIndicator.setVisibility(GONE);
        } else {
            lineIndicator.setVisibility(VISIBLE);
            updateIndicator(start, end);
        }
    }

    public void updateIncognitoIndicator(int start, int end) {
        if (incognito) {
            lineIndicator.setVisibility(VISIBLE);
            updateIndicator(start, end);
        } else {
            lineIndicator.setVisibility(GONE);
        }
    }

    public void updateTitleCounts() {
        // A count of 3 gives the label followed by " 3", and a count of 0 shows the label alone.
        int normalCounts = tabManager.getTabCount(false);
        if (normalCounts > 0) {
            normalTitle.setText(context.getString(R.string.add_normal_tabs) + " " + normalCounts);
        } else {
            normalTitle.setText(context.getString(R.string.add_normal_tabs));
        }

        int incognitoCounts = tabManager.getTabCount(true);
        if (incognitoCounts > 0) {
            incognitoTitle.setText(context.getString(R.string.incognito_btn_text) + " " + incognitoCounts);
        } else {
            incognitoTitle.setText(context.getString(R.string.incognito_btn_text));
        }
    }

    private void refreshTheme() {
        // The counts are refreshed on every page switch and full refresh, as they are part of the
        // theme update.
        updateTitleCounts();
        if (incognito) {
            setBackgroundColor(context.getResources().getColor(R.color.screen_tab_incognito_color));
        } else {
            setBackgroundColor(context.getResources().getColor(R.color.screen_tab_normal_color));
        }
    }

    private int orientation;

    public void updateOrientation() {
        orientation = getOrientation();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            itemPadding = UiUtils.dp2px(context, 15);
        } else {
            itemPadding = UiUtils.dp2px(context, 30);
        }
        // For example, a 1080 px screen with a 720 px small width gives 180 px on each side.
        sideMargin = (MainPageController.screenWidth - MainPageController.smallScreenWidth) / 2;
    }

    private void layoutTopIndicator() {
        topIndicatorLeft = UiUtils.dp2px(context, 20);
        // The travel from topIndicatorLeft to this offset is half the screen width, since the two
        // 20dp terms cancel. On a 1080 px screen that is 540 px.
        topIndicatorOffset = UiUtils.getScreenWidth(context) / 2 + UiUtils.dp2px(context, 20);
        LayoutParams tmpLp = (LayoutParams) topIndicator.getLayoutParams();
        // The indicator spans half the screen minus 20dp on each side, so it fits inside one title
        // slot.
        tmpLp.width = UiUtils.getScreenWidth(context) / 2 - UiUtils.dp2px(context, 20 * 2);
        tmpLp.leftMargin = topIndicatorLeft;
        topIndicator.setLayoutParams(tmpLp);
        // Sets the indicator to the active slot without animation. onPageScrolled moves it
        // smoothly during swipes.
        if (incognito) {
            topIndicator.setTranslationX(topIndicatorOffset - topIndicatorLeft);
        } else {
            topIndicator.setTranslationX(0);
        }
    }

    public void attachController(BrowserView mainController, TabController tabManager) {
        this.mainController = mainController;
        this.tabManager = tabManager;
        // Every page gets the same controllers and a reference back to this screen.
        for (AbstractTabFragment page : pages) {
            page.bindControllers(this.mainController, this.tabManager, this);
        }
    }

    public int getCurrentPosition() {
        int position;
        MainTabController currentTabController = tabManager.getCurrentTab();
        if (incognito) {
            // Gives the index of the current tab within the active list. List.indexOf returns -1
            // when the current tab belongs to the other list.
            position = tabManager.getIncognitoTabs().indexOf(currentTabController);
        } else {
            position = tabManager.getNormalTabs().indexOf(currentTabController);
        }
        return position;
    }

    private void showCurrentPage() {
        if (incognito) {
            incognitoPage.scrollToCurrent();
            // The scroll and the indicator update are done on the page being shown. The pager
            // switch is animated.
            viewPager.setCurrentItem(1, true);
            incognitoPage.updateIndicator();
        } else {
            normalPage.scrollToCurrent();
            viewPager.setCurrentItem(0, true);
            normalPage.updateIndicator();
        }
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        leaving = false;
        // The theme is repainted only when there is a current tab. The button and title
        // backgrounds are updated in every case.
        if (tabManager != null && tabManager.getCurrentTab() != null) {
            applyNightTheme(incognito);
        }
        updateTitleBackgrounds();
    }

    private void updateTitleBackgrounds() {
        int backgroundResource = nightMode ? R.drawable.selector_bg_white : R.drawable.selector_bg;
        if (deleteAllButton != null) {
            deleteAllButton.setBackgroundResource(backgroundResource);
        }
        if (addTabButton != null) {
            addTabButton.setBackgroundResource(backgroundResource);
        }
        if (backButton != null) {
            backButton.setBackgroundResource(backgroundResource);
        }
        if (normalTitle != null) {
            // The titles keep the white selector whatever the mode. Only the three buttons switch
            // with night mode.
            normalTitle.setBackgroundResource(R.drawable.selector_bg_white);
        }
        if (incognitoTitle != null) {
            incognitoTitle.setBackgroundResource(R.drawable.selector_bg_white);
        }
    }

    private void applyNightTheme(boolean incognito) {
        if (incognito) {
            setBackgroundColor(context.getResources().getColor(R.color.screen_tab_incognito_color));
        } else {
            setBackgroundColor(context.getResources().getColor(R.color.screen_tab_normal_color));
        }
        tintImage(deleteAllButton, nightMode);
        tintImage(backButton, nightMode);
        tintImage(addTabButton, nightMode);

        tintText(normalTitle, nightMode);
        tintText(incognitoTitle, nightMode);
        tintView(topIndicator, nightMode);
        // The stored range is redrawn with the new night flag.
        lineIndicator.updatePosition(indicatorStart, indicatorEnd,nightMode,this.incognito);
    }

    private void tintImage(ImageView view, boolean nightMode) {
        if (nightMode) {
            view.setColorFilter(context.getResources().getColor(R.color.night_image_color));
        } else {
            view.setColorFilter(context.getResources().getColor(R.color.def_theme_bg_color));
        }
    }

    private void tintText(TextView view, boolean nightMode) {
        if (nightMode) {
            view.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            view.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }
    }

    private void tintView(View view, boolean nightMode) {
        if (nightMode) {
            view.setBackgroundColor(context.getResources().getColor(R.color.night_image_color));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
        }
    }

    /**
     * Set when a title tap changes the page, so onPageSelected does not also log that change as a
     * swipe. It is cleared after each selection.
     */
    private boolean pageChangedByTitle = false;
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // i plus the fraction v gives a position from 0 to 1, scaled by the full travel.
            // Halfway through a swipe on a 1080 px screen, 0.5 × 540 moves the indicator 270 px.
            topIndicator.setTranslationX((i + v) * (topIndicatorOffset - topIndicatorLeft));
        }

        @Override
        public void onPageSelected(int i) {
            // Page selection is what flips the incognito flag. The theme and title counts then
            // follow from it.
            if (i == 0) {
                if (incognito && !pageChangedByTitle) {
                    EventTracker.logNavigation("switch_tab",
                            "incognito_tab",
                            "normal_tab");
                }
                incognito = false;
                normalPage.updateIndicator();
            } else {
                if (!incognito && !pageChangedByTitle) {
                    EventTracker.logNavigation("switch_tab",
                            "normal_tab",
                            "incognito_tab");
                }
                incognito = true;
                incognitoPage.updateIndicator();
            }
            refreshTheme();
            pageChangedByTitle = false;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    /**
     * Kept so dismissDialog can close the confirmation from outside.
     */
    private EditDialog confirmDialog = null;
    private boolean leaving = false;

    @Override
    public void onClick(View view) {

        if (view == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.add_tab:
                // debounce repeated clicks; a negative difference means the clock was moved back
                if (System.currentTimeMillis() - lastAddClickTime > 200 || System.currentTimeMillis() - lastAddClickTime < 0) {
                    // The analytics event records which kind of tab was asked for and that the tab
                    // manager was the source.
                    Bundle sEvents = new Bundle();
                    if (incognito) {
                        sEvents.putString("name_s", "new_inc_tab");
                    } else {
                        sEvents.putString("name_s", "new_tab");
                    }
                    sEvents.putString("from_source_s", "tab_mgr");
                    EventTracker.trackRaw(67262581, sEvents);
                    if (mainController != null) {
                        // leaving is set only when a tab is really opened. At the tab limit a
                        // toast is shown instead.
                        if (tabManager.canAddTab()) {
                            leaving = true;
                            mainController.openNewTab(incognito);
                        } else {
                            UiUtils.showToast(context, context.getText(R.string.no_longer_open_window_toast), Toast.LENGTH_SHORT);
                        }
                    }
                    // The timestamp is updated even when the limit blocked the add, so a second
                    // tap within 200 ms is still ignored.
                    lastAddClickTime = System.currentTimeMillis();
                }
                break;
            case R.id.back:
                handleBack();
                EventTracker.trackNameSource("back", "tab");
                break;
            case R.id.delete_all:
                confirmDialog = new EditDialog(context, isNightMode());
                confirmDialog.setMessage(context.getString(R.string.tab_delete_all_des));
                confirmDialog.setInputVisibility(GONE);
                confirmDialog.setTitleVisibility(GONE);
                confirmDialog.applyMargins();
                confirmDialog.setRightButton(R.string.ok, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After every list is cleared, the pager goes back to the normal page and
                        // one new normal tab is opened.
                        tabManager.clearTabLists();
                        viewPager.setCurrentItem(0, true);
                        if (mainController != null) {
                            mainController.openNewTab(false);
                        }
                        confirmDialog.cancel();
                    }
                });
                confirmDialog.setLeftButton(R.string.cancel, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.cancel();
                    }
                });
                confirmDialog.setMiddleButtonVisibility(GONE);
                confirmDialog.setLeftButtonVisibility(VISIBLE);
                confirmDialog.applyConfirmTheme();
                UiUtils.showDialogSafely(confirmDialog);
                EventTracker.trackNameSource("delete", "tab");
                break;
            case R.id.incognito_title:
                // The flag is true only if the tap actually changes the page. Tapping the title
                // already shown leaves it false.
                pageChangedByTitle = viewPager.getCurrentItem() != 1;
                EventTracker.trackNameSource("incognito_tab", "tab");
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.normal_title:
                pageChangedByTitle = viewPager.getCurrentItem() != 0;
                EventTracker.trackNameSource("normal_tab", "tab");
                viewPager.setCurrentItem(0, true);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (AbstractTabFragment page : pages) {
            // Each page releases its ad when the screen leaves the window.
            page.destroyAd();
        }
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void dismissDialog() {
        // Only a dialog that exists and is showing is dismissed.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    public void showNormalPage() {
        viewPager.setCurrentItem(0, true);
    }
}
