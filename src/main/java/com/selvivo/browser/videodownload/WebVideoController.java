/*
 * Bridges web pages and the browser's video download UI. injectScripts and parsePageVideos inject
 * JavaScript into pages. The scripts call back through handleJsCall, which parses JSON video
 * lists, updates the web view's shared list of playing videos and reports through the Callback.
 * Site-type and load-progress events are debounced through a Handler with delayed messages, and a
 * two-second failure message is cancelled by any script callback. The Callback supplies the web
 * view and page URL, so without a listener most paths do nothing.
 */
package com.selvivo.browser.videodownload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.WebView;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.LogicPreferences;
import com.selvivo.browser.utils.UrlUtils;
import com.selvivo.browser.webview.SuperBrowserWebView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventTracker;
import unnamed.TaskExecutor;

public class WebVideoController {

    private Context context;
    private Callback listener;
    private Handler handler;
    private String lastUrl;

    public WebVideoController(Context context) {
        this.context = context;
        // Message codes: 1 shows the failure notice, 2 and 5 deliver a video URL (5 marks a list),
        // 3 carries a {pageUrl, html} pair for onDownloadPageReady, and 4 asks for a pending
        // parse. The no-argument Handler runs these on the creating thread's Looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        showDownloadFailed();
                        break;
                    case 2:
                        dispatchVideoUrl((String) msg.obj, false);
                        break;
                    case 3:
                        String[] s = (String[]) msg.obj;
                        dispatchImageDownload(s[0], s[1]);
                        break;
                    case 4:
                        dispatchPendingParse();
                        break;
                    case 5:
                        dispatchVideoUrl((String) msg.obj, true);
                        break;
                }
            }
        };
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Cancels every delayed message, including the pending failure timeout and debounced parses;
     * lastUrl is kept.
     */
    public void clearPendingMessages() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeMessages(5);
        }
    }

    /**
     * Chooses among three paths: let the injected script collect videos, resolve m3u8 streams
     * natively, or hand over the list the web view has already recorded. When none applies, the
     * failure notice is shown.
     */
    public void parsePageVideos(@NonNull WebView webView, @NonNull String url) {
        List<VideoInfo> videoInfoList = getPlayingVideoList();
        List<VideoInfo> streamList = filterStreamVideos(videoInfoList);
        boolean isPlainUrl = VideoRuleManager.getInstance().isPlainUrl(url);
        boolean isRuleMatch = VideoRuleManager.getInstance().isRuleMatch(url);
        // The script path is taken for rule-matched sites, and for plain URLs only when no m3u8
        // entry was recorded; filterStreamVideos returns null, not an empty list, when there are
        // none.
        if (isRuleMatch || (isPlainUrl && streamList == null)) {
            // Long URLs are shortened before being quoted into the script call; the plain-URL call
            // does not use the URL at all.
            if (url.length() > 500) {
                url = UrlUtils.shortenUrl(url);
            }
            if (isPlainUrl) {
                webView.loadUrl("javascript:" + VideoScripts.getInstance().getVideoScript() + ";obtainOtherVideoInfos();");
            } else {
                webView.loadUrl("javascript:" + VideoScripts.getInstance().getVideoScript() + ";obtainVideoInfos(" + JSONObject.quote(url) + ");");
            }
            // If the script does not call back within two seconds, message 1 shows the failure
            // notice; handleJsCall removes it on any callback.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, 2000);
            }
            return;
        }
        if (VideoRuleManager.getInstance().isCopyright(url)) {
            return;
        }
        boolean show = false;
        if (listener != null) {
            if (streamList != null && streamList.size() > 0) {
                // For example, a recorded list of [a.mp4, b.m3u8] sends only b.m3u8 to the
                // resolver; a.mp4 is dropped on this path.
                M3u8UrlResolver resolver = new M3u8UrlResolver();
                showParserProgress();
                resolver.resolveVideoUrls(streamList, new M3u8UrlResolver.ResultCallback() {
                    @Override
                    public void onResult(List<VideoInfo> list) {
                        if (list == null || list.size() == 0) {
                            showDownloadFailed();
                        } else {
                            startDownload(list);
                        }
                    }
                });
                return;
            }
            if (videoInfoList != null && videoInfoList.size() > 0) {
                listener.onVideosFound(videoInfoList);
                show = true;
            }
        }
        if (!show) {
            showDownloadFailed();
        }
    }

    /**
     * Sets the download button state and injects the touch-gesture script in one of three
     * flavours. Rule-matched sites get gestures only. Social or playlist sites also enable source
     * capture and, on instagram.com, image download. Site type 6 gets a click listener with source
     * capture. showGuide stays true until a page reports onShowVideoForwardGuide, which stores the
     * preference.
     */
    public void injectScripts(@NonNull WebView webView, @NonNull String url) {
        if (listener != null) {
            boolean isRuleMatch = VideoRuleManager.getInstance().isRuleMatch(url);
            listener.setDownloadButtonEnabled(isRuleMatch);
            // 注入js脚本
            if (isRuleMatch) {
                boolean showGuide = !LogicPreferences.getBoolean(context, "sp_key_has_show_slid_forward_guide", false);
                webView.loadUrl("javascript:" + VideoScripts.getInstance().getTouchScript()
                        + ";initTouchVideoPara(" + showGuide + ",\"" + context.getString(R.string.Webpage_play_gesture_guide) + "\")");
            } else if (VideoRuleManager.getInstance().isSocial(url)
                    || (webView instanceof SuperBrowserWebView && ((SuperBrowserWebView) webView).getVideSiteType() == VideoInfo.TYPE_PLAYLIST)) {
                boolean isInstagramWebsite = UrlUtils.getHost(url).contains("instagram.com");
                boolean showGuide = !LogicPreferences.getBoolean(context, "sp_key_has_show_slid_forward_guide", false);
                webView.loadUrl("javascript:" + VideoScripts.getInstance().getTouchScript()
                        + ";initTouchVideoPara(" + showGuide + ",\"" + context.getString(R.string.Webpage_play_gesture_guide) + "\");setPrivilegeGetVideoSrc(true);setCanDownloadImg(" + isInstagramWebsite + ");");
            } else if (webView instanceof SuperBrowserWebView && ((SuperBrowserWebView) webView).getVideSiteType() == 6) {
                webView.loadUrl("javascript:" + VideoScripts.getInstance().getTouchScript()
                        + ";registerMyClickListener();setPrivilegeGetVideoSrc(true);");
            }
        }
        // Resets the per-page state: lastUrl, so scheduleParse accepts the next URL again, and the
        // web view's own playing list, which is cleared in place.
        lastUrl = null;
        List<VideoInfo> list = getPlayingVideoList();
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }

    /**
     * Maps site types to delayed messages: direct goes to code 2, social to code 4, and playlist
     * and type 6 to code 5. Invalid URLs and other types are ignored.
     */
    public void onSiteTypeResolved(@NonNull String url, int type) {
        if (type == VideoInfo.TYPE_DIRECT || type == VideoInfo.TYPE_SOCIAL || type == VideoInfo.TYPE_PLAYLIST) {
            if (UrlUtils.isValidUrl(url)) {
                if (type == VideoInfo.TYPE_DIRECT) {
                    scheduleParse(url, false, false);
                } else if (type == VideoInfo.TYPE_SOCIAL) {
                    scheduleParse(url, true, false);
                } else if (type == VideoInfo.TYPE_PLAYLIST) {
                    scheduleParse(url, false, true);
                }
            }
        } else if (type == 6 && UrlUtils.isValidUrl(url)) {
            scheduleParse(url, false, true);
        }
    }

    /**
     * On social sites, once a page finishes loading with no URL scheduled since the last
     * injection, an empty URL is scheduled as a direct video, posting code 2 after one second.
     */
    public void onProgressChanged(@NonNull String url, int newProgress) {
        if (newProgress == 100 && TextUtils.isEmpty(lastUrl)) {
            if (VideoRuleManager.getInstance().isSocial(url)) {
                scheduleParse("", false, false);
            }
        }
    }

    private void onDownloadButtonClicked() {
        if (listener != null) {
            listener.onDownloadButtonClicked();
        }
    }

    /**
     * Any script callback, whatever its method, first cancels the two-second failure timeout set
     * by parsePageVideos. Messages are split into a method name and string arguments, and unknown
     * methods are ignored.
     */
    public void handleJsCall(@NonNull String message) {
        if (handler != null) {
            handler.removeMessages(1);
        }
        String method = com.selvivo.browser.webview.JsMessageParser.getMethodName(message);
        List<String> args = com.selvivo.browser.webview.JsMessageParser.getParams(message);
        if (method != null) {
            if (TextUtils.equals(method, "getVideoInfoFromJs")) {
                if (args != null && args.size() > 0) {
                    onVideoInfoReceived(args.get(0));
                }
            } else if (TextUtils.equals(method, "showVideoParserProgressDialog")) {
                showParserProgress();
            } else if (TextUtils.equals(method, "showVideoDownloadFailToast")) {
                showDownloadFailed();
            } else if (TextUtils.equals(method, "onGetPlayingVideoInfoFromJs")) {
                if (args != null && args.size() > 0) {
                    onPlayingVideoReceived(args.get(0));
                }
            } else if (TextUtils.equals(method, "onDownloadVideoInfoFromJs")) {
                // Needs two arguments: the page URL and the address from which the download page
                // is fetched.
                if (args != null && args.size() > 1) {
                    fetchDownloadPage(args.get(0), args.get(1));
                }
            } else if (TextUtils.equals(method, "getCommonVideoInfoFromJs")) {
                if (args != null && args.size() > 0) {
                    showParserProgress();
                    onCommonVideoInfoReceived(args.get(0));
                }
            } else if (TextUtils.equals(method, "onClickDownloadBtnFromJs")) {
                onDownloadButtonClicked();
                EventTracker.trackNameSource("webpage_display_download", getPageUrl());
            } else if (TextUtils.equals(method, "onShowVideoForwardGuide")) {
                LogicPreferences.putBoolean(context, "sp_key_has_show_slid_forward_guide", true);
                EventTracker.trackDisplaySource("web_display_gesture_guidance", getPageUrl());
            } else if (TextUtils.equals(method, "statisticCountFastForward")) {
                EventTracker.trackEvent("web_display_fast_forward");
            } else if (TextUtils.equals(method, "statisticCountRewind")) {
                EventTracker.trackEvent("web_display_rewind");
            } else if (TextUtils.equals(method, "statisticShowDownloadBtn")) {
                EventTracker.trackDisplaySource("webpage_display_download", getPageUrl());
            } else if (TextUtils.equals(method, "statisticCountDoubleClick")) {
                EventTracker.trackEvent("web_display_click_forward");
            } else if (TextUtils.equals(method, "downloadPlayingVideo")) {
                // Hands over the web view's recorded list as is, without the availability check
                // that startDownload performs.
                List<VideoInfo> list = getPlayingVideoList();
                if (listener != null && (list != null && list.size() > 0)) {
                    listener.onVideosFound(list);
                } else {
                    showDownloadFailed();
                }
            } else if (TextUtils.equals(method, "downloadImgFromJs")) {
                if (listener != null && args != null && args.size() > 0) {
                    listener.onImageUrlFound(args.get(0));
                }
                EventTracker.trackNameSource("social_web_picture_download", "instagram");
            } else if (TextUtils.equals(method, "lightenDownloadBtnFromJs")) {
                if (listener != null) {
                    listener.setDownloadButtonEnabled(true);
                }
            }
        }
    }

    /**
     * Expects a JSON array of objects; non-object items and entries with an empty url are skipped.
     * It returns null for empty or invalid input and for an empty array, but an empty list when
     * every entry was skipped.
     */
    private List<VideoInfo> parseVideoInfoList(String videoInfoJson) {
        if (TextUtils.isEmpty(videoInfoJson)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(videoInfoJson);
            if (jsonArray.length() <= 0) {
                return null;
            }
            List<VideoInfo> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject v = jsonArray.optJSONObject(i);
                if (v == null) {
                    continue;
                }
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.title = v.optString("title");
                videoInfo.url = v.optString("url");
                if (!TextUtils.isEmpty(videoInfo.url)) {
                    // Any URL that UrlUtils recognises as MP3 overrides the page-supplied type.
                    if (UrlUtils.isMp3Url(videoInfo.url)) {
                        videoInfo.type = "MP3";
                    } else {
                        videoInfo.type = v.optString("type");
                    }
                    videoInfo.size = v.optString("size");
                    if (!TextUtils.isEmpty(videoInfo.size)) {
                        videoInfo.size = videoInfo.size.toUpperCase();
                    }
                    try {
                        // Duration in whole seconds is formatted as elapsed time, so "125" becomes
                        // "02:05"; a missing or non-numeric value throws and the preformatted
                        // duration_str is used instead.
                        int d = Integer.parseInt(v.optString("duration"));
                        videoInfo.duration = DateUtils.formatElapsedTime(d);
                    } catch (Exception e) {
                        videoInfo.duration = v.optString("duration_str");
                    }
                    videoInfo.imageUrl = v.optString("imageUrl");
                    list.add(videoInfo);
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void onVideoInfoReceived(@NonNull String videoInfoJson) {
        List<VideoInfo> list = parseVideoInfoList(videoInfoJson);
        if (listener != null && list != null && list.size() > 0) {
            // Only the first entry's URL is checked for an http prefix; the rest of the list is
            // passed on as is.
            if (list.get(0).url.startsWith("http")) {
                listener.onVideosFound(list);
            }
        }
    }

    /**
     * Appends the web view's recorded videos after the script's; when the script gave nothing, the
     * recorded list object itself is handed to startDownload.
     */
    private void onCommonVideoInfoReceived(@NonNull String videoInfoJson) {
        List<VideoInfo> list = parseVideoInfoList(videoInfoJson);
        List<VideoInfo> infoList = getPlayingVideoList();

        if (infoList != null && infoList.size() > 0) {
            if (list == null) {
                list = infoList;
            } else {
                list.addAll(infoList);
            }
        }
        startDownload(list);
    }
    /**
     * Non-empty lists are checked against the current page URL by VideoListChecker. The listener
     * gets the surviving entries, or the failure notice if none remain or the input was empty.
     */
    private void startDownload(List<VideoInfo> list){
        if (list != null && list.size() > 0) {
            new VideoListChecker().setVideoList(list)
                    .setCallback(new VideoListChecker.Callback() {
                        @Override
                        public void onChecked(List<VideoInfo> list) {
                            if (list != null && list.size() > 0) {
                                if (listener != null) {
                                    listener.onVideosFound(list);
                                }
                            } else {
                                showDownloadFailed();
                            }
                        }
                    })
                    .check(getPageUrl());
        } else {
            showDownloadFailed();
        }
    }

    private void showParserProgress() {
        if (listener != null) {
            listener.showParserProgress();
        }
    }

    private void showDownloadFailed() {
        if (listener != null) {
            listener.showDownloadFailed();
        }
    }

    /**
     * Merges newly reported playing videos into the web view's list in place. A list holding any
     * m3u8 entry is kept, except on playlist sites; otherwise it is cleared first. New entries are
     * appended unless their URL is already present. For example, [a.m3u8] plus [b.mp4, a.m3u8] on
     * a non-playlist site gives [a.m3u8, b.mp4].
     */
    private void onPlayingVideoReceived(@NonNull String videoInfoJson) {
        List<VideoInfo> list = parseVideoInfoList(videoInfoJson);
        if (list != null && list.size() > 0) {
            List<VideoInfo> playingVideos = getPlayingVideoList();
            if (playingVideos != null) {
                boolean m3u8IsExist = false;
                for (int i = 0; i < playingVideos.size(); i++) {
                    VideoInfo v = playingVideos.get(i);
                    if (UrlUtils.isM3u8Url(v.url)) {
                        m3u8IsExist = true;
                        break;
                    }
                }
                if (m3u8IsExist) {
                    // Without a listener this condition is false, so the existing m3u8 list is
                    // kept.
                    if (listener != null && listener.getWebView().getVideSiteType() == VideoInfo.TYPE_PLAYLIST) {
                        playingVideos.clear();
                    }
                } else {
                    playingVideos.clear();
                }
                for (VideoInfo v : list) {
                    if (!containsVideoUrl(playingVideos, v)) {
                        playingVideos.add(v);
                    }
                }
                // Listeners are reset and the download button is enabled whenever there was a
                // non-empty report and a recorded list, even when every entry was a duplicate.
                if (listener != null) {
                    listener.onReset();
                    listener.setDownloadButtonEnabled(true);
                }
            }
        }
    }

    private boolean containsVideoUrl(List<VideoInfo> list, VideoInfo info) {
        if (list != null && info != null) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).url, info.url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches the download page with a plain GET on the shared TaskExecutor and posts code 3 with
     * {url, body}, so the listener gets it on the handler thread. Non-2xx responses and exceptions
     * produce no message and no failure notice.
     */
    private void fetchDownloadPage(String url, String downloadInfoUrl) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(downloadInfoUrl)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Request request = new Request.Builder().url(downloadInfoUrl).build();
                        Response response = new OkHttpClient().newCall(request).execute();
                        if (response.isSuccessful()) {
                            String s = response.body().string();
                            if (handler != null) {
                                handler.sendMessage(handler.obtainMessage(3, new String[]{url, s}));
                            }
                        }
                        response.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private List<VideoInfo> getPlayingVideoList() {
        SuperBrowserWebView webView = getWebView();
        if (webView != null) {
            return webView.getPlayingVideoInfoList();
        }
        return null;
    }

    private void dispatchVideoUrl(String url, boolean isVideoList) {
        if (listener != null) {
            listener.onVideoUrlFound(url, isVideoList);
        }
    }

    private void dispatchImageDownload(String pageUrl, String html) {
        if (listener != null) {
            listener.onDownloadPageReady(pageUrl, html);
        }
    }

    private void dispatchPendingParse() {
        if (listener != null) {
            listener.onPendingParse();
        }
    }

    /**
     * Debounces parse requests: a URL whose normalized form equals lastUrl is ignored until
     * injectScripts resets it. Otherwise lastUrl is updated and a message is posted after one
     * second: code 4 for social videos, else 5 for lists or 2 for single URLs.
     */
    private void scheduleParse(String url, boolean isSocialVideo, boolean isVideoList) {
        if (handler != null) {
            String normalUrl = UrlUtils.normalizeUrl(url);
            if (lastUrl == null || (lastUrl != null && !TextUtils.equals(normalUrl, lastUrl))) {
                lastUrl = normalUrl;
                int msgId = 2;
                if (isSocialVideo) {
                    msgId = 4;
                }
                // Removing a pending code 2 or 4 first means that, of several different direct or
                // social URLs arriving within one second, only the last one is delivered.
                handler.removeMessages(msgId);
                if (msgId == 4) {
                    handler.sendEmptyMessageDelayed(4, 1000);
                } else {
                    if (isVideoList) {
                        handler.sendMessageDelayed(handler.obtainMessage(5, url), 1000);
                    } else {
                        handler.sendMessageDelayed(handler.obtainMessage(2, url), 1000);
                    }
                }
            }
        }
    }

    /**
     * Without a listener, analytics and VideoListChecker get a local blank asset page as the page
     * URL.
     */
    private String getPageUrl() {
        if (listener != null) {
            return listener.getCurrentPageUrl();
        }
        return "file:///android_asset/blank.html";
    }

    private SuperBrowserWebView getWebView() {
        if (listener != null) {
            return listener.getWebView();
        }
        return null;
    }

    private List<VideoInfo> filterStreamVideos(List<VideoInfo> videoInfoList) {
        List<VideoInfo> streamList = null;
        if (videoInfoList != null) {
            for (int i = 0; i < videoInfoList.size(); i++) {
                VideoInfo v = videoInfoList.get(i);
                if (UrlUtils.isM3u8Url(v.url)) {
                    if (streamList == null) {
                        streamList = new ArrayList<>();
                    }
                    streamList.add(videoInfoList.get(i));
                }
            }
        }
        return streamList;
    }

    /**
     * Supplies the web view and page URL that the controller reads, and receives every UI action
     * it triggers. getWebView may return null, in which case the recorded playing list is treated
     * as absent.
     */
    public interface Callback {
        void setDownloadButtonEnabled(boolean enabled);

        void onVideosFound(List<VideoInfo> list);

        void showParserProgress();

        void showDownloadFailed();

        void onReset();

        void onImageUrlFound(String imageUrl);

        void onDownloadPageReady(String originUrl, String pageHtml);

        void onVideoUrlFound(String url, boolean isVideoList);

        void onPendingParse();

        void onDownloadButtonClicked();

        String getCurrentPageUrl();

        SuperBrowserWebView getWebView();
    }
}
