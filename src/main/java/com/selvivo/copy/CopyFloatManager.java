/*
 * Decides from stored state whether the clipboard URL prompt may show, and keeps its per-day
 * counters. One process-wide instance reads the feature switch from BrowserUtils and the static
 * toggles from CopyFloatPrefs. It keeps its daily values in the sp_copy_float store through
 * RemotePrefs: show count, clicked flag, do-not-remind flag and its time, and the last reset day.
 * checkDailyReset must run before shouldShowFloat so a new day starts with cleared counters.
 * CopyFloatView raises the count and sets the clicked flag, and ClipboardHandler calls the checks.
 */
package com.selvivo.copy;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import com.selvivo.browser.utils.BrowserUtils;

import unnamed.RemotePrefs;

public class CopyFloatManager {

    private static boolean debug = false;

    private static  String tag = "CopyFloatManager";

    private Context context;

    private static CopyFloatManager instance;

    private CopyFloatManager(Context context) {
        this.context = context;
    }

    /**
     * Created lazily without locking; the context from the first call is kept for every later
     * call, and the callers shown pass the application context.
     */
    public static CopyFloatManager getInstance(Context context) {
        if (instance == null) {
            instance = new CopyFloatManager(context);
        }
        return instance;
    }

    /**
     * 判断剪贴板功能是否是开启状态
     */
    public boolean isFeatureEnabled() {
        return BrowserUtils.isFloatWindowEnabled(context);
    }

    /**
     * 判断是否需要显示搜索浮框
     */
    public boolean shouldShowFloat() {

        // The gates run in order: the static float switch, then the do-not-remind flag, then the
        // daily rule. Once the user has clicked the prompt today, it keeps showing with no limit.
        // Otherwise it shows while fewer than three shows are recorded: counts 0, 1 and 2 give
        // true, and 3 gives false. CopyFloatView raises the count on each show call.
        if (!CopyFloatPrefs.getInstance(context).isShowFloatView()) {
            return false;
        }

        // 判断用户是否点击了不再提示
        if (isDonotRemind()) {
            return false;
        }

        boolean clicked = isClickedToday();
        if (clicked) {
            if (debug) {
                Log.e(tag, "clicked");
            }

            return clicked;
        } else {
            if (getShowTimes() < 3) {
                if (debug) {
                    Log.e(tag, "times: " + getShowTimes());
                }

                return true;
            }

            if (debug) {
                Log.e(tag, "times: " + getShowTimes());
            }

            return false;
        }
    }

    /**
     * 判断是否需要显示通知
     */
    public boolean shouldShowNotify() {
        return CopyFloatPrefs.getInstance(context).isShowNotify();
    }

    /**
     * 重置剪贴板功能的各项配置项
     */
    public void resetPrefs() {
        CopyFloatPrefs.getInstance(context).reset(context); // 重置
        // Read after the reset, so the forced-open value comes from the freshly built prefs
        // instance; a value of 1 turns the feature switch back on.
        if (CopyFloatPrefs.getInstance(context).isForcedOpen()) {
            BrowserUtils.setFloatWindowEnabled(context, true);
        }
    }

    // 计算当前设置时间距离今天已有多少天

    private int daysBetween(long from) {
        // Both times are cut to local midnight, so the result counts calendar days, not 24-hour
        // spans. Rounding the ms difference divided by 86400000 absorbs a 23- or 25-hour day
        // around a clock change. For example, 23:59 yesterday and 00:01 today give 1. The absolute
        // value makes a future time count like a past one, and a stored 0 gives the days since the
        // epoch.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(from);
        last.set(Calendar.HOUR_OF_DAY, 0);
        last.set(Calendar.MINUTE, 0);
        last.set(Calendar.SECOND, 0);
        last.set(Calendar.MILLISECOND, 0);

        return (int) Math.abs(Math.round((now.getTimeInMillis() - last.getTimeInMillis()) / 86400000d));
    }

