/*
 * Picks a network monitor by API level when built and forwards start and stop calls to it.
 */
package com.selvivo.launcher.search;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

public class NetworkWatcher {
    private Context context;

    private NetworkMonitor monitor;

    public NetworkWatcher(Context context){
        this.context = context;
        // API levels above N, that is 25 and up, use network callbacks; N and older use
        // NetWorkReceiver.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.N){
            monitor = new NetworkCallbackMonitor(context);
        }else{
            monitor = new NetWorkReceiver(context);
        }
    }
    public void startMonitoring(Handler handler){
        monitor.startMonitoring(handler);
    }
    public void stopMonitoring(){
        monitor.stopMonitoring();
    }
}
