package com.qq.e.ads.contentad;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.ads.ContentAdType;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaADData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the Tencent GDT ad SDK's content feed (not rebuilt). A request for a page of a
 * channel reads the feed's items from the JSON file or URL that {@code feed_url} in
 * content_feed.prop names (the copy in the app's files folder wins over the asset): an array of
 * {title, url, image or images, kind ("article"/"video"), source, comments, big, channel}; items
 * without a channel belong to every channel. Pages hold ten items, and each non-empty page gets
 * one plain ad built from the request. Like the SDK it needs the phone-state permission (error
 * 4002 without it); a missing or unreadable feed is error 3001. A click on an item opens its URL
 * in the app.
 */
public class ContentAD {
    public static final int PAGE_SIZE = 10;
    private static final String SETTINGS = "content_feed.prop";

    /** Told on the main thread. */
    public interface ContentADListener {
        void onContentADLoaded(List<ContentData> items);

        void onContentADError(int code, String message);
    }

    private final Context context;
    private final String appId;
    private final String posId;
    private final ContentADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ContentAD(Context context, String appId, String posId, ContentADListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /** Loads page (from 1) of the channel in the background. */
    public void loadAD(final int page, final int channel, boolean manual) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            deliverError(4002, "READ_PHONE_STATE not granted");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ContentData> items;
                try {
                    items = readPage(page, channel);
                } catch (Exception e) {
                    deliverError(3001, "no feed: " + e.getMessage());
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onContentADLoaded(items);
                    }
                });
            }
        }, "ContentAD").start();
    }

    private void deliverError(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onContentADError(code, message);
            }
        });
    }

    private List<ContentData> readPage(int page, int channel) throws Exception {
        JSONArray all = new JSONArray(read(feedUrl()));
        List<ContentData> inChannel = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (!item.has("channel") || item.optInt("channel") == channel) {
                inChannel.add(new Item(context, item));
            }
        }
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= inChannel.size()) {
            return Collections.emptyList();
        }
        List<ContentData> result = new ArrayList<>(
                inChannel.subList(from, Math.min(inChannel.size(), from + PAGE_SIZE)));
        result.add(Math.min(3, result.size()), new Ad(posId, appId));
        return result;
    }

    private String feedUrl() throws Exception {
        Properties props = new Properties();
        File copy = new File(context.getFilesDir(), SETTINGS);
        InputStream in = copy.exists() ? new FileInputStream(copy) : context.getAssets().open(SETTINGS);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        String url = props.getProperty("feed_url", "").trim();
        if (TextUtils.isEmpty(url)) {
            throw new IllegalStateException("feed_url is not set");
        }
        return url;
    }

    private static String read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** A content item of the feed; a click opens its URL in the app. */
    private static final class Item implements ContentData {
        private final Context context;
        private final String title;
        private final String url;
        private final String source;
        private final int comments;
        private final boolean bigPic;
        private final ContentType contentType;
        private final ArrayList<String> images = new ArrayList<>();

        Item(Context context, JSONObject json) {
            this.context = context;
            title = json.optString("title");
            url = json.optString("url");
            source = json.optString("source");
            comments = json.optInt("comments");
            bigPic = json.optBoolean("big");
            contentType = "video".equals(json.optString("kind")) ? ContentType.VIDEO : ContentType.ARTICLE;
            JSONArray list = json.optJSONArray("images");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    images.add(list.optString(i));
                }
            } else if (!TextUtils.isEmpty(json.optString("image"))) {
                images.add(json.optString("image"));
            }
        }

        @Override
        public ContentAdType getType() {
            return ContentAdType.CONTENT;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getLabel() {
            return "";
        }

        @Override
        public String getFrom() {
            return source;
        }

        @Override
        public int getcommentNum() {
            return comments;
        }

        @Override
        public ContentType getContentType() {
            return contentType;
        }

        @Override
        public List<String> getImages() {
            return images;
        }

        @Override
        public boolean isBigPic() {
            return bigPic;
        }

        @Override
        public void onExpouse(View view) {
        }

        @Override
        public void onClick(View view) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .setPackage(context.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The plain ad of a page: the placement is its title, the app id its description. */
    private static final class Ad implements ContentData, NativeMediaADData {
        private final String placement;
        private final String app;
        private final ArrayList<String> images = new ArrayList<>();

        Ad(String placement, String app) {
            this.placement = placement;
            this.app = app;
        }

        @Override
        public ContentAdType getType() {
            return ContentAdType.AD;
        }

        @Override
        public String getTitle() {
            return placement;
        }

        @Override
        public String getDesc() {
            return app;
        }

        @Override
        public String getLabel() {
            return "";
        }

        @Override
        public String getFrom() {
            return app;
        }

        @Override
        public int getcommentNum() {
            return 0;
        }

        @Override
        public ContentType getContentType() {
            return ContentType.ARTICLE;
        }

        @Override
        public List<String> getImages() {
            return images;
        }

        @Override
        public boolean isBigPic() {
            return false;
        }

        @Override
        public String getImgUrl() {
            return "";
        }

        @Override
        public String getIconUrl() {
            return "";
        }

        @Override
        public List<String> getImgList() {
            return images;
        }

        @Override
        public boolean isAPP() {
            return false;
        }

        @Override
        public boolean isVideoAD() {
            return false;
        }

        @Override
        public boolean isVideoLoaded() {
            return false;
        }

        @Override
        public void onExposured(View view) {
        }

        @Override
        public void onClicked(View view) {
        }

        @Override
        public void onExpouse(View view) {
            onExposured(view);
        }

        @Override
        public void onClick(View view) {
            onClicked(view);
        }

        @Override
        public void bindView(MediaView mediaView, boolean enabled) {
        }

        @Override
        public void play() {
        }

        @Override
        public void preLoadVideo() {
        }
    }
}
