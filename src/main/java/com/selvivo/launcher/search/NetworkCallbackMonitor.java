/*
 * Watches connectivity through ConnectivityManager network callbacks, using APIs marked for
 * Android M and newer. startMonitoring stores the Handler and registers a callback for networks
 * with internet capability. When a network becomes available and the active network reports itself
 * available, message 1003 goes to that handler after one second. stopMonitoring unregisters the
 * same callback, so it has to follow startMonitoring.
 */
package com.selvivo.launcher.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;

public class NetworkCallbackMonitor implements NetworkMonitor {

    private Handler handler;
    private Context context;
    private ConnectivityManager.NetworkCallback networkCallback;

    public NetworkCallbackMonitor(Context context) {
        this.context = context;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void startMonitoring(Handler h) {
        // Overwritten on each start; the callback reads this field when it fires.
        handler = h;
        networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                // Checks the active network rather than the one passed in; nothing is sent when
                // there is no active network or it is not available.
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    handler.sendEmptyMessageDelayed(1003, 1000);
                }
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
            }
        };

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        NetworkRequest request = builder.build();


        // Getting the service by class needs API 23, matching the annotation.
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void stopMonitoring() {
        // Unregisters the callback object stored by startMonitoring.
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }
}
