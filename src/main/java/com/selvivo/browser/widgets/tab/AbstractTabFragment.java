/*
 * Shows browser tabs as a horizontal strip of snapping cards inside a tab-management screen.
 * Subclasses choose which tab list is shown, whether it is incognito, the empty state and the
 * indicator. bindControllers must run before the view is built. onCreateView then inflates once,
 * refreshTabs copies the tabs into the adapter's list and scrollToCurrent brings the current tab
 * into place. The list may also hold one null entry, the ad card, whose adapter position is kept
 * in adPosition. removeTab, checkVisibleTab and scrollToCurrent convert between adapter positions
 * and data-source indices around that entry. A tab closes through a fade (animateRemove) or an
 * upward swipe, and both paths end in removeTab.
 */
package com.selvivo.browser.widgets.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserView;
import com.selvivo.browser.main.MainPageController;
import com.selvivo.browser.main.MainTabController;
import com.selvivo.browser.main.TabController;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.openapi.g;

public abstract class AbstractTabFragment extends Fragment {
    protected TabManageScreen tabManageScreen;
    protected TabLinearLayoutManager layoutManager;
    protected TabCardAdapter adapter;
    protected Activity activity;
    /**
     * Set by subclasses. While it is null the scroll listener never inserts or binds the ad card.
     */
    protected g adController = null;
    /**
     * The same list instance is given to TabCardAdapter, so it is cleared and refilled in place
     * and never replaced.
     */
    protected List<MainTabController> tabs = new ArrayList<>();
    protected TabController dataSource;
    protected RecyclerView tabRecyclerView;
    protected TextView emptyView;
    /**
     * When true and adController is set, the next scroll that comes to rest inserts the ad card
     * after the visible tab and clears this flag.
     */
    protected boolean pendingAdScroll = false;
    /**
     * Set by the first onCreateView. Before that, refreshTabs and the subclasses' updateIndicator
     * do nothing.
     */
    protected boolean viewCreated = false;
    /**
     * Adapter position of the null ad entry, or -1 when the list has none.
     */
    protected int adPosition = -1;
    private BrowserView mainController;
    /**
     * Kept across onCreateView calls so the inflated hierarchy is reused instead of rebuilt.
     */
    private View rootView;
    private TabSnapHelper snapHelper;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Must run before onCreateView: refreshTabs returns early while dataSource is null, and the
     * scroll listener reads tabManageScreen without a null check.
     */
    public void bindControllers(BrowserView mainController, TabController dataSource, TabManageScreen tabManageScreen) {
        this.mainController = mainController;
        this.dataSource = dataSource;
        this.tabManageScreen = tabManageScreen;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        // Only the first call inflates. Later calls detach the kept view from its old parent,
        // because Android refuses to add a view that already has a parent.
        if (rootView == null) {
            initView(inflater, container);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return this.rootView;
    }

    /**
     * Wires the layout manager, swipe-to-close, the snap helper and the scroll listener, then
     * loads the tabs and scrolls to the current one. Any exception is printed and swallowed.
     */
    private void initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        try {
            if (tabManageScreen != null) {
                tabManageScreen.updateOrientation();
            }
            this.rootView = inflater.inflate(R.layout.layout_tab_container, container, false);
            if (isIncognito()) {
                emptyView = (TextView) rootView.findViewById(R.id.empty_incognito);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.none_incognito_tab);
                // setCompoundDrawables draws nothing without bounds, so the drawable is given an
                // explicit 118 x 90 dp size first.
                drawable.setBounds(0, 0, UiUtils.dp2px(activity, 118.0F), UiUtils.dp2px(activity, 90.0F));
                emptyView.setCompoundDrawables(null, drawable, null, null);
            }
            this.tabRecyclerView = (RecyclerView) rootView.findViewById(R.id.tab_card_recyclerview);
            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            // Inserted cards, such as the ad card, animate in over 50 ms.
            itemAnimator.setAddDuration(50L);
            this.tabRecyclerView.setItemAnimator(itemAnimator);
            this.layoutManager = new TabLinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false);
            this.tabRecyclerView.setLayoutManager(this.layoutManager);
            new ItemTouchHelper(this.swipeCallback).attachToRecyclerView(tabRecyclerView);
            this.snapHelper = new TabSnapHelper(this.tabRecyclerView);
            this.tabRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        snapHelper.snapDisabled = true;
                        int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                        // -1 means no card is fully visible. The screen's current position is used
                        // instead.
                        if (pos == -1) {
                            pos = tabManageScreen.getCurrentPosition();
                        }
                        if (pendingAdScroll && adController != null) {
                            // insert the ad card right after the visible tab
                            pendingAdScroll = false;
                            // Example: if the fully visible tab is at 2, the null entry is
                            // inserted at adapter position 3.
                            adPosition = pos + 1;
                            adapter.insertTab(adPosition, null);
                            if (tabManageScreen.isIncognito()) {
                                // The incognito screen jumps to the last card. Otherwise the
                                // normal indicator is refreshed with a count that now includes the
                                // null entry.
                                tabRecyclerView.scrollToPosition(tabs.size() - 1);
                            } else {
                                tabManageScreen.updateNormalIndicator(
                                        layoutManager.findFirstCompletelyVisibleItemPosition(), tabs.size());
                            }
                        }

