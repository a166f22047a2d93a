package com.selvivo.browser.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selvivo.copy.ClipboardHandler;
import com.selvivo.copy.ClipboardWatcher;

import unnamed.SearchNotificationHelper;
import unnamed.SystemServices;

/**
 * The browser's background service, started with the app: it watches the clipboard and hands
 * each copied text to ClipboardHandler (the copied-link prompt and notification), and takes the
 * actions the notifications send: the copied-link notification's cancel button, and the
 * search notification's refresh.
 */
public class CoreService extends Service implements ClipboardWatcher.ChangeListener {

    private ClipboardWatcher clipboardWatcher;
    private ClipboardHandler clipboardHandler;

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
            helper.updateNotification(helper.isNotificationEnabled(), "");
        }
        return START_STICKY;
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
