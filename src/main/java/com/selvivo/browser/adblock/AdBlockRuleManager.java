/*
 * Tracks whether the downloaded rule file "adb.txt" exists in app storage and whether the
 * CloudConfig rule version is newer than the one stored in preferences, and records when rules
 * were last downloaded. A main-looper Handler relays events: setListener sends message 1, whose
 * task, run through TaskExecutor, calls the listener's onRuleUpdated. The manager is a lazily
 * created singleton that keeps the application context for file and preference access.
 */
package com.selvivo.browser.adblock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

import com.selvivo.browser.sp.DefaultPreferences;

import unnamed.RemotePrefs;
import unnamed.TaskExecutor;
import unnamed.CloseUtils;
import unnamed.ThreadUtils;

public class AdBlockRuleManager {

    public interface AdBlockRuleListener{
        void onRuleUpdated();
    }

    /**
     * Holds the manager weakly so queued messages do not keep it alive; if it has been collected,
     * the message is dropped.
     */
    static class UpdateHandler extends Handler {

        private WeakReference<AdBlockRuleManager> ref;

        UpdateHandler(AdBlockRuleManager manager){
            ref=new WeakReference<AdBlockRuleManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            final AdBlockRuleManager manager = ref.get();
            super.handleMessage(msg);
            if(manager != null){
                switch (msg.what){
                    case 1:
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                manager.notifyListener();
                            }
                        });
                        break;
                    case 2:
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        break;
                }
            }
        }
    }

    private static AdBlockRuleManager instance;
    private AdBlockContextHolder holder;
    private Context appContext;
    private AdBlockConfig config;
    private Handler handler;
    private AdBlockRuleListener listener;

    private AdBlockRuleManager(Context context){
        appContext=context.getApplicationContext();
        config=AdBlockConfig.getInstance(context);
        holder=new AdBlockContextHolder(context);
        // When the manager is built off the main thread, the handler field stays null until the
        // posted runnable runs, and setListener and markUpdateTime skip sending their message in
        // that window.
        if(ThreadUtils.isMainThread()){
            handler=new UpdateHandler(this);
        } else {
            // the handler has to be created on the main looper
            Handler handler=new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdBlockRuleManager.this.handler=new UpdateHandler(AdBlockRuleManager.this);
                }
            });
        }
    }

    public static synchronized AdBlockRuleManager getInstance(Context context){
        if(instance == null){
            instance=new AdBlockRuleManager(context);
        }
        return instance;
    }

    /**
     * Returns whether opening the file succeeded. The stream is closed right away, and a missing
     * file logs the exception and gives false.
     */
    public boolean hasRuleFile(){
        FileInputStream fis=null;
        try {
            fis=appContext.openFileInput("adb.txt");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally{
            CloseUtils.closeQuietly(fis);
        }
        return fis != null;
    }

    /**
     * With no stored version (default 0) and the CloudConfig default of 1, an update is needed; an
     * equal or lower cloud version means none.
     */
    public boolean isRuleUpdateNeeded(){
        int version= DefaultPreferences.getInt(appContext, "sp_adb_rule_file_version_code", 0);
        int assetVersion= config.getVersion();
        return assetVersion > version;
    }

    public void deleteRuleFile(){
        try {
            File file = new File(appContext.getFilesDir() + File.separator + "adb.txt");
            if(file.exists()) file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure to store the time is ignored, and the handler message is still sent.
     */
    public void markUpdateTime(){
        try {
            RemotePrefs.commitLong(appContext, "service_process_sp", "sp_download_adb_rules_time", System.currentTimeMillis());
        } catch (Exception e) {

        }
        if(handler != null){
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * The listener is notified through message 1 right after it is set, even if no rules changed.
     */
    public void setListener(AdBlockRuleListener listener){
        this.listener=listener;
        if(handler != null){
            handler.sendEmptyMessage(1);
        }
    }

    private void notifyListener(){
        if(listener != null){
            listener.onRuleUpdated();
        }
    }

}
