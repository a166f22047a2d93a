package unnamed;

import android.content.Context;

/**
 * Shows one kind of update toast.
 */
public interface ToastProvider {
    void show(Context context, UpdateInfo info);
}
