/*
 * Holds one shared AdCache of WrapperAd, separate from the First, Second and Third caches, built
 * lazily under a synchronized getter.
 */
package unnamed;

import org.lorvaria.mediation.core.wrapperads.WrapperAd;

public class FourthWrapperAdCache extends AdCache<WrapperAd>{
    private static FourthWrapperAdCache instance;

    public static synchronized FourthWrapperAdCache getInstance() {
        if (instance == null) {
            instance = new FourthWrapperAdCache();
        }
        return instance;
    }

    private FourthWrapperAdCache() {

    }
}
