package unnamed;

/**
 * Load results of one mediated interstitial request.
 */
public interface AdLoadListener {
    void onAdLoaded(org.lorvaria.mediation.openapi.e ad, boolean success);

    void onAdFailed(AdError error, AdResponse response);

    void onAdResponse(AdResponse response);
}
