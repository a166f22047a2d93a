/*
 * Builds and posts the greeting notification for type 1 (morning) or 2 (evening), using a day or
 * night custom layout filled with GreetingConfig texts. On API 26 and later it first registers a
 * low-importance "GreetingAd" channel with no lights, vibration or sound. Tapping the notification
 * opens NotificationJumpActivity with the greeting type, and auto-cancel removes the notification.
 * An exception while building leaves it unposted.
 */
package com.selvivo.browser.ad.outapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;

import unnamed.SystemServices;

public class GreetingNotification {

    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;

    /**
     * GreetingActivity uses a fresh instance per call, so the fields start null. A build failure
     * therefore leaves notification null, which the checks below rely on.
     */
    public void showNotification(int greetingType){

        try {
        	
        	GreetingTextBean textbean = GreetingConfig.getInstance().getTextBean();
        	if(greetingType == 1){//早
        		remoteViews = new RemoteViews(SuperBrowserApplication.mContext.getPackageName(), R.layout.notification_greeting_ad_day);
                //title 和 desc
                if(textbean != null){
                	remoteViews.setTextViewText(R.id.greeting_title_day, textbean.getMtitle());
    				remoteViews.setTextViewText(R.id.greeting_desc_day, textbean.getMdescription());
                }
                //天气图标
                remoteViews.setViewVisibility(R.id.weather_layout_day, View.GONE);
            	remoteViews.setViewVisibility(R.id.weather_icon_day,View.VISIBLE);
                
                
        	}else if(greetingType == 2){//晚
        		remoteViews = new RemoteViews(SuperBrowserApplication.mContext.getPackageName(), R.layout.notification_greeting_ad_night);
        		//title 和 desc
                if(textbean != null){
                	remoteViews.setTextViewText(R.id.greeting_title_night, textbean.getEtitle());
    				remoteViews.setTextViewText(R.id.greeting_desc_night, textbean.getEdescription());
                }
        		//天气图标
                remoteViews.setViewVisibility(R.id.weather_layout_night, View.GONE);
            	remoteViews.setViewVisibility(R.id.weather_icon_night,View.VISIBLE);               
        	}else{
        		// Any other type exits the whole method here, before the pending intent is made,
        		// so nothing is posted.
        		return;
        	}
        	
            notificationManager =  (NotificationManager) SystemServices.getSystemService(SuperBrowserApplication.mContext, Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                CharSequence name = "GreetingAd";
                int importance = NotificationManager.IMPORTANCE_LOW;
                // Registering a channel id that already exists does not add a second channel, so
                // this runs on every show and keeps the one "GreetingAd" channel.
                NotificationChannel channel = new NotificationChannel("GreetingAd", name, importance);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);

                notification = new Notification.Builder(SuperBrowserApplication.mContext, "GreetingAd")
                        .setSmallIcon(R.drawable.logo)
                        .setContent(remoteViews)
                        .setAutoCancel(true)
                        .build();
            } else {
                // Channels do not exist below API 26, so the compat builder is used without a
                // channel id.
                notification = new NotificationCompat.Builder(SuperBrowserApplication.mContext)
                        .setSmallIcon(R.drawable.logo)
                        .setContent(remoteViews)
                        .setAutoCancel(true)
                        .build();
            }
        } catch (Exception e) {
        }
        /* 通知栏栏内容 */
        if (notification != null) {
            notification.when = System.currentTimeMillis(); // 设置 notification 的时间戳
        }
        Intent intent = new Intent(SuperBrowserApplication.mContext, NotificationJumpActivity.class);
        intent.putExtra("extra_greeting_type", greetingType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1044736 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a
        // tap carries the latest greeting type.
        PendingIntent pendingIntent = PendingIntent.getActivity(SuperBrowserApplication.mContext, 1044736, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        /* 通知栏 */
        if (notification != null) {
            notification.contentIntent = pendingIntent;
            // The fixed id 201810 makes a new greeting replace the one already shown instead of
            // stacking. A non-null notification means notificationManager was set before it was
            // built.
            notificationManager.notify(201810, notification);
        }
    }
}
