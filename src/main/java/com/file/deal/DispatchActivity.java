package com.file.deal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.file.deal.image.ImagePreviewActivity;
import com.file.deal.player.audio.AudioPlayActivity;
import com.file.deal.player.video.VideoPlayActivity;
import com.selvivo.browser.utils.SdkVersionUtils;

import unnamed.MediaTypes;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;

/**
 * Takes an incoming intent, picks an image, video or audio screen by MIME type or the URI's
 * extension, and otherwise hands the URI to another app.
 */
public class DispatchActivity extends Activity {

    private int requestCode = 1;

    private Uri dataUri;

    private String mimeType;
    /**
     * Kept when the caller supplies no from_source extra.
     */
    private String fromSource = "outside_app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SdkVersionUtils.isKitKatOrLater()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            dataUri = intent.getData();
            mimeType = intent.getType();

            if (intent.getStringExtra("from_source") != null) {
                fromSource = intent.getStringExtra("from_source");
            }

            // Dispatches now only if permission is already granted; otherwise onGranted dispatches
            // and finishes later.
            if (requestPermission(false)) {
                dispatch(dataUri, mimeType);
                finish();
            }
            // Reported whatever the permission outcome.
            reportIntent(true, intent);
        }
    }

    private boolean requestPermission(boolean showTips) {
        boolean granted = PermissionHelper.requestPermissions(this, 110,
                requestCode, showTips, "file_deal_permission", new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        dispatch(dataUri, mimeType);
                        finish();
                    }

                    @Override
                    public void onRetry() {
                        requestPermission(false);
                    }
                });
        // Each request gets a fresh code, starting at 1.
        requestCode++;
        return granted;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the screen started with code 110 retries the request, this time with tips
        // shown; a permission granted there dispatches at once.
        if (requestCode == 110 && requestPermission(true)) {
            dispatch(dataUri, mimeType);
            finish();
        }
    }

    private void dispatch(Uri sourceUri, String mimeType) {

        // Nothing is opened without a URI, but callers still finish the activity.
        if (sourceUri == null) return;

        MediaTypes.MediaType mediaType = MediaTypes.getMediaType(mimeType);
        // An unknown or missing MIME type falls back to the URI's extension; an empty extension
        // keeps NONSUPPORT.
        if (mediaType == MediaTypes.MediaType.NONSUPPORT) {
            String extension = MediaTypes.getExtension(sourceUri.toString());
            if (!TextUtils.isEmpty(extension)) {
                mediaType = MediaTypes.getMediaTypeFromPath(extension);
            }
        }
        switch (mediaType) {
            case IMAGE:
                openImage(sourceUri);
                FileDealStats.logCategoryEvent("image_preview_ui", "play", fromSource);

                break;
            case VIDEO:
                openVideo(sourceUri, mimeType);
                FileDealStats.logCategoryEvent("file_deal_video", "play", fromSource);

                break;
            case AUDIO:
                FileDealStats.logCategoryEvent("file_deal_audio", "play", fromSource);
                openAudio(sourceUri, mimeType);
                break;
            case NONSUPPORT:
            case DOCUMENT:
                openExternal(sourceUri, mimeType);
                FileDealStats.logCategoryEvent("file_non_support", "play", fromSource);
                break;
        }
    }

    private void openVideo(Uri sourceUri, String mimeType) {
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.setDataAndType(sourceUri, mimeType);
        intent.putExtra("from_source", fromSource);
        startActivity(intent);
    }

    private void openAudio(Uri sourceUri, String mimeType) {
        Intent intent = new Intent(this, AudioPlayActivity.class);
        intent.putExtra("from_source", fromSource);
        intent.setDataAndType(sourceUri, mimeType);
        startActivity(intent);
    }

    private void openImage(Uri dataUri) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        // Passes the URI's path component, and the URI itself for content another app provides.
        intent.putExtra("path", dataUri.getPath());
        intent.setData(dataUri);
        startActivity(intent);
        finish();
    }

    private void openExternal(Uri sourceUri, String mimeType) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(sourceUri, mimeType);
        // If no app accepts the intent the error is ignored and the activity still finishes.
        try {
            startActivity(intent);
        } catch (Exception e) {

        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeat delivery is only logged as pre_start; it is not dispatched.
        reportIntent(false, intent);
    }

    private void reportIntent(boolean newStart, Intent intent) {
        if (intent == null) return;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            FileDealStats.logBrowserStart(newStart ? "new_start" : "pre_start", "action_view", null, "audio_activity");
        }
    }
}
