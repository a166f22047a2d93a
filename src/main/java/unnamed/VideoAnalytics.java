/*
 * Builds analytics bundles for video playback, user controls, file actions and browser launch, and
 * hands them to the tracker returned by org.alex.analytics.a.a. Each report fills a fresh Bundle
 * and names the event in name_s or action_s. Its keys end in _s for strings or _l for longs. It
 * then calls trackRaw, either directly or through getChannel(), and most reports then pass the
 * bundle to logBundle. The class keeps no state, so the static methods can be called in any order.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.valteto.bean.VideoAlexBean;
import com.shuyu.gsyvideoplayer.utils.Debuger;

import org.json.JSONObject;

public class VideoAnalytics {

    /**
     * light chooses flag_s "light", otherwise "dark". This report differs from
     * reportDownloadingPlayClick only in name_s and the trackRaw number.
     */
    public static void reportDownloadingPlayShow(String text, String from_source, String style, boolean light) {
        Bundle bundle = new Bundle();
        bundle.putString("text_s", text);
        bundle.putString("from_source_s", from_source);
        bundle.putString("style_s", style);
        if (light)
            bundle.putString("flag_s", "light");
        else
            bundle.putString("flag_s", "dark");
        bundle.putString("name_s", "downloading_play_show");
        org.alex.analytics.a.a("browser").trackRaw(67240565, bundle);
        logBundle(bundle);
    }

    public static void reportDownloadingPlayClick(String text, String from_source, String style, boolean light) {
        Bundle bundle = new Bundle();
        bundle.putString("text_s", text);
        bundle.putString("from_source_s", from_source);
        bundle.putString("style_s", style);
        if (light)
            bundle.putString("flag_s", "light");
        else
            bundle.putString("flag_s", "dark");
        bundle.putString("name_s", "downloading_play_click");
        org.alex.analytics.a.a("browser").trackRaw(67262581, bundle);
        logBundle(bundle);
    }

    /**
     * Uses the same trackRaw number as reportDownloadingPlayShow. In the bundle, only name_s and
     * the missing flag_s tell the two apart.
     */
    public static void reportDownloadingPlayUndownloadToast(String text, String from_source, String style) {
        Bundle bundle = new Bundle();
        bundle.putString("text_s", text);
        bundle.putString("from_source_s", from_source);
        bundle.putString("style_s", style);
        bundle.putString("name_s", "downloading_play_undownload_toast");
        org.alex.analytics.a.a("browser").trackRaw(67240565, bundle);
        logBundle(bundle);
    }

    public static void reportOnlineDisplayDuration(VideoAlexBean videoAlexBean, long display_duration, String play_type, String from_source, int loadingtimes) {
        // The cap 3L * 60 * 60 * 1000L = 10,800,000 is three hours in milliseconds. Longer or
        // negative durations return before anything is built or sent.
        if (display_duration > 3L * 60 * 60 * 1000L)
            return;

        if (display_duration < 0)
            return;

        // videoAlexBean is dereferenced without a null check, so callers must pass one.
        Bundle bundle = new Bundle();
        bundle.putLong("display_duration_l", display_duration);
        bundle.putLong("video_duration_l", videoAlexBean.getVideo_duration());
        bundle.putString("from_source_s", from_source);
        bundle.putString("play_type_s", play_type);
        // loadingtimes is an int and is widened to long for loading_times_l.
        bundle.putLong("loading_times_l", loadingtimes);
        bundle.putString("session_id_s", videoAlexBean.getSession_id());
        bundle.putString("content_id_s", videoAlexBean.getContent_id());
        bundle.putString("content_channel_id_s", videoAlexBean.getContent_channel_id());
        bundle.putString("category_id_s", videoAlexBean.getCategory_id());
        bundle.putString("sub_class_id_s", videoAlexBean.getSub_class_id());
        bundle.putString("content_source_s", videoAlexBean.getContent_source());
        bundle.putString("content_parter_s", videoAlexBean.getContent_partner());
        bundle.putString("parter_id_s", videoAlexBean.getPartner_id());
        // Concatenating with "" makes position_s a String whatever type getPosition returns.
        bundle.putString("position_s", videoAlexBean.getPosition() + "");
        bundle.putString("name_s", "video_online_display_duration");
        // Online reports go out on the real-time channel, while local reports send directly.
        // reportVideoPlayFail follows the same split.
        org.alex.analytics.a.a("browser").getChannel().trackRaw(67287669, bundle);
        logBundle(bundle);
    }

    /**
     * The local variant takes plain values instead of a bean. Its int video_duration is widened to
     * long for video_duration_l.
     */
    public static void reportLocalDisplayDuration(String play_type, String from_source, long display_duration, int video_duration) {
        if (display_duration > 3L * 60 * 60 * 1000L)
            return;

        if (display_duration < 0)
            return;

        Bundle bundle = new Bundle();
        bundle.putLong("video_duration_l", video_duration);
        bundle.putLong("display_duration_l", display_duration);
        bundle.putString("from_source_s", from_source);
        bundle.putString("play_type_s", play_type);
        bundle.putString("name_s", "local_video_display_duration");
        org.alex.analytics.a.a("browser").trackRaw(67287669, bundle);
        logBundle(bundle);
    }

    public static void reportOnlineDisplayTimes(long display_times, VideoAlexBean videoAlexBean, String from_source, boolean is_vertical) {
        // The cap 30L * 60 * 1000L = 1,800,000 ms is thirty minutes. Negative or longer values are
        // dropped before anything is sent.
        if (display_times > 30L * 60 * 1000L)
            return;

        if (display_times < 0)
            return;

        Bundle bundle = new Bundle();
        // display_times is stored under pre_loading_duration_l, not under a display key.
        bundle.putLong("pre_loading_duration_l", display_times);
        bundle.putString("from_source_s", from_source);
        bundle.putString("session_id_s", videoAlexBean.getSession_id());
        // Unlike the duration report, this bundle also carries strategy_s and flag_s from the
        // bean.
        bundle.putString("strategy_s", videoAlexBean.getStrategy());
        bundle.putString("content_id_s", videoAlexBean.getContent_id());
        bundle.putString("content_channel_id_s", videoAlexBean.getContent_channel_id());
        bundle.putString("category_id_s", videoAlexBean.getCategory_id());
        bundle.putString("sub_class_id_s", videoAlexBean.getSub_class_id());
        bundle.putString("content_source_s", videoAlexBean.getContent_source());
        bundle.putString("content_parter_s", videoAlexBean.getContent_partner());
        bundle.putString("parter_id_s", videoAlexBean.getPartner_id());
        bundle.putString("position_s", videoAlexBean.getPosition() + "");
        bundle.putString("flag_s", videoAlexBean.getFlag());
        // result_code_s carries orientation, "vertical" or "horizontal", instead of a numeric
        // code.
        bundle.putString("result_code_s", is_vertical ? "vertical" : "horizontal");
        bundle.putString("name_s", "video_online_display_times");
        org.alex.analytics.a.a("browser").getChannel().trackRaw(67287669, bundle);
        logBundle(bundle);
    }

    public static void reportLocalDisplayTimes(long display_times, String play_type, String from_source, boolean is_vertical) {
        if (display_times > 30L * 60 * 1000L)
            return;

        if (display_times < 0)
            return;

        Bundle bundle = new Bundle();
        bundle.putLong("pre_loading_duration_l", display_times);
        bundle.putString("from_source_s", from_source);
        bundle.putString("play_type_s", play_type);
        // Same orientation mapping as the online variant, with play_type_s in place of the bean
        // fields.
        bundle.putString("result_code_s", is_vertical ? "vertical" : "horizontal");
        bundle.putString("name_s", "local_video_display_times");
        org.alex.analytics.a.a("browser").trackRaw(67287669, bundle);
        logBundle(bundle);
    }

    public static void reportVideoPlayFail(boolean is_local, String flag, int result_code,
                                           VideoAlexBean videoAlexBean, String from_source) {
        Bundle bundle = new Bundle();
        // Bean fields are added only when there is a bean with a non-empty content id.
        // TextUtils.isEmpty counts null and "" alike, so a missing bean or content id still yields
        // a report with the common fields below.
        if (videoAlexBean != null && !TextUtils.isEmpty(videoAlexBean.getContent_id())) {
            bundle.putString("session_id_s", videoAlexBean.getSession_id());
            bundle.putString("strategy_s", videoAlexBean.getStrategy());
            bundle.putString("content_id_s", videoAlexBean.getContent_id());
            bundle.putString("content_channel_id_s", videoAlexBean.getContent_channel_id());
            bundle.putString("category_id_s", videoAlexBean.getCategory_id());
            bundle.putString("sub_class_id_s", videoAlexBean.getSub_class_id());
            bundle.putString("content_source_s", videoAlexBean.getContent_source());
            bundle.putString("content_parter_s", videoAlexBean.getContent_partner());
            bundle.putString("parter_id_s", videoAlexBean.getPartner_id());
            bundle.putString("position_s", videoAlexBean.getPosition() + "");
        }

        bundle.putString("category_s", "video");
        bundle.putString("from_source_s", from_source);
        bundle.putString("flag_s", flag);
        // The int code goes out as a decimal string; e.g. -1 becomes "-1".
        bundle.putString("result_code_s", result_code + "");
        bundle.putString("name_s", "video_play_fail");
        // is_local picks content_type_s and also decides whether the real-time channel is taken.
        if (is_local) {
            bundle.putString("content_type_s", "local_video");
            org.alex.analytics.a.a("browser").trackRaw(67287669, bundle);
        } else {
            bundle.putString("content_type_s", "online_video");
            org.alex.analytics.a.a("browser").getChannel().trackRaw(67287669, bundle);
        }
        logBundle(bundle);
    }

    /**
     * videoAlexBean must be non-null, as its getters are called unchecked.
     */
    public static void reportVideoReplay(VideoAlexBean videoAlexBean) {
        Bundle bundle = new Bundle();
        bundle.putString("content_id_s", videoAlexBean.getContent_id());
        bundle.putString("content_source_s", videoAlexBean.getContent_source());
        // This report writes content_partner_s, while the other bean-based reports write
        // content_parter_s.
        bundle.putString("content_partner_s", videoAlexBean.getContent_partner());
        bundle.putString("parter_id_s", videoAlexBean.getPartner_id());
        bundle.putString("name_s", "video_replay");
        org.alex.analytics.a.a("browser").getChannel().trackRaw(84036981, bundle);
        logBundle(bundle);
    }

    /**
     * Here the local or online split goes into from_source_s, where the control reports use
     * type_s.
     */
    public static void reportVideoRetry(boolean is_local) {
        Bundle bundle = new Bundle();
        if (is_local)
            bundle.putString("from_source_s", "local_video");
        else
            bundle.putString("from_source_s", "online_video");
        bundle.putString("name_s", "video_retry");
        // Same trackRaw number as reportVideoReplay, but sent directly instead of via getChannel.
        org.alex.analytics.a.a("browser").trackRaw(84036981, bundle);
        logBundle(bundle);
    }

    /**
     * This and the six reports after it share one trackRaw number and a type_s of local_video or
     * online_video. They differ only in action_s, which some pick from a second boolean.
     */
    public static void reportVolumeChange(boolean is_local) {
        Bundle bundle = new Bundle();
        if (is_local)
            bundle.putString("type_s", "local_video");
        else
            bundle.putString("type_s", "online_video");
        bundle.putString("action_s", "video_play_volume");
        org.alex.analytics.a.a("browser").trackRaw(67244405, bundle);
        logBundle(bundle);
    }

    public static void reportLightChange(boolean is_local) {
        Bundle bundle = new Bundle();
        if (is_local)
            bundle.putString("type_s", "local_video");
        else
            bundle.putString("type_s", "online_video");
        bundle.putString("action_s", "video_play_light");
        org.alex.analytics.a.a("browser").trackRaw(67244405, bundle);
        logBundle(bundle);
    }

    public static void reportLockChange(boolean is_local, boolean lock) {
        Bundle bundle = new Bundle();
        if (is_local)
            bundle.putString("type_s", "local_video");
        else
            bundle.putString("type_s", "online_video");
        // lock true sends video_play_lock; false sends video_play_unlock.
        if (lock) {
            bundle.putString("action_s", "video_play_lock");
        } else {
            bundle.putString("action_s", "video_play_unlock");
        }
        org.alex.analytics.a.a("browser").trackRaw(67244405, bundle);
        logBundle(bundle);
    }

    public static void reportFullscreenChange(boolean is_local, boolean fullscreen) {
        Bundle bundle = new Bundle();
        if (is_local)
            bundle.putString("type_s", "local_video");
        else
            bundle.putString("type_s", "online_video");
        // fullscreen true sends video_play_fullscreen; false sends video_play_exit_fullscreen.
        if (fullscreen) {
            bundle.putString("action_s", "video_play_fullscreen");
        } else {
            bundle.putString("action_s", "video_play_exit_fullscreen");
        }
        org.alex.analytics.a.a("browser").trackRaw(67244405, bundle);
        logBundle(bundle);
    }

    public static void reportSeekChange(boolean is_local, boolean forward) {
        Bundle bundle = new Bundle();
        if (is_local)
            bundle.putString("type_s", "local_video");
        else
            bundle.putString("type_s", "online_video");
        // forward true sends video_play_fast_forward; false sends video_play_rewind.
        if (forward) {
            bundle.putString("action_s", "video_play_fast_forward");
        } else {
            bundle.putString("action_s", "video_play_rewind");
        }
        org.alex.analytics.a.a("browser").trackRaw(67244405, bundle);
        logBundle(bundle);
    }

    public static void reportBack(boolean is_local) {
        Bundle bundle = new Bundle();
        if (is_local)
            bundle.putString("type_s", "local_video");
        else
            bundle.putString("type_s", "online_video");
        bundle.putString("action_s", "video_play_back");
        org.alex.analytics.a.a("browser").trackRaw(67244405, bundle);
        logBundle(bundle);
    }

    public static void reportNextPrevious(boolean is_local, boolean next) {
        Bundle bundle = new Bundle();
        if (is_local)
            bundle.putString("type_s", "local_video");
        else
            bundle.putString("type_s", "online_video");
        // next true sends video_play_next; false sends video_play_previous.
        if (next) {
            bundle.putString("action_s", "video_play_next");
        } else {
            bundle.putString("action_s", "video_play_previous");
        }
        org.alex.analytics.a.a("browser").trackRaw(67244405, bundle);
        logBundle(bundle);
    }

    public static void reportFileShare(boolean is_local, String from_source) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "file_share");
        // file_type_s is fixed to "video"; the event varies only by from_source.
        bundle.putString("file_type_s", "video");
        bundle.putString("from_source_s", from_source);
        org.alex.analytics.a.a("browser").trackRaw(67241845, bundle);
        logBundle(bundle);
    }


    public static void reportBrowserStart(boolean new_start, Intent intent) {
        // A null intent, or any action other than ACTION_VIEW, sends nothing. This report does not
        // call logBundle.
        if (intent == null)
            return;

        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Bundle bundle = new Bundle();
            bundle.putString("action_s", "start_browser_app");
            // new_start picks "new_start", otherwise "pre_start".
            bundle.putString("type_s", new_start ? "new_start" : "pre_start");
            bundle.putString("container_s", "video_activity");
            bundle.putString("trigger_s", "action_view");
            org.alex.analytics.a.a("browser").trackRaw(67244405, bundle);
        }
    }

    public static void reportX86InitWrong() {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "x86_video_init_wrong");
        // This report gets its tracker from a() with no argument instead of a("browser"), and it
        // skips logBundle.
        org.alex.analytics.a.a().trackRaw(67243125, bundle);
    }

    public static void reportFileOpen(String type, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "file_open");
        bundle.putString("type_s", type);
        // from_source_s is added only when fromSource is non-null and non-empty.
        if (!TextUtils.isEmpty(fromSource))
            bundle.putString("from_source_s", fromSource);
        org.alex.analytics.a.a("browser").trackRaw(67262581, bundle);
        logBundle(bundle);
    }

    public static void logBundle(Bundle bundle) {
        // Debug output only. With Debuger.DEBUG_TAG off nothing happens. Every caller sends its
        // report before calling this, so the logging never changes what is sent.
        if (Debuger.DEBUG_TAG) {
            try {
                JSONObject jsonObject = new JSONObject();
                for (String key : bundle.keySet()) {
                    // JSONObject.wrap needs KITKAT or later. On older devices no keys are added
                    // and "{}" is logged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        jsonObject.put("  " + key, JSONObject.wrap(bundle.get(key)));
                }
                Log.v("LogAlex", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
