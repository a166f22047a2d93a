/*
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into HomeKeyListener callbacks. The "reason" extra
 * is mapped: "homekey" calls onHomeKey and "recentapps" calls onRecentApps. Callers pair
 * registerCloseListener with unregisterCloseListener.
 */
package com.selvivo.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tool to handle Home Key touch events
 */
public class HomeKeyWatcher {

    public interface HomeKeyListener {

        void onHomeKey();

        void onRecentApps();

    }

    private CloseDialogReceiver closeReceiver;
    private IntentFilter closeFilter;
    private Context context;

    private HomeKeyListener listener;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        closeReceiver = new CloseDialogReceiver(this);
        closeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void registerCloseListener() {
        if (closeReceiver != null) {
            context.registerReceiver(closeReceiver, closeFilter);
        }
    }

    public void unregisterCloseListener() {
        if (closeReceiver != null) {
            // Unregistering a receiver that was never registered makes Android throw
            // IllegalArgumentException.
            context.unregisterReceiver(closeReceiver);
        }
    }

    /**
     * Static nested class holding an explicit owner reference, which is read on each broadcast.
     */
    private static class CloseDialogReceiver extends BroadcastReceiver {
        private HomeKeyWatcher owner;

        private CloseDialogReceiver(HomeKeyWatcher owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                // The listener is read at delivery time, so setListener may come after
                // registering. Other reasons, or no reason, are ignored.
                if (reason != null && owner.listener != null) {
                    if (reason.equals("homekey")) {
                        owner.listener.onHomeKey();
                    } else if (reason.equals("recentapps")) {
                        owner.listener.onRecentApps();
                    }
                }
            }
        }
    }

}
