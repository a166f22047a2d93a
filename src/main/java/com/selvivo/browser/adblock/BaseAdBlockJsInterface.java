/*
 * Base for ad-block JavaScript interfaces, holding the application Context and two optional
 * callbacks: one for finished blocking, with the URL and ad count, and one for marked-ad count
 * changes.
 */
package com.selvivo.browser.adblock;

import android.content.Context;

import com.selvivo.browser.app.SuperBrowserApplication;

public class BaseAdBlockJsInterface {
    private static final String TAG = "BaseAdBlockJavascriptInterface";


    private boolean DEBUG=false;
    protected Context mContext;
    protected MarkedAdCountCallback mMarkedCallback;

    protected BlockAdCompleteCallback blockAdCompleteCallback;

    public BaseAdBlockJsInterface() {
        mContext = SuperBrowserApplication.mContext;
    }

    public interface BlockAdCompleteCallback{
        void onAdBlocked(String url, int adCount);
    }

    public void setBlockAdCompleteCallback(BlockAdCompleteCallback callback){
        this.blockAdCompleteCallback=callback;
    }

    /**
     * Clears only the blocking callback; the marked-ad callback stays set.
     */
    public void onDestroy(){
        this.blockAdCompleteCallback=null;
    }

    public void setMarkedAdCallback(MarkedAdCountCallback callback) {
        this.mMarkedCallback = callback;
    }
}
