package unnamed;

/**
 * Progress of a download that comes in parts (a video in segments): how many parts there are, how
 * many are done, and the bytes received so far.
 */
public class DownloadProgress {
    private final int taskCount;
    private final int completedCount;
    private final long downloadedBytes;

    public DownloadProgress(int taskCount, int completedCount, long downloadedBytes) {
        this.taskCount = taskCount;
        this.completedCount = completedCount;
        this.downloadedBytes = downloadedBytes;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }
}
