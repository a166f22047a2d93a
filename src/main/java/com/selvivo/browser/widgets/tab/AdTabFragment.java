/*
 * Backs the non-incognito strip with the data source's normal tabs and loads an extra card through
 * TabAdLoader. Each updateEmptyState, which refreshTabs runs, resets adPosition, skips landscape,
 * builds a request from TabManagerAdConfig and starts a load. onAdLoaded stores the loader's
 * result in adController. The loader's insertAdTab callback then adds the null entry after the
 * visible tab. The time of the last request is kept in BrowserSettings.
 */
package com.selvivo.browser.widgets.tab;

import android.content.res.Configuration;

import com.selvivo.browser.ad.TabAdLoader;
import com.selvivo.browser.ad.TabAdListener;
import com.selvivo.browser.ad.prop.TabManagerAdConfig;
import com.selvivo.browser.main.MainTabController;
import com.selvivo.browser.sp.BrowserSettings;

import java.util.ArrayList;
import java.util.List;

public class AdTabFragment extends AbstractTabFragment {
    /**
     * Created on the first updateEmptyState and reused afterwards. Its listener is set only once.
     */
    private TabAdLoader adModel;

    @Override
    public List<MainTabController> loadTabs() {
        if (dataSource == null) {
            return new ArrayList<>();
        }
        return dataSource.getNormalTabs();
    }

    @Override
    public boolean isEmpty() {
        return loadTabs().size() == 0;
    }

    @Override
    public boolean isIncognito() {
        return false;
    }

    @Override
    public void updateIndicator() {
        if (viewCreated) {
            tabManageScreen.updateNormalIndicator(layoutManager.findFirstCompletelyVisibleItemPosition(), tabs.size());
        }
    }

    @Override
    public void updateEmptyState() {
        // refreshTabs has just rebuilt the list without a null entry, so the stored position is
        // cleared.
        adPosition = -1;
        adapter.attachAdClick();
        // In landscape no request is made.
        if (tabManageScreen.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        TabAdLoader.NativeAdRequest request = new TabAdLoader.NativeAdRequest("AB-TabMgr-S-Native-0002",
                TabManagerAdConfig.getInstance(activity).isAdEnabled(), TabManagerAdConfig.getInstance(activity).getAdStrategy())
                .setBestWaitSec(TabManagerAdConfig.getInstance(activity).getBestWaitSec())
                .setIntervalSec(TabManagerAdConfig.getInstance(activity).getIntervalSec())
                .setTimeOutSec(TabManagerAdConfig.getInstance(activity).getTimeOutSec())
                .setRequestTypeEnabled(TabManagerAdConfig.getInstance(activity).isRequestTypeEnabled())
                .setExpireTimeStrategy(TabManagerAdConfig.getInstance(activity).getExpireTimeStrategy())
                .setFbCheckEnabled(TabManagerAdConfig.getInstance(activity).isFbCheckEnabled());
        if (adModel == null) {
            adModel = new TabAdLoader(activity);
            adModel.setAdListener(adCallback);
        }
        adModel.load(request, false, adLoadListener);
        tabManageScreen.setLeaving(false);
    }

    @Override
    public void destroyAd() {
        if (adModel != null) {
            adModel.destroy();
        }
    }

    private TabAdListener adCallback = new TabAdListener() {
        @Override
        public long getAdRequestInterval() {
            return TabManagerAdConfig.getInstance(activity).getIntervalSec();
        }

        @Override
        public long getLastRequestAdTime() {
            return BrowserSettings.getInstance(activity).getLastRequestTabMgrAd();
        }

        @Override
        public void setCurrentRequestAdTime(long time) {
            BrowserSettings.getInstance(activity).setLastRequestTabMgrAd(time);
        }

        @Override
        public void insertAdTab() {
            if (adController != null && !adController.i()) {
                // Inserts at most once: skipped when the list already holds a null entry.
                if (tabs == null || tabs.contains(null)) { // already inserted
                    return;
                }
                pendingAdScroll = false;
                int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (pos == -1) {
                    pos = tabManageScreen.getCurrentPosition();
                }
                // Example: if the fully visible tab is 0, the null entry goes to adapter position
                // 1.
                adPosition = pos + 1;
                adapter.insertTab(adPosition, null);
                int total = tabs.size();
                tabManageScreen.updateNormalIndicator(pos, total);
            }
        }
    };
    private TabAdLoader.TabAdCallback adLoadListener = new TabAdLoader.TabAdCallback() {
        @Override
        public void onAdLoaded() {
            // adController is set only here and cleared again in onDetach.
            adController = adModel.getAd();
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        adController = null;
    }
}
