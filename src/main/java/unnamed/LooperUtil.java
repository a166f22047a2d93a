/*
 * Starts a new HandlerThread and returns its Looper for running work off the caller's thread.
 */
package unnamed;

import android.os.HandlerThread;
import android.os.Looper;

public class LooperUtil {
    public static Looper createLooper() {
        HandlerThread handlerThread = new HandlerThread("HandlerThreadUtil");
        handlerThread.start();
        return handlerThread.getLooper();
    }
}
