package unnamed;

import com.selvivo.browser.utils.FileUtils;

/**
 * Tells the downloads that come in parts (a video playlist saved as segments) from plain files,
 * and gives their progress by task or group key. The downloader here saves every download as one
 * file, so no key has part progress yet and every task it runs has download type 0.
 */
public class DownloadRegistry {
    public static final DownloadRegistry INSTANCE = new DownloadRegistry();
    public static final Companion Companion = new Companion();

    public DownloadProgress getGroupProgress(String groupKey) {
        return null;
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
