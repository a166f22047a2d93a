/*
 * Handles a web page's file upload request: it starts a picker, capture or chooser activity and
 * passes the content that comes back to the WebView's callback. Two request paths exist.
 * openFileChooser keeps a single-Uri callback, parses the accept string and launches with request
 * code 4102, and onFileResult answers that callback. showFileChooser keeps a Uri[] callback, may
 * first ask for camera permission, builds intents from FileChooserParams and launches with 4103,
 * and onFilesResult answers it. Building a capture intent records where the capture will be
 * written (cameraFilePath or capturedUri), so the result methods can use that location when an OK
 * result carries no intent.
 */
package com.selvivo.browser.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.utils.PermissionUtils;
import com.selvivo.browser.utils.UiUtils;

import java.io.File;
import java.io.IOException;

import unnamed.PermissionCallback2;

public class FileChooserHandler {
    private BrowserMainController controller;
    /**
     * Path of the photo the camera intent will write. It is set each time createCameraIntent runs,
     * including inside createFallbackIntent, and onFileResult reads it when an OK result comes
     * back with no intent.
     */
    private String cameraFilePath;
    /**
     * Set after a result has been passed to a callback and reported through isCompleted.
     */
    private boolean completed;
    /**
     * While this is set, both openFileChooser and showFileChooser return without starting
     * anything.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * Content Uri of the file given to the image capture intent. buildResultUris uses it when
     * capture returns OK with no intent.
     */
    private Uri capturedUri;
    private WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * True only while the fallback chooser started by startChooserActivity is pending, so its
     * cancel can be told apart.
     */
    private boolean fallbackLaunched;

    public FileChooserHandler(BrowserMainController controller) {
        this.controller = controller;
    }

    boolean isCompleted() {
        return completed;
    }

    /**
     * Answers uploadCallback with one Uri. This is the returned intent's data on RESULT_OK, or the
     * camera file if the result is OK with a null intent and the file exists, otherwise null.
     * Exceptions thrown by the callback are swallowed so that completed is still set.
     */
    void onFileResult(int resultCode, Intent intent) {
        // A cancel from the fallback chooser answers uploadCallback with null and sets completed.
        if (resultCode == Activity.RESULT_CANCELED && fallbackLaunched) {
            fallbackLaunched = false;
            if (uploadCallback != null) {
                try {
                    uploadCallback.onReceiveValue(null);
                } catch (Exception ex) {
                }
            }
            completed = true;
            return;
        }
        Uri uri = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            uri = intent.getData();
        }
        // A camera given an output extra writes to that file and can return OK with no intent, so
        // the recorded path becomes the result.
        if (uri == null && intent == null && resultCode == Activity.RESULT_OK) {
            File cameraFile = new File(cameraFilePath);

            if (cameraFile.exists()) {
                uri = Uri.fromFile(cameraFile);
                if (controller != null) {
                    Activity activity = controller.getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        // Asks the media scanner to index the new photo so it shows up in media
                        // listings.
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                }
            }
        }
        if (uploadCallback != null) {
            try {
                uploadCallback.onReceiveValue(uri);
            } catch (Exception ex) {
            }
        }

