package unnamed;

/**
 * One card of HomeAdapter's list; its viewType picks the card.
 */
public class HomeItem {
    public int viewType;
}
