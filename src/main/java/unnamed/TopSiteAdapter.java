/*
 * Backs the home page RecyclerView with a list of HomeItemType entries, one per card. initViews
 * must run before the first onCreateViewHolder, because each view type is wrapped around a view
 * built there, which would otherwise be null. Cards are added and removed through insertItem and
 * removeItem. The bookmark callback drives the most-visited card, and the guide listener callbacks
 * drive the guide and persist its flag so later instances skip it.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.browser.bookmark.HistoryEntry;
import com.selvivo.browser.homepage.BookmarkLoadCallback;
import com.selvivo.browser.homepage.HomeMostVisitView;
import com.selvivo.browser.homepage.homepage.news.NewsCenterView;
import com.selvivo.browser.homepage.homepage.widget.DownloadGuideView;
import com.selvivo.browser.homepage.homepage.widget.HomeHotSiteView;
import com.selvivo.browser.main.BrowserView;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.DefaultPreferences;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Home page list with at most four cards: hot sites, an optional download guide, the most visited
 * sites while the setting is on and the history has some, and news. Each view type is backed by
 * one shared view, so every card is built once and never recycled into another type.
 */
public final class TopSiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DownloadGuideView.Listener, BookmarkLoadCallback {

    private final Context context;
    private final ArrayList<HomeItemType> items;
    private HomeHotSiteView homeHotSiteView;
    private DownloadGuideView downloadGuideView;
    private NewsCenterView newsCenterView;
    private HomeMostVisitView mostVisitView;
    /**
     * Read once in the constructor; the callbacks write the preference but leave this field
     * unchanged.
     */
    private boolean hasOpenedDownloadGuide;
    /**
     * Only onGuideOpened uses it; while it is null, an opened guide is removed without notifying
     * anything or saving the flag.
     */
    private BrowserView mainController;

    public TopSiteAdapter(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        items = new ArrayList<>();
        // The order is fixed: hot sites at 0, the guide at 1 if it has not been opened yet, and
        // news last (the most-visited card goes before it). shouldShowNewsAt, onGuideDismissed
        // and onGuideOpened all rely on this order.
        items.add(new HomeItemType(HomeItemType.Companion.getHotSiteType()));
        hasOpenedDownloadGuide = DefaultPreferences.getBoolean(this.context, "sp_has_opened_download_guide", false);
        if (!hasOpenedDownloadGuide) {
            items.add(new HomeItemType(HomeItemType.Companion.getGuideType()));
        }
        items.add(new HomeItemType(HomeItemType.Companion.getNewsType()));
    }

    public final HomeHotSiteView getHomeHotSiteView() {
        return homeHotSiteView;
    }

    public final HomeMostVisitView getMostVisitView() {
        return mostVisitView;
    }

    public final NewsCenterView getNewsCenterView() {
        return newsCenterView;
    }

    public final void setMainController(BrowserView controller) {
        mainController = controller;
    }


    /**
     * Each view is created only if missing, so repeated calls keep the same instances; the guide
     * and most-visited views get this adapter as their listener and controller.
     */
    public final void initViews() {
        if (homeHotSiteView == null)
            homeHotSiteView = new HomeHotSiteView(context, null, 0, 6, null);
        if (newsCenterView == null)
            newsCenterView = new NewsCenterView(context);
        if (downloadGuideView == null) {
            downloadGuideView = new DownloadGuideView(context, null, 0, 6, null);
            downloadGuideView.setMdownloadGuideViewListenter(this);
        }
        if (mostVisitView == null) {
            mostVisitView = new HomeMostVisitView(context);
            mostVisitView.setHomeController(this);
            mostVisitView.initView(false);
        }
    }

    /**
     * The most-visited card stands before news, after the hot sites and the guide, while the
     * setting is on and its view has sites.
     */
    @Override
    public void onBookmarksLoaded(ArrayList<HistoryEntry> entries) {
        HomeItemType mostVisit = new HomeItemType(HomeItemType.Companion.getMostVisitType());
        if (BrowserSettings.getInstance(context).isShowMostVisitCard() && mostVisitView.hasData()) {
            // Inserts before the last entry, news: e.g. [hot, guide, news] has size 3, so the card
            // goes to index 2. Calling it again while the card is present does nothing, since
            // insertItem skips equal types.
            insertItem(mostVisit, items.size() - 1);
        } else if (items.contains(mostVisit)) {
            // contains and indexOf match by type through HomeItemType.equals, so a fresh instance
            // finds the one already in the list.
            removeItem(items.indexOf(mostVisit));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        if (viewType == HomeItemType.Companion.getHotSiteType()) {
            return new HotSiteViewHolder(homeHotSiteView);
        } else if (viewType == HomeItemType.Companion.getNewsType()) {
            return new SimpleViewHolder(newsCenterView);
        } else if (viewType == HomeItemType.Companion.getGuideType()) {
            return new SimpleViewHolder(downloadGuideView);
        } else if (viewType == HomeItemType.Companion.getMostVisitType()) {
            return new SimpleViewHolder(mostVisitView);
        } else {
            // Unknown types, including the 0 reported for an empty list, fall back to the hot-site
            // view.
            return new HotSiteViewHolder(homeHotSiteView);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Guards only the empty list; any other out-of-range position still throws from
        // ArrayList.get.
        return items.isEmpty() ? 0 : items.get(position).getType();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound per position; each holder wraps a view that already is the whole card.
        Intrinsics.checkParameterIsNotNull(holder, "holder");
    }

    public final void removeItem(int position) {
        // Positions at or past the end are ignored without notifying the RecyclerView.
        if (position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public final boolean shouldShowNewsAt(int position) {
        int viewType = getItemViewType(position);
        // News is the last card, after the guide and the most-visited card when they are shown.
        return position == items.size() - 1 && viewType == HomeItemType.Companion.getNewsType() && newsCenterView != null && !newsCenterView.canScrollUp();
    }

    public final void insertItem(HomeItemType bean, int position) {
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        // Duplicates by type are dropped before anything changes, so the same card is never
        // inserted twice.
        if (items.contains(bean)) {
            return;
        }
        items.add(position, bean);
        // The hot-site view is refreshed on every insertion, before the RecyclerView is told of
        // the new position.
        if (homeHotSiteView != null) {
            homeHotSiteView.refresh();
        }
        notifyItemInserted(position);
    }

    @Override
    public void onGuideDismissed() {
        // Removes whatever sits at index 1 and records the guide as seen, so the next adapter
        // built leaves it out.
        removeItem(1);
        DefaultPreferences.putBoolean(context, "sp_has_opened_download_guide", true);
    }

    @Override
    public void onGuideOpened() {
        // The card is removed right away, but the flag is saved only when a main controller is
        // set, so without one the guide returns in the next adapter.
        removeItem(1);
        if (mainController != null) {
            mainController.onDownloadGuideClicked();
            DefaultPreferences.putBoolean(context, "sp_has_opened_download_guide", true);
        }

    }

    public final void refreshNewsCenter() {
        if (newsCenterView != null) {
            newsCenterView.refreshFragments();
        }
    }

    public static final class HotSiteViewHolder extends RecyclerView.ViewHolder {
        public HotSiteViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
