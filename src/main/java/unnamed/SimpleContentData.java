/*
 * Implements ContentData as a fixed value holder: the constructor stores the given label, comment
 * count, type, source, images, title and big-picture flag, and the getters return them. Event
 * callbacks are empty, and elapsed time, play count, post time and runtime return empty or zero
 * values. Wrapping it in a ContentAdItem therefore gives displayable data whose exposures and
 * clicks have no effect.
 */
package unnamed;

import android.view.View;

import com.qq.e.ads.ContentAdType;
import com.qq.e.ads.contentad.ContentData;
import com.qq.e.ads.contentad.ContentType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class SimpleContentData implements ContentData {
    private ContentAdType adType;
    private String label;
    private int commentNum;
    private ContentType contentType;
    private String source;
    private ArrayList<String> images;
    private String title;
    private int pageViews;
    private boolean bigPic;

    @NotNull
    public String getLabel() {
        return this.label;
    }

    @NotNull
    public ContentAdType getType() {
        return this.adType;
    }

    public int getcommentNum() {
        return this.commentNum;
    }

    public long getPv() {
        return (long) this.pageViews;
    }

    @NotNull
    public String getElapseTime() {
        return "";
    }

    /**
     * Empty, so exposure reports forwarded here by ContentAdItem.onExpose go nowhere.
     */
    public void onExpouse(@Nullable View view) {
    }

    @NotNull
    public ContentType getContentType() {
        return this.contentType;
    }

    public int getPlayCount() {
        return 0;
    }

    @NotNull
    public String getFrom() {
        return this.source;
    }

    @Nullable
    public List<String> getImages() {
        // Returns the stored list itself, which may be the caller's original ArrayList.
        return (List) this.images;
    }

    public long getPostTime() {
        return 0L;
    }

    public int getRuntime() {
        return 0;
    }

    @Nullable
    public String getTitle() {
        return this.title;
    }

    /**
     * Also empty. ContentAdItem.handleClick forwards here without any visible result, because the
     * toast appears only when no ContentData exists.
     */
    public void onClick(@Nullable View view) {
    }

    public boolean isBigPic() {
        return this.bigPic;
    }

    public SimpleContentData(@NotNull ContentAdType type, @NotNull String label, int commentNum, @NotNull ContentType contentType, @NotNull String from, @NotNull List<String> imgList, @NotNull String title, boolean bigPic) {
        super();

        // Defaults replaced by the arguments below; each ends up holding the caller's value.
        this.adType = ContentAdType.AD;
        this.label = "";
        this.contentType = ContentType.ARTICLE;
        this.source = "";
        this.images = new ArrayList();
        this.title = "";
        this.adType = type;
        this.label = label;
        this.commentNum = commentNum;
        this.contentType = contentType;
        this.source = from;
        // An ArrayList from the caller is kept as the same object; any other list is copied.
        this.images = imgList instanceof ArrayList ? (ArrayList<String>) imgList : new ArrayList<String>(imgList);
        this.title = title;
        this.bigPic = bigPic;
    }
}
