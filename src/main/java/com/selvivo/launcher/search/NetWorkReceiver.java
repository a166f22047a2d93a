package com.selvivo.launcher.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * NetworkWatcher's monitor up to Android N: a connectivity broadcast receiver that posts message
 * 1003 one second after a network becomes available.
 */
public class NetWorkReceiver extends BroadcastReceiver implements NetworkMonitor {
    private final Context context;
    private Handler handler;

    public NetWorkReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void startMonitoring(Handler h) {
        handler = h;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void stopMonitoring() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            handler.sendEmptyMessageDelayed(1003, 1000);
        }
    }
}
