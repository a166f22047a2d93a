package com.selvivo.browser.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvivo.browser.main.SuperBrowserActivity;

/**
 * Target of a home-screen shortcut (ShortcutHelper): opens the shortcut's "url" in the browser.
 */
public class ShortcutEnterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .setClass(this, SuperBrowserActivity.class));
        }
        finish();
    }
}
