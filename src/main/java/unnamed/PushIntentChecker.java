/*
 * Reports whether an intent has a non-empty value under either of two push extras; a missing extra
 * counts as empty.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

public class PushIntentChecker {

    public static boolean hasPushExtra(Intent intent) {
        String morningPushId = intent.getStringExtra("ym_push_key_morning_push");
        String shortVideoId = intent.getStringExtra("ym_push_key_short_video_push");
        return !TextUtils.isEmpty(morningPushId) || !TextUtils.isEmpty(shortVideoId);
    }
}
