/*
 * Returns true for every context, so each caller's permission check passes.
 */
package unnamed;

import android.content.Context;

public class GdprChecker {
    public static boolean isAllowed(Context ctx) {
        return true;
    }
}
