package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Converts a {@link android.view.WindowManager.BadTokenException} to a {@link ToastListener#onToastShow(Toast)}
 * callback by using wrapped {@link Context}s.
 */
final class ToastContextWrapper extends ContextWrapper {

    @Nullable
    private ToastListener callback;

    // Keep the Toast so it can be passed to the callback in case of a BadTokenException
    @NonNull
    private Toast toast;


    ToastContextWrapper(@NonNull final Context context, @NonNull final Toast toast) {
        super(context);
        this.toast = toast;
    }

    /**
     * Builds a new wrapper on each call. Only its window service differs from the real application
     * context.
     */
    @Override
    public Context getApplicationContext() {
        // Return a wrapped application context whose window manager reports bad tokens.
        return new ToastAppContext(getBaseContext().getApplicationContext());
    }

    /**
     * Sets callback which gets called if the toast's view is added with a bad/expired token.
     *
     * @param callback is a non-null callback.
     */
    public void setCallback(@NonNull final ToastListener callback) {
        // Replaces any earlier callback. While no callback is set, bad-token failures are dropped
        // without notice.
        this.callback = callback;
    }

    private final class ToastAppContext extends ContextWrapper {

        private ToastAppContext(@NonNull final Context context) {
            super(context);
        }

        @Override
        public Object getSystemService(@NonNull final String name) {
            // Only the window service is wrapped. Every other service comes straight from the base
            // context.
            return Context.WINDOW_SERVICE.equals(name)
                    ? new SafeWindowManager((WindowManager) getBaseContext().getSystemService(name))
                    : super.getSystemService(name);
        }
    }

    private final class SafeWindowManager implements WindowManager {

        @NonNull
        private final WindowManager windowManager;

        private SafeWindowManager(@NonNull final WindowManager windowManager) {
            this.windowManager = windowManager;
        }

        /**
         * A BadTokenException goes to the callback with the stored toast instead of propagating.
         * Any other Throwable from addView is swallowed.
         */
        @Override
        public void addView(final View view, final ViewGroup.LayoutParams params) {
            try {
                windowManager.addView(view, params);
            } catch (final WindowManager.BadTokenException e) {
                if (callback != null) {
                    // Call `onToastShow` and pass the instance of the Toast
                    // in case of a BadTokenException
                   callback.onToastShow(toast);
                }
            } catch (final Throwable e) {
                //Ignore
            }
        }

        /**
         * The remaining methods delegate without catching, so failures in them still propagate.
         */
        @Override
        public Display getDefaultDisplay() {
            return windowManager.getDefaultDisplay();
        }

        @Override
        public void removeViewImmediate(final View view) {
            windowManager.removeViewImmediate(view);
        }

        @Override
        public void updateViewLayout(final View view, final ViewGroup.LayoutParams params) {
            windowManager.updateViewLayout(view, params);
        }

        @Override
        public void removeView(final View view) {
            windowManager.removeView(view);
        }

        @Override
        public void requestAppKeyboardShortcuts(final KeyboardShortcutsReceiver receiver, final int deviceId) {
            windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        // Declared by the platform's WindowManager (hidden from apps); delegated by reflection, and
        // null is returned if the call fails.
        public android.graphics.Region getCurrentImeTouchRegion() {
            try {
                return (android.graphics.Region) windowManager.getClass()
                        .getMethod("getCurrentImeTouchRegion").invoke(windowManager);
            } catch (final Exception e) {
                return null;
            }
        }
    }
}
