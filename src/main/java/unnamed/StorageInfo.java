package unnamed;

import android.os.Environment;

/** Size and free space of the shared (external) storage, in bytes, as the feedback report sends them. */
public class StorageInfo {

    public static long getTotalStorage() {
        return Environment.getExternalStorageDirectory().getTotalSpace();
    }

    public static long getFreeStorage() {
        return Environment.getExternalStorageDirectory().getFreeSpace();
    }
}
