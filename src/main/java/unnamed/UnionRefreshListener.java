package unnamed;

/**
 * Listener that the news centre keeps for its feeds' refreshes; it is told nothing yet.
 */
public interface UnionRefreshListener {
}
