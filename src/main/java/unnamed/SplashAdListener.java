package unnamed;

import org.lorvaria.mediation.core.base.AdErrorCallback;

/**
 * What a splash ad reports: its load, display, and how it ended (closed, timed out, skipped).
 */
public interface SplashAdListener extends AdErrorCallback<BaseSplashAd> {
    void onAdLoaded(BaseSplashAd ad);

    void onAdDisplayed();

    void onAdDismissed();

    void onAdTimeOver();

    void onAdSkip();
}
