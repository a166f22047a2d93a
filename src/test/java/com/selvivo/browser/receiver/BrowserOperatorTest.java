package com.selvivo.browser.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's storage receiver, registered at its start, keeps the download folder on the chosen storage. */
@RunWith(RobolectricTestRunner.class)
public class BrowserOperatorTest {

    @Test
    public void ejectedCardMovesTheDownloadFolderBackToTheChosenStorage() {
        Context app = RuntimeEnvironment.getApplication();
        DefaultPreferences.putString(app, "sp_key_download_file_path", "/mnt/card/apusapps/browser/download");

        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///mnt/card")));
        ShadowLooper.idleMainLooper();

        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/apusapps/browser/download",
                FileUtils.getDownloadPath(app));
    }
}