        completed = true;
        fallbackLaunched = false;
    }

    /**
     * Gives the page an array built by buildResultUris, or null on cancel, then marks the request
     * completed.
     */
    void onFilesResult(int resultCode, Intent intent) {
        Uri[] results = buildResultUris(resultCode, intent);
        uploadCallbackArray.onReceiveValue(results);
        completed = true;
    }

    /**
     * Checks are made in order: cancel gives null, then the intent's single data Uri, then
     * capturedUri for an OK result without an intent, then clip data for multi-selection. For
     * example, OK with an intent that has no data but holds three clip items returns those three
     * Uris. An intent with no data and no clip items gives null.
     */
    private Uri[] buildResultUris(int resultCode, Intent intent) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            return null;
        }
        Uri data = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        if (data == null && intent == null && resultCode == Activity.RESULT_OK && capturedUri != null) {
            data = capturedUri;
        }
        if (data == null && intent != null && resultCode == Activity.RESULT_OK && intent.getClipData() != null) {
            ClipData clipData = intent.getClipData();
            results = new Uri[clipData.getItemCount()];
            for (int i = 0; i < clipData.getItemCount(); i++) {
                results[i] = clipData.getItemAt(i).getUri();
            }
            return results;
        }
        if (data != null) {
            results = new Uri[]{data};
        }
        return results;
    }

    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (uploadCallback != null) {
            return;
        }
        uploadCallback = uploadMsg;
        String[] acceptTypes = acceptType.split(";");
        String mimeType = acceptTypes[0];
        String capture = "";
        for (String acceptTypeItem : acceptTypes) {
            String[] splitArr = acceptTypeItem.split("=");
            if (splitArr.length == 2){
                if ("capture".equals(splitArr[0])) {
                    capture = splitArr[1];
                }
            }
        }
        // Cleared so a path left over from an earlier request is not reused. Only a camera intent
        // built for this request sets it again.
        cameraFilePath = null;
        if (mimeType.equals("image/*")) {
            if (capture.equals("camera")) {
                startChooserActivity(createCameraIntent());
            } else if (capture.equals("filesystem")) {
                startChooserActivity(createGetContentIntent("image/*"));
            } else {
                // The chooser lists the capture intent as an extra option, and its main intent is
                // the content picker for the same type.
                startChooserActivity(createChooserIntent(createCameraIntent()).putExtra("android.intent.extra.INTENT", createGetContentIntent("image/*")));
            }
        } else if (mimeType.equals("video/*")) {
            if (capture.equals("camcorder")) {
                Intent i = createVideoIntent();
                startChooserActivity(i);
            } else if (capture.equals("filesystem")) {
                startChooserActivity(createGetContentIntent("video/*"));
            } else {
                startChooserActivity(createChooserIntent(createVideoIntent()).putExtra("android.intent.extra.INTENT", createGetContentIntent("video/*")));
            }
        } else if (mimeType.equals("audio/*")) {
            if (capture.equals("microphone")) {
                startChooserActivity(createAudioIntent());
            } else if (capture.equals("filesystem")) {
                startChooserActivity(createGetContentIntent("audio/*"));
            } else {
                startChooserActivity(createChooserIntent(createAudioIntent()).putExtra("android.intent.extra.INTENT", createGetContentIntent("audio/*")));
            }
        } else {
            // Any other MIME type goes straight to the fallback chooser.
            startChooserActivity(createFallbackIntent());
        }
    }

    private Intent[] createIntents(boolean z) {
        Intent[] fileChooserIntents;
        String[] acceptTypes1 = fileChooserParams.getAcceptTypes();
        String acceptType = acceptTypes1 != null && acceptTypes1.length > 0 ? acceptTypes1[0] : "*/*";
        if (acceptType.equals("image/*")) {
            fileChooserIntents = new Intent[]{z ? createCaptureIntent(createImageUri(".jpg")) : createGetContentIntent("image/*")};
        } else if (acceptType.equals("video/*")) {
            fileChooserIntents = new Intent[]{z ? createVideoIntent() : createGetContentIntent("video/*")};
        } else if (acceptType.equals("audio/*")) {
            fileChooserIntents = new Intent[]{createAudioIntent()};
        } else {
            fileChooserIntents = new Intent[3];
            if (z) {
                fileChooserIntents[0] = createCaptureIntent(createImageUri(".jpg"));
                fileChooserIntents[1] = createVideoIntent();
            } else {
                fileChooserIntents[0] = createGetContentIntent("image/*");
                fileChooserIntents[1] = createGetContentIntent("video/*");
            }
            fileChooserIntents[2] = createAudioIntent();
        }

        return fileChooserIntents;
    }

    /**
     * Creates an empty temp file in the app's files directory under captured_media, named from the
     * current time plus the extension. It returns a FileProvider content Uri, and the authority
     * must match a provider declared for the app. An IOException is rethrown unchecked.
     */
    private Uri createImageUri(String extension) {
        try {
            File path = new File(controller.getActivity().getFilesDir(), "captured_media");
            if (!path.exists() && !path.mkdir()) {
                throw new RuntimeException("Folder cannot be created.");
            }
            File newFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), extension, path);
            return FileProvider.getUriForFile(controller.getActivity(), "com.shenyou.mobile.provider.UPLOAD" , newFile);
        } catch (IOException x) {
            throw new RuntimeException(x);
        }
    }

    /**
     * The chooser is launched whatever the permission outcome. Capture stays enabled when
     * permission is already held or is granted, and is disabled on denial.
     */
    void showFileChooser(ValueCallback<Uri[]> incomingMsg, WebChromeClient.FileChooserParams fileChooserParams2) {
        if (uploadCallback != null) {
            return;
        }
        uploadCallbackArray = incomingMsg;
        fileChooserParams = fileChooserParams2;
        if (!PermissionUtils.hasCameraPermission(SuperBrowserApplication.mContext)) {
            PermissionUtils.showCameraExplainDialog(controller.getActivity(), R.drawable.request_camera_permission_banner, SuperBrowserApplication.mContext.getString(R.string.camera_permission_explain_dialog_msg), SuperBrowserApplication.mContext.getString(R.string.camera_permission_reject_toast), "upload_camera", new PermissionCallback2() {
                @Override
                public void onGranted(String[] strArr) {
                    // Reads the field, which holds the same params passed in as
                    // fileChooserParams2.
                    launchChooser(fileChooserParams, true);
                }

                @Override
                public void onDenied(String[] strArr) {
                    launchChooser(fileChooserParams, false);
                }
            });
        } else {
            launchChooser(fileChooserParams2, true);
        }
    }

    private void launchChooser(WebChromeClient.FileChooserParams fileChooserParams2, boolean captureEnabled) {
        Intent contentSelectionIntent = null;
        Intent[] intentArray = createIntents(captureEnabled);
        assert intentArray != null && intentArray.length > 0;
        if (fileChooserParams2.isCaptureEnabled() && intentArray.length == 1 && captureEnabled) {
            contentSelectionIntent = intentArray[0];
        } else {
            contentSelectionIntent = new Intent("android.intent.action.CHOOSER");
            contentSelectionIntent.putExtra("android.intent.extra.INITIAL_INTENTS", intentArray);
            contentSelectionIntent.putExtra("android.intent.extra.INTENT", fileChooserParams2.createIntent());
        }

        startUploadActivity(contentSelectionIntent);
    }

    /**
     * Launches with request code 4102. If no activity handles the intent, it tries the fallback
     * chooser; if that fails too, the page gets the cancel answer and a toast.
     */
    private void startChooserActivity(Intent fileChooserIntent) {
        try {
            controller.getActivity().startActivityForResult(fileChooserIntent, 4102);
        } catch (ActivityNotFoundException e) {
            try {
                // Set before the fallback launch so onFileResult can tell a cancel from the
                // fallback. If that launch also fails, the page is answered as for a cancel.
                fallbackLaunched = true;
                controller.getActivity().startActivityForResult(createFallbackIntent(), 4102);
            } catch (ActivityNotFoundException e2) {
                onFileResult(Activity.RESULT_CANCELED, null);
                UiUtils.showToast(controller.getActivity(), controller.getActivity().getText(R.string.uploads_disabled_toast), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Launches with request code 4103. On any failure the pending request is answered with null,
     * so the page is not left waiting.
     */
    private void startUploadActivity(Intent fileChooserIntent) {
        try {
            controller.getActivity().startActivityForResult(fileChooserIntent, 4103);
        } catch (ActivityNotFoundException e) {
            uploadCallbackArray.onReceiveValue(null);
            UiUtils.showToast(controller.getActivity(), controller.getActivity().getText(R.string.uploads_disabled_toast), Toast.LENGTH_SHORT);
        } catch (Exception ex) {
            uploadCallbackArray.onReceiveValue(null);
        }
    }

    /**
     * Picks any openable file of any type, offering photo, video and audio capture as extra
     * choices. The photo intent also sets cameraFilePath.
     */
    private Intent createFallbackIntent() {
        Intent contentSelectionIntent = new Intent("android.intent.action.GET_CONTENT");
        contentSelectionIntent.addCategory("android.intent.category.OPENABLE");
        contentSelectionIntent.setType("*/*");
        return createChooserIntent(new Intent[]{createCameraIntent(), createVideoIntent(), createAudioIntent()}).putExtra("android.intent.extra.INTENT", contentSelectionIntent);
    }

    /**
     * The given intents become extra options, and callers add the main EXTRA_INTENT afterwards.
     */
    private Intent createChooserIntent(Intent... extraIntents) {
        Intent chooser = new Intent("android.intent.action.CHOOSER");
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", extraIntents);
        chooser.putExtra("android.intent.extra.TITLE", controller.getActivity().getResources().getString(R.string.choose_upload_toast));
        return chooser;
    }

    private Intent createGetContentIntent(String acceptType) {
        Intent i = new Intent("android.intent.action.GET_CONTENT");
        i.addCategory("android.intent.category.OPENABLE");
        i.setType(acceptType);
        return i;
    }

    /**
     * The output file is a millisecond-named .jpg under the public DCIM/browser-photos folder. The
     * path is stored so onFileResult can find the photo.
     */
    private Intent createCameraIntent() {
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        File externalDataDir = Environment.getExternalStoragePublicDirectory("DCIM");
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        cameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + (System.currentTimeMillis() + ".jpg");
        takePictureIntent.putExtra("output", Uri.fromFile(new File(cameraFilePath)));
        return takePictureIntent;
    }

    @SuppressLint({"NewApi"})
    private Intent createCaptureIntent(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException();
        }
        capturedUri = uri;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.setFlags(3);
        intent.putExtra("output", capturedUri);
        intent.setClipData(ClipData.newUri(controller.getActivity().getContentResolver(), "com.shenyou.mobile.provider.UPLOAD", capturedUri));
        return intent;
    }

    private Intent createVideoIntent() {
        return new Intent("android.media.action.VIDEO_CAPTURE");
    }

    private Intent createAudioIntent() {
        return new Intent("android.provider.MediaStore.RECORD_SOUND");
    }
}
