/*
 * Runs a translucent, undimmed activity whose only job is the READ_PHONE_STATE prompt. It closes
 * at once when the permission is already granted or when the system says a rationale should be
 * shown. Otherwise it asks, and when the permission is granted it calls getDeviceIds so the
 * identifiers are cached and saved before the activity finishes.
 */
package org.obvabex.device;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

public class PhonePermissionActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A dim amount of zero leaves the screen behind this window undarkened.
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // A true result means the user declined before, so this activity finishes without
            // asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {
                finish();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        0x4b0);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0x4b0 must match the request code passed in onCreate.
        if (requestCode == 0x4b0) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    if (grantResults[i]
                            == PackageManager.PERMISSION_GRANTED) {
                        // The return value is unused; the call fills the cache and the saved
                        // prefs.
                        DeviceIdProvider.getDeviceIds(this);
                    }
                }
            }
        }

        // Finishes whether or not the permission was granted.
        finish();
    }
}
