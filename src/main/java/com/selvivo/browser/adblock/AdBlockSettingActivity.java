package com.selvivo.browser.adblock;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.download.DownloadDataManager;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.theme.ThemeManager;

/**
 * The ad-block settings screen: the counts, the switches and the sites with the most blocked
 * ads (AdBlockSettingAdapter); clear empties the list and the counts. ThemeManager gives it its
 * own status bar colour.
 */
public class AdBlockSettingActivity extends ThemeBaseActivity {
    private AdBlockSettingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_block_setting);
        ThemeManager.getInstance(this).applyStatusBar(this);
        BrowserSettings.getInstance(this).setOpenedAdBlockSetting(true);
        adapter = new AdBlockSettingAdapter(this, ThemeManager.getInstance(this).getThemeInfo());
        RecyclerView list = (RecyclerView) findViewById(R.id.adblock_setting_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.adblock_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebsiteAdsDao.clearWebsiteAds(getContentResolver());
                DownloadDataManager.getInstance().requestClear();
                adapter.clearItems();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.refreshNightMode();
        adapter.setItems(WebsiteAdsDao.queryTopWebsites(getContentResolver()));
    }
}
