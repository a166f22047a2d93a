/*
 * Lazily created singleton that caches the text of two JavaScript assets, read once as UTF-8 by
 * loadScripts, which the web controller then injects into pages. The getters return null until
 * loadScripts has run, and also when reading failed. If the first read throws, the second script
 * is not read either.
 */
package com.selvivo.browser.videodownload;

import android.content.Context;

import com.selvivo.browser.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;

import unnamed.CloseUtils;
import unnamed.StreamUtils;

public class VideoScripts {
    private static VideoScripts instance;
    private String touchScript;
    private String videoScript;

    public void loadScripts(Context context) {
        InputStream isVideo = FileUtils.openInputStream(context, "d_v_u.js");
        InputStream isTouch = FileUtils.openInputStream(context, "touch_web.js");
        try {
            videoScript = StreamUtils.readString(isVideo, "utf-8");
            touchScript = StreamUtils.readString(isTouch, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(isVideo);
            CloseUtils.closeQuietly(isTouch);
        }
    }

    public static synchronized VideoScripts getInstance() {
        if (instance == null) {
            instance = new VideoScripts();
        }
        return instance;
    }

    public String getVideoScript() {
        return videoScript;
    }

    public String getTouchScript() {
        return touchScript;
    }
}
