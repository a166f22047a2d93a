/*
 * Implements NativeMediaADData as a fixed value holder: the constructor stores image and icon
 * URLs, description, title, playing, app and video flags, type and an image list, and the getters
 * return them unchanged. Every playback, lifecycle and callback method is empty. Every score,
 * price, count or position getter returns 0 or an empty string. Passing one to NativeMediaAdItem
 * therefore makes its forwarded calls do nothing.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.qq.e.ads.ContentAdType;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaADData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class SimpleNativeMediaAd implements NativeMediaADData {
    /**
     * Fixed by the constructor; preLoadVideo is empty and does not change it.
     */
    private boolean videoLoaded;
    private String imageUrl;
    private String description;
    private String title;
    private String iconUrl;
    /**
     * Fixed by the constructor; play, stop and resume are empty, so isPlaying never changes.
     */
    private boolean playing;
    private ContentAdType adType;
    private boolean isApp;
    private boolean videoAd;
    private ArrayList<String> imageUrls;
    private boolean adDataEqual;

    public boolean isVideoLoaded() {
        return this.videoLoaded;
    }

    public int getAPPScore() {
        return 0;
    }

    @NotNull
    public String getImgUrl() {
        return this.imageUrl;
    }

    @NotNull
    public String getDesc() {
        return this.description;
    }

    @NotNull
    public String getTitle() {
        return this.title;
    }

    public int getAPPStatus() {
        return 0;
    }

    @NotNull
    public String getIconUrl() {
        return this.iconUrl;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    @NotNull
    public ContentAdType getType() {
        return this.adType;
    }

    public boolean isAPP() {
        return this.isApp;
    }

    /**
     * Ignores the argument and returns the stored flag, so the answer is the same for every other
     * ad.
     */
    public boolean equalsAdData(@Nullable NativeMediaADData other) {
        return this.adDataEqual;
    }

    /**
     * Hands out the stored list itself, which may be the caller's own ArrayList.
     */
    @NotNull
    public List<String> getImgList() {
        return (List) this.imageUrls;
    }

    public boolean isVideoAD() {
        return this.videoAd;
    }

    public void resume() {
    }

    public void play() {
    }

    public void stop() {
    }

    public void preLoadVideo() {
    }

    public void setVolumeOn(boolean volumeOn) {
    }

    public double getAPPPrice() {
        return 0.0;
    }

    public int getAdPatternType() {
        return 0;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public long getDownloadCount() {
        return 0L;
    }

    public int getDuration() {
        return 0;
    }

    public int getECPM() {
        return 0;
    }

    @NotNull
    public String getECPMLevel() {
        return "";
    }

    public int getProgress() {
        return 0;
    }

    /**
     * Click and exposure reports forwarded by NativeMediaAdItem stop here without effect.
     */
    public void onClicked(@Nullable View view) {
    }

    public void onConfigurationChanged(@Nullable Configuration configuration) {
    }

    public void onExposured(@Nullable View view) {
    }

    public void onScroll(int position, @Nullable View view) {
    }

    public void setMediaListener(@Nullable MediaListener listener) {
    }

    public void destroy() {
    }

    /**
     * Nothing is attached to the given MediaView.
     */
    public void bindView(@Nullable MediaView mediaView, boolean enabled) {
    }

    public SimpleNativeMediaAd(boolean videoLoaded, @NotNull String imgUrl, @NotNull String desc, @NotNull String title, @NotNull String iconUrl, boolean playing, @NotNull ContentAdType type, boolean isApp, boolean videoAd, @NotNull List<String> imgList) {
        super();

        this.imageUrl = "";
        this.description = "";
        this.title = "";
        this.iconUrl = "";

        // Defaults that the arguments overwrite a few lines below; after construction every
        // assigned field holds the caller's value.
        this.adType = ContentAdType.AD;
        this.imageUrls = new ArrayList();

        this.videoLoaded = videoLoaded;
        this.imageUrl = imgUrl;
        this.description = desc;
        this.title = title;
        this.iconUrl = iconUrl;
        this.playing = playing;
        this.adType = type;
        this.isApp = isApp;
        this.videoAd = videoAd;
        // An ArrayList from the caller is held, not duplicated; any other list is copied.
        this.imageUrls = imgList instanceof ArrayList ? (ArrayList<String>) imgList : new ArrayList<String>(imgList);
    }
}
