/*
 * Runs saved-page records and marked-ad rules through one background HandlerThread, keeping
 * content-resolver work off the caller's thread. The queue methods wrap their arguments into
 * Messages, and DownloadDataHandler unpacks each by its what code and calls the matching worker
 * method, so queued work runs one message at a time in send order. Deleting a saved page also
 * removes its files on disk, and listing drops entries whose files are gone by queuing their
 * deletion. The public insertRecord, deleteDownload, updateState and queryAll methods also run
 * directly on whichever thread calls them.
 */
package com.selvivo.browser.download;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.selvivo.browser.adblock.MarkedAdCountCallback;
import com.selvivo.browser.adblock.MarkedAdDao;
import com.selvivo.browser.adblock.PageAdRecord;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.offlinereader.callback.OfflineListCallback;
import com.selvivo.browser.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

import unnamed.CloseUtils;
import unnamed.DownloadRecord;
import unnamed.SavedPageDao;

public class DownloadDataManager {
    /**
     * Taken once from SuperBrowserApplication.mContext at construction, so the application must
     * have set it before the first getInstance call.
     */
    private Context context;
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still build only
     * one instance and one worker thread.
     */
    private static DownloadDataManager sInstance;
    private DownloadDataHandler handler;

    public static synchronized DownloadDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadDataManager();
        }
        return sInstance;
    }

    private DownloadDataManager() {
        this.context = SuperBrowserApplication.mContext;
        // The thread is started before its Looper is read, because getLooper waits on a running
        // thread for its looper. It is never quit here, so it lives as long as the process.
        HandlerThread handlerThread = new HandlerThread("downloaddatathread");
        handlerThread.start();
        handler = new DownloadDataHandler(handlerThread.getLooper());
    }

    public void queueInsert(DownloadRecord record) {
        if (handler != null) {
            Message msg = handler.obtainMessage(DownloadDataHandler.MSG_QUERY_INSERT_DOWNLOAD, record);
            handler.sendMessage(msg);
        }
    }

    public void queueDelete(String fileName) {
        if (handler != null) {
            Message msg = handler.obtainMessage(DownloadDataHandler.MSG_QUERY_DELETE_DOWNLOAD, fileName);
            handler.sendMessage(msg);
        }
    }

    /**
     * Queues an update of the row with this id; the worker passes name and url to
     * SavedPageDao.updateTitleAndUrl.
     */
    public void addDownload(int id, String name, String url) {
        if (handler != null) {
            DownloadRecord downloadRecord = new DownloadRecord();
            downloadRecord.id = id;
            downloadRecord.name = name;
            downloadRecord.url = url;
            Message msg = Message.obtain(handler, DownloadDataHandler.MSG_QUREY_UPDATE_DOWNLOAD_BASE_INFO, downloadRecord);
            handler.sendMessage(msg);
        }
    }

    /**
     * The record and the callback travel as a two-element Object array, which the handler unpacks
     * in that order.
     */
    public void queueRule(PageAdRecord pageAdRecord, MarkedAdCountCallback cb) {
        if (handler != null) {
            Message msg = handler.obtainMessage(DownloadDataHandler.MSG_QUERY_UPDATE_AD_RULE, new Object[]{pageAdRecord,cb});
            handler.sendMessage(msg);
        }
    }

    public void queueQuery(String host, ResultCallback resultCallback) {
        if (handler != null) {
            Message msg = handler.obtainMessage(DownloadDataHandler.MSG_QUERY_SELECT_AD_RULE, new Object[]{host, resultCallback});
            handler.sendMessage(msg);
        }
    }

    /**
     * The long is boxed into msg.obj and unboxed with a cast in handleMessage.
     */
    public void queueRemove(long hash) {
        if (handler != null) {
            Message msg = handler.obtainMessage(DownloadDataHandler.MSG_QUERY_DELELE_AD_RULE_BY_HASH, hash);
            handler.sendMessage(msg);
        }
    }

    public void queueRuleRemove(PageAdRecord pageAdRecord) {
        if (handler != null) {
            Message msg = handler.obtainMessage(DownloadDataHandler.MSG_QUERY_DELELE_AD_RULE_BY_HOST, pageAdRecord);
            handler.sendMessage(msg);
        }
    }

    /**
     * Sends the request with no payload, and the worker calls MarkedAdDao.resetBlockedCounts.
     */
    public void requestClear() {
        if (handler != null) {
            handler.sendEmptyMessage(DownloadDataHandler.MSG_QUERY_DELETE_ALL_AD_RULE);
        }
    }

    public void insertRecord(DownloadRecord record) {
        SavedPageDao.saveRecord(context.getContentResolver(), record);
    }

    /**
     * Removes the database row first, then the file named fileName in the saved-page dir. Only if
     * that file existed does it also remove a companion: a fileName_files folder up to API 18, or
     * from API 19 on, a file whose name has its last four characters replaced by .html.
     */
    public void deleteDownload(String fileName) {
        SavedPageDao.deleteRecord(context.getContentResolver(), fileName);
        String dir = FileUtils.getSavedPageDir(context);
        if (dir != null) {
            String filePath = dir + File.separator + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    String filesPath = FileUtils.getSavedPageDir(context) + File.separator
                            + fileName
                            + "_files";
                    FileUtils.deleteDirectory(filesPath);
                    File filesFile = new File(filesPath);
                    if (filesFile.exists()) {
                        filesFile.delete();
                    }
                } else {
                    // For example, "news.xyz" becomes "news.html"; the name must be at least four
                    // characters long, or substring throws.
                    fileName = fileName.substring(0, fileName.length() - 4) + ".html";
                    filePath = dir + File.separator + fileName;
                    file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }

            }
        }
    }

    /**
     * Passes newState as the value SavedPageDao.updateSize stores for the row named newName.
     */
    public void updateState(String newName, int newState) {
        SavedPageDao.updateSize(context.getContentResolver(), newName, newState);
    }
    
    /**
     * Runs on the worker thread, so onListLoaded is called there, and it receives null when there
     * are no rows or the query failed early.
     */
    private void deliverList(OfflineListCallback cb) {
        if (cb != null) {
            cb.onListLoaded(queryAll());
        }
    }

    public void queueList(OfflineListCallback cb) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(DownloadDataHandler.MSG_DOWNLOAD_LIST_REQUEST, cb));
        }
    }

    /**
     * Returns null, not an empty list, when the cursor is null or has no rows. An exception ends
     * the loop silently and returns the rows built so far, or null if the list was not yet
     * created.
     */
    public ArrayList<DownloadRecord> queryAll() {
        ArrayList<DownloadRecord> localList = null;
        Cursor cursor = null;
        try {
            cursor = SavedPageDao.queryAll(context.getContentResolver());
            if (cursor != null && cursor.getCount() > 0) {
                int idx = cursor.getColumnIndex("_id");
                int titleIdx = cursor.getColumnIndex("title");
                int pathIdx = cursor.getColumnIndex("path");
                int nameIdx = cursor.getColumnIndex("name");
                int iconIdx = cursor.getColumnIndex("icon");
                int urlIdx = cursor.getColumnIndex("url");
                int timeIdx = cursor.getColumnIndex("saved_time");
                int sizeIdx = cursor.getColumnIndex("size");
                localList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    DownloadRecord record = new DownloadRecord(cursor.getString(titleIdx),
                            cursor.getString(pathIdx), cursor.getString(nameIdx),
                            cursor.getBlob(iconIdx),
                            cursor.getString(urlIdx), cursor.getLong(timeIdx),
                            cursor.getInt(sizeIdx));
                    record.setId(cursor.getInt(idx));
                    // Rows whose file under path/name is missing are left out and queued for
                    // deletion. When this runs on the worker thread, those deletions wait until
                    // the current message finishes.
                    if (fileExists(record.path + File.separator + record.name)) {
                        localList.add(record);
                    } else {
                        queueDelete(record.name);
                    }
                }
            }
        } catch (Exception localException) {
        } finally {
            // Closed in finally so the cursor is released even when reading throws.
            CloseUtils.closeQuietly(cursor);
        }
        return localList;
    }
    private boolean fileExists(String filePath) {
        File f = new File(filePath);
        return f.exists();
    }

    private void applyRule(PageAdRecord localAdRule, MarkedAdCountCallback cb) {
        MarkedAdDao.saveRuleAndCount(context.getContentResolver(), localAdRule, cb);
    }

    private void applyQuery(String host, ResultCallback mAdResultCallback) {
        MarkedAdDao.fetchRuleItem(context.getContentResolver(), host, mAdResultCallback);
    }

    private void removeById(long hash) {
        MarkedAdDao.deleteByHash(context.getContentResolver(), hash);
    }

    private void removeRule(PageAdRecord pageAdRecord) {
        // Hands the record to MarkedAdDao.addBlockedAdCount; queueRuleRemove is the only thing
        // that queues this path.
        MarkedAdDao.addBlockedAdCount(context.getContentResolver(), pageAdRecord);
    }

    private void clearAll() {
        MarkedAdDao.resetBlockedCounts(context.getContentResolver());
    }

    /**
     * A non-static inner class, so handleMessage can reach the manager's context and worker
     * methods. Each case casts msg.obj back to the type its queue method put in, and unknown codes
     * are ignored.
     */
    private class DownloadDataHandler extends Handler {
        private static final int MSG_QUERY_INSERT_DOWNLOAD = 5;
        private static final int MSG_QUERY_DELETE_DOWNLOAD = 6;
        private static final int MSG_QUERY_UPDATE_DOWNLOAD = 7;
        private static final int MSG_DOWNLOAD_LIST_REQUEST = 8;
        private static final int MSG_QUREY_UPDATE_DOWNLOAD_BASE_INFO = 9;
        private static final int MSG_QUERY_UPDATE_AD_RULE = 10;
        private static final int MSG_QUERY_SELECT_AD_RULE = 11;
        private static final int MSG_QUERY_DELELE_AD_RULE_BY_HASH = 12;
        private static final int MSG_QUERY_DELELE_AD_RULE_BY_HOST = 13;
        private static final int MSG_QUERY_DELETE_ALL_AD_RULE = 14;

        public DownloadDataHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base Handler.handleMessage does nothing, so dispatch rests entirely on the
            // switch.
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QUERY_INSERT_DOWNLOAD:
                    insertRecord((DownloadRecord) msg.obj);
                    break;
                case MSG_QUERY_DELETE_DOWNLOAD:
                    deleteDownload((String) msg.obj);
                    break;
                case MSG_QUERY_UPDATE_DOWNLOAD:
                    updateState((String) msg.obj, msg.arg1);
                    break;
                case MSG_DOWNLOAD_LIST_REQUEST:
                    deliverList((OfflineListCallback) msg.obj);
                    break;
                case MSG_QUREY_UPDATE_DOWNLOAD_BASE_INFO:
                    DownloadRecord downloadRecord = (DownloadRecord) msg.obj;
                    SavedPageDao.updateTitleAndUrl(context.getContentResolver(),
                            downloadRecord.id, downloadRecord.name, downloadRecord.url);
                    break;
                case MSG_QUERY_UPDATE_AD_RULE:
                    Object[] params = (Object[]) msg.obj;
                    PageAdRecord pageAdRecord = (PageAdRecord) params[0];
                    MarkedAdCountCallback cb = (MarkedAdCountCallback) params[1];
                    applyRule(pageAdRecord,cb);
                    break;
                case MSG_QUERY_SELECT_AD_RULE:
                    Object[] result = (Object[]) msg.obj;
                    String host = (String) result[0];
                    ResultCallback resultCallback = (ResultCallback) result[1];
                    applyQuery(host,resultCallback);
                    break;
                case MSG_QUERY_DELELE_AD_RULE_BY_HASH:
                    long hash = (long) msg.obj;
                    removeById(hash);
                    break;
                case MSG_QUERY_DELELE_AD_RULE_BY_HOST:
                    PageAdRecord record = (PageAdRecord) msg.obj;
                    removeRule(record);
                    break;
                case MSG_QUERY_DELETE_ALL_AD_RULE:
                    clearAll();
                    break;
            }
        }
    }

    /**
     * Passed through with a host to MarkedAdDao.fetchRuleItem, which decides what hashKey holds.
     */
    public interface ResultCallback {
        void onResult(String hashKey);
    }
}
