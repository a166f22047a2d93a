package unnamed;

/**
 * One news channel tab: its place in the pager, the feed's channel id and the tab title.
 */
public class NewsChannel {
    private final int position;
    private final int id;
    private final String title;

    public NewsChannel(int position, int id, String title) {
        this.position = position;
        this.id = id;
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
