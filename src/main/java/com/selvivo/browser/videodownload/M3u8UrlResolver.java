/*
 * Turns a list of candidate videos into downloadable entries by fetching the first video's URL as
 * an M3U8 playlist. If the playlist lists streams whose first URL is valid and differs from the
 * requested URL, each stream becomes a copy of the first video with its own URL and resolution.
 * Otherwise the input list is passed on, minus its first entry when that stream URL is invalid and
 * other entries remain. Results go to the callback, with null for empty input or when no streams
 * come back.
 */
package com.selvivo.browser.videodownload;

import android.text.TextUtils;
import android.util.Log;

import com.selvivo.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.M3u8Fetcher;
import unnamed.M3u8Listener;
import unnamed.M3u8Stream;

public class M3u8UrlResolver {

    /**
     * The same list is read again inside the listener and may lose its first element there, so
     * callers can get back a modified list.
     */
    public void resolveVideoUrls(List<VideoInfo> videos, ResultCallback callback) {
        if (videos == null || videos.size() == 0) {
            notifyResult(null, callback);
            return;
        }

        final String url = videos.get(0).url;
        M3u8Fetcher fetcher = new M3u8Fetcher();
        fetcher.setListener(new M3u8Listener() {

            @Override
            public void onListLoaded(List<M3u8Stream> m3u8Streams) {
                if (m3u8Streams != null && m3u8Streams.size() > 0) {
                    final List<VideoInfo> videoInfoList = new ArrayList<VideoInfo>(m3u8Streams.size());
                    boolean sourceUrl = UrlUtils.isValidUrl(m3u8Streams.get(0).url);
                    if (!TextUtils.equals(m3u8Streams.get(0).url, url) && sourceUrl) {
                        convertStreams(m3u8Streams, videoInfoList, videos.get(0));
                        M3u8UrlResolver.this.notifyResult(videoInfoList, callback);
                    } else {
                        if (!sourceUrl) {
                            if (videos.size() > 1) {
                                videos.remove(0);
                            }
                        }
                        notifyResult(videos, callback);
                    }
                } else {
                    notifyResult(null, callback);
                }
            }
        }).fetch(url);
    }

    private void convertStreams(List<M3u8Stream> streams, List<VideoInfo> videoInfoList, VideoInfo video) {
        for (int i = 0; i < streams.size(); ++i) {
            Log.i("M3u8RequestController", "onGetM3u8UrlList,m3u8,url:" + streams.get(i).url + ",resolution:"
                    + streams.get(i).resolution + ",bandWidth:" + streams.get(i).bandwidth);
            // Copying the source video carries its other fields over to every stream, and the
            // resolution is stored as the type, which the download dialog later parses for its
            // quality digits.
            VideoInfo video1 = new VideoInfo(video);
            video1.url = streams.get(i).url;
            video1.type = streams.get(i).resolution;
            videoInfoList.add(video1);
        }
    }

    private void notifyResult(List<VideoInfo> videos, ResultCallback callback) {
        if (callback != null) {
            callback.onResult(videos);
        }
    }

    public interface ResultCallback {
        void onResult(List<VideoInfo> videos);
    }
}
