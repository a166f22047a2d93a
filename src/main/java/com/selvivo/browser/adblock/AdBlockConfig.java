/*
 * Wraps a BaseConfig over the "a_b_l.prop" file as a process-wide singleton. It adds a rule
 * version read from CloudConfig and an activation check that looks up this device's identifier as
 * a key. A missing identifier or an empty or unreadable value counts as not activated.
 */
package com.selvivo.browser.adblock;

import android.content.Context;
import android.text.TextUtils;

import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.utils.StorageNetUtils;

import unnamed.BaseConfig;

public class AdBlockConfig extends BaseConfig {
    private static AdBlockConfig instance;

    private AdBlockConfig(Context context) {
        super(context,"a_b_l.prop");
    }

    public static synchronized AdBlockConfig getInstance(Context context){
        if(instance==null) instance=new AdBlockConfig(context);
        return instance;
    }

    /**
     * Runs under the same class lock that the static synchronized getInstance uses, so no caller
     * can see the null left between the two assignments.
     */
    public void reset(){
        synchronized (AdBlockConfig.class) {
            instance=null;
            instance=new AdBlockConfig(SuperBrowserApplication.mContext);
        }
    }

    @Override
    public String getValue(String key) {
        try {
            return super.getValue(key);
        } catch(Exception e){

        }
        return "";
    }

    public int getVersion(){
        return org.cloud.library.CloudConfig.getInt("e0udqR",1);
    }

    public final boolean isActivated(){
        String deivceId= StorageNetUtils.getDeviceIdentifier(SuperBrowserApplication.mContext);
        if(TextUtils.isEmpty(deivceId)) return false;
        String decodeStr=getValue(deivceId);
        return !TextUtils.isEmpty(decodeStr);
    }

}
