/*
 * Opens a SharedPreferences file with MODE_MULTI_PROCESS; RemotePrefs reads it directly when its
 * service cannot be reached.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

final class MultiProcessPrefs {
    static final SharedPreferences get(final Context ctx, final String prefId) {
        // Prefers the application context and falls back to ctx when that is null.
        Context appCtx = ctx.getApplicationContext();
        if(appCtx == null)appCtx = ctx;
        // The suppression covers MODE_MULTI_PROCESS, which the platform marks deprecated.
        @SuppressWarnings("deprecation")
        SharedPreferences mpp = appCtx.getSharedPreferences(
            prefId, Context.MODE_PRIVATE| Context.MODE_MULTI_PROCESS);
        return mpp;
    }
}
