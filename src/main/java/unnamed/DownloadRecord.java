package unnamed;

/**
 * One saved (offline) page as the saved_page table keeps it: the file "name" in the folder
 * "path", the page's title, address and icon, when it was saved and its size.
 */
public class DownloadRecord {
    public int id;
    public String title;
    public String path;
    public String name;
    public byte[] icon;
    public String url;
    public long savedTime;
    public int size;

    public DownloadRecord() {
    }

    public DownloadRecord(String title, String path, String name, byte[] icon, String url,
                          long savedTime, int size) {
        this.title = title;
        this.path = path;
        this.name = name;
        this.icon = icon;
        this.url = url;
        this.savedTime = savedTime;
        this.size = size;
    }

    public void setId(int id) {
        this.id = id;
    }
}
