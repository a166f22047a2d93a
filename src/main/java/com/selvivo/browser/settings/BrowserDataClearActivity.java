package com.selvivo.browser.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.utils.UiUtils;

/**
 * Screen for clearing browsing data: cache, form data, history and cookies, as its boxes say.
 * BrowserDataManager clears the stores on its worker; the open page drops its own cache and form
 * data on the local broadcasts that BrowserMainController listens to. BrowserDataManager reports
 * the bookmark count to it through ClearCallback.
 */
public class BrowserDataClearActivity extends Activity implements View.OnClickListener {

    public interface ClearCallback {
        void onCountLoaded(int count);
    }

    private CheckBox cacheBox;
    private CheckBox formDataBox;
    private CheckBox historyBox;
    private CheckBox cookiesBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_data_clear);
        cacheBox = (CheckBox) findViewById(R.id.data_clear_cache);
        formDataBox = (CheckBox) findViewById(R.id.data_clear_form_data);
        historyBox = (CheckBox) findViewById(R.id.data_clear_history);
        cookiesBox = (CheckBox) findViewById(R.id.data_clear_cookies);
        findViewById(R.id.data_clear_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        BrowserDataManager data = BrowserDataManager.getInstance();
        LocalBroadcastManager pages = LocalBroadcastManager.getInstance(this);
        if (cacheBox.isChecked()) {
            data.queueClearCache();
            pages.sendBroadcast(new Intent("com.selvivo.browser.action.CLEAR_CACHE"));
        }
        if (formDataBox.isChecked()) {
            data.queueClearFormData();
            pages.sendBroadcast(new Intent("com.selvivo.browser.action.CLEAR_FORM_DATA"));
        }
        if (historyBox.isChecked()) {
            data.clearHistory();
        }
        if (cookiesBox.isChecked()) {
            data.queueClearCookies();
        }
        UiUtils.showToast(this, getString(R.string.data_clear_done_toast), Toast.LENGTH_SHORT);
        finish();
    }
}
