package unnamed;

import org.lorvaria.mediation.core.base.AdErrorCallback;

/**
 * What a full-screen ad reports: its load, then its display, clicks and close.
 */
public interface InterstitialAdListener extends AdErrorCallback<BaseInterstitialAd> {
    void onAdLoaded(BaseInterstitialAd ad);

    void onAdDisplayed();

    void onAdClicked();

    void onAdDismissed();
}
