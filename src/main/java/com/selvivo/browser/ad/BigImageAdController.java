/*
 * Decides, page by page, whether a big-image native ad may appear and drives its view. A keyword
 * list read from an asset prop file turns the ad off on URLs that contain any keyword. The file is
 * read on a background executor, and its text is posted to the supplied Handler as message 2001;
 * keywords change only when that message is passed back into handleMessage. updateVisibility
 * recomputes the enabled flag and hides the view, show and registerAd act only while enabled, and
 * the first updateVisibility with a view set starts the single loadAd call.
 */
package com.selvivo.browser.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.selvivo.browser.ad.view.BigImageNativeAdView;
import com.selvivo.browser.app.PropUpdateDispatcher;
import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.UrlUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.TaskExecutor;

public class BigImageAdController {

    private Context context;
    private Handler handler;
    private Callback callback;
    private BigImageNativeAdView adView;
    /**
     * Null until the first 2001 message arrives; while null no URL matches, so every non-excluded
     * URL leaves the ad enabled.
     */
    private String[] keywords;
    private boolean enabled;
    /**
     * Keeps loadAd(14) to one call; it stays true while no view is set, so a later
     * updateVisibility retries.
     */
    private boolean firstLoad = true;

    public BigImageAdController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Registration lets prop-file updates reload keywords; destroy must be called to
        // unregister.
        EventBus.getDefault().register(this);
        loadKeywords();
    }

    public BigImageAdController setAdView(BigImageNativeAdView adView) {
        this.adView = adView;
        return this;
    }

    public BigImageAdController setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void setTheme(boolean isNightMode) {
        if(adView != null) {
            adView.setViewThem(isNightMode);
        }
    }

    public void handleMessage(Message msg) {
        if (msg.what == 2001) {
            String categoryJson = (String) msg.obj;
            if (!TextUtils.isEmpty(categoryJson)) {
                try {
                    // Lines keep their whitespace; containsKeyword trims each one at match time.
                    keywords = categoryJson.split("\n");
                } catch (Exception e) {}
            }
        }
    }

    /**
     * 从prop文件读取关键字
     */
    public void loadKeywords() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                requestKeywords();
            }
        });
    }

    public void show() {
        if(enabled && adView != null) {
            if(adView.getVisibility() != View.VISIBLE) {
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hide() {
        if (adView != null) {
            if(adView.getVisibility() == View.VISIBLE) {
                adView.setVisibility(View.GONE);
            }
        }
    }

    public void registerAd() {
        if(!enabled) {
            return;
        }
        adView.bindAd(14, new BigImageNativeAdView.AdListener() {

            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdImpression() {

            }

            // Closing only hides the view and leaves enabled as it was, so a later show() can
            // bring it back.
            @Override
            public void onAdClosed() {
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void updateVisibility(String url, boolean isSelectedPage) {
        if(isSelectedPage) {
            enabled = false;
        } else if (TextUtils.isEmpty(url)){
            enabled = false;
        } else if (UrlUtils.isExcludedUrl(url)){
            enabled = false;
        } else {
            String tmp = UrlUtils.normalizeUrl(url);
            // E.g. keyword "bank" and a normalized URL containing "MyBank" match after lowercasing
            // and disable the ad; the keywords themselves are not lowercased.
            enabled = !containsKeyword(tmp);
        }

        // Hides whatever the outcome, so showing the ad again needs a separate show() call.
        hide();

        if(firstLoad) {
            if(this.adView != null) {
                firstLoad = false;
                adView.loadAd(14);
            }
        }
    }

    public boolean containsKeyword(String url) {
        if (keywords == null || TextUtils.isEmpty(url)) {
            return false;
        }

        String lowerUrl = url.toLowerCase();
        for (int i = 0; i < keywords.length; i++) {
            String key = keywords[i];
            key = key.trim();
            // Every string contains the empty string, so a blank line would otherwise match all
            // URLs.
            if (!key.isEmpty() && lowerUrl.contains(key)) {
                return true;
            }
        }
        return false;
    }


    private void requestKeywords() {
        String result = FileUtils.readAssetFile(context, "b_l_b.prop");
        if (handler != null) {
            handler.sendMessage(
                    handler.obtainMessage(2001, result));
        }
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
        if(adView != null) {
            adView.destroyAd(14);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePropFileUpdated(PropUpdateDispatcher.FileEvent event) {
        if (event != null && "b_l_b.prop".equals(event.fileName)) {
            loadKeywords();
        }
    }

    public interface Callback {
        void onAdClicked();
    }
}
