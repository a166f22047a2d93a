/*
 * Runs browser data work off the caller's thread: history, bookmarks, search records and WebView
 * storage. It is a process-wide singleton. Public queue methods pack their arguments into a
 * Message with a numeric code and post it to a handler on a dedicated HandlerThread. The worker's
 * switch sends each code to a private method that calls BookmarkStore, SearchDataDao,
 * ChromeBookmarks or a WebView singleton through the application context. One looper serves every
 * request, so requests run one at a time in the order they were posted. Most results reach
 * listeners directly on the worker thread, while bookmark-state answers return through a
 * main-looper handler; getBookmarkCount, getSearchCount, recordSearch and reportSearchFromHistory
 * also run synchronously on whatever thread calls them.
 */
package com.selvivo.browser.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.bookmark.BookmarkBase;
import com.selvivo.browser.bookmark.BookmarkFragment;
import com.selvivo.browser.bookmark.BookmarkItem;
import com.selvivo.browser.bookmark.BookmarkStore;
import com.selvivo.browser.bookmark.ChromeBookmarks;
import com.selvivo.browser.bookmark.HistoryEntry;
import com.selvivo.browser.bookmark.HistoryFragment;
import com.selvivo.browser.bookmark.HistoryItem;
import com.selvivo.browser.bookmark.HistoryListFragment;
import com.selvivo.browser.bookmark.SearchHistoryView;
import com.selvivo.browser.settings.BrowserDataClearActivity;
import com.selvivo.browser.settings.setdefaultbrowser.SetDefaultBrowserManager;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.UserStatePreferences;
import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.utils.UrlUtils;
import com.selvivo.launcher.search.SearchSignatureConfig;

import java.util.ArrayList;

import unnamed.CloseUtils;
import unnamed.EventTracker;
import unnamed.SearchDataDao;
import unnamed.SearchRecord;

@SuppressLint("NewApi")
public class BrowserDataManager {
    /**
     * Created lazily by getInstance under the class lock and never reset, so the worker thread and
     * its looper last as long as the process.
     */
    private static BrowserDataManager sInstance;
    /**
     * Taken from SuperBrowserApplication.mContext when the singleton is built. Every content
     * resolver call, string lookup and toast in this class uses it, not any context a caller
     * passes in.
     */
    private Context mContext;
    /**
     * Bound to the "browserdatathread" looper. Each queue method checks it for null and drops the
     * request without any signal when it is null.
     */
    private BrowserDataHandler mWorkerHandler;
    /**
     * Holds the activity last passed to recordSearchFromActivity.
     */
    private Activity mActivity;
    
    /**
     * Message codes for BrowserDataHandler. Each must be distinct, because the handler only
     * compares them for equality; their numeric order and the gaps between them carry no meaning.
     * QUERY_BOOKMARK_CALLBACK is the one code read by mMainHandler instead of the worker.
     */
    private static final int INSERT_HISTORY = 1;
    private static final int UPDATE_VISIT = 2;
    private static final int SAVE_BOOKMARK_ICON = 3;
    private static final int QUERY_BOOKMARK = 4;
    private static final int SET_BOOKMARK = 5;
    private static final int UPDATE_TOUCH_ICON_URL = 6;
    private static final int CLEAR_HISTORY = 7;
    private static final int INSERT_SEARCH_RECORD = 8;
    private static final int DELETE_HISTORY_ITEM = 9;
    private static final int DELETE_BOOKMARK_ITEM = 10;
    private static final int BOOKMARK_QUERY = 11;
    private static final int HISTORY_QUERY = 12;
    private static final int MOST_VISITED_QUERY = 13;
    private static final int CLEAR_ALL = 14;
    private static final int OPEN_ICON_DB = 20;
    private static final int CLOSE_ICON_DB = 21;
    private static final int CLEAR_CACHE = 22;
    private static final int CLEAR_COOKIES = 23;
    private static final int CLEAR_FORMDATA = 24;
    private static final int CLEAR_PASSWORDS = 25;
    private static final int CLEAR_LOCATION_PERMISSIONS = 26;
    private static final int IMPORT_BOOKMARKS = 28;
    private static final int ALL_BOOKMARK_QUERY = 30;
    private static final int BOOKMARK_ADD = 31;
    private static final int BOOKMARK_ADD_INTERNAL = 32;
    private static final int BOOKMARK_SAVE = 33;
    private static final int TOPSITE_QUERY = 34;
    private static final int BOOKMARK_DELETE_INTERNAL = 35;
    private static final int COUNT_BOOKMARKS = 36;
    private static final int SEARCH_REMOTE = 37;
    private static final int QUERY_SEARCH_HISTORY = 38;
    private static final int CLEAR_LOCATION = 39;
    private static final int SEARCH_DB_ACTION = 40;
    private static final int SEARCH_REMOVE_RECORD = 41;
    private static final int CLEAR_BOOKMARK_TABLE = 42;
    private static final int CHROME_BOOKMARK_IMPORT = 29;
    private static final int QUERY_BOOKMARK_CALLBACK = 51;

