/*
 * Applies swipe gestures during video playback to music volume, system brightness and a seek bar,
 * and shows the new level on a VideoShowChangeLayout overlay. Each adjustment starts from a
 * baseline: captureOriginalState records the current brightness and volume, and later deltas,
 * given as fractions of the full range, move from those values. Brightness goes through
 * BrightnessSettings and on API 23+ first needs the write-settings permission; without it the
 * system screen for granting it is opened instead.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.file.deal.R;
import com.file.deal.widget.gesture.VideoShowChangeLayout;

public class VideoGestureController {

    private int maxBrightness = 255;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Static, so all instances share one brightness baseline; 120 is used until
     * captureOriginalState reads the real value.
     */
    private static int systemBrightness = 120;
    private AudioManager audioManager;
    private Context context;
    private VideoShowChangeLayout layout;
    /**
     * -1 means there is no volume baseline yet; adjustVolume then reads the current stream volume
     * itself.
     */
    private int initialVolume = -1;
    private int maxVolume;
    private BrightnessSettings brightnessController;
    private int seekProgress = 0;
    private int gestureState = 0;
    private static float windowBrightness = 0.5F;
    private boolean hasWritePermission = false;
    private final String logTag = "VideoControls--";

    public VideoGestureController(Context ctx, VideoShowChangeLayout changeLayout) {
        layout = changeLayout;
        context = ctx;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        if (context != null) {
            brightnessController = new BrightnessSettings(context);
        }
    }

    public void adjustVolume(float delta) {
        if (initialVolume == -1) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (initialVolume < 0) {
                initialVolume = 0;
            }
        }

        // Here delta is a fraction of the full range: maximum 15, baseline 5 and delta 0.2 give 8,
        // shown as 53; the result is clamped to 0 through the maximum and truncated.
        float targetVolume = maxVolume * delta + initialVolume;
        if (targetVolume > maxVolume) {
            targetVolume = maxVolume;
        } else if (targetVolume < 0) {
            targetVolume = 0;
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) targetVolume, 0);

        if (layout != null) {
            layout.setImageResource(R.drawable.contents_ui_video_gesture_volume);
            // The volume is shown as a percentage of the stream's maximum.
            layout.setProgress((int) (targetVolume / maxVolume * 100.0f));
            layout.show();
        }
    }

    public void adjustBrightness(float delta) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Checked on every call, so a permission granted in the settings screen takes effect
            // on the next gesture.
            hasWritePermission = Settings.System.canWrite(context);
            if (hasWritePermission) {
                applyBrightness(delta);
            } else {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK lets a non-Activity context open the settings screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w(logTag, " 打开设置WRITE_SETTINGS权限失败   , mVideoGestruePermission= " + e.getMessage());
                }
            }
        } else {
            applyBrightness(delta);
        }
    }

    private void applyBrightness(float delta) {
        // Switches to manual mode first, so the written value is not left under automatic
        // brightness control.
        brightnessController.disableAutoBrightness();
        // Baseline 120 with delta 0.3 gives 120 + 76.5, truncated to 196 and shown as 76; the
        // value is clamped to 0..255.
        float newBrightness = (int) (systemBrightness + delta * maxBrightness);
        if (newBrightness < 0.0f) {
            newBrightness = 0.0f;
        } else if (newBrightness > maxBrightness) {
            newBrightness = maxBrightness;
        }
        brightnessController.setBrightness((int) newBrightness);
        if (layout != null) {
            layout.setImageResource(R.drawable.contents_ui_video_gesture_brightness);
            layout.setProgress((int) (newBrightness / maxBrightness * 100.0f));
            layout.show();
        }
    }

    public float handleSeekBar(SeekBar seekBar, float scale, float delta) {
        int max = seekBar.getMax();
        // Here scale is the starting progress, and half of delta times max is added to it: max
        // 1000, scale 400 and delta 0.5 give 650, clamped to 0..max.
        seekProgress = (int) (scale + (delta / 2.0f) * max);
        if (seekProgress > max) {
            seekProgress = max;
        }
        if (seekProgress < 0) {
            seekProgress = 0;
        }

        seekBar.setProgress(seekProgress);

        if (layout != null) {
            // A negative delta shows the left icon; zero or positive shows the right one.
            if (delta < 0.0f) {
                layout.setImageResource(R.drawable.contents_ui_video_gesture_left);
            } else {
                layout.setImageResource(R.drawable.contents_ui_video_gesture_right);
            }
            layout.updateSeekProgress(max, seekProgress);
            layout.show();
        }

        return seekProgress;
    }

    public void captureOriginalState() {
        systemBrightness = brightnessController.getBrightness();
        if (audioManager != null) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        if (layoutParams != null) {
            windowBrightness = layoutParams.screenBrightness;
        }
        // A window brightness of -1 means following the system brightness, so the 0–255 system
        // setting is converted to the window's 0–1 scale instead.
        if (windowBrightness == -1.0F) {
            windowBrightness = brightnessController.getBrightness() / 255.0F;
        }
    }
}
