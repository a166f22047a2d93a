package unnamed;

/**
 * One option handed to the player engine with a play call; the tree names the type only, and
 * its player screens set none.
 */
public class PlaylistItem {
}
