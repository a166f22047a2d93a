/*
 * Carries one content-feed entry for display (label, comment count, type, source, image URLs,
 * title, big-picture flag) next to an optional ContentData that receives its events. onExpose and
 * handleClick forward to that ContentData only when it is present. With none, a click shows a
 * short no-network toast instead. All fields are set in the constructor and only read afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.qq.e.ads.ContentAdType;
import com.qq.e.ads.contentad.ContentData;
import com.qq.e.ads.contentad.ContentType;
import com.selvivo.browser.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class ContentAdItem extends ContentAdHolder {
    /**
     * May be null, and every forwarding method checks it first, so an item built without ad data
     * still renders and only clicks give visible feedback.
     */
    private ContentData contentData;
    private String label;
    private int commentNum;
    private ContentType contentType;
    private String source;
    private ArrayList<String> images;
    private String title;
    private boolean bigPic;

    public final void onExpose(@Nullable View view) {
        ContentData data = this.contentData;
        if (data != null) {
            data.onExpouse(view);
        }

    }

    @Nullable
    public final String getLabel() {
        return this.label;
    }

    public final int getCommentNum() {
        return this.commentNum;
    }

    @NotNull
    public final ContentType getContentType() {
        return this.contentType;
    }

    @NotNull
    public final String getSource() {
        return this.source;
    }

    public final void handleClick(@NotNull View view) {
        // The inherited loaded flag is set before the null check, so it becomes true even when the
        // click only produces the toast.
        this.loaded = true;
        ContentData data = this.contentData;
        if (data == null) {
            Context context = view.getContext();
            Context viewContext = view.getContext();
            Toast.makeText(context, (CharSequence) viewContext.getResources().getString(R.string.wallpaper_load_more_data_no_network), Toast.LENGTH_SHORT).show();
        } else {
            data = this.contentData;
            if (data != null) {
                data.onClick(view);
            }

        }
    }

    @Nullable
    public final List<String> getImages() {
        // Returns the stored list itself, so changes made through the result reach this item.
        return (List) this.images;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    public final boolean isBigPic() {
        return this.bigPic;
    }

    public ContentAdItem(@NotNull ContentAdType type, @NotNull String label, int commentNum, @NotNull ContentType contentType, @NotNull String from, @NotNull List<String> imgList, @NotNull String title, boolean bigPic, @Nullable ContentData contentData) {
        super();

        // These defaults are overwritten by the arguments a few lines down; after construction
        // each field holds the caller's value.
        this.label = "";
        this.contentType = ContentType.ARTICLE;
        this.source = "";
        this.images = new ArrayList();
        this.title = "";
        this.contentData = contentData;
        this.adType = type;
        this.label = label;
        this.commentNum = commentNum;
        this.contentType = contentType;
        this.source = from;
        // An ArrayList from the caller is stored, not duplicated; any other list is copied.
        this.images = imgList instanceof ArrayList ? (ArrayList<String>) imgList : new ArrayList<String>(imgList);
        this.title = title;
        this.bigPic = bigPic;
    }
}
