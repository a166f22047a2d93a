/*
 * Drives an activity's requested orientation from the device's physical tilt. An
 * OrientationEventListener, started and stopped with enableListener and disableListener, maps
 * narrow angle bands to landscape, reverse landscape or sensor portrait. Two pending flags let
 * each orientation fire once until the other one is reached. Whether a request is made depends on
 * the flag from setAutoRotateEnabled and the system auto-rotate setting, and the activity is held
 * weakly so the controller does not keep it reachable.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

public class RotationController {

    /**
     * Set when portrait handling last ran and cleared by landscape handling;
     * setPortraitPending(false) re-arms portrait handling without a tilt to landscape.
     */
    private boolean portraitPending = false;
    private boolean landscapePending = false;
    private OrientationEventListener orientationListener;
    private boolean autoRotateEnabled = false;
    private int lastOrientation = -1;
    private WeakReference<Activity> activityRef;
    private RotationCallback rotationCallback;

    public interface RotationCallback {
        void onAutoRotate();
    }

    public RotationController(Activity hostActivity) {
        activityRef = new WeakReference<>(hostActivity);

        orientationListener = new OrientationEventListener(hostActivity,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int deviceOrientation) {
                // Handle landscape orientations
                if ((deviceOrientation < 100 && deviceOrientation > 80
                        || deviceOrientation < 280 && deviceOrientation > 260)
                        && !landscapePending) {

                    Activity act = activityRef.get();
                    if (act != null) {
                        // 261–279° requests landscape; 81–99° requests reverse landscape.
                        if (deviceOrientation < 280 && deviceOrientation > 260) {
                            if (autoRotateEnabled || isSystemAutoRotate()) {
                                act.setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        } else if (deviceOrientation < 100 && deviceOrientation > 80) {
                            if (autoRotateEnabled || isSystemAutoRotate()) {
                                act.setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            }
                        }
                        // The flags flip even when the request was skipped because neither
                        // auto-rotate switch is on, so the band is not handled again on every
                        // sensor update.
                        landscapePending = true;
                        portraitPending = false;
                    }
                }

                // Handle portrait orientations
                if ((deviceOrientation >= 0 && deviceOrientation < 10 || deviceOrientation > 350
                        || deviceOrientation < 190 && deviceOrientation > 170)
                        && !portraitPending) {

                    Activity act = activityRef.get();
                    if (act != null) {
                        // With the app flag on, portrait needs both a callback and system
                        // auto-rotate, and the callback runs before the request; with the flag
                        // off, portrait is always requested.
                        if (autoRotateEnabled) {
                            if (rotationCallback != null && isSystemAutoRotate()) {
                                rotationCallback.onAutoRotate();
                                act.setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            }
                        } else {
                            act.setRequestedOrientation(
                                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                        portraitPending = true;
                        landscapePending = false;
                    }
                }
            }
        };
    }

    public void disableListener() {
        Log.e("MySensorHelper", "disable");
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    public void enableListener() {
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    public void setPortraitPending(boolean pending) {
        portraitPending = pending;
    }

    public void setAutoRotateEnabled(boolean enabled) {
        autoRotateEnabled = enabled;
    }

    /**
     * Reads the accelerometer_rotation system setting, where nonzero means on; a cleared activity
     * or a missing setting counts as off.
     */
    public boolean isSystemAutoRotate() {
        Activity act = activityRef.get();
        if (act == null) {
            return false;
        }
        try {
            return Settings.System.getInt(act.getContentResolver(),
                    "accelerometer_rotation") != 0;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setRotationCallback(RotationCallback callback) {
        rotationCallback = callback;
    }
}
