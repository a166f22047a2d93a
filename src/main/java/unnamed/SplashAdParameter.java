package unnamed;

import org.lorvaria.mediation.core.base.BaseAdParameter;

/**
 * The request that the mediation hands a splash adapter.
 */
public class SplashAdParameter extends BaseAdParameter {
}
