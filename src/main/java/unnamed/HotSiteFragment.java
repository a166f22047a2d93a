/*
 * Shows a grid of site shortcuts through a TopSiteAdapter that also handles taps and long presses.
 * The caller sets the sites, navigator and label flag before the fragment is created. onCreate
 * hands the sites and navigator to a new adapter, and onViewCreated passes the flag on and
 * attaches the adapter to the grid. Grid lookups go through an id cache that is emptied when the
 * view is destroyed.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.selvivo.browser.R;
import com.selvivo.browser.homepage.TopSiteAdapter;
import com.selvivo.browser.main.BrowserController;
import com.selvivo.browser.widgets.InnerScrollGridView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;

public final class HotSiteFragment extends Fragment {
    /**
     * Maps view ids to views found in the current root view; it is cleared in onDestroyView so a
     * recreated view never gets stale entries.
     */
    private HashMap _$_findViewCache;
    private List<? extends SiteItem> sites;
    private BrowserController navigator;
    private TopSiteAdapter adapter;
    private boolean showLabels;

    /**
     * Read only in onCreate, so calling this afterwards does not reach the adapter.
     */
    public final void setSites(@Nullable List<? extends SiteItem> sites) {
        this.sites = sites;
    }

    public final void setNavigator(@Nullable BrowserController navigator) {
        this.navigator = navigator;
    }

    /**
     * Passed to the adapter's setNightMode in onViewCreated.
     */
    public final void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adapter = new TopSiteAdapter(this.getContext(), "hotSite");
        TopSiteAdapter topSiteAdapter = this.adapter;
        if (topSiteAdapter != null) {
            topSiteAdapter.setListener(this.navigator);
        }

        List siteList = this.sites;
        TopSiteAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.setSites(siteList, false, 1);
        }

        currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }

    }

    @NotNull
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.home_hot_site_view, container, false);
        return view;
    }

    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TopSiteAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.setNightMode(this.showLabels);
        }

        InnerScrollGridView gridView = (InnerScrollGridView) this.findCachedView(R.id.dynamic_gridView_topsite);
        // The casts require TopSiteAdapter to be a ListAdapter and both listener types; a missing
        // interface throws ClassCastException here.
        gridView.setAdapter((ListAdapter) this.adapter);
        gridView = (InnerScrollGridView) this.findCachedView(R.id.dynamic_gridView_topsite);
        gridView.setOnItemClickListener((AdapterView.OnItemClickListener) this.adapter);
        gridView = (InnerScrollGridView) this.findCachedView(R.id.dynamic_gridView_topsite);
        gridView.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) this.adapter);
    }

    @Nullable
    public View findCachedView(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }

        View cachedView = (View) _$_findViewCache.get(id);
        if (cachedView == null) {
            View rootView = this.getView();
            // Without a root view nothing is cached, so a later call can still find the view.
            if (rootView == null) {
                return null;
            } else {
                cachedView = rootView.findViewById(id);
                // A null result is stored too, but get then returns null again, so a missing id is
                // looked up on every call.
                _$_findViewCache.put(id, cachedView);
                return cachedView;
            }
        } else {
            return cachedView;
        }
    }

    public void clearViewCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }

    }

    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
