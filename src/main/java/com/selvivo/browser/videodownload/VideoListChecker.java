package com.selvivo.browser.videodownload;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks video candidates before they are offered: each URL is probed (VideoInfoLoader, with the
 * page as referer), and only those that answer are kept, in their order, with their sizes filled
 * in. The callback runs on the calling thread's looper once every candidate has answered.
 */
public class VideoListChecker {
    private List<VideoInfo> videos;
    private Callback callback;

    public VideoListChecker setVideoList(List<VideoInfo> videos) {
        this.videos = videos;
        return this;
    }

    public VideoListChecker setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void check(String pageUrl) {
        if (videos.isEmpty()) {
            if (callback != null) {
                callback.onChecked(new ArrayList<VideoInfo>());
            }
            return;
        }
        final VideoInfo[] passed = new VideoInfo[videos.size()];
        final int[] answers = {0};
        final VideoInfoLoader loader = new VideoInfoLoader().setReferer(pageUrl);
        loader.setListener(new VideoInfoLoader.Listener() {
            @Override
            public void onInfoLoaded(VideoInfo videoInfo, int requestId) {
                passed[requestId] = videoInfo;
                answered();
            }

            @Override
            public void onError() {
                answered();
            }

            @Override
            public void onThumbnail(Bitmap thumbnail) {
            }

            private void answered() {
                if (++answers[0] < passed.length) {
                    return;
                }
                loader.release();
                List<VideoInfo> list = new ArrayList<VideoInfo>();
                for (VideoInfo video : passed) {
                    if (video != null) {
                        list.add(video);
                    }
                }
                if (callback != null) {
                    callback.onChecked(list);
                }
            }
        });
        for (int i = 0; i < videos.size(); i++) {
            loader.fetchInfo(videos.get(i), i);
        }
    }

    public interface Callback {
        void onChecked(List<VideoInfo> list);
    }
}
