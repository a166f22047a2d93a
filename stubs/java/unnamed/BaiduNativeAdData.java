package unnamed;

import android.view.View;

/**
 * Plain stand-in for the Baidu ad SDK's feed ad data, built from its request: title and text name
 * the placement; a plain (not video) ad with no app to download. A click goes to the loader's
 * listener.
 */
public class BaiduNativeAdData implements NativeAdResponse {
    private final String placementId;
    private final NativeAdLoader.NativeAdListener listener;

    BaiduNativeAdData(String placementId, NativeAdLoader.NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    @Override
    public String getTitle() {
        return "Ad " + placementId;
    }

    @Override
    public String getDescription() {
        return "Baidu ad for placement " + placementId;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getMaterialType() {
        return MaterialType.NORMAL.getValue();
    }

    @Override
    public void handleClick(View view) {
        listener.onAdClick();
    }

    @Override
    public void registerViewForInteraction(View view) {
        // The stand-in reports no impressions to a server: the adapter tells the app itself.
    }
}
