package unnamed;

import org.lorvaria.mediation.core.base.BaseAdParameter;

/**
 * The request that the mediation hands a network adapter for one source of a placement.
 */
public class AdRequestConfig extends BaseAdParameter {
}
