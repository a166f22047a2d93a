/*
 * Start and stop contract for network watchers that report through a Handler.
 */
package com.selvivo.launcher.search;

import android.os.Handler;

public interface NetworkMonitor {

    void startMonitoring(Handler handler);


    void stopMonitoring();
}
