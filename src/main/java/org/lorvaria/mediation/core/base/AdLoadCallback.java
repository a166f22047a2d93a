package org.lorvaria.mediation.core.base;

import unnamed.AdError;
import unnamed.AdResponse;

/**
 * Callback for one ad load, typed by the ad class it delivers.
 */
public interface AdLoadCallback<T extends BaseAd> {

    /**
     * called when an ad has been loaded successfully.
     **/
    void onAdSucceed(T ad, boolean isCache);

    /**
     * called when AD loading finished no matter they success or fail.
     */
    void onAdLoaded(AdResponse adResult);

    /**
     * called when an ad failed to load.
     **/
    void onAdError(AdError adFailed, AdResponse adResult);

}
