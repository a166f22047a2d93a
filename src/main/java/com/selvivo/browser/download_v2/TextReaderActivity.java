/*
 * Displays a local text file, found through the path of the intent's data URI, in a WebView with
 * enlarged text and day or night colors. onCreate rejects missing files and files over 3 MB, wires
 * up the views and loads the file URL. The WebViewClient then loads a reader style URL after each
 * history update and hides the spinner when a page finishes. onNewIntent repeats the checks and
 * reloads with the new file, while the lifecycle methods pause, resume and finally destroy the
 * WebView and time how long the reader is shown.
 */
package com.selvivo.browser.download_v2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.webview.CustomWebView;
import com.selvivo.browser.widgets.CircleProgressBar;

import java.io.File;

import unnamed.DurationTimer2;
import unnamed.EventTracker;

/**
 * Files over the size limit are refused both when the activity is created and when a new intent
 * arrives.
 */
public class TextReaderActivity extends ThemeBaseActivity implements View.OnClickListener {
    // 3 MB
    private static final long TXT_FILE_MAX_SIZE = 3145728L;

    private CustomWebView webView;
    private LinearLayout rootLayout;
    private ImageView backIcon;
    private TextView titleView;
    private CircleProgressBar progressBar;
    private FrameLayout titleBarLayout;
    /**
     * Times the span between onStart and onStop under the text_reader_duration name.
     */
    private DurationTimer2 durationTracker = new DurationTimer2("text_reader_duration");
    /**
     * Started in onStart only while the main activity has not yet been launched, and stopped in
     * every onStop.
     */
    private DurationTimer2 mainUiTracker = new DurationTimer2("browser_main_ui");
    /**
     * Read once in onCreate; the style URL loaded by the client uses this value.
     */
    private boolean nightMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a data URI there is nothing to show, so the activity closes before it inflates
        // its layout.
        if (getIntent() == null || getIntent().getData() == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_text_reader);
        progressBar = (CircleProgressBar) findViewById(R.id.loading_progress_bar);
        rootLayout = (LinearLayout) findViewById(R.id.root_view);
        webView = (CustomWebView) findViewById(R.id.web_view);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleBarLayout = (FrameLayout) findViewById(R.id.titlebar_layout);
        // Text zoom is a percentage, so 300 draws text at three times normal size.
        webView.getSettings().setTextZoom(300);
        // File URLs loaded here may not use script to reach other file URLs or other origins.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        Uri uri = getIntent().getData();
        String path = uri.getPath();
        File file = path == null ? null : new File(path);
        // A null path, a missing file or a file over 3 MB, such as a 4 MB log, shows a toast and
        // closes the activity.
        if (file == null || !file.exists() || file.length() > TXT_FILE_MAX_SIZE) {
            UiUtils.showToast(mContext, "Cannot open");
            finish();
            return;
        }
        titleView.setText(file.getName());
        nightMode = BrowserSettings.getInstance(mContext).isNightMode();
        if (nightMode) {
            webView.setBackgroundColor(mContext.getResources().getColor(com.selvivo.browser.R.color.night_main_bg_color));
        } else {
            webView.setBackgroundColor(mContext.getResources().getColor(com.selvivo.browser.R.color.def_theme_bg_color));
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Each time the WebView updates its history, it loads the style URL from FileUtils
                // for the current night-mode setting.
                super.doUpdateVisitedHistory(view, url, isReload);
                if (webView != null) {
                    webView.loadUrl(FileUtils.getReaderStyleUrl(mContext, nightMode));
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.loadUrl(Uri.fromFile(file).toString());
        if (nightMode) {
            rootLayout.setBackgroundColor(mContext.getResources().getColor(com.selvivo.browser.R.color.night_main_bg_color));
            titleView.setTextColor(mContext.getResources().getColor(com.selvivo.browser.R.color.night_main_text_color));
            backIcon.setColorFilter(mContext.getResources().getColor(com.selvivo.browser.R.color.night_main_text_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            titleView.setTextColor(mContext.getResources().getColor(com.selvivo.browser.R.color.def_theme_main_text_color));
            backIcon.setColorFilter(mContext.getResources().getColor(com.selvivo.browser.R.color.def_theme_main_text_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            rootLayout.setBackgroundColor(mContext.getResources().getColor(com.selvivo.browser.R.color.def_theme_bg_color));
        }
        progressBar.setNightMode(nightMode);
        backIcon.setBackgroundResource(nightMode ? R.drawable.selector_back_bg_white : R.drawable.selector_back_bg);
        // Reports this as a fresh start when the activity was launched by a VIEW intent.
        reportOpenAction(true, getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        durationTracker.start();
        EventTracker.trackDisplayName("text_reader");
        // Until the preference shows that the main activity has launched, each start records a
        // feature event and starts the main UI timer.
        if (!DefaultPreferences.getBoolean(mContext, "is_main_activity_launched", false)) {
            EventTracker.trackFeature("show_browser_main_ui");
            mainUiTracker.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        durationTracker.stop();
        mainUiTracker.stop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.selvivo.browser.R.id.back_icon) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate may finish before webView is assigned, hence the null check.
        if (webView != null) {
            webView.clearWebView();
            webView.destroyWebView();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity already exists here, so any VIEW intent is reported as a pre_start.
        reportOpenAction(false, intent);
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String path = uri.getPath();
            // An empty path closes the activity without a toast; after that, the existence and
            // size checks match onCreate.
            if (TextUtils.isEmpty(path)) {
                finish();
                return;
            }
            File file = new File(path);
            if (!file.exists() || file.length() > TXT_FILE_MAX_SIZE) {
                UiUtils.showToast(mContext, "Cannot open");
                finish();
                return;
            }
            if (titleView != null) {
                titleView.setText(file.getName());
            }
            if (webView != null) {
                webView.loadUrl(Uri.fromFile(file).toString());
            }
            if (progressBar != null) {
                // Shows the spinner again; onPageFinished hides it once the new file has loaded.
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only VIEW intents are reported; isStart chooses between new_start and pre_start.
     */
    private void reportOpenAction(boolean isStart, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            EventTracker.trackBrowserStart(isStart ? "new_start" : "pre_start", "action_view", null, "text_reader_activity");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity's resume and pause on to the WebView, so its own work follows the
        // activity's state.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }
}
