package org.lorvaria.mediation.core.wrapperads;

import org.lorvaria.mediation.core.base.AdObject;
import org.lorvaria.mediation.core.base.BaseAd;

/**
 * A loaded ad as the wrapper-ad caches keep it, until a request takes it.
 */
public class WrapperAd extends AdObject {
    private final BaseAd ad;

    public WrapperAd(BaseAd ad) {
        this.ad = ad;
    }

    public BaseAd getAd() {
        return ad;
    }

    @Override
    public boolean isValidAd() {
        return ad.isValidAd();
    }
}