    // Delivers bookmark-state results back on the UI thread
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERY_BOOKMARK_CALLBACK:
                    UrlCallbackRequest req = (UrlCallbackRequest) msg.obj;
                    // A request built without a callback is accepted; its result is simply
                    // dropped.
                    if (req.callback != null) {
                        req.callback.onResult(req.url, msg.arg1 == 1);
                    }
                    break;
            }
        }
    };

    /**
     * Receives the answer from queryBookmarkState. The call comes on the main thread when the
     * lookup went through the worker, but on the caller's own thread when the url is null or
     * blank.
     */
    public interface LoadCallback {
        public void onResult(String url, boolean isBookmarked);
    }

    /**
     * Starts the worker thread before creating the handler, because getLooper needs a started
     * thread. Nothing in this class ever quits the thread.
     */
    private BrowserDataManager() {
        mContext = SuperBrowserApplication.mContext;
        HandlerThread thread = new HandlerThread("browserdatathread");
        thread.start();
        mWorkerHandler = new BrowserDataHandler(thread.getLooper());
    }

    /**
     * The synchronized lock keeps two racing first calls from each building an instance and
     * starting a second worker thread.
     */
    public static synchronized BrowserDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new BrowserDataManager();
        }
        return sInstance;
    }

    /**
     * Runs on the worker thread. Each case casts msg.obj to the exact type its sending method
     * packed, so a new sender must use the same shape as the matching queue method. Cases run to
     * completion before the next message is taken, which serializes all store access made through
     * this handler.
     */
    private class BrowserDataHandler extends Handler {
        public BrowserDataHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INSERT_HISTORY:
                    // Built by recordVisit as {url, title}; the title is already empty for preview
                    // visits.
                    String[] historyInfo = (String[]) msg.obj;
                    insertHistory(historyInfo[0], historyInfo[1]);
                    break;
                case UPDATE_VISIT:
                    String[] visitInfo = (String[]) msg.obj;
                    updateVisit(visitInfo[0], visitInfo[1]);
                    break;
                case UPDATE_TOUCH_ICON_URL:
                    // Built by updateHistoryEntry as {url, title}. The second element goes to
                    // updateTouchIconUrl as its second argument.
                    String[] pairs = (String[]) msg.obj;
                    updateTouchIconUrl(pairs[0], pairs[1]);
                    break;
                case SAVE_BOOKMARK_ICON:
                    FaviconUpdate req = (FaviconUpdate) msg.obj;
                    saveBookmarkIcon(req);
                    break;
                case QUERY_BOOKMARK:
                    UrlCallbackRequest cbReq = (UrlCallbackRequest) msg.obj;
                    notifyBookmarkState(cbReq);
                    break;
                case SET_BOOKMARK:
                    // setBookmarked encodes the flag in arg1 (1 means add, 0 means remove), and
                    // the worker turns it back into the 1/0 state that setBookmarkedState tests.
                    boolean isBookmark = msg.arg1 == 1;
                    String url = (String) msg.obj;
                    setBookmarkedState(url, isBookmark ? 1 : 0);
                    break;
                case CLEAR_HISTORY:
                    clearHistoryTable();
                    break;
                case INSERT_SEARCH_RECORD:
                    SearchRecord record = (SearchRecord) msg.obj;
                    insertSearchRecord(record);
                    break;
                case DELETE_HISTORY_ITEM:
                    String itemUrl = (String) msg.obj;
                    removeHistoryItem(itemUrl);
                    break;
                case DELETE_BOOKMARK_ITEM:
                    String bmUrl = (String) msg.obj;
                    removeBookmarkEntry(bmUrl);
                    break;
                case BOOKMARK_QUERY:
                    BookmarkFragment.OnBookmarksLoadedListener bmCallback = (BookmarkFragment.OnBookmarksLoadedListener) msg
                            .obj;
                    queryBookmarks(bmCallback);
                    break;
                case HISTORY_QUERY:
                    HistoryFragment.HistoryDataCallback histCallback = (HistoryFragment.HistoryDataCallback) msg.obj;
                    loadHistoryGroups(histCallback);
                    break;
                case MOST_VISITED_QUERY:
                    HistoryListFragment.HistoryCallback visitedCb = (HistoryListFragment.HistoryCallback) msg.obj;
                    loadHistoryEntries(visitedCb);
                    break;
                case CLEAR_ALL:
                    clearAllBrowserData();
                    break;
                case CLEAR_CACHE:
                    clearCache();
                    break;
                case CLEAR_COOKIES:
                    clearCookies();
                    break;
                case CLEAR_FORMDATA:
                    clearFormData2();
                    break;
                case CLEAR_PASSWORDS:
                    clearPasswords();
                    break;
                case CLEAR_LOCATION_PERMISSIONS:
                    clearLocationPermissions();
                    break;
                case ALL_BOOKMARK_QUERY:
                    BookmarkFragment.OnBookmarksLoadedListener allBmListener = (BookmarkFragment.OnBookmarksLoadedListener) msg.obj;
                    queryAllBookmarks(allBmListener);
                    break;
                case CHROME_BOOKMARK_IMPORT:
                    BookmarkFragment.OnImportProgressListener importListener = (BookmarkFragment.OnImportProgressListener) msg.obj;
                    importChromeBookmarks(importListener);
                    break;
                case IMPORT_BOOKMARKS:
                    BookmarkFragment.OnImportProgressListener fromFileListener = (BookmarkFragment.OnImportProgressListener) msg.obj;
                    importBookmarks(fromFileListener);
                    break;
                case BOOKMARK_ADD: {
                    // queueBookmarkAdd packs {Context, BookmarkRequest}. The length check makes
                    // any other array shape a silent no-op instead of an index error.
                    Object[] args = (Object[]) msg.obj;
                    if (args.length == 2) {
                        Context ctx = (Context) args[0];
                        BookmarkRequest bmReq = (BookmarkRequest) args[1];
                        addBookmarkWithToast(ctx, bmReq);
                    }
                    break;
                }
                case OPEN_ICON_DB:
                    openIconDatabase();
                    break;
                case CLOSE_ICON_DB:
                    closeIconDatabase();
                    break;
                case BOOKMARK_ADD_INTERNAL:
                    // Left uncast here; addBookmarkFromObject checks the type itself and ignores
                    // anything that is not a BookmarkItem.
                    Object internalEntry = msg.obj;
                    addBookmarkFromObject(internalEntry);
                    break;
                case BOOKMARK_SAVE:
                    BookmarkRequest saveReq = (BookmarkRequest) msg.obj;
                    updateBookmarkEntry(saveReq);
                    break;
                case TOPSITE_QUERY:
                    BookmarkFragment.OnBookmarkListListener topListener = (BookmarkFragment.OnBookmarkListListener) msg.obj;
                    queryTopSites(topListener);
                    break;
                case BOOKMARK_DELETE_INTERNAL:
                    String internalUrl = (String) msg.obj;
                    deleteBookmarkByUrl(internalUrl);
                    break;
                case COUNT_BOOKMARKS:
                    BrowserDataClearActivity.ClearCallback cbImpl = (BrowserDataClearActivity.ClearCallback) msg.obj;
                    countBookmarks(cbImpl);
                    break;
                case SEARCH_REMOTE:
                    String searchQuery = (String) msg.obj;
                    // arg1 carries the boolean set by recordSearchFromActivity.
                    recordSearch(searchQuery, msg.arg1 == 1);
                    break;
                case QUERY_SEARCH_HISTORY:
                    SearchHistoryView.SearchHistoryCallback searchCallback = (SearchHistoryView.SearchHistoryCallback) msg.obj;
                    loadHistory(searchCallback);
                    break;
                case CLEAR_LOCATION:
                    clearSearchData();
                    break;
                case SEARCH_DB_ACTION:
                    String statsUrl = (String) msg.obj;
                    reportSearchFromHistory(statsUrl);
                    break;
                case SEARCH_REMOVE_RECORD:
                    String keyword = (String) msg.obj;
                    removeSearchRecord(keyword);
                    break;
                case CLEAR_BOOKMARK_TABLE:
                    clearBookmarkTable();
                    break;
            }
        }
    }

    /**
     * The callback is invoked on the worker thread, not the UI thread, so it must post UI work
     * itself.
     */
    public void loadSearchHistory(SearchHistoryView.SearchHistoryCallback callback) {
        if (mWorkerHandler != null) {
            Message msg = mWorkerHandler.obtainMessage(QUERY_SEARCH_HISTORY, callback);
            mWorkerHandler.sendMessage(msg);
        }
    }

    public
    void recordVisit(String url, String title, boolean preview) {
        if (url == null || url.startsWith("file:")) {
            return;
        }
        if (mWorkerHandler != null) {
            String safeTitle = preview ? "" : title;
            Message m = mWorkerHandler.obtainMessage(INSERT_HISTORY, new String[]{url, safeTitle});
            mWorkerHandler.sendMessage(m);
        }
    }

    /**
     * Uses the same "file:" filter as recordVisit and stores act in mActivity before queuing. The
     * flag travels as arg1 to recordSearch on the worker.
     */
    public void recordSearchFromActivity(String url, boolean flag, Activity act) {
        if (url == null || url.startsWith("file:")) return;
        if (mWorkerHandler != null) {
            mActivity = act;
            Message m = new Message();
            m.what = SEARCH_REMOTE;
            m.obj = url;
            m.arg1 = flag ? 1 : 0;
            mWorkerHandler.sendMessage(m);
        }
    }

    /**
     * Decides whether url is a search result page by asking SearchSignatureConfig for a signature.
     * A keyword is only extracted when a signature exists. The static EventTracker.trackingEnabled
     * flag is shared across the process: the first keyword seen while it is false is tracked as
     * "native_search" and sets the flag, and later keywords are tracked as "web_search". For
     * example, two searches in a row report "native_search" and then "web_search". Any exception
     * is swallowed, so callers get no failure signal.
     */
    public void recordSearch(String url, boolean flag) {
        try {
            String domain = UrlUtils.getHost(url);
            SearchSignatureConfig resolver = SearchSignatureConfig.getInstance(mContext);
            String queryParam = resolver.findSignature(url);
            if (!TextUtils.isEmpty(queryParam)) {
                String keyword = resolver.extractParam(url);
                if (!TextUtils.isEmpty(keyword)) {
                    if (!EventTracker.trackingEnabled) {
                        EventTracker.trackingEnabled = true;
                        EventTracker.trackSearchQuery("search_all", keyword, domain, "native_search");
                    } else {
                        EventTracker.trackSearchQuery("search_all", keyword, domain, "web_search");
                    }
                    // Runs only when a non-empty keyword was tracked.
                    SetDefaultBrowserManager.recordGuideShown(mContext);
                }
                // Sits outside the keyword check, so any URL with a signature increments the
                // smart-locker count, even if no keyword could be extracted, as long as the guide
                // has not been shown. For example, a count of 2 becomes 3.
                UserStatePreferences prefs = UserStatePreferences.getInstance(mContext);
                if (!prefs.isSmartLockerGuideShown()) {
                    BrowserSettings settings = BrowserSettings.getInstance(mContext);
                    int current = settings.getSmartLockerCount();
                    settings.setSmartLockerCount(current + 1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Null or empty URLs are dropped before anything is queued.
     */
    public void updateSearchHistory(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mWorkerHandler != null) {
            Message m = mWorkerHandler.obtainMessage(SEARCH_DB_ACTION, url);
            mWorkerHandler.sendMessage(m);
        }
    }

    /**
     * Uses the same signature and keyword test as recordSearch but only fires one feature event;
     * it writes nothing to any store and never touches the smart-locker count.
     */
    public void reportSearchFromHistory(String url) {
        try {
            SearchSignatureConfig resolver = SearchSignatureConfig.getInstance(mContext);
            String param = resolver.findSignature(url);
            if (!TextUtils.isEmpty(param)) {
                String kw = resolver.extractParam(url);
                if (!TextUtils.isEmpty(kw)) {
                    EventTracker.trackFeature("search_all_from_updatehistory");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike recordVisit, this does not filter null or "file:" URLs. The bitmap is carried in the
     * request and read later on the worker.
     */
    public
    void saveFavicon(String url, String title, Bitmap favicon) {
        if (mWorkerHandler != null) {
            FaviconUpdate req = new FaviconUpdate();
            req.url = url;
            req.title = title;
            req.favicon = favicon;
            Message msg = mWorkerHandler.obtainMessage(SAVE_BOOKMARK_ICON, req);
            mWorkerHandler.sendMessage(msg);
        }
    }

    /**
     * Filters null and "file:" URLs, then routes {url, title} to the UPDATE_TOUCH_ICON_URL case.
     */
    public
    void updateHistoryEntry(String url, String title) {
        if (url != null && !url.startsWith("file:")) {
            if (mWorkerHandler != null) {
                Message m = mWorkerHandler.obtainMessage(UPDATE_TOUCH_ICON_URL, new String[]{url, title});
                mWorkerHandler.sendMessage(m);
            }
        }
    }

    /**
     * A null or whitespace-only url (for example "  ", which trims to length 0) is answered false
     * immediately on the calling thread. Any other url is looked up on the worker and answered on
     * the main thread. If the worker handler were null, the callback would never be called.
     */
    public void queryBookmarkState(String url, LoadCallback callback) {
        if (url == null || url.trim().length() == 0) {
            callback.onResult(url, false);
            return;
        }
        if (mWorkerHandler != null) {
            UrlCallbackRequest req = new UrlCallbackRequest();
            req.url = url;
            req.callback = callback;
            Message msg = mWorkerHandler.obtainMessage(QUERY_BOOKMARK, req);
            mWorkerHandler.sendMessage(msg);
        }
    }

    /**
     * The boolean travels in arg1; the worker turns it into a store save or remove, each followed
     * by a toast.
     */
    public
    void setBookmarked(String url, boolean bookmarked) {
        if (mWorkerHandler != null) {
            Message m = mWorkerHandler.obtainMessage(SET_BOOKMARK, bookmarked ? 1 : 0, 0, url);
            mWorkerHandler.sendMessage(m);
        }
    }

    /**
     * Message.obtain with the handler as target is sent like obtainMessage. The entry's id, title
     * and url reach BookmarkStore.updateBookmark unchanged.
     */
    public final
    void addBookmarkEntry(int id, String title, String url) {
        if (mWorkerHandler != null) {
            BookmarkItem entry = new BookmarkItem(id, title, url);
            Message m = Message.obtain(mWorkerHandler, BOOKMARK_ADD_INTERNAL, entry);
            mWorkerHandler.sendMessage(m);
        }
    }

    /**
     * Goes to updateBookmarkEntry, which saves through savePrivateSite and shows a toast only when
     * showToast is true.
     */
    public final
    void queueBookmarkUpdate(String url, String title, Bitmap favicon, boolean showToast) {
        if (mWorkerHandler != null) {
            BookmarkRequest req = new BookmarkRequest();
            req.url = url;
            req.title = title;
            req.favicon = favicon;
            req.showToast = showToast;
            Message msg = mWorkerHandler.obtainMessage(BOOKMARK_SAVE, req);
            mWorkerHandler.sendMessage(msg);
        }
    }

    /**
     * Builds the message by hand because two objects must travel together, so they are wrapped in
     * an Object[] of length 2 that the BOOKMARK_ADD case checks.
     */
    public
    void queueBookmarkAdd(String url, String title, Bitmap favicon, Context ctx) {
        if (mWorkerHandler != null) {
            BookmarkRequest req = new BookmarkRequest();
            req.url = url;
            req.title = title;
            req.favicon = favicon;
            Message m = new Message();
            m.what = BOOKMARK_ADD;
            m.obj = new Object[]{ctx, req};
            mWorkerHandler.sendMessage(m);
        }
    }

    /**
     * The worker clears visit counts in BookmarkStore and then all search records in
     * SearchDataDao, in that order.
     */
    public
    void clearHistory() {
        if (mWorkerHandler != null) {
            mWorkerHandler.sendEmptyMessage(CLEAR_HISTORY);
        }
    }

    /**
     * The worker's clearBookmarkTable makes only the BookmarkStore.clearVisitCounts call; search
     * records are left alone.
     */
    public
    void queueClearBookmarks() {
        if (mWorkerHandler != null) {
            mWorkerHandler.sendEmptyMessage(CLEAR_BOOKMARK_TABLE);
        }
    }

    public
    void queueSearchRecordInsert(SearchRecord record) {
        if (mWorkerHandler != null) {
            Message m = mWorkerHandler.obtainMessage(INSERT_SEARCH_RECORD, record);
            mWorkerHandler.sendMessage(m);
        }
    }

    /**
     * Goes to deleteBookmarkByUrl, which calls BookmarkStore.unmarkPrivate, unlike
     * queueBookmarkDelete, which calls removeBookmark.
     */
    public
    void queueBookmarkRemoval(String url) {
        if (mWorkerHandler != null) {
            Message m = mWorkerHandler.obtainMessage(BOOKMARK_DELETE_INTERNAL, url);
            mWorkerHandler.sendMessage(m);
        }
    }

    public
    void queueHistoryRemoval(String url) {
        if (mWorkerHandler != null) {
            Message m = mWorkerHandler.obtainMessage(DELETE_HISTORY_ITEM, url);
            mWorkerHandler.sendMessage(m);
        }
    }

    /**
     * Goes to removeBookmarkEntry, which calls BookmarkStore.removeBookmark without a toast,
     * unlike setBookmarked(url, false).
     */
    public
    void queueBookmarkDelete(String url) {
        if (mWorkerHandler != null) {
            Message m = mWorkerHandler.obtainMessage(DELETE_BOOKMARK_ITEM, url);
            mWorkerHandler.sendMessage(m);
        }
    }

    /**
     * The listener receives BookmarkStore.getBookmarkItems on the worker thread.
     */
    public
    void queueQueryBookmarks(BookmarkFragment.OnBookmarksLoadedListener callback) {
        if (mWorkerHandler != null) {
            Message msg = mWorkerHandler.obtainMessage(BOOKMARK_QUERY, callback);
            mWorkerHandler.sendMessage(msg);
        }
    }

    /**
     * The callback gets index-aligned title and group lists built by loadHistoryGroups, on the
     * worker thread.
     */
    public
    void queueLoadHistoryGroups(HistoryFragment.HistoryDataCallback callback) {
        if (mWorkerHandler != null) {
            Message msg = mWorkerHandler.obtainMessage(HISTORY_QUERY, callback);
            mWorkerHandler.sendMessage(msg);
        }
    }

    /**
     * Goes to loadHistoryEntries, which reads BookmarkStore.queryMostVisited.
     */
    public
    void queueLoadHistory(HistoryListFragment.HistoryCallback callback) {
        if (mWorkerHandler != null) {
            Message msg = mWorkerHandler.obtainMessage(MOST_VISITED_QUERY, callback);
            mWorkerHandler.sendMessage(msg);
        }
    }

    /**
     * The worker purges unused entries, trims history and clears all search data, in that order.
     */
    public
    void queueClearAll() {
        if (mWorkerHandler != null) {
            mWorkerHandler.sendEmptyMessage(CLEAR_ALL);
        }
    }

    public
    void queueClearCache() {
        if (mWorkerHandler != null) {
            mWorkerHandler.sendEmptyMessage(CLEAR_CACHE);
        }
    }

    public
    void queueClearCookies() {
        if (mWorkerHandler != null) {
            mWorkerHandler.sendEmptyMessage(CLEAR_COOKIES);
        }
    }

    public
    void queueClearFormData() {
        if (mWorkerHandler != null) {
            mWorkerHandler.sendEmptyMessage(CLEAR_FORMDATA);
        }
    }

    public
    void queueClearPasswords() {
        if (mWorkerHandler != null) {
            mWorkerHandler.sendEmptyMessage(CLEAR_PASSWORDS);
        }
    }

    /**
     * CLEAR_LOCATION leads to clearSearchData, which clears SearchDataDao records; it is separate
     * from queueClearLocationPermissions.
     */
    public
    void queueClearLocation() {
        if (mWorkerHandler != null) {
            mWorkerHandler.sendEmptyMessage(CLEAR_LOCATION);
        }
    }

    /**
     * The query string is passed as the keyword to SearchDataDao.delete.
     */
    public
    void queueSearchRecordRemoval(String query) {
        if (mWorkerHandler != null) {
            Message m = mWorkerHandler.obtainMessage(SEARCH_REMOVE_RECORD, query);
            mWorkerHandler.sendMessage(m);
        }
    }

    /**
     * Goes to clearLocationPermissions, which clears WebView geolocation grants.
     */
    public
    void queueClearLocationPermissions() {
        if (mWorkerHandler != null) {
            mWorkerHandler.sendEmptyMessage(CLEAR_LOCATION_PERMISSIONS);
        }
    }

    /**
     * Delegates to ChromeBookmarks.importBookmarks on the worker; progress reporting is left to
     * ChromeBookmarks through the listener.
     */
    public
    void queueImportBookmarks(BookmarkFragment.OnImportProgressListener callback) {
        if (mWorkerHandler != null) {
            Message msg = mWorkerHandler.obtainMessage(IMPORT_BOOKMARKS, callback);
            mWorkerHandler.sendMessage(msg);
        }
    }

    /**
     * Same flow as queueImportBookmarks, but calls ChromeBookmarks.importChromeBookmarks.
     */
    public
    void queueImportChromeBookmarks(BookmarkFragment.OnImportProgressListener callback) {
        if (mWorkerHandler != null) {
            Message msg = mWorkerHandler.obtainMessage(CHROME_BOOKMARK_IMPORT, callback);
            mWorkerHandler.sendMessage(msg);
        }
    }

    /**
     * Rows come from BookmarkStore.queryPrivateSites and reach the listener on the worker thread.
     */
    public
    void queueQueryTopSites(BookmarkFragment.OnBookmarkListListener callback) {
        if (mWorkerHandler != null) {
            Message msg = mWorkerHandler.obtainMessage(TOPSITE_QUERY, callback);
            mWorkerHandler.sendMessage(msg);
        }
    }

    /**
     * Counts rows from BookmarkStore.queryBookmarks. A null cursor or a thrown exception leaves
     * the total at 0, and a non-null listener is still called with that 0. The cursor is closed in
     * its own try so a close failure cannot skip the listener call.
     */
    private
    int countBookmarks(BrowserDataClearActivity.ClearCallback listener) {
        int total = 0;
        Cursor c = null;
        try {
            c = BookmarkStore.queryBookmarks(mContext.getContentResolver());
            if (c != null) {
                total += c.getCount();
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        if (listener != null) {
            listener.onCountLoaded(total);
        }
        return total;
    }

    /**
     * Runs the same count synchronously on the caller's thread, blocking it for the query, with no
     * listener.
     */
    public
    int getBookmarkCount() {
        return countBookmarks(null);
    }
    
    /**
     * Synchronous like getBookmarkCount. It returns 0 when the cursor is null or the query throws,
     * and closes the cursor quietly either way.
     */
    public
    int getSearchCount() {
        int count = 0;
        Cursor c = null;
        try {
            c = SearchDataDao.query(mContext.getContentResolver());
            if (c != null) {
                count = c.getCount();
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.closeQuietly(c);
        }
        return count;
    }
    
    /**
     * Runs on the worker; the visit is recorded through BookmarkStore.recordVisit with the title
     * already blanked for previews.
     */
    private
    void insertHistory(String url, String title) {
        BookmarkStore.recordVisit(mContext.getContentResolver(), url, title);
    }

    private
    void updateVisit(String url, String title) {
        BookmarkStore.updateTitle(mContext.getContentResolver(), url, title);
    }
    
    /**
     * Receives the second element of the pair built by updateHistoryEntry as touchIconUrl.
     */
    private
    void updateTouchIconUrl(String url, String touchIconUrl) {
        BookmarkStore.updateTouchIconUrl(mContext.getContentResolver(), url, touchIconUrl);
    }
    
    private
    void saveBookmarkIcon(FaviconUpdate iconReq) {
        BookmarkStore.updateFavicon(mContext.getContentResolver(), iconReq.url, iconReq.title, iconReq.favicon);
    }

    /**
     * Reads the state on the worker, then hands the request back to mMainHandler so the callback
     * runs on the UI thread; arg1 is 1 for bookmarked.
     */
    private
    void notifyBookmarkState(UrlCallbackRequest cbReq) {
        boolean isBookmarked = BookmarkStore.isBookmarked(mContext.getContentResolver(), cbReq.url);
        if (mMainHandler != null) {
            mMainHandler.sendMessage(mMainHandler.obtainMessage(QUERY_BOOKMARK_CALLBACK, isBookmarked ? 1 : 0, 0, cbReq));
        }
    }

    /**
     * State 1 saves the URL; any other value removes it. Each branch shows a matching short toast
     * using mContext from the worker thread.
     */
    private
    void setBookmarkedState(String url, int state) {
        if (state == 1) {
            BookmarkStore.saveBookmark(mContext.getContentResolver(), url);
            UiUtils.showToast(mContext, mContext.getText(R.string.add_to_bookmark_toast), Toast.LENGTH_SHORT);
        } else {
            BookmarkStore.removeBookmark(mContext.getContentResolver(), url);
            UiUtils.showToast(mContext, mContext.getText(R.string.remove_from_bookmark_toast), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Clears visit counts before search records; both steps go through the content resolver.
     */
    private
    void clearHistoryTable() {
        BookmarkStore.clearVisitCounts(mContext.getContentResolver());
        SearchDataDao.clear(mContext.getContentResolver());
    }
    
    private
    void clearBookmarkTable() {
        BookmarkStore.clearVisitCounts(mContext.getContentResolver());
    }
    
    private void clearSearchData() {
        SearchDataDao.clear(mContext.getContentResolver());
    }

    /**
     * Three store calls in fixed order: purge, trim, then clear all search data.
     */
    private
    void clearAllBrowserData() {
        BookmarkStore.purgeUnusedEntries(mContext.getContentResolver());
        BookmarkStore.trimHistory(mContext.getContentResolver());
        SearchDataDao.clearAll(mContext.getContentResolver());
    }
    
    private
    void removeSearchRecord(String keyword) {
        SearchDataDao.delete(mContext.getContentResolver(), keyword);
    }

    private
    void insertSearchRecord(SearchRecord record) {
        SearchDataDao.insert(mContext.getContentResolver(), record);
    }

    private
    void removeHistoryItem(String url) {
        BookmarkStore.deleteFromHistory(mContext.getContentResolver(), url);
    }

    private
    void removeBookmarkEntry(String url) {
        BookmarkStore.removeBookmark(mContext.getContentResolver(), url);
    }

    private
    void deleteBookmarkByUrl(String url) {
        BookmarkStore.unmarkPrivate(mContext.getContentResolver(), url);
    }

    private
    void queryBookmarks(BookmarkFragment.OnBookmarksLoadedListener callback) {
        ArrayList<BookmarkItem> items = BookmarkStore.getBookmarkItems(mContext.getContentResolver());
        if (callback != null) {
            callback.onBookmarksLoaded(items);
        }
    }

    /**
     * Reads the "content" column and skips null or empty keywords. A cursor that has rows always
     * ends in onSearchHistoryLoaded, even if every keyword was empty or the column is missing; for
     * example, two rows with "" give an empty list, not onSearchHistoryEmpty. A null or empty
     * cursor calls onSearchHistoryEmpty. If the query throws, neither callback runs. The callback
     * must be non-null.
     */
    private
    void loadHistory(SearchHistoryView.SearchHistoryCallback callback) {
        Cursor c = null;
        try {
            c = SearchDataDao.query(mContext.getContentResolver());
            if (c != null && c.getCount() > 0) {
                ArrayList<String> list;
                int keywordIdx = c.getColumnIndex("content");
                list = new ArrayList<String>();
                if (keywordIdx >= 0) {
                    while (c.moveToNext()) {
                        String keyword = c.getString(keywordIdx);
                        if (TextUtils.isEmpty(keyword)) continue;
                        list.add(keyword);
                    }
                }
                callback.onSearchHistoryLoaded(list);
            } else {
                callback.onSearchHistoryEmpty();
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.closeQuietly(c);
        }
    }
    
    /**
     * Queries three buckets in fixed order: today, yesterday, earlier. A bucket that is null or
     * empty is dropped together with its title, so titles and groups stay index-aligned. For
     * example, with no visits yesterday, the result is titles [today, long before] and two groups.
     * The callback always receives non-null lists, possibly empty.
     */
    private
    void loadHistoryGroups(HistoryFragment.HistoryDataCallback callback) {
        ArrayList<String> titles = new ArrayList<String>(3);
        ArrayList<ArrayList<HistoryItem>> groups = new ArrayList<ArrayList<HistoryItem>>(3);
        
        ArrayList<HistoryItem> today = queryHistoryByDay(0);
        if (today != null && !today.isEmpty()) {
            titles.add(mContext.getString(R.string.history_title_today));
            groups.add(today);
        }
        ArrayList<HistoryItem> yesterday = queryHistoryByDay(1);
        if (yesterday != null && !yesterday.isEmpty()) {
            titles.add(mContext.getString(R.string.history_title_yesterdy));
            groups.add(yesterday);
        }
        ArrayList<HistoryItem> older = queryHistoryByDay(2);
        if (older != null && !older.isEmpty()) {
            titles.add(mContext.getString(R.string.history_title_long_before));
            groups.add(older);
        }
        
        if (callback != null) {
            callback.onDataLoaded(titles, groups);
        }
    }

    /**
     * Returns null, not an empty list, when the cursor is null, has no rows, or the query throws
     * before the list is created. Each row becomes a HistoryEntry with url, title, extra, visit
     * count and favicon bytes.
     */
    private
    void loadHistoryEntries(HistoryListFragment.HistoryCallback callback) {
        ArrayList<HistoryEntry> results = null;
        Cursor c = null;
        try {
            c = BookmarkStore.queryMostVisited(mContext.getContentResolver());
            if (c != null && c.getCount() > 0) {
                int urlIdx = c.getColumnIndex("url");
                int titleIdx = c.getColumnIndex("title");
                // The touchicon_url column fills the entry's extra. Column names are the store's
                // own, including "visite".
                int labelIdx = c.getColumnIndex("touchicon_url");
                int visitIdx = c.getColumnIndex("visite");
                int faviconIdx = c.getColumnIndex("favicon");
                
                results = new ArrayList<HistoryEntry>(c.getCount());
                while (c.moveToNext()) {
                    HistoryEntry entry = new HistoryEntry();
                    entry.url = c.getString(urlIdx);
                    entry.title = c.getString(titleIdx);
                    entry.extra = c.getString(labelIdx);
                    entry.visitCount = c.getInt(visitIdx);
                    entry.favicon = c.getBlob(faviconIdx);
                    results.add(entry);
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        
        if (callback != null) {
            callback.onHistoryLoaded(results);
        }
    }
    
    /**
     * Offsets 0, 1 and 2 pick today, yesterday and earlier queries; any other offset leaves the
     * cursor null and returns null. No rows also gives null, which loadHistoryGroups treats the
     * same as empty.
     */
    private
    ArrayList<HistoryItem> queryHistoryByDay(int dayOffset) {
        Cursor c = null;
        ArrayList<HistoryItem> results = null;
        try {
            switch (dayOffset) {
            case 0:
                c = BookmarkStore.queryTodayVisited(mContext.getContentResolver());
                break;
            case 1:
                c = BookmarkStore.queryYesterdayVisited(mContext.getContentResolver());
                break;
            case 2:
                c = BookmarkStore.queryEarlierVisited(mContext.getContentResolver());
                break;
            }
            
            if (c != null && c.getCount() > 0) {
                int urlIdx = c.getColumnIndex("url");
                int titleIdx = c.getColumnIndex("title");
                int faviconIdx = c.getColumnIndex("favicon");
                int bookmarkIdx = c.getColumnIndex("bookmark");
                
                results = new ArrayList<HistoryItem>(c.getCount());
                while (c.moveToNext()) {
                    HistoryItem item = new HistoryItem();
                    item.title = c.getString(titleIdx);
                    item.url = c.getString(urlIdx);
                    item.favicon = c.getBlob(faviconIdx);
                    // Only a bookmark value of exactly 1 marks the item selected; 0 or any other
                    // value leaves it unselected.
                    item.selected = c.getInt(bookmarkIdx) == 1;
                    results.add(item);
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return results;
    }
    
    /**
     * Opens the WebView icon database under the app-private "icons" directory (mode 0 is
     * Context.MODE_PRIVATE), which getDir creates if absent. Failures are ignored.
     */
    private
    void openIconDatabase() {
        try {
            WebIconDatabase.getInstance().open(mContext.getDir("icons", 0).getPath());
        } catch (Exception e) {
        }
    }
    
    private
    void closeIconDatabase() {
        try {
            WebIconDatabase.getInstance().close();
        } catch (Exception e) {
        }
    }

    /**
     * Three separate try blocks, so a failure in removing icons or web storage does not stop the
     * cache directory from being deleted.
     */
    private
    void clearCache() {
        try {
            WebIconDatabase.getInstance().removeAllIcons();
        } catch (Exception e) {
        }
        
        try {
            WebStorage ws = WebStorage.getInstance();
            ws.deleteAllData();
        } catch (Exception e) {
        }
        
        try {
            FileUtils.deleteCacheDir(mContext);
        } catch (Exception e) {
        }
    }
    
    /**
     * Removes every cookie through the WebView CookieManager; any exception is ignored.
     */
    private
    void clearCookies() {
        try {
            CookieManager manager = CookieManager.getInstance();
            manager.removeAllCookie();
        } catch (Exception e) {
        }
    }
    
    /**
     * Clears saved WebView form data; any exception is ignored.
     */
    private
    void clearFormData2() {
        try {
            WebViewDatabase db = WebViewDatabase.getInstance(mContext);
            db.clearFormData();
        } catch (Exception e) {
        }
    }
    
    /**
     * Saved-password and HTTP-auth credentials are cleared in separate try blocks, so one failing
     * does not skip the other. Getting the database itself is outside both blocks.
     */
    private void clearPasswords() {
        WebViewDatabase db = WebViewDatabase.getInstance(mContext);
        try {
            db.clearUsernamePassword();
        } catch (Exception e) {
        }
        try {
            db.clearHttpAuthUsernamePassword();
        } catch (Exception e) {
        }
    }

    /**
     * Clears every geolocation grant held by WebView; any exception is ignored.
     */
    private
    void clearLocationPermissions() {
        try {
            GeolocationPermissions p = GeolocationPermissions.getInstance();
            p.clearAll();
        } catch (Exception e) {
        }
    }

    private
    void importBookmarks(BookmarkFragment.OnImportProgressListener listener) {
        ChromeBookmarks.importBookmarks(mContext.getContentResolver(), listener);
    }

    private
    void importChromeBookmarks(BookmarkFragment.OnImportProgressListener listener) {
        ChromeBookmarks.importChromeBookmarks(mContext.getContentResolver(), listener);
    }

    /**
     * Reads BookmarkStore.queryAllSorted in the cursor's order. A null cursor, no rows, or a
     * failure before the list exists gives the listener null rather than an empty list.
     */
    private
    void queryAllBookmarks(BookmarkFragment.OnBookmarksLoadedListener callback) {
        ArrayList<BookmarkItem> items = null;
        Cursor c = null;
        try {
            c = BookmarkStore.queryAllSorted(mContext.getContentResolver());
            if (c != null && c.getCount() > 0) {
                int urlIdx = c.getColumnIndex("url");
                int titleIdx = c.getColumnIndex("title");
                int blobIdx = c.getColumnIndex("favicon");
                items = new ArrayList<BookmarkItem>(c.getCount());
                while (c.moveToNext()) {
                    BookmarkItem item = new BookmarkItem();
                    item.url = c.getString(urlIdx);
                    item.title = c.getString(titleIdx);
                    item.favicon = c.getBlob(blobIdx);
                    items.add(item);
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        
        if (callback != null) {
            callback.onBookmarksLoaded(items);
        }
    }

    /**
     * Fills BookmarkItem instances typed as BookmarkBase from queryPrivateSites. As in
     * queryAllBookmarks, the listener gets null when there are no rows.
     */
    private
    void queryTopSites(BookmarkFragment.OnBookmarkListListener callback) {
        ArrayList<BookmarkBase> items = null;
        Cursor c = null;
        try {
            c = BookmarkStore.queryPrivateSites(mContext.getContentResolver());
            if (c != null && c.getCount() > 0) {
                int urlIdx = c.getColumnIndex("url");
                int titleIdx = c.getColumnIndex("title");
                int blobIdx = c.getColumnIndex("favicon");
                items = new ArrayList<BookmarkBase>(c.getCount());
                while (c.moveToNext()) {
                    BookmarkBase item = new BookmarkItem();
                    item.url = c.getString(urlIdx);
                    item.title = c.getString(titleIdx);
                    item.favicon = c.getBlob(blobIdx);
                    items.add(item);
                }
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        
        if (callback != null) {
            callback.onBookmarkListLoaded(items);
        }
    }

    /**
     * Saves url, title and favicon, then always shows the added toast. The toast uses mContext,
     * not the passed ctx.
     */
    private
    void addBookmarkWithToast(Context ctx, BookmarkRequest req) {
        BookmarkStore.saveBookmark(mContext.getContentResolver(), req.url, req.title, req.favicon);
        UiUtils.showToast(mContext, mContext.getText(R.string.add_to_bookmark_toast), Toast.LENGTH_SHORT);
    }

    /**
     * savePrivateSite takes title before url, unlike saveBookmark. The success toast depends on
     * req.showToast, which only queueBookmarkUpdate sets.
     */
    private
    void updateBookmarkEntry(BookmarkRequest req) {
        BookmarkStore.savePrivateSite(mContext.getContentResolver(), req.title, req.url, req.favicon);
        if (req.showToast) {
            UiUtils.showToast(mContext, mContext.getText(R.string.succeeded_to_add), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Carries the saveFavicon arguments from the caller's thread to saveBookmarkIcon on the
     * worker.
     */
    private static class FaviconUpdate {
        String url;
        String title;
        Bitmap favicon;
    }
    
    /**
     * Makes the round trip: from queryBookmarkState to the worker, then back in a message to
     * mMainHandler, keeping the url and callback paired.
     */
    private static class UrlCallbackRequest {
        String url;
        LoadCallback callback;
    }

    /**
     * Shared by the BOOKMARK_ADD and BOOKMARK_SAVE paths. showToast stays false unless
     * queueBookmarkUpdate sets it.
     */
    private static class BookmarkRequest {
        String url;
        String title;
        Bitmap favicon;
        boolean showToast;
    }
    
    /**
     * Anything other than a BookmarkItem, including null, is ignored. Otherwise its id, title and
     * url are written through BookmarkStore.updateBookmark.
     */
    private
    void addBookmarkFromObject(Object obj) {
        if (!(obj instanceof BookmarkItem)) {
            return;
        }
        BookmarkItem entry = (BookmarkItem) obj;
        BookmarkStore.updateBookmark(mContext.getContentResolver(), entry.id, entry.title, entry.url);
    }
}
