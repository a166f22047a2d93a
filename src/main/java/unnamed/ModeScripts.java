/*
 * Lazily created singleton that reads the night and day mode scripts from assets once and returns
 * the one that matches a requested mode.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.utils.FileUtils;

public class ModeScripts {
	private String nightModeScript = "";
	private String dayModeScript = "";
	
	/**
	 * Created on the first call; the context from later calls is ignored.
	 */
	private static ModeScripts sInstance = null;
	
	public static synchronized ModeScripts getInstance(Context context){
		if (sInstance == null){
			sInstance = new ModeScripts(context);
		}
		return sInstance;
	}
	
	private ModeScripts(Context context){		
		nightModeScript = FileUtils.readAssetFile(context, "night_mode.js");
		dayModeScript = FileUtils.readAssetFile(context, "day_mode.js");
	}
	
	private int pageCounter = 0;
	
	private boolean nightMode = false;
	
	/**
	 * nightMode stays false, so the first call with false returns "" and each later call returns
	 * the day script. A first call with true returns the night script, and after any first call
	 * pageCounter stays at 1.
	 */
	public final String getModeScript(boolean isNightMode){
		if(pageCounter == 0 && nightMode == isNightMode){
			pageCounter++;
			return "";
		}
		if(pageCounter == 0){
			pageCounter++;
		}
		if (isNightMode) {
			return nightModeScript;
		}
		
		return dayModeScript; 
	}
}
