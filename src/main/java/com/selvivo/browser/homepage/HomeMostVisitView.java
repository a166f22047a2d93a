package com.selvivo.browser.homepage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.HistoryEntry;
import com.selvivo.browser.bookmark.HistoryListFragment;
import com.selvivo.browser.main.BrowserController;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.widgets.InnerScrollGridView;

import java.util.ArrayList;
import java.util.List;

import unnamed.SiteItem;

/**
 * The home's most-visited card: the most visited pages of the history as a tile grid (tiles open
 * through the controller); the home controller is handed each loaded list.
 */
public class HomeMostVisitView extends LinearLayout implements HistoryListFragment.HistoryCallback {
    private final TopSiteAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BookmarkLoadCallback homeController;

    public HomeMostVisitView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.home_hot_site_view, this);
        adapter = new TopSiteAdapter(context, "mostVisit");
        InnerScrollGridView grid = (InnerScrollGridView) findViewById(R.id.dynamic_gridView_topsite);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(adapter);
    }

    /** Shows the grid in the night or day colours and loads the most visited pages. */
    public void initView(boolean nightMode) {
        adapter.setNightMode(nightMode);
        BrowserDataManager.getInstance().queueLoadHistory(this);
    }

    public void setController(BrowserController controller) {
        adapter.setListener(controller);
    }

    public void setHomeController(BookmarkLoadCallback homeController) {
        this.homeController = homeController;
    }

    public boolean hasData() {
        return adapter.getCount() > 0;
    }

    @Override
    public void onHistoryLoaded(final ArrayList<HistoryEntry> items) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<SiteItem> sites = new ArrayList<>();
                if (items != null) {
                    for (HistoryEntry entry : items) {
                        SiteItem site = new SiteItem();
                        site.key = "";
                        site.url = entry.url;
                        site.title = entry.title;
                        sites.add(site);
                    }
                }
                adapter.setSites(sites, false, 2);
                adapter.notifyDataSetChanged();
                if (homeController != null) {
                    homeController.onBookmarksLoaded(items == null ? new ArrayList<HistoryEntry>() : items);
                }
            }
        });
    }
}
