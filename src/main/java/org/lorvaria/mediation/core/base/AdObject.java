package org.lorvaria.mediation.core.base;

/**
 * Anything the mediation hands out or keeps: an ad that can tell whether it may still be shown.
 */
public abstract class AdObject {
    public abstract boolean isValidAd();
}
