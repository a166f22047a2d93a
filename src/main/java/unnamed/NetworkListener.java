package unnamed;

/** Marks the network callbacks (NetworkCallbacks). */
public interface NetworkListener {
}