    /**
     * 判断是否需要重置
     */
    public void checkDailyReset() {
        // Does nothing within the same calendar day. On the first call of a new day, or the first
        // call ever when the stored day is 0, it saves today and clears the three daily values.
        if (daysBetween(getLastSetDay()) < 1) {
            return;
        }

        saveLastSetDay();

        // 重置浏览次数
        setShowTimes(0);
        // 重置当天是否点击过的标记项
        setClickedToday(false);
        // 重置不再提醒
        setDonotRemind(false);
    }

    /**
     * 用户点击了不再提示
     */
    public void onDonotRemindClicked() {
        // A second do-not-remind press within two calendar days of the last one turns the whole
        // feature off and marks it as a user choice. A first press, with a stored time of 0, only
        // hides prompts until the next daily reset clears the flag.
        if (daysBetween(getDonotRemindTime()) <= 2) {
            BrowserUtils.setFloatWindowEnabled(context, false);
            markUserSetCopyFloat();
        }
        setDonotRemind(true);
        saveDonotRemindTime();
    }

    /**
     * 设置次数
     *
     * @param times 需要设置的次数
     */
    public void setShowTimes(int times) {
        if (debug) {
            Log.e(tag, "set times: " + times);
        }
        RemotePrefs.commitInt(context, "sp_copy_float", "day_show_copy_float_times", times);
    }

    /**
     * 获得当日打开剪贴板提醒的次数
     */
    public int getShowTimes() {
        return RemotePrefs.getInt(context, "sp_copy_float", "day_show_copy_float_times", 0);
    }

    /**
     * 设置今天是否已经点击过
     */
    public void setClickedToday(boolean isClicked) {
        RemotePrefs.commitBoolean(context, "sp_copy_float", "day_clicked_copy_float", isClicked);
    }

    /**
     * 判断今天是否已经点击过剪贴板提醒
     */
    public boolean isClickedToday() {
        return RemotePrefs.getBoolean(context, "sp_copy_float", "day_clicked_copy_float", false);
    }

    /**
     * 保存最后判定的时间
     */
    public void saveLastSetDay() {
        long today = todayStartMillis();
        RemotePrefs.commitLong(context, "sp_copy_float", "last_set_copy_float_day", today);
    }

    /**
     * 获得最后判定的时间
     */
    public long getLastSetDay() {
        return RemotePrefs.getLong(context, "sp_copy_float", "last_set_copy_float_day", 0L);
    }

    /**
     * 标记用户操作了复制浮框
     */
    public void markUserSetCopyFloat() {
        RemotePrefs.commitBoolean(context, "sp_copy_float", "sp_user_set_copy_float", true);
    }

    /**
     * 设置用户是否点击了不再提醒
     */
    public void setDonotRemind(boolean donotRemind) {
        RemotePrefs.commitBoolean(context, "sp_copy_float", "sp_user_click_donot_remind", donotRemind);
    }

    /**
     * 判断用户是否点击了不再提醒
     */
    public boolean isDonotRemind() {
        return RemotePrefs.getBoolean(context, "sp_copy_float", "sp_user_click_donot_remind", false);
    }

    /**
     * 保存用户点击了不再提醒的时间
     */
    public void saveDonotRemindTime() {
        RemotePrefs.commitLong(context, "sp_copy_float", "sp_user_click_donot_remind_time", System.currentTimeMillis());
    }

    /**
     * 获得用户点击了不再提醒的时间
     */
    public long getDonotRemindTime() {
        return RemotePrefs.getLong(context, "sp_copy_float", "sp_user_click_donot_remind_time", 0L);
    }

    /**
     * Sets the 12-hour HOUR field, minute and millisecond to 0 and seconds to 1; daysBetween cuts
     * to midnight anyway, so only the calendar day of this value matters to checkDailyReset.
     */
    private long todayStartMillis() {
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.SECOND, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long timeInMillis = cal.getTimeInMillis();
        return timeInMillis;
    }
}
