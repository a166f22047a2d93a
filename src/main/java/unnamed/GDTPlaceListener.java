package unnamed;

/**
 * What the feed's status header asks of its feed: the phone-state permission (grant row) and a
 * new load (tip tap).
 */
public interface GDTPlaceListener {
    void requestGrant();

    void refresh(boolean manual);
}
