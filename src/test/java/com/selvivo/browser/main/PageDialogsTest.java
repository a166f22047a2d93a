package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.start;
import static com.selvivo.browser.main.MainScreen.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivo.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * What a page asks of the user, as its web view's clients report it: JavaScript alert, confirm
 * and prompt, HTTP authentication, a camera or microphone request, and its location.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    private final List<String> answers = new ArrayList<>();
    private final JsResult.ResultReceiver receiver = new JsResult.ResultReceiver() {
        @Override
        public void onJsResultComplete(JsResult result) {
            answers.add(result instanceof JsPromptResult
                    ? ((JsPromptResult) result).getStringResult() : String.valueOf(result.getResult()));
        }
    };

    @Test
    public void scriptDialogsAnswerThePage() {
        WebView view = openPage();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();

        assertTrue(chrome.onJsAlert(view, "https://example.com/page", "Saved", new JsResult(receiver)));
        assertEquals("Saved", text(R.id.dialog_message));
        assertEquals("https://example.com", text(R.id.dialog_title));
        click(R.id.btn_right);

        JsResult confirm = new JsResult(receiver);
        assertTrue(chrome.onJsConfirm(view, "https://example.com/page", "Delete?", confirm));
        click(R.id.btn_left);
        assertTrue(shadowOf(confirm).wasCancelled());

        // Leaving a page that asks first: No keeps the user on it.
        JsResult leave = new JsResult(receiver);
        assertTrue(chrome.onJsBeforeUnload(view, "https://example.com/page", "Leave?", leave));
        click(R.id.btn_middle);
        assertTrue(shadowOf(leave).wasCancelled());

        assertTrue(chrome.onJsPrompt(view, "https://example.com/page", "Name?", "Ann", new JsPromptResult(receiver)));
        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_value);
        assertEquals("Ann", input.getText().toString());
        input.setText("Bob");
        click(R.id.btn_right);
        assertEquals("[true, Bob]", answers.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void siteSignInProceedsOrCancels() {
        WebView view = openPage();
        RecordingAuth members = new RecordingAuth();
        shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, members, "example.com", "Members");
        assertEquals("example.com", text(R.id.dialog_title));
        assertEquals("Members", text(R.id.dialog_subtitle));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.first_edit)).setText("ann");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.second_edit)).setText("secret");
        click(R.id.btn_right);
        assertEquals("ann/secret", members.answer);

        RecordingAuth staff = new RecordingAuth();
        shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, staff, "example.org", "Staff");
        click(R.id.btn_left);
        assertEquals("cancel", staff.answer);
    }

    @Test
    public void cameraAndLocationRequestsAreAskedOfTheUser() {
        WebView view = openPage();
        final List<String> granted = new ArrayList<>();
        PermissionRequest camera = new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse("https://meet.example.com/");
            }

            @Override
            public String[] getResources() {
                return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE, RESOURCE_PROTECTED_MEDIA_ID,
                        RESOURCE_MIDI_SYSEX};
            }

            @Override
            public void grant(String[] resources) {
                granted.addAll(java.util.Arrays.asList(resources));
            }

            @Override
            public void deny() {
                granted.add("denied");
            }
        };
        shadowOf(view).getWebChromeClient().onPermissionRequest(camera);
        assertEquals(view.getContext().getString(R.string.web_permission_desc, "meet.example.com",
                view.getContext().getString(R.string.resource_video_capture) + ", "
                        + view.getContext().getString(R.string.resource_audio_capture) + ", "
                        + view.getContext().getString(R.string.resource_protected_media_id)),
                text(R.id.dialog_message));
        click(R.id.btn_right);
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE,
                PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID}, granted.toArray());

        final List<Boolean> location = new ArrayList<>();
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://maps.example.com",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        location.add(allow);
                    }
                });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[false]", location.toString());
    }

    private static WebView openPage() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://example.com/page");
        return currentWebView(activity);
    }

    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    /** The page's side of an HTTP authentication request. */
    private static class RecordingAuth extends HttpAuthHandler {
        String answer;

        @Override
        public boolean useHttpAuthUsernamePassword() {
            return true;
        }

        @Override
        public void proceed(String username, String password) {
            answer = username + "/" + password;
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }
}
