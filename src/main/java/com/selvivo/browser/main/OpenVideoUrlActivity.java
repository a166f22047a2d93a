package com.selvivo.browser.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.CommonConfig;

/**
 * Opens a video page that a web page asked for (extra "extra_video_url"): keeps the URL as the
 * last video URL and hands it to the browser screen, which opens it on the action
 * "action_open_url_from_video_activity".
 */
public class OpenVideoUrlActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonConfig.getInstance(this).setLastVideoUrl(getIntent().getStringExtra("extra_video_url"));
        startActivity(new Intent(this, SuperBrowserActivity.class)
                .setAction("action_open_url_from_video_activity"));
        finish();
    }
}
