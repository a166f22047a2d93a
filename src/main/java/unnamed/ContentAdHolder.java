package unnamed;

import com.qq.e.ads.ContentAdType;

/**
 * Tracks one content ad slot. The listener is told through onAdLoaded, and of clicks on it.
 */
public class ContentAdHolder {

    public OnAdLoadedListener listener;
    public ContentAdType adType;
    public int position = 0;
    public boolean loaded;

    public interface OnAdLoadedListener {
        public void onAdLoaded(ContentAdHolder adHolder);

        public void onItemClicked(ContentAdHolder adHolder);
    }
}
