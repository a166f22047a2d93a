/*
 * Holds one shared AdCache of WrapperAd, separate from the First, Third and Fourth caches, built
 * lazily under a synchronized getter.
 */
package unnamed;

import org.lorvaria.mediation.core.wrapperads.WrapperAd;

public class SecondWrapperAdCache extends AdCache<WrapperAd>{
    private static SecondWrapperAdCache instance;

    public static synchronized SecondWrapperAdCache getInstance() {
        if (instance == null) {
            instance = new SecondWrapperAdCache();
        }
        return instance;
    }

    private SecondWrapperAdCache() {

    }
}
