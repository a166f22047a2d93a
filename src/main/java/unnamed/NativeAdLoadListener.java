package unnamed;

/**
 * Load results of one mediated native ad request.
 */
public interface NativeAdLoadListener {
    void onLoadFailed(AdError error, AdResponse response);

    void onResponse(AdResponse response);

    void onLoaded(org.lorvaria.mediation.openapi.g ad, boolean customLayoutInflated);
}
