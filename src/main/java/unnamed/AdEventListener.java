package unnamed;

/**
 * What happens to a shown interstitial: impression, click, close.
 */
public interface AdEventListener {
    void onAdClosed();

    void onAdImpression();

    void onAdClicked();
}
