package com.selvivo.browser.settings.setdefaultbrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Second http handler of this app, disabled in the manifest. BrowserUtils enables it for a moment
 * so the system drops another browser's default; a link that still reaches it goes on to the main
 * screen.
 */
public class ResetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(getIntent()).setClassName(this, "com.selvivo.browser.main.SuperBrowserActivity"));
        } catch (Exception ignored) {
        }
        finish();
    }
}
