/*
 * Contract for reporting a failed ad, together with its AdResponse and an upgrade flag.
 */
package org.lorvaria.mediation.core.base;

import unnamed.AdError;
import unnamed.AdResponse;

public interface AdErrorCallback<Ad extends AdObject> {

    /**
     * called when the ad failed.
     **/
    void onAdError(AdError adFailed, AdResponse adResult, boolean isUpgrade);

}
