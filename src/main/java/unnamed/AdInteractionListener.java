package unnamed;

/**
 * Told what the user does with a native ad of the news feed.
 */
public interface AdInteractionListener {
    void onAdClosed();

    void onAdClicked();

    void onAdImpressed();
}
