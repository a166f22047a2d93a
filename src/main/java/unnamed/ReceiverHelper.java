package unnamed;

import android.content.Context;

/**
 * App-wide helper for the main screen's run-time receivers. The main screen lets go of it when it
 * is destroyed: release() drops the instance, so the next screen starts with a fresh one.
 */
public class ReceiverHelper {
    private static ReceiverHelper instance;

    public static synchronized ReceiverHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ReceiverHelper();
        }
        return instance;
    }

    public void release() {
        synchronized (ReceiverHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
