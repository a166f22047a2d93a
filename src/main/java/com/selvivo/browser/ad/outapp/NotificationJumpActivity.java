/*
 * Handles taps on the greeting notification: opens the browser with the "greetingad" source extra,
 * tracks the click as morning or evening, then finishes at once without showing a layout.
 */
package com.selvivo.browser.ad.outapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.main.SuperBrowserActivity;

import unnamed.EventTracker;

public class NotificationJumpActivity extends Activity{
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(SuperBrowserApplication.mContext, SuperBrowserActivity.class);
        intent.putExtra("start_from_source_ad", "greetingad");
        startActivity(intent);
        
        // Defaults to 0 when the extra is absent, which still starts the browser but tracks
        // nothing.
        int greetingAdType = getIntent().getIntExtra("extra_greeting_type",0);
        if(greetingAdType == 1){//早
        	EventTracker.trackNameType("click_greeting_notification", "morning");
        }else if (greetingAdType == 2) {//晚
        	EventTracker.trackNameType("click_greeting_notification", "evening");
		}
        
        finish();
	}

}