                        // bind the ad only when its card is the visible one on the normal screen
                        if (pos == adPosition && adController != null && !tabManageScreen.isIncognito()) {
                            adapter.bindAdViews();
                        } else {
                            adapter.attachAdClick();
                        }
                    } else {
                        snapHelper.snapDisabled = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Both strips receive scroll events. Only the strip matching the screen's
                    // current mode drives the shared line indicator.
                    if (tabManageScreen.isIncognito() != isIncognito()) {
                        return;
                    }
                    super.onScrolled(recyclerView, dx, dy);
                    int offset = AbstractTabFragment.this.tabRecyclerView.computeHorizontalScrollOffset();
                    // Total scroll width, counting each card as smallScreenWidth plus padding on
                    // both sides. Example: width 600, padding 20 and 5 tabs give (600+40)*4 =
                    // 2560, so an offset of 1280 gives progress 0.5.
                    int range = (MainPageController.smallScreenWidth + 2 * AbstractTabFragment.this.tabManageScreen.getItemPadding()) * (AbstractTabFragment.this.tabs.size() - 1);
                    // Progress is pinned to 1 once the last card is fully visible. The range > 0
                    // check avoids a division by zero when there is one tab.
                    if (AbstractTabFragment.this.layoutManager.findLastCompletelyVisibleItemPosition() == AbstractTabFragment.this.tabs.size() - 1) {
                        AbstractTabFragment.this.tabManageScreen.getLineIndicator().setProgress(1.0F, AbstractTabFragment.this.tabs.size());
                    } else if (range > 0) {
                        AbstractTabFragment.this.tabManageScreen.getLineIndicator().setProgress((float) offset / range, AbstractTabFragment.this.tabs.size());
                    }
                }
            });
            snapHelper.attachToRecyclerView(tabRecyclerView);
            if (tabManageScreen != null) {
                tabManageScreen.updateIndicatorMargin();
            }
            refreshTabs();
            scrollToCurrent();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RecyclerView getRecyclerView() {
        return tabRecyclerView;
    }

    public abstract List<MainTabController> loadTabs();

    /**
     * Reloads the tabs into the adapter's own list. The adapter is created on the first call and
     * notified on later ones. Any null ad entry is dropped here; adPosition is left as it is, and
     * AdTabFragment resets it in updateEmptyState.
     */
    public void refreshTabs() {
        if (!viewCreated || dataSource == null) {
            return;
        }
        tabs.clear();
        tabs.addAll(loadTabs());
        if (adapter == null) {
            adapter = new TabCardAdapter(activity, tabs, isIncognito(), adapterListener);
            tabRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Only the strip matching the screen's mode may show or hide the shared line indicator.
        if (tabManageScreen != null && tabManageScreen.isIncognito() == isIncognito()) {
            tabManageScreen.getLineIndicator().setVisibility(isEmpty() ? View.GONE : View.VISIBLE);
        }
        updateEmptyState();
        if (emptyView != null) {
            if (BrowserSettings.getInstance(activity).isNightMode()) {
                emptyView.setTextColor(activity.getResources().getColor(R.color.night_main_text_color));
            } else {
                emptyView.setTextColor(ContextCompat.getColor(activity, R.color.default_white_text_color));
            }
        }
    }

    /**
     * Turns the current tab index into an adapter position. Example: current 3 with the ad card at
     * 2 scrolls to 4. For a middle card, after 50 ms, snapping is switched back on and the strip
     * scrolls by the snap distance so the card lines up.
     */
    public void scrollToCurrent() {
        if (tabRecyclerView == null) {
            return;
        }
        int index = 0;
        if (tabManageScreen != null) {
            index = tabManageScreen.getCurrentPosition();
        }
        if (adPosition != -1 && adPosition <= index) {
            index++;
        }
        tabRecyclerView.scrollToPosition(index);
        // The first and last cards are skipped, since their edge padding from updatePadding
        // already positions them.
        if (index != 0 && index != tabs.size() - 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AbstractTabFragment.this.snapHelper.snapDisabled = false;
                    View snapView = AbstractTabFragment.this.snapHelper.findSnapView(AbstractTabFragment.this.layoutManager);
                    try {
                        int[] distance = AbstractTabFragment.this.snapHelper.calculateDistanceToFinalSnap(AbstractTabFragment.this.layoutManager, snapView);
                        AbstractTabFragment.this.tabRecyclerView.scrollBy(distance[0], 0);
                    } catch (Exception ignored) {
                    }
                }
            }, 50L);
        }
    }

    public abstract void updateEmptyState();

    public abstract boolean isEmpty();

    /**
     * Opens a preview of the fully visible card. Nothing happens while the strip or a close fade
     * is still animating.
     */
    public void checkVisibleTab() {
        if (tabRecyclerView == null) {
            return;
        }
        if (tabRecyclerView.isAnimating() || animating)
            return;
        // cancel scroll if needed
        if (tabRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
            long time = SystemClock.uptimeMillis();
            MotionEvent motionEvent = MotionEvent.obtain(time, time,
                    MotionEvent.ACTION_CANCEL, 0, 0, 0);
            tabRecyclerView.dispatchTouchEvent(motionEvent);
        }

        int index = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (index != -1 && index < tabs.size()) {
            // The tab is read at the adapter position before that position is shifted to a
            // data-source index.
            MainTabController tab = tabs.get(index);
            // Converts an adapter position to a data-source index. Example: null entry at 2 and
            // visible card at 4 give preview index 3.
            if (tabs.contains(null) && index > tabs.indexOf(null)) {
                index--;
            }
            if (mainController != null && tab != null) {
                skipSnap = true;
                // A tab with an empty URL is previewed with the home-page snapshot for its mode.
                if (tab.isEmptyUrl()) {
                    mainController.showTabPreview(dataSource.getHomePageSnapshot(isIncognito()), index, isIncognito());
                } else {
                    mainController.showTabPreview(tab.getThumbnail(), index, isIncognito());
                }
            } else {
                // Reached when there is no mainController or the visible card is the null entry.
                // The incognito strip reloads; the other strip removes the card at index.
                if (isIncognito()) {
                    refreshTabs();
                } else if (index >= 0) {
                    removeTab(index);
                }
            }
        } else if (isIncognito() && tabs.size() == 0) {
            if (tabManageScreen != null) {
                tabManageScreen.showNormalPage();
            }
        }
    }

    // the ad card is kept as a null entry in the tab list
    private int indexOfAdSlot() {
        if (tabs == null || tabs.size() <= 0) {
            return -1;
        }
        // Only the first null entry is found.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i) == null) {
                return i;
            }
        }
        return -1;
    }

    private boolean skipSnap = false;

    /**
     * position is an adapter position. For a tab, the data-source index is one less when the ad
     * slot comes before it. A null entry is dropped from the list and resets adPosition. adPosition stays in
     * adapter positions and moves left when a tab before the ad is closed.
     */
    public void removeTab(int position) {
        // Out-of-range positions are ignored, including the -1 that getAdapterPosition returns for
        // a holder that is no longer bound.
        if (tabs == null || position >= tabs.size() || position < 0) {
            return;
        }
        if (tabManageScreen == null) {
            return;
        }
        if (tabs.get(position) != null) {
            int pos = indexOfAdSlot();
            // The ad card sits before this tab, so its data-source index is one less. Example: ad
            // at 1, closing adapter position 3 closes data-source tab 2, and adPosition stays
            // unchanged.
            if (pos >= 0 && pos < position) {
                dataSource.closeTab(position - 1, isIncognito());
                // The closed tab is the one just after the ad card and also the last card, so
                // after removal the ad card becomes the last visible card and is bound.
                if (position - 1 == adPosition && adPosition == tabs.size() - 2
                        && adController != null && !tabManageScreen.isIncognito()) {
                    adapter.bindAdViews();
                }
            } else {
                dataSource.closeTab(position, isIncognito());
                // The ad card is after the closed tab and shifts left by one. Example: ad at 3,
                // closing 1 moves it to 2. If the new adPosition equals the closed position, the
                // ad card has slid into that slot and is bound.
                if (adPosition != -1) {
                    adPosition--;
                    if (position == adPosition && adController != null && !tabManageScreen.isIncognito()) {
                        adapter.bindAdViews();
                    }
                }
            }
        } else {
            // Removing the null entry itself makes no data-source call.
            adPosition = -1;
        }
        // The list entry is removed only after the data-source close, so the indices worked out
        // above still match.
        tabs.remove(position);
        adapter.notifyItemRemoved(position);
        tabManageScreen.updateTitleCounts();
        // An empty incognito strip swaps the list for the empty view. An empty normal strip calls
        // setIncognitoStatus(false) on the main controller.
        if (tabManageScreen.isIncognito() && isEmpty()) {
            if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
            tabRecyclerView.setVisibility(View.GONE);
            return;
        } else if (!tabManageScreen.isIncognito() && isEmpty()) {
            if (mainController != null) {
                mainController.setIncognitoStatus(false);
            }
            return;
        }
        // The neighbour that became the first or last card needs edge padding. Example: with 4
        // cards, removing position 3 leaves size 3, so the card at 2 gets right-edge padding.
        if (position == 0) {
            updatePadding(position, layoutManager.findViewByPosition(position));
            adapter.notifyItemChanged(position);
        }
        if (position == tabs.size()) {
            updatePadding(position - 1, layoutManager.findViewByPosition(position - 1));
            adapter.notifyItemChanged(position - 1);
        }
        updateIndicator();
    }

    public abstract void updateIndicator();

    /**
     * Fades the card out over 100 ms and then calls removeTab with the position captured at the
     * start. Android calls onAnimationEnd after onAnimationCancel, so removeOnce keeps the tab
     * from being removed twice.
     */
    private void animateRemove(final View view, final int position) {
        if (tabRecyclerView.isAnimating() || animating)
            return;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha",
                new float[]{1.0F, 0.0F});
        objectAnimator.setDuration(100);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean removed = false;

            private void removeOnce() {
                if (!removed) {
                    removed = true;
                    removeTab(position);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                removeOnce();
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeOnce();
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // While this is set, further close taps and checkVisibleTab do nothing.
                animating = true;
            }
        });
        objectAnimator.start();
    }

    public void notifyTabChanged(int pos) {
        // Positions outside the adapter's current range are ignored.
        if (adapter != null && pos >= 0 && pos < adapter.getItemCount()) {
            adapter.notifyItemChanged(pos);
        }
    }

    public void updatePadding(int position, View view) {
        // Half the width left over beside a small card, e.g. (1080 - 720) / 2 = 180. Edge cards
        // get this on their outer side so they can sit centred. Inner sides get the screen's item
        // padding. On API 17 and up the same values are also set as start/end padding.
        int padding = (MainPageController.screenWidth - MainPageController.smallScreenWidth) / 2;
        if (view == null) return;
        int itemPadding = 0;
        if (tabManageScreen != null) {
            itemPadding = tabManageScreen.getItemPadding();
        }
        if (tabs.size() == 1) { // single card
            view.setPadding(padding, 0, padding, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                view.setPaddingRelative(padding, 0, padding, 0);
            }
        } else if (tabs.size() == 2) {
            if (position == 0) {
                view.setPadding(padding, 0, itemPadding, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setPaddingRelative(padding, 0, itemPadding, 0);
                }
            } else {
                view.setPadding(itemPadding, 0, padding, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setPaddingRelative(itemPadding, 0, padding, 0);
                }
            }
        } else { // three or more cards
            if (position == 0) {
                view.setPadding(padding, 0, itemPadding, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setPaddingRelative(padding, 0, itemPadding, 0);
                }
            } else if (position == tabs.size() - 1) {
                view.setPadding(itemPadding, 0, padding, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setPaddingRelative(itemPadding, 0, padding, 0);
                }
            } else {
                view.setPadding(itemPadding, 0, itemPadding, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setPaddingRelative(itemPadding, 0, itemPadding, 0);
                }
            }
        }
    }

    public abstract boolean isIncognito();

    public abstract void destroyAd();

    /**
     * Callbacks from TabCardAdapter into this fragment's state.
     */
    private TabCardAdapter.TabCardListener adapterListener = new TabCardAdapter.TabCardListener() {
        @Override
        public void onTabSelected(int position) {
            if (position != -1) {
                // Tapping a card scrolls to it. If it is already the fully visible card, its
                // preview opens at once.
                tabRecyclerView.smoothScrollToPosition(position);
                if (position == layoutManager.findFirstCompletelyVisibleItemPosition()) {
                    checkVisibleTab();
                }
            }
        }

        @Override
        public void onTabClose(View v, int position) {
            // Closing through the card goes through the fade in animateRemove.
            animateRemove(v, position);
        }

        @Override
        public Bitmap getHomePageThumbnail(boolean isIncognito) {
            return dataSource.getHomePageSnapshot(isIncognito);
        }

        @Override
        public Bitmap getErrorPageThumbnail() {
            return dataSource.getErrorPageSnapshot();
        }

        @Override
        public boolean isNightTheme() {
            if (tabManageScreen != null) {
                return tabManageScreen.isNightMode();
            }
            return false;
        }

        @Override
        public g getTabAd() {
            return adController;
        }

        @Override
        public int getCardLayoutType() {
            if (tabManageScreen != null) {
                return tabManageScreen.getOrientation();
            }
            return Configuration.ORIENTATION_PORTRAIT;
        }

        @Override
        public void onCardBound(int position, View view) {
            updatePadding(position, view);
        }
    };

    /**
     * True while a close fade runs. Blocks further fades and checkVisibleTab.
     */
    public boolean animating = false;

    /**
     * Swipe-to-close. Only TabCardHolder items can be swiped, and only upward. Any other holder
     * type gets no movement, and onMove returning false keeps dragging from reordering.
     */
    private ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if ((viewHolder instanceof TabCardAdapter.TabCardHolder))
                return makeMovementFlags(0, ItemTouchHelper.UP);
            return makeMovementFlags(0, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            // A swipe removes the tab directly, without the fade.
            removeTab(viewHolder.getAdapterPosition());
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // fade out
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Alpha falls linearly with distance, e.g. dY -150 on a 300 px card gives 0.5. The
                // card is translated here instead of using the default drawing.
                float fade = 1f - Math.abs(dY) / viewHolder.itemView.getHeight();
                viewHolder.itemView.setAlpha(fade);
                viewHolder.itemView.setTranslationY(dY);
            } else {
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }
    };
}
