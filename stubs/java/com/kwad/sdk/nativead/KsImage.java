package com.kwad.sdk.nativead;

/**
 * Plain stand-in for the Kuaishou ad SDK's ad image.
 */
public interface KsImage {
    String getImageUrl();

    boolean isValid();
}
