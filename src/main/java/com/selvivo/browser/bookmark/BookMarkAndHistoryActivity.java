/*
 * Screen with three pager tabs, in order bookmarks, history and saved pages; the starting page
 * comes from an extra or a URI query parameter. An edit mode swaps the title bar and tabs for an
 * edit bar and delete button. It locks paging and forwards select-all and delete to the fragment
 * of the current page. Fragments report back through HistoryActionListener, which updates the
 * selection count, the edit icon and whether a result should be set. Below API 23, a background
 * Chrome check posts message 1 to uiHandler, which passes the results to the bookmark fragment.
 */
package com.selvivo.browser.bookmark;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.juhe.JuheInterstitialManager;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.offlinereader.SavedPageFragment;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.widgets.EditListTitleView;
import com.selvivo.browser.widgets.BaseFragment;
import com.selvivo.browser.widgets.PagerSlidingTabStrip;
import com.selvivo.browser.widgets.TitleBar;
import com.selvivo.browser.widgets.ViewPagerDisableScroll;

import java.util.ArrayList;

import unnamed.AdStats;
import unnamed.EventTracker;
import unnamed.TaskExecutor;
import unnamed.TopSiteManager;

public class BookMarkAndHistoryActivity extends ThemeBaseActivity implements View.OnClickListener, HistoryActionListener {

    /**
     * Its scrolling is disabled during edit mode so the selection cannot move to another page.
     */
    private ViewPagerDisableScroll viewPager;
    private BookmarkFragment bookmarkFragment;
    private HistoryFragment historyFragment;
    private TitleBar titleBar;
    private EditListTitleView editBar;
    private LinearLayout deleteButton;
    private LinearLayout tabTitleLayout;
    private PagerSlidingTabStrip tabStrip;
    /**
     * List index equals pager position: 0 bookmarks, 1 history, 2 saved pages; getCurrentPage
     * indexes into it directly.
     */
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> pageTitles;

