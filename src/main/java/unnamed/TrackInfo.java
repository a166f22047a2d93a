package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What the audio player shows of a track: its uri, title, artist and album art.
 */
public class TrackInfo {
    private Uri uri;
    private String title;
    private String artist;
    private Bitmap albumArt;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public Bitmap getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(Bitmap albumArt) {
        this.albumArt = albumArt;
    }
}
