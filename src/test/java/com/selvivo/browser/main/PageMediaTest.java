package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.pressBack;
import static com.selvivo.browser.main.MainScreen.start;
import static com.selvivo.browser.main.MainScreen.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selvivo.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's file upload (the chooser, with the camera writing through the manifest's FileProvider)
 * and its full-screen video.
 */
@RunWith(RobolectricTestRunner.class)
public class PageMediaTest {

    @Test
    public void uploadOffersPickerAndCameraAndHandsTheChosenFileToThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://example.com/form");
        WebView view = currentWebView(activity);
        final List<Uri[]> chosen = new ArrayList<>();
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        }, new ImageChooser()));

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        Intent picker = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", picker.getType());
        Parcelable[] initial = request.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent camera = (Intent) initial[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.shenyou.mobile.provider.UPLOAD/captured_media/" + photo.getLastPathSegment(),
                photo.toString());

        Uri file = Uri.parse("content://media/external/images/42");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen.get(0));

        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, chosen::add, new ImageChooser()));
        request = shadowOf(activity).getNextStartedActivityForResult();
        Uri other = Uri.parse("content://media/external/images/43");
        Intent several = new Intent();
        several.setClipData(new ClipData(null, new String[]{"image/*"}, new ClipData.Item(file)));
        several.getClipData().addItem(new ClipData.Item(other));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, several);
        assertArrayEquals(new Uri[]{file, other}, chosen.get(1));
    }

    @Test
    public void videoGoesFullScreenUntilBack() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://example.com/watch");
        WebView view = currentWebView(activity);
        View video = new View(activity);
        final List<String> hidden = new ArrayList<>();
        shadowOf(view).getWebChromeClient().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden.add("hidden");
            }
        });
        View container = activity.findViewById(R.id.custom_view_container);
        assertTrue(video.isShown());
        assertTrue(video.getParent() == container);

        pressBack(activity);
        assertFalse(container.isShown());
        assertEquals(1, hidden.size());
        assertTrue(view.isShown());
        assertEquals("https://example.com/watch", view.getUrl());
    }

    /** What a page's <input type="file" accept="image/*"> asks for. */
    private static class ImageChooser extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
    }
}
