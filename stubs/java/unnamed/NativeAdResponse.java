package unnamed;

import android.view.View;

/**
 * Plain stand-in for the Baidu ad SDK's feed ad (the app names the SDK's feed classes in this
 * package): its texts, images and kind, and the views it counts.
 */
public interface NativeAdResponse {
    boolean isDownload();

    String getTitle();

    String getDescription();

    String getIconUrl();

    String getImageUrl();

    String getMaterialType();

    void handleClick(View view);

    void registerViewForInteraction(View view);

    enum MaterialType {
        NORMAL("normal"), VIDEO("video"), HTML("html");

        private final String value;

        MaterialType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
