/*
 * Carries the display fields of one native media ad (image and icon URLs, text, app and video
 * flags, image list) plus an optional NativeMediaADData that does the real work. Exposure,
 * playback, preloading, click and media-view binding are forwarded to that object only when it is
 * present. A click without it shows a short no-network toast instead. Fields are set once in the
 * constructor and only read afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.qq.e.ads.ContentAdType;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.selvivo.browser.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class NativeMediaAdItem extends ContentAdHolder {
    /**
     * May be null. When it is, play, preloadVideo, bindMediaView and onExposure do nothing, and
     * handleClick shows a toast.
     */
    private NativeMediaADData mediaAd;
    /**
     * Taken from the constructor and never refreshed here; preloadVideo does not change it.
     */
    private boolean videoLoaded;
    private String imageUrl;
    private String description;
    private String title;
    private String iconUrl;
    private boolean appAd;
    private boolean videoAd;
    private boolean showLabel;
    /**
     * getImageUrls returns this list itself, so edits made through the result change this item.
     */
    private ArrayList<String> imageUrls;

    public final boolean isVideoLoaded() {
        return this.videoLoaded;
    }

    public final void onExposure(@Nullable View view) {
        NativeMediaADData ad = this.mediaAd;
        if (ad != null) {
            ad.onExposured(view);
        }

    }

    public final void play() {
        NativeMediaADData ad = this.mediaAd;
        if (ad != null) {
            ad.play();
        }
    }

    @Nullable
    public final String getImageUrl() {
        return this.imageUrl;
    }

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    public final void handleClick(@NotNull View view) {
        // Set before the null check, so the inherited loaded flag turns true even when only the
        // toast appears.
        this.loaded = true;
        NativeMediaADData ad = this.mediaAd;
        if (ad == null) {
            Context context = view.getContext();
            Context viewContext = view.getContext();
            // The message comes from a string resource resolved through the view's context.
            Toast.makeText(context, (CharSequence) viewContext.getResources().getString(R.string.wallpaper_load_more_data_no_network), Toast.LENGTH_SHORT).show();
        } else {
            ad = this.mediaAd;
            if (ad != null) {
                ad.onClicked(view);
            }

        }
    }

    @Nullable
    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final boolean isAppAd() {
        return this.appAd;
    }

    public final boolean isVideoAd() {
        return this.videoAd;
    }

    public final void bindMediaView(@Nullable MediaView mediaView, boolean enabled) {
        NativeMediaADData ad = this.mediaAd;
        if (ad != null) {
            ad.bindView(mediaView, enabled);
        }

    }

    @Nullable
    public final List<String> getImageUrls() {
        return this.imageUrls;
    }

    public final void preloadVideo() {
        NativeMediaADData ad = this.mediaAd;
        if (ad != null) {
            ad.preLoadVideo();
        }
    }

    public final boolean isShowLabel() {
        return this.showLabel;
    }

    public NativeMediaAdItem(boolean videoLoaded, @NotNull String imgUrl, @NotNull String desc, @NotNull String title, @NotNull String iconUrl, boolean appAd, @NotNull ContentAdType type, boolean videoAd, boolean showLabel, @NotNull List<String> imgList, @Nullable NativeMediaADData mediaAd) {
        super();

        // Placeholder values that the constructor arguments overwrite below; after construction
        // every field holds the caller's value.
        this.imageUrl = "";
        this.description = "";
        this.title = "";
        this.iconUrl = "";

        this.imageUrls = new ArrayList();

        this.mediaAd = mediaAd;
        this.videoLoaded = videoLoaded;
        this.imageUrl = imgUrl;
        this.description = desc;
        this.title = title;
        this.iconUrl = iconUrl;
        this.appAd = appAd;
        // adType is inherited from ContentAdHolder and set here rather than through a super call.
        this.adType = type;
        this.videoAd = videoAd;
        this.showLabel = showLabel;
        // An ArrayList from the caller is stored itself, so later changes to it show up here; any
        // other list is copied.
        this.imageUrls = imgList instanceof ArrayList ? (ArrayList<String>) imgList : new ArrayList<String>(imgList);
    }
}
