/*
 * Measures which search engines respond and how fast, then keeps the reachable ones ordered by
 * response time. startDetection is gated by a feature flag, a per-day run counter and network
 * availability. When it passes, it resets the walk state and posts message 1 to a handler on a
 * private HandlerThread. Message 1 probes the current engine, then each message 2 probes one other
 * engine until all are done. Each probe is a timed GET to the engine URL's scheme and host, and
 * counts as reachable on 200, 301 or 302. storeSortedResults filters and sorts the probes, and the
 * listener receives the sorted list on the background thread.
 */
package com.selvivo.launcher.search;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.TimeUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.tercel.searchprotocol.lib.SEInfo;

import unnamed.FeatureConfig;
import unnamed.HomepageSearchManager;

public class SearchEngineDetector {

    /**
     * onResultsReady runs on the detector's HandlerThread. onStatusChanged(0) runs on the caller's
     * thread when no network is available.
     */
    public static interface DetectionListener {
        void onResultsReady(List<AvailableSEInfo> results);

        void onStatusChanged(int status);
    }

    private static volatile SearchEngineDetector instance;
    /**
     * Raw probe results of the current run, including unreachable entries with status 0; cleared
     * at the start of each run.
     */
    private List<AvailableSEInfo> results = new ArrayList<AvailableSEInfo>();
    /**
     * Reachable results ordered fastest first. The same list object is handed to listeners and
     * returned by getAvailableEngines, so holders of it see later refills.
     */
    private List<AvailableSEInfo> sortedResults = new ArrayList<AvailableSEInfo>();
    /**
     * Engine catalogue from HomepageSearchManager; probeIndex and currentIndex are positions in
     * it.
     */
    private List<SEInfo> engines = new ArrayList<SEInfo>();
    private Handler handler;
    private Context context;
    private int probeIndex = 0;
    /**
     * True from the start of a run until message 2 finds every engine probed; a startDetection
     * call in that window returns without effect.
     */
    private boolean detecting = false;
    /**
     * Index of the current engine in engines, or -1 when it was not found, in which case no index
     * is skipped.
     */
    private int currentIndex;
    private SEInfo currentEngine;
    private HandlerThread handlerThread;
    /**
     * Written on the caller's thread and read on the handler thread, hence volatile.
     */
    private volatile DetectionListener detectionListener;

    /**
     * The engine list may come back null here; startDetection fetches again in that case. The
     * HandlerThread started here supplies the looper for the handler built on the first run.
     */
    public SearchEngineDetector(Context context) {
        this.context = context;
        engines = HomepageSearchManager.getInstance(this.context).fetchSearchInfos();
        handlerThread = new HandlerThread("SEDHandlerThread");
        handlerThread.start();
    }

