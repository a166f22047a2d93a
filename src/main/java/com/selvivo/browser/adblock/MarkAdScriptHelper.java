/*
 * Loads two asset scripts, mark_ad.js and remove_marked_ad.js, once when the singleton is created.
 * It builds javascript: URLs that call a page function with the given arguments, followed by the
 * asset script text.
 */
package com.selvivo.browser.adblock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.selvivo.browser.utils.FileUtils;

public class MarkAdScriptHelper {
    private String markScript;
    private String removeMarkedScript;
    private static MarkAdScriptHelper instance;

    public static synchronized MarkAdScriptHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MarkAdScriptHelper(context);
        }
        return instance;
    }

    private MarkAdScriptHelper(Context context) {
        markScript= FileUtils.readAssetFile(context, "mark_ad.js");
        removeMarkedScript=FileUtils.readAssetFile(context,"remove_marked_ad.js");
    }

    /**
     * elemId goes inside double quotes, and begin and end go in as bare numbers.
     */
    public String buildRemoveScript(String elemId, int begin, int end){
        String js="javascript:removeAdElementAndSaveInfo(\""+elemId +"\","+begin+","+end+");"+markScript;
        return js;
    }

    /**
     * Posts to the main looper because WebView methods must be called on the UI thread. A null
     * WebView or a null or empty adInfo does nothing, and adInfo is wrapped in single quotes.
     */
    public void removeMarkedAds(final WebView webView, final String adInfo){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(webView != null&& adInfo!=null&& adInfo.length()>0){
                    String script= "javascript:var loopCount=0; var hasResponse=false;var nextStr;" +
                            "removeMarkedAd(\'"+ adInfo +"\');"
                    +removeMarkedScript;
                    webView.loadUrl(script);
                }
            }
        });
    }
}
