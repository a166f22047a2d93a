/*
 * Decides whether to open GreetingActivity when triggered, and keeps the times it depends on in
 * the "out_app_ads" preferences. tryShowGreeting checks, in order, the config switch, whether the
 * app was opened today, the user switch, and which configured window the current time falls in.
 * Each window shows a greeting at most once per day. Showing records the time first, then starts
 * the activity in a new task from the application context. Public accessors let other code set the
 * user switch and record the last app open time.
 */
package com.selvivo.browser.ad.outapp;

import android.content.Intent;

import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.utils.TimeUtils;

import java.util.Calendar;

import unnamed.RemotePrefs;

public class GreetingScheduler {
    private static volatile GreetingScheduler instance;

    public static GreetingScheduler getInstance() {
        if (instance == null) {
            synchronized (GreetingScheduler.class) {
                if (instance == null) {
                    instance = new GreetingScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Each failed check returns quietly, and nothing is recorded unless a greeting is actually
     * shown.
     */
    public void tryShowGreeting() {
        /* 判断云控开关 */
        if (!GreetingConfig.getInstance().isGreetingEnabled()) {
            return;
        }
        /* 如果今天已经打开过应用，则不启动贴图 */
        if (TimeUtils.isSameDay(getLastAppOpenTime(), System.currentTimeMillis())) {
            return;
        }
        /* 如果开关关闭，则不启动贴图 */
        if (!isGreetingSwitchOn()) {
            return;
        }
        /*
         * 判断当前系统时间属于早上时段还是晚上时段，然后判断当天是否已经展示过对应的贴图，
         * 如果展示过，则不启动，如果没展示过，则启动贴图，并记录展示时间。
         */
        int period = getCurrentPeriod();
        switch (period) {
            case 1:
                if (!TimeUtils.isSameDay(getLastMorningShowTime(), System.currentTimeMillis())) {
                    showGreeting(1);
                    return;
                }
                break;
            case 2:
                if (!TimeUtils.isSameDay(getLastEveningShowTime(), System.currentTimeMillis())) {
                    showGreeting(2);
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void showGreeting(int type) {
        if (type == 1) {
            // Saving before starting means a second trigger on the same day sees today's date and
            // skips, even if starting the activity throws.
            saveMorningShowTime(System.currentTimeMillis());
        } else if (type == 2) {
            saveEveningShowTime(System.currentTimeMillis());
        }
        /* 启动贴图 */
        Intent intent = new Intent(SuperBrowserApplication.mContext, GreetingActivity.class);
        intent.putExtra("extra_greeting_type", type);//启动一个Activity不在原来的任务环中FLAG_ACTIVITY_NEW_TASK
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        SuperBrowserApplication.mContext.startActivity(intent);
    }
    
    /**
     * 获取当前所属的时间段
     * @return 1：早，2：晚，0：都不是
     */
    private int getCurrentPeriod(){
    	GreetingTimeBean timeBean = GreetingConfig.getInstance().getTimeBean();
    	String morningStartStr = timeBean.getMorning_start();
    	String morningEndStr = timeBean.getMorning_end();
    	String EveningStartStr = timeBean.getEvening_start();
    	String EveningEndtStr = timeBean.getEvening_end();
    	// Fallback starts, used if parsing throws before they are reassigned. The evening one is
    	// 22.0 here, while GreetingConfig's default window starts at 19:00.
    	double morningStart = 6.0;//6：00
    	double morningEnd,eveningEnd;
    	double eveningStart = 22.0;//22：00
    	// 开始时间解析失败时，结束时间也使用默认值
    	try {
			String[] morningStartStrs = morningStartStr.split(":");
			// Times are encoded as hour plus minutes/100, so "6:30" becomes 6.30 and "11:05"
			// becomes 11.05. Minutes stay below 60, so this keeps clock order for comparison.
			morningStart =  Integer.parseInt(morningStartStrs[0]) + (double)Integer.parseInt(morningStartStrs[1])/100;
    		String[] morningEndStrs = morningEndStr.split(":");
    		morningEnd = Integer.parseInt(morningEndStrs[0]) + (double)Integer.parseInt(morningEndStrs[1])/100;
    	} catch (Exception e) {
    		morningEnd = 11.0;//11:00
    	}
    	try {
    		String[] eveningStartSt = EveningStartStr.split(":");
    		eveningStart = Integer.parseInt(eveningStartSt[0]) + (double)Integer.parseInt(eveningStartSt[1])/100;
    		String[] eveningEnds = EveningEndtStr.split(":");
    		eveningEnd = Integer.parseInt(eveningEnds[0]) + (double)Integer.parseInt(eveningEnds[1])/100;
    	} catch (Exception e) {
    		eveningEnd = 24.0;//24：00
    	}
    	
    	int period = 0;
    	Calendar c = Calendar.getInstance();
    	int nowHour = c.get(Calendar.HOUR_OF_DAY);
    	int nowMinute = c.get(Calendar.MINUTE);
    	
    	// Example: 19:07 gives 19.07, inside 19.00–24.00, so the period is 2.
    	double nowTime = nowHour + (double)nowMinute/100;
    	// Evening is tested first, so a time inside both windows counts as evening. An end of 24.0
    	// covers times up to 23.59.
    	if(nowTime >= eveningStart && nowTime <= eveningEnd){//晚
    		period = 2;
    	}else if (nowTime >= morningStart && nowTime <= morningEnd) {//早
			period = 1;
		}
    	return period;
    }

    private void saveMorningShowTime(long mills) {
        RemotePrefs.commitLong(SuperBrowserApplication.mContext, "out_app_ads", "last_show_morning_greeting_time", mills);
    }

    private long getLastMorningShowTime() {
        return RemotePrefs.getLong(SuperBrowserApplication.mContext, "out_app_ads", "last_show_morning_greeting_time", 0L);
    }

    private void saveEveningShowTime(long mills) {
        RemotePrefs.commitLong(SuperBrowserApplication.mContext, "out_app_ads", "last_show_evening_greeting_time", mills);
    }

    private long getLastEveningShowTime() {
        return RemotePrefs.getLong(SuperBrowserApplication.mContext, "out_app_ads", "last_show_evening_greeting_time", 0L);
    }

    /**
     * isGreetingSwitchOn defaults to true, so greetings show until this is set to false.
     */
    public void setGreetingSwitch(boolean on_off) {
        RemotePrefs.commitBoolean(SuperBrowserApplication.mContext, "out_app_ads", "open_greetings_switch", on_off);
    }

    public boolean isGreetingSwitchOn() {
        return RemotePrefs.getBoolean(SuperBrowserApplication.mContext, "out_app_ads", "open_greetings_switch", true);
    }

    public void saveLastAppOpenTime(long value) {
        RemotePrefs.commitLong(SuperBrowserApplication.mContext, "out_app_ads", "last_app_open_time", value);
    }

    public long getLastAppOpenTime() {
        return RemotePrefs.getLong(SuperBrowserApplication.mContext, "out_app_ads", "last_app_open_time", 0L);
    }
}
