package unnamed;

/**
 * Listener that the feed's status header keeps for the grant row; the header tells it nothing.
 */
public interface GDTGrantListener {
}
