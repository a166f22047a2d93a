/*
 * Preloads the page a local script reports as next into a spare web view that a caller can take
 * when that URL is opened. A page at progress 100 goes through tryPreload, which posts a message;
 * the handler injects the script, its setNextPageUrl reply comes back through onJsMessage, and
 * handleNextUrl loads that URL in a view from the PreloadProvider. A persisted count of preloads
 * dropped unused, reset on each take, caps further preloading.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvivo.browser.sp.LogicPreferences;
import com.selvivo.browser.utils.BrowserUtils;
import com.selvivo.browser.videodownload.VideoRuleManager;
import com.selvivo.browser.webview.JsMessageParser;
import com.selvivo.browser.webview.SuperBrowserWebView;

import org.cloud.library.CloudConfig;

import java.util.List;

public class PreloadManager {
    private Context context;
    private SuperBrowserWebView webView;
    private PreloadCallback callback;
    private PreloadProvider provider;
    private LocalScriptLoader preloader;

    public void setProvider(PreloadProvider provider) {
        this.provider = provider;
    }

    public void setCallback(PreloadCallback callback) {
        this.callback = callback;
    }

    public PreloadManager(Context context) {
        this.context = context;
        preloader = new LocalScriptLoader(this.context);
    }

    /**
     * Hands over the single held view only if its current URL equals url exactly; the caller then
     * owns it and the unused count resets to 0, otherwise null is returned and the view stays
     * held.
     */
    public SuperBrowserWebView takeWebView(@NonNull String url) {
        if (webView == null) {
            return null;
        }
        if (TextUtils.equals(webView.getUrl(), url)) {
            SuperBrowserWebView result = webView;
            resetUnusedCount();
            webView = null;
            return result;
        }
        return null;
    }

    public SuperBrowserWebView takeDefaultWebView() {
        if (webView == null) {
            return null;
        }
        SuperBrowserWebView result = webView;
        resetUnusedCount();
        webView = null;
        return result;
    }

    /**
     * A view in state 1 reaching 80 while the provider is not loading fires the guide and moves to
     * state 2, so it fires once; a view in state 0 starts a preload only at exactly 100.
     */
    public void onProgressChanged(@NonNull SuperBrowserWebView view, int progress) {
        if (view.getPreloadState() == 1) {
            if (progress >= 80) {
                if (!isPageLoading() && !view.isReleased()) {
                    showPreloadGuide();
                    view.setPreloadState(2);
               }
            }
        } else if (progress == 100) {
            if (view.getPreloadState() == 0 && !isPageLoading()) {
                tryPreload(view);
            }
        }
    }

    public void onJsMessage(@NonNull String message) {
        String methodName = JsMessageParser.getMethodName(message);
        List<String> params = JsMessageParser.getParams(message);
        if (methodName != null && TextUtils.equals(methodName, "setNextPageUrl")) {
            if (params != null && params.size() > 0) {
                onSetNextPageUrl(params.get(0));
            }
        }
    }

    public void onPageLeft() {
        discardWebView();
    }

    public void tryPreload(@NonNull SuperBrowserWebView view) {
        if (shouldPreload(view.getUrl())) {
            if (messageHandler != null) {
                messageHandler.sendMessage(messageHandler.obtainMessage(MSG_INJECT_SCRIPT, view));
            }
        }
    }

    private void resetUnusedCount() {
        LogicPreferences.putInt(context, "sp_key_count_not_use_preload_webview", 0);
    }

    /**
     * The no-argument constructor binds this to the Looper of the thread creating the manager, so
     * injection and next-URL handling run there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INJECT_SCRIPT:
                    injectScript((SuperBrowserWebView) msg.obj);
                    break;
                case MSG_SET_NEXT_URL:
                    handleNextUrl((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    private static final int MSG_INJECT_SCRIPT = 1;
    private static final int MSG_SET_NEXT_URL = 2;

    private void injectScript(@NonNull SuperBrowserWebView view) {
        if (preloader != null) {
            String script = preloader.getScript();
            if (!TextUtils.isEmpty(script)) {
                // Does nothing while the script is missing; otherwise the script is followed by a
                // call to getNextPageUrl with the current URL quoted, and a null URL becomes the
                // text null.
                String finalScript = "javascript:" + script + ";getNextPageUrl(\"" + escapeJsString(String.valueOf(view.getUrl())) + "\");";
                view.loadUrl(finalScript);
            }
        }
    }

    private static String escapeJsString(@NonNull String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "/:.-_?=&#+,;~!*@$".indexOf(c) >= 0) {
                builder.append(c);
            } else {
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        return builder.toString();
    }

    /**
     * If the held view already has this URL nothing happens; otherwise the old view is counted as
     * unused and replaced.
     */
    private void handleNextUrl(@NonNull String url) {
        if (webView != null) {
            if (!TextUtils.equals(webView.getUrl(), url)) {
                discardWebView();
                preloadUrl(url);
            }
        } else {
            preloadUrl(url);
        }
    }

    /**
     * Each preload thrown away without being taken adds 1 to the persisted count checked by
     * withinPreloadLimit.
     */
    private void discardWebView() {
        if (webView != null) {
            int count = LogicPreferences.getInt(context, "sp_key_count_not_use_preload_webview", 0);
            LogicPreferences.putInt(context, "sp_key_count_not_use_preload_webview", count + 1);
            webView.release();
            webView = null;
        }
    }

    private void preloadUrl(@NonNull String url) {
        if (provider != null) {
            webView = provider.createWebView();
            webView.loadUrl(url);
        }
    }

    private boolean shouldPreload(String url) {
        return VideoRuleManager.getInstance().isPreload(url) && withinPreloadLimit() && !shouldSkipPreload();
    }

    /**
     * With the default limit 3, counts 0 to 2 allow a preload; after three unused discards the
     * count is 3 and preloading stops until a view is taken.
     */
    private boolean withinPreloadLimit() {
        int count = LogicPreferences.getInt(context, "sp_key_count_not_use_preload_webview", 0);
        int countLimit = CloudConfig.getInt("oG4sIuk", 3);
        boolean result = count < countLimit;
        if (!result) {
            EventTracker.trackDisplayName("not_use_webpage_preload_next");
        }
        return result;
    }

    /**
     * Skips only when the page is busy and memory is short together; either alone still allows a
     * preload.
     */
    private boolean shouldSkipPreload() {
        return isPageBusy() && isLowResource();
    }

    /**
     * Low when app usage exceeds its limit (default 300) or available memory is under its limit
     * (default 150), e.g. 320 used.
     */
    private boolean isLowResource() {
        int usedMem = BrowserUtils.getAppMemoryMb();
        int usedMemLimit = CloudConfig.getInt("PipRba", 300);
        int availableMem = (int) BrowserUtils.getAvailableMemoryMb(context);
        int availableMemLimit = CloudConfig.getInt("maoSvkW", 150);
        return usedMem > usedMemLimit || availableMem < availableMemLimit;
    }

    private boolean isPageBusy() {
         return provider != null && !provider.canPreload();
    }

    private boolean isPageLoading() {
        return provider != null && provider.isLoading();
    }

    private boolean hasShownGuide() {
        return LogicPreferences.getBoolean(context, "sp_key_has_show_preload_guide", false);
    }

    /**
     * onPreloadTriggered fires every time, but the guide flag is persisted, so onGuideShown fires
     * only on the first trigger ever recorded.
     */
    private void showPreloadGuide() {
        if (callback != null) {
            callback.onPreloadTriggered();
        }
        if (!hasShownGuide()) {
            LogicPreferences.putBoolean(context, "sp_key_has_show_preload_guide", true);
            notifyGuideShown();
        }
    }

    private void notifyGuideShown() {
        if (callback != null) {
            callback.onGuideShown();
        }
    }

    /**
     * Empty values and any not starting with http (https passes) are dropped before posting to the
     * handler.
     */
    public void onSetNextPageUrl(String url) {
        if (messageHandler == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        messageHandler.sendMessage(messageHandler.obtainMessage(MSG_SET_NEXT_URL, url));
    }

    public interface PreloadProvider {
        boolean canPreload();
        SuperBrowserWebView createWebView();
        boolean isLoading();
    }

    public interface PreloadCallback {
        void onPreloadTriggered();
        void onGuideShown();
    }
}
