package unnamed;

import com.selvivo.browser.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Tells the downloads that come in parts (a video playlist saved as segments) from plain files,
 * and gives their progress by task key. The downloader keeps such a video as its playlist (the
 * task key is its path) in a folder with the segments it lists, saved under the names the
 * playlist gives them: the progress counts the listed segments, those saved, and their bytes.
 * Every task the downloader runs has download type 0.
 */
public class DownloadRegistry {
    public static final DownloadRegistry INSTANCE = new DownloadRegistry();
    public static final Companion Companion = new Companion();

    /** Null when the playlist can't be read. */
    public DownloadProgress getGroupProgress(String groupKey) {
        File playlist = new File(groupKey);
        int count = 0;
        int saved = 0;
        long bytes = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(playlist));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        count++;
                        File segment = new File(playlist.getParentFile(), line.trim());
                        if (segment.exists()) {
                            saved++;
                            bytes += segment.length();
                        }
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
        return new DownloadProgress(count, saved, bytes);
    }

    /** A plain download has type 0; any other type stands for a group of part downloads. */
    public boolean isGroupTask(int downloadType, int downloadFlags) {
        return downloadType != 0;
    }

    public static final class Companion {
        public DownloadProgress getProgress(String taskKey) {
            return INSTANCE.getGroupProgress(taskKey);
        }

        /** A video playlist (m3u8) saved as its segments. */
        public boolean isSegmentedVideo(String mimeType, String filePath) {
            return FileUtils.isPlaylistContentType(mimeType)
                    || (filePath != null && filePath.endsWith(".m3u8"));
        }
    }
}
