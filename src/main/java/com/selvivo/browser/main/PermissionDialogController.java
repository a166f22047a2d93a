/*
 * Asks the user about a WebView PermissionRequest for camera, microphone or protected media. The
 * constructor builds one themed dialog whose buttons answer the current request. show stores the
 * request and fills in the message before display, and each button grants or denies before
 * dismissing. The same controller can serve later requests, since show replaces the stored
 * request.
 */
package com.selvivo.browser.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.PermissionRequest;

import com.selvivo.browser.R;
import com.selvivo.browser.dialog.CommonDialog;
import com.selvivo.browser.utils.UiUtils;
import unnamed.DialogUtils;

import java.util.Enumeration;
import java.util.Vector;

public class PermissionDialogController {
    private Context context;
    private CommonDialog dialog;
    /**
     * Set by show; the button handlers read it, so show must run before either button can be
     * pressed.
     */
    private PermissionRequest request;

    public PermissionDialogController(Context context, boolean nightMode) {
        this.context = context;
        showDialog(nightMode);
    }

    private void showDialog(boolean nightMode) {
        dialog = new CommonDialog(context, nightMode);
        dialog.setRightButton(R.string.common_accept, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                respond(true);
                DialogUtils.dismissDialogSafely(dialog);
            }
        });
        dialog.setLeftButton(R.string.common_decline, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                respond(false);
                DialogUtils.dismissDialogSafely(dialog);
            }
        });
        dialog.applyTheme();
    }

    /**
     * The request is stored first because the message is built from it.
     */
    public void show(PermissionRequest request) {
        this.request = request;
        buildResourceMessage();
        UiUtils.showDialogSafely(dialog);
    }

    public void dismiss() {
        DialogUtils.dismissDialogSafely(dialog);
    }

    /**
     * Same effect as dismiss.
     */
    public final void dismissDialog() {
        DialogUtils.dismissDialogSafely(dialog);
    }

    /**
     * Accepting grants only the resources named in the message; if there are none, the request is denied.
     */
    @SuppressLint("NewApi")
    private void respond(boolean always) {
        dismiss();
        // For example, a request for video capture and MIDI sysex grants only video capture, and a
        // request for MIDI sysex alone is denied even on accept.
        String[] granted = recognisedResources();
        if (always && granted.length > 0) {
            request.grant(granted);
        } else {
            request.deny();
        }
    }

    @SuppressLint("NewApi")
    private String[] recognisedResources() {
        Vector<String> granted = new Vector<String>();
        // Only the three resources this class labels are kept, in request order.
        for (String resource : request.getResources()) {
            if (resource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                    || resource.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
                    || resource.equals(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)) {
                granted.add(resource);
            }
        }
        return granted.toArray(new String[0]);
    }

    @SuppressLint("NewApi")
    private void buildResourceMessage() {
        String[] resources = request.getResources();
        Vector<String> vector = new Vector<String>();
        for (String resource : resources) {
            if (resource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                vector.add(context.getResources().getString(R.string.resource_video_capture));
            } else if (resource.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                vector.add(context.getResources().getString(R.string.resource_audio_capture));
            } else if (resource.equals(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)) {
                vector.add(context.getResources().getString(R.string.resource_protected_media_id));
            }
        }
        // With no recognised resource, the dialog keeps its previous title and message.
        if (vector.isEmpty()) {
            return;
        }
        // All labels are joined. For example, video capture, audio capture and
        // protected media give the video, audio and protected media labels separated by ", ".
        Enumeration<String> i = vector.elements();
        StringBuilder sb = new StringBuilder();
        if (i.hasMoreElements()) {
            sb.append(i.nextElement());
            while (i.hasMoreElements()) {
                sb.append(", ");
                sb.append(i.nextElement());
            }
        }
        String message = null;
        // A request without an origin leaves the message null.
        if (request.getOrigin() != null) {
            message = context.getString(R.string.web_permission_desc, request.getOrigin().getHost(), sb.toString());
        }
        // The title is cleared so that the message alone names the host and the resources.
        dialog.setTitle("");
        dialog.setMessage(message);
    }
}
