package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions from any context. permissions() and callback() set up the request that
 * request() makes: what is already held is answered at once, the rest is asked for by
 * RequestActivity, a window-less activity whose result goes to the callback. One request at a
 * time; request(Context, int) asks again for the last permissions.
 */
public class PermissionRequest2 {
    private static final int REQUEST_CODE = 1111;
    private static PermissionRequest2 instance;
    private final Context context;
    private String[] permissions = new String[0];
    private PermissionCallback2 callback;

    private PermissionRequest2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PermissionRequest2 getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionRequest2(context);
        }
        return instance;
    }

    public PermissionRequest2 permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest2 callback(PermissionCallback2 callback) {
        this.callback = callback;
        return this;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    public void request() {
        request(context, REQUEST_CODE);
    }

    public void request(Context context, int requestCode) {
        if (hasPermissions(permissions)) {
            int[] granted = new int[permissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            onRequestResult(null, permissions, granted);
            return;
        }
        Intent intent = new Intent(context, RequestActivity.class)
                .putExtra("permissions", permissions)
                .putExtra("request_code", requestCode);
        SystemServices.startActivity(context, intent, !(context instanceof Activity));
    }

    /**
     * Opens this app's page in the system settings, where a permission that the system no longer
     * asks for can be granted. From an Activity the page is started for requestCode.
     */
    public void openSettings(Context context, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            SystemServices.startActivity(context, intent, true);
        }
    }

    /**
     * A refused permission counts as refused for good when the activity would show no rationale
     * for it any more.
     */
    void onRequestResult(Activity activity, String[] permissions, int[] grantResults) {
        PermissionCallback2 callback = this.callback;
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        boolean forever = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                forever |= activity != null
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        callback.onResult(new PermissionResult(permissions, grantResults));
        String[] refused = denied.toArray(new String[denied.size()]);
        if (denied.isEmpty()) {
            callback.onGranted(permissions);
        } else if (forever) {
            callback.onDeniedForever(refused);
        } else {
            callback.onDenied(refused);
        }
    }

    /**
     * Asks the system for the permissions in its intent and hands the answer back. A dismissed
     * system dialog (empty answer) counts as a refusal of all of them.
     */
    public static class RequestActivity extends Activity
            implements ActivityCompat.OnRequestPermissionsResultCallback {
        private String[] requested;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requested = getIntent().getStringArrayExtra("permissions");
            if (savedInstanceState == null) {
                ActivityCompat.requestPermissions(this, requested, getIntent().getIntExtra("request_code", REQUEST_CODE));
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (grantResults.length == 0) {
                permissions = requested;
                grantResults = new int[requested.length];
                Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
            }
            getInstance(this).onRequestResult(this, permissions, grantResults);
            finish();
        }
    }
}
