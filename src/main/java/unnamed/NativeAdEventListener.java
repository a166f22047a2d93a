package unnamed;

/**
 * What happens to a bound native ad: impression, click, dismiss.
 */
public interface NativeAdEventListener {
    void onImpression();

    void onClick();

    void onDismiss();
}
