package com.selvivo.browser.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.copy.ClipboardHandler;
import com.selvivo.copy.ClipboardWatcher;

import org.tercel.searchprotocol.lib.HotwordManager;

import unnamed.HomepageSearchManager;
import unnamed.SearchBarNotification;
import unnamed.SearchNotificationHelper;
import unnamed.SystemServices;

/**
 * The browser's background service, started with the app: it watches the clipboard and hands
 * each copied text to ClipboardHandler (the copied-link prompt and notification), and takes the
 * actions the notifications send: the copied-link notification's cancel button, and the
 * search notification's refresh: while the quick-search setting is on, the quick-search bar (with
 * the chosen engine's icon) and the hot-word bar (a hot word of the catalogue, searched with the
 * chosen engine) are posted again; while it is off both are removed.
 */
public class CoreService extends Service implements ClipboardWatcher.ChangeListener {

    private ClipboardWatcher clipboardWatcher;
    private ClipboardHandler clipboardHandler;
    private SearchBarNotification hotWordBar;

    @Override
    public void onCreate() {
        super.onCreate();
        clipboardHandler = new ClipboardHandler(this);
        clipboardWatcher = ClipboardWatcher.create(this);
        clipboardWatcher.addListener(this);
    }

    @Override
    public void onChanged() {
        CharSequence text = clipboardWatcher.getText();
        clipboardHandler.handleCopiedText(text == null ? "" : text.toString());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("action_copy_open_url".equals(action)) {
            NotificationManager manager = (NotificationManager) SystemServices.getSystemService(this, NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(1044481);
            }
        } else if ("com.selvivo.browser.search_notification".equals(action)) {
            SearchNotificationHelper helper = SearchNotificationHelper.getInstance(this);
            HomepageSearchManager engines = HomepageSearchManager.getInstance(this);
            helper.updateNotification(helper.isNotificationEnabled(), engines.getCurrentEngineName(this, 0));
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
    public void onDestroy() {
        clipboardWatcher.removeListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
