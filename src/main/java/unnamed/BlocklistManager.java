package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.WorkerThread;

import com.selvivo.browser.app.SuperBrowserApplication;

/**
 * A manager for requesting updates to the Blocklist and getting
 * an instance of the Blocklist when it is ready.
 */
public class BlocklistManager implements PrivacySettings.PrefChangeListener {

    @SuppressLint("StaticFieldLeak")
    private static Blocklist blocklist;

    @SuppressLint("StaticFieldLeak")
    private static volatile BlocklistManager instance;

    private Context context;
    private int pendingUpdates;
    private boolean updating;

    public static BlocklistManager getInstance() {
        if (instance == null) {
            synchronized (BlocklistManager.class) {
                if (instance == null) {
                    instance = new BlocklistManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the blocklist right away only when blocking is active under default settings. It
     * registers as the only pref listener, replacing any earlier one.
     */
    private BlocklistManager() {
        if (context == null) {
            context = SuperBrowserApplication.mContext;
        }
        if (PrivacySettings.getInstance().shouldBlockTracking(true)) {
            getBlocklist();
        }

        PrivacySettings.getInstance().setListener(this);
    }

    /**
     * Synchronously returns a instance of the blocklist, may hit disk if necessary
     */
    @WorkerThread
    private synchronized Blocklist getBlocklist() {
        if (blocklist == null) {
            blocklist = Blocklist.create(context, "privacy_blocklist.txt", new String[]{"privacy_google_mapping.txt"}, "privacy_entitylist.txt");
        }
        return blocklist;
    }

    /**
     * Enqueue an request to update the blocklist, the request
     * will be processed asynchronously
     */
    public synchronized void requestReload(String reason) {
        // Each call queues one pass. Requests made while a reload runs are taken up by the running
        // loop and do not start another task.
        pendingUpdates++;

        // Start the reload if we are not currently waiting on one
        if (!updating) {
            updating = true;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Rebuilds until every queued request is counted off. Each pass replaces the
                    // shared blocklist with a freshly loaded one.
                    while (true) {
                        // Create a new blocklist on the background thread (we may need to hit disk)
                        Blocklist fresh = Blocklist.create(context, "privacy_blocklist.txt", new String[]{"privacy_google_mapping.txt"}, "privacy_entitylist.txt");
                        synchronized (BlocklistManager.this) {
                            blocklist = fresh;
                        }
                        fresh.load();
                        // Subtract out the update we processed
                        synchronized (BlocklistManager.this) {
                            pendingUpdates--;
                            if (pendingUpdates <= 0) {
                                updating = false;
                                return;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Synchronously checks if a request should be blocked based on the Blocklist
     */
    public boolean shouldBlockRequest(boolean defaultValue, Uri requestUrl, Uri pageUrl) {
        // Settings are checked first so the blocklist is not loaded from disk when blocking is
        // off.
        if (!PrivacySettings.getInstance().shouldBlockTracking(defaultValue)) {
            return false;
        }
        return getBlocklist().shouldBlock(requestUrl, pageUrl);
    }

    @Override
    public void onPrefChanged(String key, boolean value) {
        // Category changes are forwarded only while blocking is active. Otherwise the list is not
        // loaded or changed.
        if (PrivacySettings.getInstance().shouldBlockTracking(true)) {
            getBlocklist().setCategoryEnabled(key, value);
        }
    }
}
