/*
 * Keeps two in-memory shortcut lists and pushes them to registered SiteListListener objects:
 * server-driven home sites (source 1) and user-added local sites (source 2). Construction posts
 * message 1000 to a weak handler, which runs loadAll on TaskExecutor. loadAll reads server entries
 * and stored rows, merges them, sorts the home list by sortOrder and sends message 2 to uiHandler.
 * That handler sets dataLoaded and, if a refresh was asked for earlier, merges the latest homepage
 * list. Edits (add, dismiss, rename) change the lists and notify listeners at once. They are
 * persisted through messages 1001 and 1002, which SiteDao handles on TaskExecutor.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selvivo.browser.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.tercel.searchprotocol.lib.TopSiteInfo;

public class TopSiteManager {
    /**
     * Eight rows, indexed 0 to 7, that addLocalSite cycles through for sites added with the
     * default background color. Column 0 is the stored color, and a column 1 value of 1 sets
     * highlighted.
     */
    public static final int[][] THEME_COLORS = new int[][]{
            {-2143725414, 0},
            {-1028781, 0},
            {-13487566, 0},
            {-723724, 1},
            {-16732688, 0},
            {-13018982, 0},
            {-6569423, 0},
            {-14300759, 0}
    };
    /**
     * Set by getInstance and cleared by release. Managers built directly through the public
     * constructor do not touch it.
     */
    private static TopSiteManager instance;

    private Context appContext;
    /**
     * Time of the last "added" toast, used to show at most one toast per 1000 ms.
     */
    private long lastToastTime;

    /**
     * Created lazily with capacity 1 on the first addListener and null until then, so every notify
     * loop checks for null first.
     */
    private ArrayList<SiteListListener> listeners;

    /**
     * Replaced as a whole by buildMergedList and mergeTopSites, but removeSite edits it in place.
     * getHomeSites returns this exact list object.
     */
    private List<SiteItem> homeSites = new ArrayList<>();

    private List<SiteItem> freeVideoList1 = new ArrayList<>();
    private List<SiteItem> freeVideoList2 = new ArrayList<>();
    private List<SiteItem> localSites = new ArrayList<>();
    /**
     * Keyed home sites the user dismissed. mergeTopSites drops server entries whose key matches a
     * dismissed entry here, so a removed site does not come back on the next merge.
     */
    private List<SiteItem> pendingSites = new ArrayList<>();
    private List<SiteItem> discoverySites = new ArrayList<>();

    /**
     * Set only when message 2 arrives after loadAll finishes. It gates refresh and mergeTopSites.
     */
    private boolean dataLoaded = false;

    /**
     * Cleared once refresh(false) merges a non-empty list, after which every refresh call returns
     * at once.
     */
    private boolean autoRefresh = true;
    /**
     * Starts true so the first completed load also merges the current homepage list. refresh sets
     * it again when called before loading completes.
     */
    private boolean refreshPending = true;

    private WeakHandler workHandler;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the manager. Only message 2 is handled.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                dataLoaded = true;

                if (refreshPending) {
                    List<TopSiteInfo> top = getHomepageTopSites();
                    if (top != null && !top.isEmpty()) {
                        mergeTopSites(top);
                    }
                }
            }
        }
    };

    /**
     * Keeps the application context rather than the caller's, then schedules the initial load.
     */
    public TopSiteManager(Context context) {
        appContext = context.getApplicationContext();
        workHandler = new WeakHandler(this);
        scheduleLoad();
    }

    public static synchronized TopSiteManager getInstance(Context context) {
        if (instance == null) {
            instance = new TopSiteManager(context);
        }

        return instance;
    }

    /**
     * Holds the manager weakly so queued messages do not keep it reachable. Each handled message
     * hands its work to TaskExecutor, so database access runs off this handler's thread. Messages
     * that arrive after the manager is collected are ignored.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<TopSiteManager> ref;

        WeakHandler(TopSiteManager manager) {
            ref = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            final TopSiteManager manager = ref.get();
            super.handleMessage(msg);

            if (manager != null) {
                switch (msg.what) {
                    case 1000:
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                manager.loadAll();
                            }
                        });
                        break;

                    case 1001:
                        // The site is captured in a final local because the Message is recycled
                        // once handleMessage returns, before the runnable runs.
                        final SiteItem site = (SiteItem) msg.obj;
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                manager.insertSite(site);
                            }
                        });
                        break;

                    case 1002:
                        final SiteItem siteItem = (SiteItem) msg.obj;
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                manager.updateSite(siteItem);
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public void scheduleLoad() {
        if (workHandler != null) {
            workHandler.sendEmptyMessage(1000);
        }
    }

    /**
     * Duplicates are not checked, so adding the same listener twice delivers each event to it
     * twice.
     */
    public void addListener(SiteListListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>(1);
        }

        listeners.add(listener);
    }

    /**
     * Removes only the first entry identical to the argument. The loop breaks right after the
     * removal, so the iterator is not used again.
     */
    public void removeListener(SiteListListener listener) {
        if (listeners != null && !listeners.isEmpty()) {
            for (SiteListListener itemListener : listeners) {
                if (itemListener == listener) {
                    listeners.remove(itemListener);
                    break;
                }
            }
        }
    }

    /**
     * Tears down only when no listeners remain: queued load and merge messages are dropped and the
     * singleton is cleared, so the next getInstance builds and loads a new manager. While any
     * listener is registered it does nothing.
     */
    public void release() {
        if (listeners == null || listeners.isEmpty()) {
            if (workHandler != null) {
                workHandler.removeMessages(1000);
            }

            if (uiHandler != null) {
                uiHandler.removeMessages(2);
            }

            instance = null;
        }
    }

    public List<SiteItem> getHomeSites() {
        return homeSites;
    }

    /**
     * Removes a home site from memory and notifies listeners with the changed home list (source
     * 1). Keyed sites are marked dismissed and remembered in pendingSites, and the change is
     * persisted through an update message.
     */
    private final void removeSite(SiteItem site) {
        if (site == null) {
            return;
        }

        if (homeSites.contains(site)) {
            homeSites.remove(site);
        }

        if (listeners != null && !listeners.isEmpty()) {
            for (SiteListListener listener : listeners) {
                if (listener != null) {
                    listener.onSitesChanged(homeSites, 1);
                }
            }
        }

        if (workHandler != null) {
            if (!TextUtils.isEmpty(site.key)) {
                site.dismissed = true;
                pendingSites.add(site);
            }

            // Sent even for a site without a key, so the stored row is updated with the item's
            // current state.
            Message msg = Message.obtain(workHandler);
            msg.what = 1002;
            msg.obj = site;
            msg.sendToTarget();
        }
    }

    /**
     * Redelivers both current lists with isManualRefresh true, so SiteListObserver calls its
     * callback on the calling thread instead of posting to the main thread.
     */
    public void refreshAll() {
        if (listeners != null && !listeners.isEmpty()) {
            for (SiteListListener listener : listeners) {
                if (listener != null) {
                    listener.onSitesUpdated(homeSites, 1, true);
                    listener.onSitesUpdated(localSites, 2, true);
                }
            }
        }
    }

    /**
     * Works like removeSite but on the local list. Keyed items are flagged dismissed but not added
     * to pendingSites, which mergeTopSites only checks against server entries.
     */
    private final void removeLocalSite(SiteItem item) {
        if (localSites.contains(item)) {
            localSites.remove(item);
        }
        notifyLocalList();

        if (workHandler != null) {
            if (!TextUtils.isEmpty(item.key)) {
                item.dismissed = true;
            }
            Message msg = Message.obtain(workHandler);
            msg.what = 1002;
            msg.obj = item;
            msg.sendToTarget();
        }
    }

    /**
     * Routes by the item's own home and local tests; an item that passes neither is ignored.
     */
    public void dismissSite(SiteItem site, int type) {
        if (site == null) {
            return;
        }

        if (site.isHomeSite()) {
            removeSite(site);
        } else if (site.isLocalSite()) {
            removeLocalSite(site);
        }
    }

    public void bindSiteName(String name, String key) {
        if (localSites == null || localSites.size() == 0) {
            return;
        }

        boolean notify = false;
        SiteItem target = null;
        for (SiteItem item : localSites) {
            if (!TextUtils.isEmpty(item.title) || item.hidden) {
                continue;
            }

            if ((!TextUtils.isEmpty(item.title) || !TextUtils.isEmpty(item.url) || TextUtils.isEmpty(item.extra))
                    && !TextUtils.isEmpty(key) && key.contains(item.url)) {
                item.title = name;
                target = item;
                notify = true;
                break;
            }
        }

        if (notify && target != null) {
            notifyLocalList();

            if (workHandler != null) {
                Message msg = Message.obtain(workHandler);
                msg.what = 1001;
                msg.obj = target;
                msg.sendToTarget();
            }
        }
    }

    /**
     * Appends a user site after the last local one, with position one higher than it, or position
     * 1 when the list is empty. It then notifies listeners and queues message 1001 to store the
     * site.
     */
    public void addLocalSite(String title, String url, String extra, int color, boolean highlighted, String siteKey, String iconUrl) {
        if (appContext != null && (System.currentTimeMillis() - lastToastTime) > 1000) {
            com.selvivo.browser.utils.UiUtils.showToast(appContext.getApplicationContext(),
                    appContext.getString(R.string.succeeded_to_add), 0);
            lastToastTime = System.currentTimeMillis();
        }
        SiteItem last = null;
        if (localSites.size() > 0) {
            last = localSites.get(localSites.size() - 1);
        }
        SiteItem newItem = new SiteItem();
        if (last == null) {
            newItem.position = 1;
            // The default background color makes the site take the next theme row: row 0 for the
            // first site, otherwise last.themeIndex + 1, wrapping after row 7. Example: a last row
            // of 3 gives row 4 and its color, and a last row of 7 gives row 0.
            if (color == appContext.getResources().getColor(R.color.def_theme_bg_color)) {
                newItem.themeIndex = 0;
                newItem.color = THEME_COLORS[newItem.themeIndex][0];
                newItem.highlighted = (THEME_COLORS[newItem.themeIndex][1] == 1);
            } else {
                newItem.themeIndex = 0;
                newItem.color = color;
                newItem.highlighted = highlighted;
            }
            newItem.url = url;
            newItem.title = title;
            newItem.extra = extra;
        } else {
            newItem.position = last.position + 1;
            if (color == appContext.getResources().getColor(R.color.def_theme_bg_color)) {
                if (last.themeIndex >= 7) {
                    newItem.themeIndex = 0;
                } else {
                    newItem.themeIndex = last.themeIndex + 1;
                }
                newItem.color = THEME_COLORS[newItem.themeIndex][0];
                newItem.highlighted = (THEME_COLORS[newItem.themeIndex][1] == 1);
            } else {
                // With a caller-supplied color, the index is carried over from the previous site
                // and reset to 0 at 7 or more, so later default-colored sites continue the cycle
                // from there.
                if (last.themeIndex >= 7) {
                    newItem.themeIndex = 0;
                } else {
                    newItem.themeIndex = last.themeIndex;
                }
                newItem.color = color;
                newItem.highlighted = highlighted;
            }
            newItem.title = title;
            newItem.url = url;
            newItem.extra = extra;
        }
        // Marks the new item as local (source 2) and attaches the caller's key and icon URL.
        newItem.source = 2;
        newItem.iconUrl = iconUrl;
        newItem.key = siteKey;

        localSites.add(newItem);

        notifyLocalList();

        if (workHandler != null) {
            Message msg = Message.obtain(workHandler);
            msg.what = 1001;
            msg.obj = newItem;
            msg.sendToTarget();
        }
    }

    /**
     * Runs on a TaskExecutor thread. Message 2 is sent last, so dataLoaded becomes true only after
     * homeSites and localSites are rebuilt, pendingSites is filled and the home list is sorted.
     */
    private final void loadAll() {
        List<HomeSiteEntry> home = loadHomepageSites();
        List<SiteItem> local = loadLocalSites();

        mergeSites(home, local);
        collectPending(local);

        sortByRank(homeSites);

        uiHandler.sendEmptyMessage(2);
    }

    /**
     * Rebuilds the cached list only when the library returns a non-empty list. On null or empty,
     * the previous contents are returned unchanged. Every item gets source 1.
     */
    public List<SiteItem> getDiscoverySites() {
        List<TopSiteInfo> list = getDiscoveryInfos();
        if (list != null && list.size() > 0) {
            discoverySites.clear();
            TopSiteInfo info;
            for (int i = 0; i < list.size(); i++) {
                info = list.get(i);
                SiteItem item = new SiteItem();
                item.url = info.c;
                item.iconUrl = info.d;
                item.color = ColorParser.parseColor(info.e, -1L);
                item.highlighted = info.f == 1;
                item.key = info.a;
                item.sortOrder = info.g;
                item.title = info.b;
                item.pinned = info.h == 1;
                item.tag = info.j;
                item.source = 1;
                discoverySites.add(item);
            }
        }
        return discoverySites;
    }

    public List<TopSiteInfo> getDiscoveryInfos() {
        // Copied into a new list when non-null, so callers' edits do not reach the list the
        // library returned. Null passes through.
        List<TopSiteInfo> infos = org.tercel.searchprotocol.lib.c.a(appContext).d("discovery");
        if (infos != null) {
            return new ArrayList<>(infos);
        }
        return infos;
    }

    /**
     * Same pattern as getDiscoverySites, for the "freevideo1" query.
     */
    public List<SiteItem> getFreeVideoList1() {
        List<TopSiteInfo> list = queryTopSites("freevideo1");
        if (list != null && list.size() > 0) {
            freeVideoList1.clear();
            TopSiteInfo info;
            for (int i = 0; i < list.size(); i++) {
                info = list.get(i);
                SiteItem item = new SiteItem();
                item.url = info.c;
                item.iconUrl = info.d;
                item.color = ColorParser.parseColor(info.e, -1L);
                item.highlighted = info.f == 1;
                item.key = info.a;
                item.sortOrder = info.g;
                item.title = info.b;
                item.pinned = info.h == 1;
                item.tag = info.j;
                item.source = 1;
                freeVideoList1.add(item);
            }
        }
        return freeVideoList1;
    }

    /**
     * Same pattern as getDiscoverySites, for the "freevideo2" query.
     */
    public List<SiteItem> getFreeVideoList2() {
        List<TopSiteInfo> list = queryTopSites("freevideo2");
        if (list != null && list.size() > 0) {
            freeVideoList2.clear();
            TopSiteInfo info;
            for (int i = 0; i < list.size(); i++) {
                info = list.get(i);
                SiteItem item = new SiteItem();
                item.url = info.c;
                item.iconUrl = info.d;
                item.color = ColorParser.parseColor(info.e, -1L);
                item.highlighted = info.f == 1;
                item.key = info.a;
                item.sortOrder = info.g;
                item.title = info.b;
                item.pinned = info.h == 1;
                item.tag = info.j;
                item.source = 1;
                freeVideoList2.add(item);
            }
        }
        return freeVideoList2;
    }

    /**
     * The server loader is used only when the preference holds -1L, meaning no value is stored.
     * Otherwise, or when the loader returns nothing, the library's "homepage" list is used. Only
     * infos whose i field equals 1 become entries.
     */
    private final List<HomeSiteEntry> loadHomepageSites() {
        List<HomeSiteEntry> entries = new ArrayList<>();
        List<TopSiteInfo> infos = null;

        long requestTime = SearchPreferences.getLong(appContext, "sp_key_ts_request_suc_time_homepage", -1L);
        if (requestTime == -1L) {
            com.selvivo.browser.homepage.TopSiteLoader serverManager =
                    new com.selvivo.browser.homepage.TopSiteLoader(appContext);
            infos = serverManager.getTopSites();
        }

        if (infos == null || infos.isEmpty()) {
            infos = getHomepageTopSites();
        }

        if (infos != null && !infos.isEmpty()) {
            int len = infos.size();
            for (int i = 0; i < len; i++) {
                TopSiteInfo info = infos.get(i);
                if (info.i == 1) {
                    HomeSiteEntry entry = new HomeSiteEntry();
                    entry.key = info.a;
                    entry.title = info.b;
                    entry.url = info.c;
                    entry.iconUrl = info.d;
                    entry.color = ColorParser.parseColor(info.e, -1L);
                    // This exact color string forces highlighted regardless of the flag field.
                    if (TextUtils.equals(info.e, "fff4f4f4")) {
                        entry.highlighted = true;
                    } else {
                        entry.highlighted = (info.f == 1);
                    }
                    entry.sortOrder = info.g;
                    entry.pinned = (info.h == 1);
                    entry.tag = info.j;
                    entries.add(entry);
                }
            }
        }

        return entries;
    }

    /**
     * Runs a one-time cleanup guarded by a settings flag: sites with user keys lose their icon
     * URL, and two fixed keys are blanked, each change written back through SiteDao. The flag is
     * then set, so later loads just return the query result, which may be null.
     */
    private final List<SiteItem> loadLocalSites() {
        List<SiteItem> sites = SiteDao.querySites(appContext.getContentResolver());
        if (!com.selvivo.browser.sp.BrowserSettings.getInstance(appContext).isTopsiteIconUrlCleared()) {
            if (sites != null) {
                for (SiteItem site : sites) {
                    if (site == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(site.key)) {
                        if (com.selvivo.browser.utils.SiteKeyUtils.isUserSiteKey(site.key)) {
                            if (!TextUtils.isEmpty(site.iconUrl)) {
                                site.iconUrl = "";
                                SiteDao.saveSite(appContext.getContentResolver(), site);
                            }
                        }
                    }

                    if ((TextUtils.equals("apusnews", site.key) || TextUtils.equals("apusgame", site.key))) {
                        site.key = "";
                        SiteDao.clearSiteId(appContext.getContentResolver(), site);
                    }
                }
            }
            com.selvivo.browser.sp.BrowserSettings.getInstance(appContext).markTopsiteIconUrlCleared();
        }
        return sites;
    }

    /**
     * buildMergedList sets this.homeSites and rebuildLocalList sets this.localSites from the same
     * inputs. The parameters shadow the fields, which is why both methods assign through this.
     */
    private final void mergeSites(List<HomeSiteEntry> homeSites, List<SiteItem> localSites) {
        buildMergedList(homeSites, localSites);
        rebuildLocalList(homeSites, localSites);
    }

    /**
     * Adds every keyed site already marked dismissed in storage to pendingSites, so mergeTopSites
     * keeps filtering them after a restart.
     */
    private void collectPending(List<SiteItem> sites) {
        if (sites == null || sites.size() == 0) {
            return;
        }
        for (SiteItem site : sites) {
            if (TextUtils.isEmpty(site.key)) {
                continue;
            }
            if (site.dismissed) {
                site.dismissed = true;
                pendingSites.add(site);
            } else {
                boolean removed = site.synced;
            }
        }
    }

    /**
     * Starts from the server entries as source 1 items, then applies local rows that have a
     * non-user key. A dismissed row removes the matching server item, a live row passes its rank
     * onto it, and an unmatched live row is appended as it is. Example: server keys A and B with
     * local rows A (dismissed) and C give B, C.
     */
    private final void buildMergedList(List<HomeSiteEntry> homeSites, List<SiteItem> localSites) {
        List<SiteItem> merged = new ArrayList<>();
        if (homeSites != null) {
            SiteItem item;
            for (HomeSiteEntry entry : homeSites) {
                item = new SiteItem();
                item.url = entry.url;
                item.iconUrl = entry.iconUrl;
                item.color = entry.color;
                item.highlighted = entry.highlighted;
                item.key = entry.key;
                item.sortOrder = entry.sortOrder;
                item.title = entry.title;
                item.pinned = entry.pinned;
                item.source = 1;
                item.tag = entry.tag;
                merged.add(item);
            }
        }

        if (localSites == null || localSites.size() == 0) {
            this.homeSites = new ArrayList<>(merged);

            return;
        }

        for (SiteItem site : localSites) {
            if (TextUtils.isEmpty(site.key) || com.selvivo.browser.utils.SiteKeyUtils.isUserSiteKey(site.key)) {
                continue;
            }

            boolean found = false;
            for (SiteItem item : merged) {
                if (TextUtils.equals(site.key, item.key)) {
                    if (site.dismissed) {
                        // The removal inside the for-each is followed at once by break, so the
                        // iterator is not advanced afterwards.
                        merged.remove(item);
                    } else {
                        item.rank = site.rank;
                    }

                    found = true;
                    break;
                }
            }

            if (!found && !site.dismissed) {
                merged.add(site);
            }
        }

        this.homeSites = new ArrayList<>(merged);
    }

    /**
     * Keeps only local rows that are not dismissed and have an empty or user key, marking each as
     * source 2. Rows with other keys are represented through homeSites instead. With no local
     * rows, the field is left as it was.
     */
    private final void rebuildLocalList(List<HomeSiteEntry> homeSites, List<SiteItem> localSites) {
        if (localSites == null || localSites.size() == 0) {
            return;
        }
        List<SiteItem> rebuilt = new ArrayList<>();
        for (SiteItem site : localSites) {
            if (site.dismissed) {
                continue;
            }
            if (!TextUtils.isEmpty(site.key) && !com.selvivo.browser.utils.SiteKeyUtils.isUserSiteKey(site.key)) {
                continue;
            }
            site.source = 2;
            rebuilt.add(site);
        }
        this.localSites = rebuilt;
    }

    /**
     * Builds the new home list from infos whose i field equals 1 and that are not dismissed in
     * pendingSites, sorts it by sortOrder, then copies ranks over from current home sites with the
     * same key. Current sites without a match survive only with a rank of 0 or more, and are
     * appended unsorted after the sorted part. Listeners get both lists with isManualRefresh
     * false, so SiteListObserver posts to the main thread.
     */
    public synchronized void mergeTopSites(List<TopSiteInfo> infos) {
        if (!dataLoaded) return;
        if (infos == null || infos.isEmpty()) return;

        List<SiteItem> fresh = new ArrayList<>();

        SiteItem item;
        boolean keep;
        for (TopSiteInfo info : infos) {
            if (info.i != 1) {
                continue;
            }

            keep = true;
            // the first pending site with the same key decides
            for (SiteItem site : pendingSites) {
                if (TextUtils.equals(info.a, site.key)) {
                    if (site.dismissed) {
                        keep = false;
                    }
                    break;
                }
            }
            if (keep) {
                item = new SiteItem();

                item.url = info.c;
                item.iconUrl = info.d;
                item.color = ColorParser.parseColor(info.e, -1L);
                item.highlighted = info.f == 1;
                item.key = info.a;
                item.sortOrder = info.g;
                item.title = info.b;
                item.pinned = info.h == 1;
                item.tag = info.j;
                item.source = 1;

                fresh.add(item);
            }
        }

        sortByRank(fresh);

        if (homeSites != null) {
            for (SiteItem site : new ArrayList<>(homeSites)) {
                boolean found = false;

                for (SiteItem newSite : fresh) {
                    if (TextUtils.equals(site.key, newSite.key)) {
                        newSite.rank = site.rank;
                        found = true;
                        break;
                    }
                }

                // Example: current keys X (rank 2) and Y (rank -1) with server key X only. The new
                // X takes rank 2 and Y is dropped.
                if (!found && site.rank >= 0) {
                    fresh.add(site);
                }
            }
        }

        homeSites = new ArrayList<>(fresh);

        if (listeners != null) {
            if (!listeners.isEmpty()) {
                for (SiteListListener listener : listeners) {
                    if (listener != null) {
                        listener.onSitesUpdated(homeSites, 1, false);
                        listener.onSitesUpdated(localSites, 2, false);
                    }
                }
            }
        }
    }

    private void notifyLocalList() {
        if (listeners != null && !listeners.isEmpty()) {
            for (SiteListListener listener : listeners) {
                if (listener != null) {
                    listener.onSitesChanged(localSites, 2);
                }
            }
        }
    }

    /**
     * Runs refresh(true) on a TaskExecutor thread, so a successful merge leaves automatic refresh
     * enabled.
     */
    public void refreshAsync() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                refresh(true);
            }
        });
    }

    /**
     * Before loading finishes, it only sets refreshPending so message 2 performs the merge later.
     * Example: refresh(false) after loading merges a non-empty list once and sets autoRefresh
     * false, so every later call returns at the first check, while refresh(true) keeps it enabled.
     */
    public synchronized void refresh(boolean force) {
        if (!autoRefresh) return;

        if (!dataLoaded) {
            refreshPending = true;
            return;
        }

        refreshPending = false;

        List<TopSiteInfo> top = getHomepageTopSites();
        if (top != null && !top.isEmpty()) {
            mergeTopSites(top);
            autoRefresh = force;
        }
    }

    public List<TopSiteInfo> getHomepageTopSites() {
        List<TopSiteInfo> infos = org.tercel.searchprotocol.lib.c.a(appContext).d("homepage");
        if (infos != null) {
            return new ArrayList<>(infos);
        }
        return infos;
    }

    public List<TopSiteInfo> queryTopSites(String goParam) {
        List<TopSiteInfo> infos = org.tercel.searchprotocol.lib.c.a(appContext).d(goParam);
        if (infos != null) {
            return new ArrayList<>(infos);
        }
        return infos;
    }

    /**
     * Orders by sortOrder ascending, not by rank. Collections.sort is stable, so items with equal
     * sortOrder keep their relative order.
     */
    private void sortByRank(List<SiteItem> homeSites) {
        if (homeSites != null && !homeSites.isEmpty()) {
            Collections.sort(homeSites, new Comparator<SiteItem>() {
                @Override
                public int compare(SiteItem item1, SiteItem item2) {
                    if (item1.sortOrder == item2.sortOrder) {
                        return 0;
                    }

                    return (item1.sortOrder < item2.sortOrder) ? -1 : 1;
                }
            });
        }
    }

    /**
     * Queues an insert through message 1001; the write itself runs on TaskExecutor.
     */
    public void saveSite(SiteItem siteItem) {
        if (workHandler != null) {
            Message msg = Message.obtain(workHandler);
            msg.what = 1001;
            msg.obj = siteItem;
            msg.sendToTarget();
        }
    }

    /**
     * Saves first. For an item at position 1 it then asks SiteDao for the next rank and, when that
     * is positive, sets it on the in-memory item.
     */
    private void insertSite(SiteItem item) {
        SiteDao.saveSite(appContext.getContentResolver(), item);
        if (item.position == 1) {
            int position = SiteDao.nextRank(appContext.getContentResolver());
            if (position > 0) {
                item.position = position;
            }
        }
    }

    /**
     * Handles message 1002, writing the item's current state, including the dismissed flag set by
     * the remove methods.
     */
    private void updateSite(SiteItem item) {
        SiteDao.updateSite(appContext.getContentResolver(), item);
    }
}
