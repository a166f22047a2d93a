package com.kwad.sdk.protocol.model;

/**
 * Plain stand-in for the Kuaishou ad SDK's ad request: the placement (position) id.
 */
public class AdScene {
    public final long posId;

    public AdScene(long posId) {
        this.posId = posId;
    }
}
