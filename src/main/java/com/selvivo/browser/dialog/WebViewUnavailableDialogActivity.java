/*
 * Shows a message that the WebView is unavailable as a plain AlertDialog with an OK button, and
 * closes the activity as soon as that dialog goes away.
 */
package com.selvivo.browser.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selvivo.browser.R;
import com.selvivo.browser.utils.UiUtils;
import unnamed.DialogUtils;

public class WebViewUnavailableDialogActivity extends Activity {

    private AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        AlertDialog.Builder builder = new AlertDialog.Builder(WebViewUnavailableDialogActivity.this);
        // OK finishes the activity, and the dismiss listener below finishes it too, so the
        // activity ends whether the dialog closes through OK or through a cancel.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setMessage(R.string.webview_unavailable_tips);
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }

        });
        UiUtils.showDialogSafely(dialog);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the activity stops, its dialog is dismissed and the activity is finished instead of
        // being kept for a later return.
        DialogUtils.dismissDialogSafely(dialog);
        finish();
    }
}
