package com.selvivo.browser.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selvivo.browser.main.SuperBrowserActivity;

import org.tercel.searchprotocol.lib.HotwordManager;

import unnamed.HomepageSearchManager;
import unnamed.SearchBarNotification;
import unnamed.SearchNotificationHelper;

/**
 * The app's background service, told what to do by the action it is started with.
 * "com.selvivo.browser.search_notification" brings the search notifications in line with the
 * quick-search setting: while it is on, the quick-search bar (with the chosen engine) and the
 * hot-word bar (a hot word of the catalogue, searched with the chosen engine) are posted again,
 * which also refreshes them; while it is off both are removed.
 */
public class CoreService extends Service {
    private SearchBarNotification hotWordBar;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.selvivo.browser.search_notification".equals(intent.getAction())) {
            updateSearchNotifications();
        }
        return START_NOT_STICKY;
    }

    private void updateSearchNotifications() {
        SearchNotificationHelper quickSearch = SearchNotificationHelper.getInstance(this);
        HomepageSearchManager engines = HomepageSearchManager.getInstance(this);
        boolean enabled = quickSearch.isNotificationEnabled();
        quickSearch.updateNotification(enabled, engines.getSearchUrl(this, 0));
        if (hotWordBar == null) {
            hotWordBar = new SearchBarNotification(this);
        }
        if (enabled) {
            hotWordBar.requestUpdate(HotwordManager.getInstance(this).getHotwords("homepage"),
                    SuperBrowserActivity.class.getName(), engines.getChannelUrlFor(this, 0),
                    getPackageName(), 0, false);
        } else {
            hotWordBar.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
