package unnamed;

/**
 * One stream of an m3u8 playlist: its URL, its resolution as the picture height ("720", empty
 * when the playlist names none) and its bandwidth in bits per second.
 */
public class M3u8Stream {
    public String url;
    public String resolution;
    public long bandwidth;
}
