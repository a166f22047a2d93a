/*
 * Shows a small-icon ad only on pages whose URL contains a keyword from an asset prop file, the
 * reverse of the big-image rule. Keywords load via message 1101, posted to the supplied Handler
 * and handed back to handleMessage. Three flags drive the view. updateState sets matched and hides
 * the view on a miss. The listener's onShown sets adLoaded and, when matched and autoShow, shows
 * the view and, unless dismissed, posts 1102 after delaySeconds. dismiss cancels that pending
 * message, and resume shows the view again when matched and loaded.
 */
package com.selvivo.browser.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.selvivo.browser.ad.view.SmallIconNativeAdView;
import com.selvivo.browser.app.PropUpdateDispatcher;
import com.selvivo.browser.juhe.JuheCallback;
import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.UrlUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.TaskExecutor;

public class SmallIconAdController {

    private Context context;
    private SmallIconNativeAdView adView;
    private Handler handler;
    private String[] keywords;
    /**
     * Set by dismiss; reset clears it again only when the current page matched.
     */
    private boolean dismissed;
    private boolean matched;
    /**
     * Set by the first onShown and never cleared here, so resume can show a loaded ad on later
     * matching pages.
     */
    private boolean adLoaded;

    private boolean autoShow = true;
    private int delaySeconds = 3;

    public SmallIconAdController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        EventBus.getDefault().register(this);
        this.delaySeconds = org.cloud.library.d.a("nG46GJw", 3);
        loadKeywords();
    }

    /**
     * 设置广告view
     */
    public void setAdView(SmallIconNativeAdView adView) {
        this.adView = adView;
        if(this.adView != null) {
            this.adView.setAdsAggregationCallback(adListener);
        }
    }

    /**
     * 设置主题
     */
    public void setTheme(boolean isNightMode) {
        if(adView != null) {
            adView.applyTheme(isNightMode);
        }
    }

    /**
     * 显示
     */
    public void show() {
        if (adView != null && adView.getVisibility() != View.VISIBLE) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新小icon广告状态
     */
    public void updateState(String url) {
        if (TextUtils.isEmpty(url)) {
            matched = false;
        } else {
            String lowerUrl = UrlUtils.normalizeUrl(url);
            matched = containsKeyword(lowerUrl);
        }
        if(!matched) {
            hide();
        }
    }

    /**
     * 重置广告状态
     */
    public void reset() {
        dismiss();
        if(!matched) {
            return;
        }
        dismissed = false;
    }

    /**
     * 已匹配且广告已加载时显示广告
     */
    public void resume() {
        if(matched && adLoaded) {
            show();
        }
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void loadKeywords() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                readKeywordsFile();
            }
        });
    }

    private void readKeywordsFile() {
        String result = FileUtils.readAssetFile(context, "w_t_a_u_c.prop");
        if (handler != null) {
            handler.sendMessage(
                    handler.obtainMessage(1101, result));
        }
    }

    private boolean containsKeyword(String url) {
        if (keywords == null || TextUtils.isEmpty(url)) {
            return false;
        }

        String lowerUrl = url.toLowerCase();
        for (int i = 0; i < keywords.length; i++) {
            String key = keywords[i];
            key = key.trim();
            // Keywords are trimmed but not lowercased, and a blank line is skipped because it
            // would match every URL.
            if (!key.isEmpty() && lowerUrl.contains(key)) {
                return true;
            }
        }
        return false;
    }

    public void dismiss() {
        dismissed = true;
        if (handler != null && handler.hasMessages(1102)) {
            handler.removeMessages(1102);
        }
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1101:
                String categoryJson = (String) msg.obj;
                if (!TextUtils.isEmpty(categoryJson)) {
                    try {
                        keywords = categoryJson.split("\n");
                    } catch (Exception e) {}
                }
                break;
            case 1102:
                //无操作
                if(adView != null) {

                }
                break;
            default:
                break;
        }
    }

    /**
     * Must be called to stop prop-file updates from reaching this controller.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        if(adView != null) {

        }
    }

    private JuheCallback adListener = new JuheCallback() {
        @Override
        public void onShown(org.lorvaria.mediation.openapi.g hulkAd) {
            // Recorded before the match check, so resume can still show an ad that arrived on a
            // non-matching page.
            adLoaded = true;
            if(!matched) {
                return;
            }
            if(autoShow) {
                show();
                if(!dismissed) {
                    if(handler != null) {
                        // E.g. delaySeconds 3 schedules 1102 after 3000 ms.
                        handler.sendEmptyMessageDelayed(1102, delaySeconds * 1000);
                    }
                }
            }
        }

        @Override
        public void onLoaded() {}

        @Override
        public void onFailed(String s) {}
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePropFileUpdated(PropUpdateDispatcher.FileEvent event) {
        if (event != null && "w_t_a_u_c.prop".equals(event.fileName)) {
            loadKeywords();
        }
    }
}
