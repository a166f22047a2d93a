/*
 * Holds one shared AdCache of WrapperAd, separate from the First, Second and Fourth caches, built
 * lazily under a synchronized getter.
 */
package unnamed;

import org.lorvaria.mediation.core.wrapperads.WrapperAd;

public class ThirdWrapperAdCache extends AdCache<WrapperAd>{
    private static ThirdWrapperAdCache instance;

    public static synchronized ThirdWrapperAdCache getInstance() {
        if (instance == null) {
            instance = new ThirdWrapperAdCache();
        }
        return instance;
    }

    private ThirdWrapperAdCache() {

    }
}
