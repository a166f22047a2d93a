package unnamed;

import org.lorvaria.mediation.openapi.HulkAd;
import org.jetbrains.annotations.Nullable;

public final class HulkAdItem extends ContentAdHolder {
    @Nullable
    private HulkAd ad;

    @Nullable
    public final HulkAd getAd() {
        return this.ad;
    }

    public final void setAd(@Nullable HulkAd ad) {
        this.ad = ad;
    }

    public HulkAdItem(@Nullable HulkAd ad) {
        this.ad = ad;
        // Every Hulk item starts at position 1; getAd and getAdData return the same field.
        this.position = 1;
    }

    @Nullable
    public final HulkAd getAdData() {
        return this.ad;
    }
}
