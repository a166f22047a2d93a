package com.selvivo.browser.offlinereader.callback;

import java.util.ArrayList;

import unnamed.DownloadRecord;

/**
 * Gets the saved pages that DownloadDataManager.queueList read, on its background thread; the
 * list is null when there are none.
 */
public interface OfflineListCallback {
    void onListLoaded(ArrayList<DownloadRecord> records);
}
