/*
 * Adds nothing to AdRequestConfig; toString simply defers to it.
 */
package org.lorvaria.mediation.core.base;

import unnamed.AdRequestConfig;

public class ExtendedAdParameter extends AdRequestConfig {

    @Override
    public String toString() {
        return super.toString();
    }

}
