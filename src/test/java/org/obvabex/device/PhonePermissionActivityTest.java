package org.obvabex.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import unnamed.DeviceIdPrefs;
import unnamed.RemotePrefs;

/**
 * Asked for the device ids without the phone-state permission, the app opens the permission
 * screen; once granted, the ids are read, cached and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonePermissionActivityTest {

    @Test
    public void permissionScreenAsksAndTheGrantedIdsAreCached() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");

        DeviceIdProvider.requestPhoneStatePermission(app);
        Intent ask = shadowOf(app).getNextStartedActivity();
        PhonePermissionActivity activity = Robolectric.buildActivity(PhonePermissionActivity.class, ask).setup().get();
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, requested[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(0x4b0, requested, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertEquals(Collections.singletonList("358240051111110"), DeviceIdProvider.cachedDeviceIds);
        assertEquals("[\"358240051111110\"]", RemotePrefs.getString(app, DeviceIdPrefs.getPrefsName(app),
                DeviceIdPrefs.deviceIdsKey, ""));
    }
}
