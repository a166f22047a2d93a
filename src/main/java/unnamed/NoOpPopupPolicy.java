/*
 * Implements h.a so that both checks return false, whatever the context or debug mode.
 */
package unnamed;

import android.content.Context;

import org.alremex.popkuplib.h;

public class NoOpPopupPolicy implements h.a {
    @Override
    public boolean a(Context context, boolean debugMode) {
        return false;
    }

    @Override
    public boolean b(Context context, boolean debugMode) {
        return false;
    }
}
