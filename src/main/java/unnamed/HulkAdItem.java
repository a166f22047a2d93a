/*
 * Holds one optional mediation ad of type g. getAd and getAdData return the same field, which
 * setAd replaces, and the constructor sets the inherited position to 1.
 */
package unnamed;

import org.lorvaria.mediation.openapi.g;
import org.jetbrains.annotations.Nullable;

public final class HulkAdItem extends ContentAdHolder {
    @Nullable
    private g ad;

    @Nullable
    public final g getAd() {
        return this.ad;
    }

    public final void setAd(@Nullable g ad) {
        this.ad = ad;
    }

    public HulkAdItem(@Nullable g ad) {
        this.ad = ad;
        this.position = 1;
    }

    @Nullable
    public final g getAdData() {
        return this.ad;
    }
}
