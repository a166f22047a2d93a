/*
 * Shows at most one toast at a time across all subclasses. show cancels the last toast it
 * displayed, builds a new one through createToast and remembers it through a weak reference. By
 * default the toast is a short text toast built from getMessage.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import java.lang.ref.WeakReference;

abstract class ToastBase implements ToastProvider {
    /**
     * Static, so every subclass shares this record; weak, so it does not keep a finished toast in
     * memory.
     */
    private static WeakReference<Toast> lastToast = new WeakReference<>(null);

    @CallSuper
    @Override
    public void show(Context context, @NonNull UpdateInfo info) {
        Toast toast = lastToast.get();
        if (toast != null) {
            toast.cancel();
        }
        toast = createToast(context, info);
        lastToast = new WeakReference<>(toast);
        toast.show();
    }

    @NonNull
    protected Toast createToast(Context context, @NonNull UpdateInfo info) {
        return Toast.makeText(context, getMessage(context, info), Toast.LENGTH_SHORT);
    }

    protected String getMessage(Context context, @NonNull UpdateInfo info) {
        return "";
    }
}
