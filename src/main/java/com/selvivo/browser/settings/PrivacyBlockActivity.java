package com.selvivo.browser.settings;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.widgets.Switch;

import unnamed.PrivacySettings;

/**
 * The tracking-protection screen: how many trackers were blocked, the switch for blocking them in
 * normal tabs and one switch per tracker category; each change is stored in PrivacySettings.
 */
public class PrivacyBlockActivity extends ThemeBaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_block);
        PrivacySettings settings = PrivacySettings.getInstance();
        ((android.widget.TextView) findViewById(R.id.privacy_block_total))
                .setText(getString(R.string.privacy_block_total, settings.getBlockCount()));
        bind(R.id.privacy_protection_switch, settings.shouldBlockTracking(false));
        bind(R.id.privacy_block_ads_switch, settings.isBlockAds());
        bind(R.id.privacy_block_analytics_switch, settings.isBlockAnalytics());
        bind(R.id.privacy_block_social_switch, settings.isBlockSocial());
        bind(R.id.privacy_block_other_switch, settings.isBlockOther());
    }

    private void bind(int id, boolean checked) {
        Switch toggle = (Switch) findViewById(id);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        PrivacySettings settings = PrivacySettings.getInstance();
        switch (button.getId()) {
            case R.id.privacy_protection_switch:
                settings.setTrackingProtection(checked);
                break;
            case R.id.privacy_block_ads_switch:
                settings.setBlockAds(checked);
                break;
            case R.id.privacy_block_analytics_switch:
                settings.setBlockAnalytics(checked);
                break;
            case R.id.privacy_block_social_switch:
                settings.setBlockSocial(checked);
                break;
            case R.id.privacy_block_other_switch:
                settings.setBlockOther(checked);
                break;
        }
    }
}
