package unnamed;

import android.os.Build;

/**
 * Platform checks for the file helpers.
 */
public class BuildChecks {
    /**
     * From API 24 a file:// URI handed to another app throws, so a FileProvider URI is needed.
     */
    public static boolean isFileProviderRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
