package org.alremex.popkuplib;

import android.content.Context;

/**
 * Pop-up library: the host's policy of whether its pop-ups may show.
 */
public class h {
    /** The two checks a pop-up policy answers, each with the debug mode. */
    public interface a {
        boolean a(Context context, boolean debugMode);

        boolean b(Context context, boolean debugMode);
    }
}
