/*
 * Supplies the initializer for the TopSiteDataManager singleton: each invoke builds a new manager,
 * and the synchronized lazy holder runs it only once.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InstanceFactory extends Lambda implements Function0 {

    public static final InstanceFactory INSTANCE = new InstanceFactory();

    @Override
    public Object invoke() {
        return createInstance();
    }

    public final TopSiteDataManager createInstance() {
        return new TopSiteDataManager(null);
    }

    InstanceFactory() {
        super(0);
    }
}
