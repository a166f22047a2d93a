/*
 * Starts a new HandlerThread on each call and returns its looper; getLooper blocks until that
 * looper is ready.
 */
package com.selvivo.browser.ad.outapp;

import android.os.HandlerThread;
import android.os.Looper;

public class LooperFactory {

    public static Looper createLooper() {
        HandlerThread t = new HandlerThread("HandlerThreadHome");
        t.start();
        return t.getLooper();
    }
}
