/*
 * Holds the greeting settings in a lazily created singleton: an on/off value, the auto-exit
 * interval in seconds, a JSON string of morning and evening time windows, and a JSON string of
 * morning and evening texts. The fields are filled when the instance is built and again on
 * reloadConfig, each from a keyed lookup that takes a default. The two JSON defaults are generated
 * from built-in times and string resources. getTimeBean and getTextBean parse the stored JSON on
 * every call and fall back to those same defaults, so callers always receive a bean.
 */
package com.selvivo.browser.ad.outapp;

import android.text.TextUtils;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class GreetingConfig {
    /**
     * 云控贴图功能开启或关闭
     */
    private int greetingSwitch;

    /**
     * 云控，配置项。贴图展现时间。配置项。贴图展现时间。
     * 针对用户上次点击x号、取消栏、浏览器首页等情况，需要展现贴图，启动贴图展现时间，再贴图界面停留时间X秒后，如果用户无操作（左右滑动，或者点击），则贴图自动消失。如果用户左右滑动，或者点击，则结束本次贴图
     */
    private int showTimesInterval;

    private boolean showWeather;

    private String showMornEvenTime;

    private String showText;

    private static volatile GreetingConfig instance;

    {
        // Runs each time an instance is built, before the constructor body. The interval default
        // here is 10 seconds.
        greetingSwitch = org.cloud.library.d.a("mazzJF8", 1);
        showTimesInterval = org.cloud.library.d.a("paHW9cI", 10);
        showMornEvenTime = org.cloud.library.d.a("uGAR7U0", defaultTimeJson());
        showText = org.cloud.library.d.a("hGFotaW", defaultTextJson());
    }


    public int getShowTimesInterval() {
        // Raises any value below 5, including negatives, to 5 and stores it back in the field; a
        // configured 3 returns 5.
        if (showTimesInterval < 5) {
            showTimesInterval = 5;
        }
        return showTimesInterval;
    }

    public boolean isGreetingEnabled() {
        return greetingSwitch == 1;
    }

    public boolean isShowWeather() {
        return true;
    }

    /**
     * Double-checked locking; the volatile field makes the published instance fully built when
     * other threads see it.
     */
    public static GreetingConfig getInstance() {
        if (instance == null) {
            synchronized (GreetingConfig.class) {
                if (instance == null) {
                    instance = new GreetingConfig();
                }
            }
        }
        return instance;
    }

    @Override
    public String toString() {
        return "GreetingConfig{" +
                "showTimesInterval=" + showTimesInterval +
                ", showWeather=" + showWeather +
                ", showMornEvenTime='" + showMornEvenTime + '\'' +
                ", showText='" + showText + '\'' +
                '}';
    }

    public void reloadConfig() {
        greetingSwitch = org.cloud.library.d.a("mazzJF8", 1);
        // Re-reads every value with the same keys, but the interval default here is 5 rather than
        // the 10 used at construction.
        showTimesInterval = org.cloud.library.d.a("paHW9cI", 5);
        showMornEvenTime = org.cloud.library.d.a("uGAR7U0", defaultTimeJson());
        showText = org.cloud.library.d.a("hGFotaW", defaultTextJson());
    }

    public GreetingTimeBean getTimeBean(){
        GreetingTimeBean timeBean = null;
        try {
			if(!TextUtils.isEmpty(showMornEvenTime)){
				// Trimming writes back into the field, so later calls parse the trimmed string.
				showMornEvenTime = showMornEvenTime.trim();
			    timeBean = JSON.parseObject(showMornEvenTime, GreetingTimeBean.class);
			}
			// A parse that yields no bean falls through to the defaults below, the same as a parse
			// error.
			if(timeBean != null){
			    return timeBean;
			}
		} catch (JSONException e) {
			// 解析失败，使用默认值
		}
		// Defaults are morning 6:00–11:00 and evening 19:00–24:00. Fields inside a successfully
		// parsed bean are not checked, so a missing one reaches GreetingScheduler as null, where
		// its parse catch applies.
		timeBean = new GreetingTimeBean();
		timeBean.setMorning_start("6:00");
		timeBean.setMorning_end("11:00");
		timeBean.setEvening_start("19:00");
		timeBean.setEvening_end("24:00");
        return timeBean;
    }

    public GreetingTextBean getTextBean(){
    	GreetingTextBean textBean = null;
        try {
			if(!TextUtils.isEmpty(showText)){
				showText = showText.trim();
			    textBean = JSON.parseObject(showText, GreetingTextBean.class);
			}
		} catch (JSONException e) {
			textBean = null;
		}
		// With no config, or after a parse failure, the bean is built entirely from string
		// resources.
		if(textBean == null){
			// 解析失败或无配置，使用默认文案
			textBean = new GreetingTextBean();
			textBean.setMtitle(SuperBrowserApplication.mContext.getResources().getString(R.string.greetings_morning_title));
			textBean.setMdescription(SuperBrowserApplication.mContext.getResources().getString(R.string.greetings_morning_desc));
			textBean.setEtitle(SuperBrowserApplication.mContext.getResources().getString(R.string.greetings_evening_title));
			textBean.setEdescription(SuperBrowserApplication.mContext.getResources().getString(R.string.greetings_evening_desc));
			return textBean;
		}
		// A parsed bean may lack single fields, and each empty one is filled from its resource. A
		// config with only "mtitle" keeps that title and gets the other three from resources.
		if(TextUtils.isEmpty(textBean.getMtitle())){
			textBean.setMtitle(SuperBrowserApplication.mContext.getResources().getString(R.string.greetings_morning_title));
		}
		if(TextUtils.isEmpty(textBean.getMdescription())){
			textBean.setMdescription(SuperBrowserApplication.mContext.getResources().getString(R.string.greetings_morning_desc));
		}
		if(TextUtils.isEmpty(textBean.getEtitle())){
			textBean.setEtitle(SuperBrowserApplication.mContext.getResources().getString(R.string.greetings_evening_title));
		}
		if(TextUtils.isEmpty(textBean.getEdescription())){
			textBean.setEdescription(SuperBrowserApplication.mContext.getResources().getString(R.string.greetings_evening_desc));
		}
        return textBean;
    }

    private String defaultTimeJson(){
        GreetingTimeBean timeBean = new GreetingTimeBean();
        timeBean.setMorning_start("6:00");
        timeBean.setMorning_end("11:00");
        timeBean.setEvening_start("19:00");
        timeBean.setEvening_end("24:00");
        // Serialized so the default can be passed to the lookup as a string, in the same form
        // getTimeBean parses.
        String json = JSON.toJSONString(timeBean);
        return json;
    }
    
    private String defaultTextJson(){
    	// These keys must match the GreetingTextBean property names for getTextBean to parse the
    	// default back.
    	JSONObject resMap = new JSONObject();
        resMap.put("mtitle", SuperBrowserApplication.mContext.getResources().getString(R.string.greetings_morning_title));
        resMap.put("mdescription", SuperBrowserApplication.mContext.getResources().getString(R.string.greetings_morning_desc));
        resMap.put("etitle", SuperBrowserApplication.mContext.getResources().getString(R.string.greetings_evening_title));
        resMap.put("edescription", SuperBrowserApplication.mContext.getResources().getString(R.string.greetings_evening_desc));
        String json = resMap.toJSONString();
        return json;
    }
}