    /**
     * Read by onKeyDown so that back leaves edit mode before it can close the screen.
     */
    private boolean editMode;
    /**
     * Set by onFavoriteChanged and onTitleChanged; finish then reports RESULT_OK so the caller
     * knows bookmarks changed.
     */
    private boolean shouldSetResult;
    /**
     * Holds the hasChromeBookmarks result, while overlayFlag holds isChromeInstalled. Both are
     * written on a TaskExecutor thread and read in uiHandler; they stay false when the check is
     * skipped.
     */
    private boolean settingsFlag = false;
    private boolean overlayFlag = false;
    private ImageView backIcon;
    private ImageView rightImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_history);
        initViews();
        Intent intent = getIntent();
        // The pageIndex extra wins over the URI. For example, a URI ending in ?pageIndex=1 opens
        // history. A missing URI, missing parameter or non-number throws inside the try and leaves
        // page 0.
        int pageIndex = 0;
        if (intent != null) {
            if (intent.hasExtra("pageIndex")) {
                pageIndex = intent.getIntExtra("pageIndex", 0);
            } else {
                try {
                    pageIndex = Integer.parseInt(intent.getData().getQueryParameter("pageIndex"));
                } catch (Exception e) {
                }
            }
        }
        setCurrentPage(pageIndex);

        // On API 23 and above the Chrome check is skipped, so setImportState is never called from
        // this screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    settingsFlag = ChromeBookmarks.hasChromeBookmarks(context.getContentResolver());
                    overlayFlag = ChromeBookmarks.isChromeInstalled(BookMarkAndHistoryActivity.this.context);
                    if (null != uiHandler) {
                        uiHandler.sendEmptyMessage(1);
                    }
                }
            });
        }
        // Runs after setCurrentPage so the page actually shown is the one loaded.
        refreshCurrentFragment();
        ThemeManager.getInstance(context).applyStatusBar(this);
    }

    @Override
    protected void loadPageAd() {
        // Uses slot 8, the same slot showPageAd displays.
        JuheInterstitialManager.getInstance(this).loadAd(8, null, false);
    }

    @Override
    protected void showPageAd() {
        AdStats.recordAdPage("bookmark_history");
        JuheInterstitialManager.getInstance(this).showAd(8);
    }

    /**
     * Because super is not called, neither view nor fragment manager state goes into outState, and
     * initViews always builds new fragments.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // state is intentionally not saved
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initViews() {
        viewPager = (ViewPagerDisableScroll) findViewById(R.id.view_pager);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        backIcon = (ImageView) findViewById(R.id.iv_back_icon);
        rightImage = (ImageView) findViewById(R.id.iv_right_image);
        backIcon.setColorFilter(getResources().getColor(R.color.def_color_4F4F4F), PorterDuff.Mode.MULTIPLY);
        rightImage.setColorFilter(getResources().getColor(R.color.def_color_4F4F4F), PorterDuff.Mode.MULTIPLY);
        backIcon.setOnClickListener(this);
        rightImage.setOnClickListener(this);

        deleteButton = (LinearLayout) findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        View deleteLine = findViewById(R.id.delete_line);
        // The divider takes the night or day color once, at creation, from the night-mode setting.
        deleteLine.setBackgroundColor(BrowserSettings.getInstance(context).isNightMode() ? context.getResources().getColor(R.color.night_divider_color) : context.getResources().getColor(R.color.dividing_line_color));

        editBar = (EditListTitleView) findViewById(R.id.edit_bar);
        editBar.setViewClickListener(editListener);
        tabTitleLayout = (LinearLayout) findViewById(R.id.tab_title_layout);

        // Fragments are added at explicit indexes, and the positions onUrlOpen, onEmptyState and
        // trackTab check depend on this order.
        fragments = new ArrayList<BaseFragment>(3);
        pageTitles = new ArrayList<String>(3);
        bookmarkFragment = new BookmarkFragment();
        bookmarkFragment.setSourceType(1);
        bookmarkFragment.setNightMode(BrowserSettings.getInstance(context).isNightMode());
        historyFragment = new HistoryFragment();
        historyFragment.setDisplayColumns(1);
        historyFragment.applyTheme(BrowserSettings.getInstance(context).isNightMode());
        fragments.add(0, bookmarkFragment);
        fragments.add(1, historyFragment);
        fragments.add(2, new SavedPageFragment());
        pageTitles.add(0, context.getString(R.string.menu_bookmark));
        pageTitles.add(1, context.getString(R.string.search_history_title));
        pageTitles.add(2, context.getString(R.string.saved_page_title));
        // getItem and getPageTitle return null and "" for positions past the list instead of
        // throwing.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                if (fragments == null || fragments.size() <= position) {
                    return null;
                }
                return (Fragment) fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (pageTitles == null || pageTitles.size() <= position) {
                    return "";
                }
                return pageTitles.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                trackTab(position);
                updateSelectedCount(0);
                refreshCurrentFragment();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Night mode uses fixed night colors; otherwise ThemeManager styles the same views. The
        // delete button's selector is applied in both cases.
        if (BrowserSettings.getInstance(context).isNightMode()) {
            findViewById(R.id.container).setBackgroundColor(context.getResources().getColor(R.color.night_main_bg_color));
            TextView t = (TextView) findViewById(R.id.delete_text);
            t.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            editBar.setBackgroundColor(context.getResources().getColor(R.color.night_main_bg_color));
            tabStrip.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            tabStrip.setIndicatorColor(context.getResources().getColor(R.color.night_main_text_color));
            ((ImageView) findViewById(R.id.right_image)).setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            ThemeManager.getInstance(context).applyMainImageTint((ImageView) findViewById(R.id.right_image));
            ThemeManager.getInstance(context).applyThemeBackground(findViewById(R.id.container), this);
            ThemeManager.getInstance(context).applyPrimaryTextColor((TextView) findViewById(R.id.delete_text));
            ThemeManager.getInstance(context).applyTabStripColors(tabStrip);
            ThemeManager.getInstance(context).applyToolbarBackground(editBar);
        }
        ThemeManager.getInstance(context).applySelectorBackground(deleteButton, false, false);
    }

    /**
     * Writes the count into the pager_select_title format and enables the delete button only above
     * zero. For example, 3 enables it and 0 disables it.
     */
    private void updateSelectedCount(int count) {
        editBar.setSelectedCountText(String.format(context.getString(R.string.pager_select_title), count));
        if (count > 0) {
            deleteButton.setEnabled(true);
            deleteButton.setClickable(true);
        } else {
            deleteButton.setEnabled(false);
            deleteButton.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume so the edit bar follows a night-mode change made while the
        // screen was away.
        if (null != editBar) {
            editBar.applyNightMode(BrowserSettings.getInstance(context).isNightMode());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending message 1 so the bookmark fragment is not updated after the activity
        // is destroyed.
        if (uiHandler != null) {
            uiHandler.removeMessages(1);
        }
    }

    /**
     * The select-all toggle goes to setEditMode, which changes the selection; cancel leaves edit
     * mode.
     */
    private EditListTitleView.ViewClickListener editListener = new EditListTitleView.ViewClickListener() {
        @Override
        public void onSelectAll(boolean isSelectedAll) {
            setEditMode(isSelectedAll);
        }

        @Override
        public void onCancel() {
            exitEditMode();
        }
    };

    /**
     * Created with the no-argument constructor during activity construction, so messages are
     * handled on the main thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (bookmarkFragment != null) {
                    bookmarkFragment.setImportState(settingsFlag, overlayFlag);
                }
            }
        }
    };

    private void setCurrentPage(int index) {
        viewPager.setCurrentItem(index);
        trackTab(index);
    }

    /**
     * The viewPager null check guards calls made before initViews has run.
     */
    private void refreshCurrentFragment() {
        if (viewPager == null) {
            return;
        }
        fragments.get(getCurrentPage()).refresh();
    }

    @Override
    public void finish() {
        if (shouldSetResult) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // Only RESULT_OK results with data for request code 4098 reach
            // bookmarkFragment.onEditResult; others are ignored.
            if (requestCode == 4098) {
                if (bookmarkFragment != null) {
                    bookmarkFragment.onEditResult(data);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back_icon:
                finish();
                break;
            case R.id.iv_right_image:
                enterEditMode();
                break;
            // Deletes from the current fragment, then leaves edit mode, which also clears the
            // selection.
            case R.id.delete_btn:
                deleteSelected();
                exitEditMode();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed here. In edit mode it exits edit mode. Otherwise an open
            // popup on the bookmark fragment, then on the history fragment, is dismissed first,
            // whichever page is shown. Only with neither popup open does the screen finish.
            case KeyEvent.KEYCODE_BACK:
                if (editMode) {
                    exitEditMode();
                } else {
                    if (bookmarkFragment != null && bookmarkFragment.hidePopup()) {
                        return true;
                    }
                    if (historyFragment != null && historyFragment.dismissMorePopup()) {
                        return true;
                    }
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the selection and hides the title bar, tabs and icons. It also locks paging and marks
     * only the current fragment as editing.
     */
    private void enterEditMode() {
        editBar.setIsSelectedAll( false );
        updateSelectedCount(0);
        editMode = true;
        titleBar.setVisibility(View.GONE);
        editBar.setVisibility(View.VISIBLE);
        // Reports a selection count of 0 through the same path fragments use.
        onColumnChanged(0);
        deleteButton.setVisibility(View.VISIBLE);
        tabTitleLayout.setVisibility(View.GONE);
        viewPager.setDisableScroll(true);
        fragments.get(getCurrentPage()).setEditing(true);
        backIcon.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
    }

    /**
     * Undoes enterEditMode and also deselects everything on the current fragment, so the next edit
     * session starts empty.
     */
    private void exitEditMode() {
        editMode = false;
        titleBar.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        editBar.setIsSelectedAll( false );
        updateSelectedCount(0);
        tabTitleLayout.setVisibility(View.VISIBLE);
        viewPager.setDisableScroll(false);
        int currentPage = getCurrentPage();
        fragments.get(currentPage).setEditing(false);
        fragments.get(currentPage).selectAll(false);
        backIcon.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
    }

    /**
     * Selecting all sets the count to the fragment's item count. For example, 12 history entries
     * show 12 and enable delete.
     */
    private void setEditMode(boolean isSelectedAll) {
        if (isSelectedAll) {
            updateSelectedCount(fragments.get(getCurrentPage()).getItemCount());
        } else {
            updateSelectedCount(0);
        }
        fragments.get(getCurrentPage()).selectAll(isSelectedAll);
    }

    private void deleteSelected() {
        fragments.get(getCurrentPage()).deleteSelected();
        // After deleting, the edit icon is dimmed if the page has become empty.
        updateDeleteButton();
    }

    private void updateDeleteButton() {
        // With no items the edit icon drops to 0.2 alpha and is disabled, so edit mode cannot be
        // entered on an empty page.
        if (fragments.get(getCurrentPage()).getItemCount() > 0) {
            rightImage.setAlpha(1.0f);
            rightImage.setEnabled(true);
        } else {
            rightImage.setAlpha(0.2f);
            rightImage.setEnabled(false);
        }
    }

    private int getCurrentPage() {
        // Falls back to page 0 when the pager is not yet bound.
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    @Override
    public void onUrlOpen(String url) {
        // Opens the url in SuperBrowserActivity in the current tab and closes this screen. On the
        // saved-pages tab, the url is also passed as the saved page's file name.
        Intent intent = new Intent(this, SuperBrowserActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.putExtra("load_in_current", true);
        if (getCurrentPage() == 2) {
            intent.putExtra("extra_saved_page_file_name", url);
        }
        intent.putExtra("load_url_in_app", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFavoriteChanged(String url, boolean isFavorite) {
        // Records the change in BrowserDataManager and marks that finish should report RESULT_OK.
        BrowserDataManager.getInstance().setBookmarked(url, isFavorite);
        shouldSetResult = true;
    }

    @Override
    public void onEditModeChanged(boolean isAllSelected) {
        editBar.setIsSelectedAll( isAllSelected );
    }

    @Override
    public void onDataChanged() {
        updateDeleteButton();
    }

    @Override
    public void onTitleChanged(String title) {
        shouldSetResult = true;
    }

    @Override
    public void onEmptyState() {
        int i = getCurrentPage();
        // Only the history page dims and disables the edit icon when it reports empty.
        if (i == 1) {
            // history page
            if (rightImage != null) {
                rightImage.setAlpha(0.2f);
                rightImage.setEnabled(false);
            }
        }
    }

    @Override
    public void onColumnChanged(int selectedColumn) {
        // The value the fragment reports is used as the selected-item count.
        updateSelectedCount(selectedColumn);
    }

    @Override
    public void onItemShare(String title, String url) {
        // Adds the url and title as a local site in TopSiteManager.
        TopSiteManager.getInstance(context).addLocalSite(url, title,"",-1,false,"","");
    }

    private void trackTab(int index) {
        // Only bookmarks and history are tracked; the saved-pages tab sends no event.
        if (index == 0) {
            EventTracker.trackDisplaySource("bookmark_history", "bookmark");
        } else if (index == 1) {
            EventTracker.trackDisplaySource("bookmark_history", "history");
        }
    }
}
