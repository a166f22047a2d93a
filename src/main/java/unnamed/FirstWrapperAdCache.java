/*
 * Holds one shared AdCache of WrapperAd, created by the first getInstance call; the synchronized
 * getter stops two threads from each building an instance.
 */
package unnamed;

import org.lorvaria.mediation.core.wrapperads.WrapperAd;

public class FirstWrapperAdCache extends AdCache<WrapperAd>{
    private static FirstWrapperAdCache instance;

    public static synchronized FirstWrapperAdCache getInstance() {
        if (instance == null) {
            instance = new FirstWrapperAdCache();
        }
        return instance;
    }

    private FirstWrapperAdCache() {

    }
}
