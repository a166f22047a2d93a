package com.selvivo.browser.homepage.homepage.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvivo.browser.R;
import com.selvivo.browser.homepage.TopSitePagerAdapter;
import com.selvivo.browser.main.BrowserController;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.SiteItem;
import unnamed.SiteListCallback;
import unnamed.SiteListMerger;
import unnamed.SiteListObserver;
import unnamed.TopSiteManager;

/**
 * The home's hot-site card: the top sites (TopSiteManager's home and user lists, merged) in pages
 * of ten tiles, followed while the card is shown. Its pager's height follows the rows of the first page, and the listener is told
 * each new height.
 */
public class HomeHotSiteView extends LinearLayout implements SiteListCallback {

    public interface HotSiteInitListener {
        void onHotSiteHeightChanged(int height);
    }

    private final ViewPager viewPager;
    private final TopSitePagerAdapter pagerAdapter;
    private HotSiteInitListener initListener;
    private SiteListObserver observer;

    public HomeHotSiteView(Context context) {
        this(context, null, 0);
    }

    // The mask bits select which arguments fall back to their defaults
    public HomeHotSiteView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /** The context must be the hosting FragmentActivity: the tile pages are its fragments. */
    public HomeHotSiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.home_hot_site_card, this);
        viewPager = (ViewPager) findViewById(R.id.hot_site_pager);
        pagerAdapter = new TopSitePagerAdapter(((FragmentActivity) context).getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    /** While shown, the card follows TopSiteManager's lists. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (observer == null) {
            observer = new SiteListObserver(getContext());
            observer.setListener(this);
        }
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (observer != null) {
            observer.setListener(null);
            observer.unregister();
            observer = null;
        }
    }

    public void setHotSiteInitListener(HotSiteInitListener listener) {
        initListener = listener;
    }

    /** Loads the sites now when asked, and reports the current height when asked. */
    public void initView(boolean loadSites, boolean reportHeight) {
        if (loadSites) {
            refresh();
        }
        if (reportHeight && initListener != null) {
            initListener.onHotSiteHeightChanged(viewPager.getLayoutParams().height);
        }
    }

    /** Tiles open their sites, and a long press starts editing, through the controller. */
    public void setController(BrowserController controller) {
        pagerAdapter.setListener(controller);
        pagerAdapter.notifyDataSetChanged();
    }

    public void setNightMode(boolean nightMode) {
        pagerAdapter.setNightMode(nightMode);
        pagerAdapter.notifyDataSetChanged();
    }

    /** Asks TopSiteManager for both site lists again. */
    public void refresh() {
        TopSiteManager.getInstance(getContext()).refreshAll();
    }

    @Override
    public void onSitesUpdated(List<SiteItem> list, int source) {
        SiteListMerger merger = SiteListMerger.getInstance();
        merger.setList(list, source);
        showSites(merger.getMergedList());
    }

    @Override
    public void onSitesChanged(List<SiteItem> list, int source) {
        onSitesUpdated(list, source);
    }

    private void showSites(List<SiteItem> sites) {
        pagerAdapter.setSites(sites);
        // The first page holds up to ten tiles (the list plus the "all sites" and "+" tiles), five
        // to a row.
        int tiles = Math.min(10, sites.size() + 2);
        int height = (tiles + 4) / 5 * getResources().getDimensionPixelSize(R.dimen.top_website_row_height);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            viewPager.setLayoutParams(params);
            if (initListener != null) {
                initListener.onHotSiteHeightChanged(height);
            }
        }
    }
}
