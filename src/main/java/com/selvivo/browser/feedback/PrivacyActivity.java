package com.selvivo.browser.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.selvivo.browser.R;

/**
 * Shows the privacy policy (type 1) or the user agreement (type 2) page in a WebView; the page
 * address is the one the consent dialog looked up in the cloud config.
 */
public class PrivacyActivity extends Activity {

    public static void start(Activity activity, int type, String url) {
        Intent intent = new Intent(activity, PrivacyActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getIntExtra("type", 1) == 2 ? R.string.user_agreement_title : R.string.privacy_policy_title);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
