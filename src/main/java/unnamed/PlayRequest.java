/*
 * Holds the settings for one playback: source URL and request headers, whether caching is on and
 * which cache file to use, looping, playback speed and a name. The single constructor sets every
 * field, and the getters expose all of them except name.
 */
package unnamed;

import java.io.File;
import java.util.Map;

public class PlayRequest {

    /**
     * Fields are package-private, so code in the same package can read them directly, including
     * name, which has no getter.
     */
    File cacheFile;
    String url;
    boolean cacheEnabled;
    boolean looping;
    /**
     * The default of 1 is always replaced, since the only constructor assigns playbackSpeed.
     */
    float playbackSpeed = 1;
    String name;
    Map<String, String> headers;

    public PlayRequest(String url, Map<String, String> headers, boolean cacheEnabled, float playbackSpeed, boolean looping, File cacheFile, String name) {
        this.url = url;
        this.headers = headers;
        this.cacheEnabled = cacheEnabled;
        this.playbackSpeed = playbackSpeed;
        this.looping = looping;
        this.cacheFile = cacheFile;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public boolean isLooping() {
        return looping;
    }

    public File getCacheFile() {
        return cacheFile;
    }


}
