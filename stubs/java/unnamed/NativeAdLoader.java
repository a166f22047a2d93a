package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Baidu ad SDK's feed loader: it fetches nothing; a request is answered on
 * the main thread with the asked number of plain ads built from it.
 */
public class NativeAdLoader {
    private final String placementId;
    private final NativeAdListener listener;

    public NativeAdLoader(Activity activity, String placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd(final NativeAdRequestConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<NativeAdResponse> ads = new ArrayList<>();
                for (int n = 0; n < config.count; n++) {
                    ads.add(new BaiduNativeAdData(placementId, listener));
                }
                listener.onNativeLoad(ads);
            }
        });
    }

    public interface NativeAdListener {
        void onNativeLoad(List<NativeAdResponse> ads);

        void onLpClosed();

        void onNativeFail(NativeErrorCode code);

        void onAdClick();
    }
}
