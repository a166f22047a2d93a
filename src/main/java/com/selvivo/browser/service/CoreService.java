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
 * The browser's background service, told what to do by the action it is started with. The search
 * notification's action brings the search notifications in line with the quick-search setting:
 * while it is on, the quick-search bar (with the chosen engine's icon) and the hot-word bar (a hot
 * word of the catalogue, searched with the chosen engine) are posted again, which also refreshes
 * them; while it is off both are removed.
 */
public class CoreService extends Service {
    private SearchBarNotification hotWordBar;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("com.selvivo.browser.search_notification".equals(action)) {
            SearchNotificationHelper helper = SearchNotificationHelper.getInstance(this);
            HomepageSearchManager engines = HomepageSearchManager.getInstance(this);
            helper.updateNotification(helper.isNotificationEnabled(), engines.getSearchUrl(this, 0));
            updateHotWordBar(helper.isNotificationEnabled(), engines);
        }
        return START_STICKY;
    }

    private void updateHotWordBar(boolean enabled, HomepageSearchManager engines) {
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
