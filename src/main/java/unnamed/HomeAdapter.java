/*
 * RecyclerView adapter for a home page built from a small set of fixed cards: a header, a
 * site-navigation grid, an optional big or narrow ad, an optional most-visited card and a footer.
 * Each card is one long-lived view held in a field; onCreateViewHolder creates it on first request
 * and wraps the same view each time after. refreshItems appends missing cards to the item list,
 * removes the most-visited card when it is not wanted, sums the measured card heights, notifies
 * RecyclerView only if the list changed, and reports the height change to listeners. When the
 * navigation view reports its height through onHotSiteHeightChanged, another refresh runs.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.browser.ad.HomeBigAdView;
import com.selvivo.browser.ad.HomeNarrowAdView;
import com.selvivo.browser.homepage.BookmarkLoadCallback;
import com.selvivo.browser.homepage.HomeMostVisitView;
import com.selvivo.browser.homepage.homepage.widget.HomeHotSiteView;
import com.selvivo.browser.main.BrowserController;
import com.selvivo.browser.sp.BrowserSettings;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HomeHotSiteView.HotSiteInitListener {
    private List<HomeItem> items;
    private Context context;
    /**
     * Height given in the last report; each new report sends the difference from it.
     */
    private int lastNotifiedHeight;
    /**
     * Reset to zero and summed again on every refresh.
     */
    private int totalHeight;
    /**
     * 网址导航
     */
    private HomeHotSiteView hotSiteView;
    /**
     * Becomes true once the navigation view reports a non-zero height; until then no height change
     * is reported.
     */
    private boolean hotSiteReady;
    /**
     * Last non-zero height reported by the navigation view; zero reports leave it unchanged.
     */
    private int hotSiteHeight;
    /**
     * 最常访问
     */
    private HomeMostVisitView mostVisitView;
    private HomeBigAdView excelAdView;
    private HomeNarrowAdView narrowAdView;
    /**
     * Only adds the footer; refreshItems never removes it.
     */
    private boolean footerVisible;
    /**
     * Returned by getFooterHeight but never added to totalHeight.
     */
    private int footerHeight;
    private View headerView;
    private BookmarkLoadCallback homeController;
    private BrowserController uiListener;
    /**
     * 广告位置 0网址导航上面 1下面
     */
    private int adPlacement;
    /**
     * 广告样式 1大图 其他窄条
     */
    private int adStyle;
    /**
     * Each HomeItem object stands for one card, and contains and remove find it by object, so
     * these references must stay the same between refreshes.
     */
    private HomeItem headerItem;
    private HomeItem footerItem;
    private HomeItem hotSiteItem;
    private HomeItem excelAdItem;
    private HomeItem narrowAdItem;
    private HomeItem mostVisitItem;

    /**
     * Returns true only when a card was added or removed; with no item list it returns false and
     * reports nothing. For example, with header 100, navigation 300, ad 50 and most-visited 200,
     * the total is 650; if 450 was reported last, listeners receive 200 and 650 is stored.
     */
    public boolean refreshItems(boolean showMostVisit) {
        if (items == null) {
            return false;
        }
        boolean dataChanged = false;
        totalHeight = 0;
        // Cards are only appended, so list order is the order in which they were first added, and
        // cards already present keep their positions.
        if (!items.contains(headerItem)) {
            items.add(headerItem);
            dataChanged = true;
        }
        // headerView is read without a null check here, and its height counts even when it is
        // still zero before layout.
        totalHeight += headerView.getMeasuredHeight();
        // Any placement other than 1 puts the ad before the navigation card; 1 puts it after.
        if (adPlacement != 1) {
            dataChanged = addAdItemIfNeeded(dataChanged);
        }
        if (!items.contains(hotSiteItem)) {
            items.add(hotSiteItem);
            dataChanged = true;
        }
        totalHeight += hotSiteHeight;
        if (adPlacement == 1) {
            dataChanged = addAdItemIfNeeded(dataChanged);
        }

        // The card is shown only when both the setting and the argument allow it; otherwise it is
        // removed if present.
        if (BrowserSettings.getInstance(context).isShowMostVisitCard() && showMostVisit) {
            if (!items.contains(mostVisitItem)) {
                items.add(mostVisitItem);
                dataChanged = true;
            }
            // The view exists only after RecyclerView has asked for a most-visited holder; before
            // that, its height is left out of the total.
            if (mostVisitView != null) {
                totalHeight += mostVisitView.getMeasuredHeight();
            }
        } else if (items.contains(mostVisitItem)) {
            items.remove(mostVisitItem);
            dataChanged = true;
        }

        // Once added, the footer stays even if footerVisible later becomes false.
        if (footerVisible && !items.contains(footerItem)) {
            items.add(footerItem);
            dataChanged = true;
        }

        if (dataChanged) {
            notifyDataSetChanged();
        }

        // Nothing is reported before the navigation height is known, while the total is zero, or
        // when there is no listener list.
        if (heightListeners != null && hotSiteReady && totalHeight != 0) {
            for (HeightListener listener : heightListeners) {
                // The value is a delta and turns negative when a card is removed or shrinks.
                listener.onHeightChanged(totalHeight - lastNotifiedHeight);
            }
            lastNotifiedHeight = totalHeight;
        }
        return dataChanged;
    }

    /**
     * Refreshes with the most-visited card shown when it has data; true when the cards changed.
     */
    public boolean refreshItems() {
        // Both views must already exist through onCreateViewHolder; until then the argument is
        // false and the most-visited card is kept out.
        return refreshItems(hotSiteView != null && mostVisitView != null && mostVisitView.hasData());
    }

    /**
     * Notified in list order by refreshItems.
     */
    private List<HeightListener> heightListeners;

    // 视图类型: 2头部 3网址导航 4最常访问 15大图广告 16窄条广告
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = null;
        if (type == 2) {
            holder = new HeaderViewHolder(headerView);
        } else if (type == 3) {
            // The listener is registered before initView, so any height reported while the view
            // initializes already reaches this adapter.
            if (hotSiteView == null) {
                hotSiteView = new HomeHotSiteView(context);
                hotSiteView.setHotSiteInitListener(this);
                hotSiteView.initView(true, true);
            }
            holder = new HotSiteViewHolder(hotSiteView);
        } else if (type == 4) {
            if (mostVisitView == null) {
                mostVisitView = new HomeMostVisitView(context);
                mostVisitView.initView(true);
                mostVisitView.setController(uiListener);
                mostVisitView.setHomeController(homeController);
            }
            if (mostVisitView != null) {
                holder = new MostVisitViewHolder(mostVisitView);
            }
        } else if (type == 15) {
            if (excelAdView == null) {
                excelAdView = new HomeBigAdView(context);
                // Only the big ad view receives the UI controller; the narrow one is created
                // without it.
                excelAdView.setIUiControllerListener(uiListener);
            }
            holder = new BigAdViewHolder(excelAdView);
        } else if (type == 16) {
            if (narrowAdView == null) {
                narrowAdView = new HomeNarrowAdView(context);
            }
            if (narrowAdView != null) {
                holder = new NarrowAdViewHolder(narrowAdView);
            }
        }
        return holder;
    }

    /**
     * Each card view manages its own content, so binding by position does nothing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof EmptyViewHolder) {

        }
    }

    /**
     * Returns zero while the footer is hidden, whatever footerHeight holds.
     */
    public int getFooterHeight() {
        if (footerVisible) {
            return footerHeight;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        if (items != null && position < items.size()) {
            if (items.get(position) != null) {
                return items.get(position).viewType;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {

        if (items == null) {
            return 0;
        }
        return items.size();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Despite the parameter name, the value received is the change since the last report, not an
     * absolute height.
     */
    public interface HeightListener {
        public void onHeightChanged(int newHeight);
    }

    static class HotSiteViewHolder extends RecyclerView.ViewHolder {

        public HotSiteViewHolder(View view) {
            super(view);
        }
    }

    static class MostVisitViewHolder extends RecyclerView.ViewHolder {

        public MostVisitViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The attach and detach hooks do nothing by default; only the big ad holder overrides them.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View view) {
            super(view);
        }

        public void onAttach() {

        }

        public void onDetach() {

        }
    }

    static class BigAdViewHolder extends BaseViewHolder {
        private HomeBigAdView adView;

        public BigAdViewHolder(View view) {
            super(view);
            // The view passed in must be a HomeBigAdView, or this cast throws.
            adView = (HomeBigAdView) view;
        }

        @Override
        public void onDetach() {

            if (adView != null) {
                adView.onDetached();
            }
        }

        @Override
        public void onAttach() {

            if (adView != null) {
                adView.onAttached();
            }
        }
    }

    static class NarrowAdViewHolder extends RecyclerView.ViewHolder {

        public NarrowAdViewHolder(View view) {
            super(view);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        protected EmptyViewHolder() {
            super(null);
        }
    }

    /**
     * Takes the big ad when adStyle is 1 and its item exists, otherwise the narrow ad if its item
     * exists, and returns the incoming flag, set to true if it added an item.
     */
    private boolean addAdItemIfNeeded(boolean dataChanged) {

        if (adStyle == 1 && excelAdItem != null) {
            if (!items.contains(excelAdItem)) {
                items.add(excelAdItem);
                dataChanged = true;
            }
            // The chosen ad view is read without a null check, so it must exist whenever its item
            // is set.
            totalHeight += excelAdView.getMeasuredHeight();
        } else if (adStyle != 1 && narrowAdItem != null) {
            if (!items.contains(narrowAdItem)) {
                items.add(narrowAdItem);
                dataChanged = true;
            }
            totalHeight += narrowAdView.getMeasuredHeight();
        }
        return dataChanged;
    }

    /**
     * Forwards attach and detach only to big ad holders, so the ad view learns when it enters or
     * leaves the window.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

        if (holder == null) {
            return;
        }

        if (holder instanceof BigAdViewHolder) {
            ((BigAdViewHolder) holder).onAttach();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

        if (holder == null) {
            return;
        }

        if (holder instanceof BigAdViewHolder) {
            ((BigAdViewHolder) holder).onDetach();
        }
    }

    /**
     * A zero height neither marks the navigation ready nor overwrites the stored height, but a
     * refresh still runs.
     */
    @Override
    public void onHotSiteHeightChanged(int height) {
        if (height != 0) {
            hotSiteReady = true;
            hotSiteHeight = height;
        }

        refreshItems();
    }

    public boolean isHotSiteReady() {
        return false;
    }
}
