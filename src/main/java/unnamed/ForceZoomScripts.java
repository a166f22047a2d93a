/*
 * Holds two javascript: URL strings built from the force_zoom.js asset, one prefixed with
 * removeViewPort(true) and the other with removeViewPort(false). getScript returns the one
 * matching its flag, and both are empty strings until load is called.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.utils.FileUtils;

public class ForceZoomScripts {

    private String zoomOnScript, zoomOffScript;
    private static ForceZoomScripts instance;

    public void load (Context context) {
        String js = FileUtils.readAssetFile(context, "force_zoom.js");
        zoomOnScript = "javascript:" + "removeViewPort(true);" + js;
        zoomOffScript = "javascript:" + "removeViewPort(false);" + js;
    }

    public static synchronized ForceZoomScripts getInstance() {
        if (instance == null) {
            instance = new ForceZoomScripts();
        }
        return instance;
    }

    public ForceZoomScripts(){
        zoomOffScript = "";
        zoomOnScript = "";
    }

    public final String getScript(boolean isEnable) {
        if (isEnable) {
            return zoomOnScript;
        } else {
            return zoomOffScript;
        }
    }
}
