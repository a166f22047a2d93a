package unnamed;

import org.lorvaria.mediation.core.base.AdErrorCallback;

import java.util.List;

/**
 * What a native adapter reports its load to: the ads it got, wrapped for the mediation, or why
 * none came.
 */
public interface AdLoadParameter extends AdErrorCallback<BaseStaticAd> {
    void onAdLoaded(List<BaseStaticAd> ads);
}
