/*
 * Reads the active network from the system connectivity service, returning null when that service
 * is unavailable or no network is active.
 */
package com.selvivo.browser.download_v2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInfoProvider {
    private Context context;

    public NetworkInfoProvider(Context context) {
        this.context = context;
    }

    public NetworkInfo getActiveNetworkInfo(int networkMode) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        } else {
            return connectivityManager.getActiveNetworkInfo();
        }
    }
}