    /**
     * Double-checked lazy singleton; the Context passed on the first call is the one the instance
     * keeps.
     */
    public static SearchEngineDetector getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchEngineDetector.class) {
                if (instance == null) {
                    instance = new SearchEngineDetector(context);
                }
            }
        }
        return instance;
    }

    public void startDetection(Context context, final DetectionListener listener) {
        if (!FeatureConfig.getInstance().isEnabledFlag()) {
            return;
        }
        if (detecting) {
            return;
        }
        // The daily counter resets when the last completed run was on another day; otherwise a
        // count above the configured maximum stops the run. Because the test is strict, with a
        // maximum of 2 runs proceed at counts 0, 1 and 2, giving three completed runs per day.
        boolean isSameDay = TimeUtils.isSameDay(BrowserSettings.getInstance(this.context).getLastUpdateSeTime(), System.currentTimeMillis());
        if (isSameDay) {
            if (BrowserSettings.getInstance(this.context).getDayUpdateSeCount() > FeatureConfig.getInstance().getMaxCount()) {
                Log.d("SearchEngineDetection", " update se count is over");
                return;
            }
        } else {
            BrowserSettings.getInstance(this.context).setDayUpdateSeCount(0);
        }

        if (this.engines == null) {
            this.engines = HomepageSearchManager.getInstance(context).fetchSearchInfos();
        }

        if (this.engines == null) {
            return;
        }

        if (this.engines.size() == 0) {
            return;
        }
        // The current engine is found by matching its name against each engine's a field, so it
        // can be probed first and skipped during the sequential walk.
        probeIndex = 0;
        currentEngine = null;
        currentIndex = -1;
        String currentName = HomepageSearchManager.getInstance(context).getCurrentName(context);
        for (int i = 0; i < this.engines.size(); i++) {
            if (currentName.equals(this.engines.get(i).a)) {
                currentEngine = this.engines.get(i);
                currentIndex = i;
                break;
            }
        }
        if (EngineProbe.isNetworkAvailable(context)) {
            detecting = true;
            detectionListener = listener;
            results.clear();
            // Built once and reused across runs; it runs on the HandlerThread, so the blocking
            // network probes stay off the caller's thread.
            if (handler == null) {
                handler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // Probes the current engine first so it is the first entry in results,
                            // then starts the message 2 chain after 100 ms.
                            case 1:
                                AvailableSEInfo currentInfo = null;
                                if (currentEngine != null) {
                                    currentInfo = EngineProbe.probeEngine(currentEngine);
                                }
                                if (currentInfo != null) {
                                    results.add(currentInfo);
                                }
                                handler.sendEmptyMessageDelayed(2, 100);
                                break;
                            case 2:
                                try {
                                    // Skips the already-probed current engine. Example with four
                                    // engines and currentIndex 1: message 1 probes 1, message 2
                                    // probes 0, 2 and 3 in turn, and a fifth message sees
                                    // probeIndex 4 and finishes.
                                    if (probeIndex == currentIndex) {
                                        probeIndex++;
                                    }
                                    if (probeIndex >= engines.size()) {
                                        // Finishing clears the busy flag, builds the sorted list,
                                        // records the run time and increments today's counter
                                        // before notifying the listener.
                                        detecting = false;
                                        storeSortedResults(results);
                                        BrowserSettings.getInstance(SearchEngineDetector.this.context).setLastUpdateSeTime(System.currentTimeMillis());
                                        int dayUpdatecount = BrowserSettings.getInstance(SearchEngineDetector.this.context).getDayUpdateSeCount();
                                        BrowserSettings.getInstance(SearchEngineDetector.this.context).setDayUpdateSeCount(dayUpdatecount + 1);
                                        // Read once into a local so the null check and the call
                                        // see the same listener.
                                        DetectionListener currentListener = detectionListener;
                                        if (currentListener != null) {
                                            currentListener.onResultsReady(sortedResults);
                                        }
                                        break;
                                    }

                                    AvailableSEInfo result = EngineProbe.probeEngine(engines.get(probeIndex));
                                    if (result != null) {
                                        results.add(result);
                                    }

                                    probeIndex++;
                                    // Each step reposts itself, so engines are probed one at a
                                    // time, 300 ms after the previous probe returns.
                                    handler.sendEmptyMessageDelayed(2, 300);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;
                        }

                    }
                };
            }
            handler.sendEmptyMessage(1);
        } else {
            // Without a network the run does not start, detecting stays false, and the listener
            // gets status 0.
            if (listener != null) {
                listener.onStatusChanged(0);
            }
        }
    }

    /**
     * Before any run has stored results, this fills sortedResults with every catalogue engine in
     * catalogue order, each marked reachable with a placeholder efficiency of 500. Later calls
     * return this same list until storeSortedResults replaces its contents.
     */
    public List<AvailableSEInfo> getAvailableEngines() {
        if (this.sortedResults.size() == 0 && this.engines != null) {
            for (int i = 0; i < this.engines.size(); i++) {
                AvailableSEInfo result = new AvailableSEInfo();
                result.setEngineUrl(this.engines.get(i).d);
                result.setEngineName(this.engines.get(i).b);
                result.setEngineEfficiency(500);
                result.setEngineStatus(1);
                result.setEngineInfo(this.engines.get(i));
                this.sortedResults.add(result);
            }
        }

        return this.sortedResults;
    }

    /**
     * A null or empty argument leaves the previous list untouched. Otherwise only status 1 entries
     * are kept, sorted by ascending elapsed milliseconds, so an engine answering in 120 ms
     * precedes one answering in 900 ms. Equal times keep their probe order because
     * Collections.sort is stable.
     */
    public void storeSortedResults(List<AvailableSEInfo> results) {
        if (results != null && results.size() > 0) {
            this.sortedResults.clear();
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i).getEngineStatus() == 1) {
                    sortedResults.add(results.get(i));
                }
            }

            Collections.sort(sortedResults, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByEfficiency((AvailableSEInfo) lhs, (AvailableSEInfo) rhs);
                }

                public int compareByEfficiency(AvailableSEInfo lhs, AvailableSEInfo rhs) {
                    if (lhs.getEngineEfficiency() > rhs.getEngineEfficiency()) {
                        return 1;
                    } else if (lhs.getEngineEfficiency() == rhs.getEngineEfficiency()) {
                        return 0;
                    }
                    return -1;
                }
            });
        }
    }

    /**
     * Performs one GET with 3 second connect and read timeouts and stores the response code; on
     * any failure the code stays 0.
     */
    private static class UrlStatusChecker {
        private String url;
        private int statusCode;

        public UrlStatusChecker(String host) {
            this.url = host;
        }

        public void requestStatus() {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                connection.connect();
                setStatusCode(connection.getResponseCode());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        public synchronized void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public synchronized int getStatusCode() {
            return statusCode;
        }
    }

    private static class EngineProbe {
        /**
         * False when there is no active network, otherwise whether the active network is
         * available.
         */
        public static boolean isNetworkAvailable(Context context) {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
            if (mNetworkInfo == null) {
                return false;
            }
            return mNetworkInfo.isAvailable();
        }

        /**
         * Status becomes 1 only on 200, 301 or 302, and efficiency is the elapsed milliseconds
         * around the request. If the URL fails to parse, start is still 0, but status stays 0 and
         * storeSortedResults drops the entry.
         */
        private static AvailableSEInfo probeEngine(SEInfo engine) {
            AvailableSEInfo result = new AvailableSEInfo();
            long start = 0;
            result.setEngineInfo(engine);
            result.setEngineUrl(engine.d);
            result.setEngineName(engine.b);
            try {
                String urlStr = result.getEngineUrl();
                URL url = new URL(urlStr);
                // Only scheme and host (with its port) are requested; the engine URL's path and
                // query are dropped.
                String host = url.getProtocol() + "://" + url.getAuthority();
                UrlStatusChecker checker = new UrlStatusChecker(host);
                start = System.currentTimeMillis();
                checker.requestStatus();

                int statusCode = checker.getStatusCode();
                if (statusCode == 200 || statusCode == 302 || statusCode == 301) {
                    result.setEngineStatus(1);
                }
            } catch (Exception e) {
                // an unreachable engine keeps status 0
            } finally {
                long end = System.currentTimeMillis();
                result.setEngineEfficiency(end - start);
            }
            return result;
        }
    }

    /**
     * One probe outcome: engineStatus 1 means reachable and the default 0 means not;
     * engineEfficiency is elapsed milliseconds, lower being faster.
     */
    public static class AvailableSEInfo {
        public int engineStatus;
        public String engineName;
        public long engineEfficiency;
        public String engineUrl;
        public SEInfo engineInfo;

        public int getEngineStatus() {
            return engineStatus;
        }

        public void setEngineStatus(int engineStatus) {
            this.engineStatus = engineStatus;
        }

        public String getEngineName() {
            return engineName;
        }

        public void setEngineName(String engineName) {
            this.engineName = engineName;
        }

        public long getEngineEfficiency() {
            return engineEfficiency;
        }

        public void setEngineEfficiency(long engineEfficiency) {
            this.engineEfficiency = engineEfficiency;
        }

        public String getEngineUrl() {
            return engineUrl;
        }

        public void setEngineUrl(String engineUrl) {
            this.engineUrl = engineUrl;
        }

        public SEInfo getEngineInfo() {
            return engineInfo;
        }

        public void setEngineInfo(SEInfo engineInfo) {
            this.engineInfo = engineInfo;
        }

        @Override
        public String toString() {
            return "AvailableSEInfo{" +
                    "engineStatus=" + engineStatus +
                    ", engineName='" + engineName + '\'' +
                    ", engineEfficiency='" + engineEfficiency + '\'' +
                    ", engineUrl='" + engineUrl + '\'' +
                    ", engineInfo=" + engineInfo +
                    '}';
        }
    }
}
