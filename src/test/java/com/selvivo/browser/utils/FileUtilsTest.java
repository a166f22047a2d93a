package com.selvivo.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.URLUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A link's file name and MIME type decide whether the browser downloads it, as
 * BrowserMainController and DownloadHeaderFetcher join them; data files read from the files
 * folder first.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void fileNameAndMimeTypeFromUrlAndContentDisposition() {
        String name = URLUtil.guessFileName("http://example.com/get?id=7",
                "attachment; filename=\"report.pdf\"", null);
        assertEquals("report.pdf", name);
        assertEquals("application/pdf", FileUtils.getMimeType(name));
        assertTrue(FileUtils.isDownloadableFile(name));

        name = URLUtil.guessFileName("http://example.com/media/clip.mp4", null, null);
        assertEquals("video/mp4", FileUtils.getMimeType(name));
        assertTrue(FileUtils.isMediaFile(name));
        assertFalse(FileUtils.isDownloadableFile(name));
        assertTrue(FileUtils.isVideo(FileUtils.detectFileType("/sdcard/clip.mp4").fileType));

        // A plain page link is neither.
        name = URLUtil.guessFileName("http://example.com/news/today", null, null);
        assertFalse(FileUtils.isDownloadableFile(name) || FileUtils.isMediaFile(name));
    }

    @Test
    public void dataFileInFilesFolderIsRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(FileUtils.readAssetFile(context, "no_such_file.prop"));
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "kw_test.prop"));
        out.write("news\nsport\n".getBytes("UTF-8"));
        out.close();
        assertEquals("news\nsport\n", FileUtils.readAssetFile(context, "kw_test.prop"));
    }
}
