/*
 * A single receiver instance registered under two filters: one for screen on and off, user present
 * and the push-dismiss broadcast, and one for media mount and eject. onReceive dispatches by
 * action. Screen on arms KeyguardChecker, user present replays a pending push through
 * PushActivityManager, and media changes refresh the download path. A dismissed push notification
 * is tracked. A main-looper handler restarts the app 100 ms after scheduleDelayedTask unless
 * cancelDelayedTask removes the message first.
 */
package com.selvivo.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selvivo.browser.ad.outapp.GreetingTriggerListener;
import com.selvivo.browser.ad.outapp.KeyguardChecker;
import com.selvivo.browser.ad.outapp.LooperFactory;
import com.selvivo.browser.download_v2.DownloadStorageHelper;
import com.selvivo.browser.push.PushActivityManager;
import com.selvivo.browser.push.PushMessageBody;
import com.selvivo.browser.utils.StorageUtils;

import unnamed.EventTracker;

/**
 * 系统广播接收器
 */
public class BrowserOperator extends BroadcastReceiver {

    private CacheHandler handler;
    private KeyguardChecker keyguardChecker;
    private Context context;
    private int notifyId = (int) (System.currentTimeMillis() & 0xffffL);

    private class CacheHandler extends Handler {

        /**
         * what code of the restart message posted by scheduleDelayedTask and removed by
         * cancelDelayedTask.
         */
        private static final int MSG_RESTART_BROWSER = 4;

        public CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESTART_BROWSER:
                    StorageUtils.restartApp(context);
                    break;
            }
        }
    }

    public BrowserOperator(Context context) {
        // Registrations and onReceive use this application context rather than the parameter, so
        // they do not depend on any activity.
        this.context = context.getApplicationContext();
        handler = new CacheHandler(Looper.getMainLooper());
    }

    public void registerScreenAndMediaReceivers() {
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        // 推送动作监听
        screenFilter.addAction("action_push_notification_disappear");
        context.registerReceiver(this, screenFilter);
        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file URI, so this filter needs the scheme to match. It is kept
        // separate because adding a scheme to screenFilter would stop it matching screen intents,
        // which carry no data.
        mediaFilter.addDataScheme("file");
        context.registerReceiver(this, mediaFilter);
    }

    public void unregisterReceivers() {
        // One call removes both registrations, since both used this same receiver object.
        context.unregisterReceiver(this);
    }

    public void cancelDelayedTask() {
        if (handler != null) {
            handler.removeMessages(CacheHandler.MSG_RESTART_BROWSER);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Once the user unlocks, the greeting may show.
            if (keyguardChecker == null) {
                // Created on the first SCREEN_ON only; later screen-on events reuse the same
                // checker.
                keyguardChecker = KeyguardChecker.getInstance(this.context);
                keyguardChecker.init(LooperFactory.createLooper(), new GreetingTriggerListener());
            }
            keyguardChecker.scheduleCheck();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // A push that came while the screen was locked is shown now.
            PushActivityManager.getInstance(this.context).schedulePendingPush();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (handler!=null){
                handler.removeMessages(1);
            }
        } else if (Intent.ACTION_MEDIA_EJECT.equals(action)
                || Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            //刷新路径
            DownloadStorageHelper.refreshDownloadPath(this.context);
        } else if ("action_push_notification_disappear".equals(action)) {
            // Extras come from PushNotificationHelper.createDismissIntent. Without a body nothing
            // is tracked.
            PushMessageBody body = (PushMessageBody) intent.getParcelableExtra("extra_push_message_body");
            String messageId = intent.getStringExtra("extra_message_id");
            if (body != null) {
                EventTracker.trackPushMessage(messageId, "disappear_push_notification", body.getMessageType() + "",
                        body.getSubType(), body.getSourceId());
            }
        }
    }


    public void scheduleDelayedTask() {
        if (handler != null) {
            // Runs on the main looper; StorageUtils.restartApp is called after 100 ms.
            handler.sendEmptyMessageDelayed(CacheHandler.MSG_RESTART_BROWSER, 100);
        }
    }
}
