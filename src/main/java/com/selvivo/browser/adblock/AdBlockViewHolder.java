/*
 * Drives a settings row group with an ad-block switch, a toast-on-block switch, an entry into the
 * marked-ad manager, an animated wave and a list title. A click on a row flips its switch in
 * onClick. The switch's checked-change listener then saves the value through BrowserSettings,
 * keeps the toast switch and the manager row in step, and makes AdFilter reread its enabled flag.
 * bind sets both switches from the caller's values and applies the same enabled and wave rules.
 * applyTheme colours the rows for night or day mode.
 */
package com.selvivo.browser.adblock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.sp.UserStatePreferences;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.widgets.SuperBrowserPreference;
import com.selvivo.browser.widgets.WaveView;

import unnamed.EventTracker;

public class AdBlockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private SuperBrowserPreference adBlockSwitch;
    /**
     * Usable only while adBlockSwitch is checked; otherwise updateToastState dims it to half alpha
     * and disables it.
     */
    private SuperBrowserPreference toastSwitch;
    private SuperBrowserPreference markedAdManager;
    private WaveView waveView;
    private View titleDivider;
    private TextView listTitle;

    private Context context;
    /**
     * Only the ad-block listener reads this field, to redraw the wave; bind takes its own compact
     * argument and does not store it.
     */
    private boolean compact;

    public AdBlockViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        adBlockSwitch = (SuperBrowserPreference) itemView.findViewById(R.id.adblock_switcher);
        toastSwitch = (SuperBrowserPreference) itemView.findViewById(R.id.toast_switcher);
        markedAdManager = (SuperBrowserPreference) itemView.findViewById(R.id.marked_ad_manager);
        waveView = (WaveView) itemView.findViewById(R.id.wave_view);
        titleDivider = itemView.findViewById(R.id.title_divider);
        listTitle = (TextView) itemView.findViewById(R.id.list_title);

        // Clicks only flip the switches in onClick. Saving the new value is left to the
        // checked-change listeners below, so both paths end in the same place.
        adBlockSwitch.setOnClickListener(this);
        toastSwitch.setOnClickListener(this);
        markedAdManager.setOnClickListener(this);

        adBlockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BrowserSettings.getInstance(AdBlockViewHolder.this.context).setAdBlockEnabled(isChecked);
                if (isChecked) {
                    // Turning ad blocking on brings the toast switch back unless the user turned
                    // it off earlier; toggleToastPrompt stores that choice. Turning ad blocking
                    // off always unchecks the toast switch.
                    boolean isToastClosed = DefaultPreferences.getBoolean(AdBlockViewHolder.this.context, "sp_is_toast_closed_when_disable_adblock", false);
                    if (!isToastClosed) {
                        toastSwitch.setChecked(true);
                    }
                }
                if (!isChecked) {
                    toastSwitch.setChecked(false);
                }
                updateToastState(isChecked);
                updateAdBlockState(isChecked, compact);

                // AdFilter keeps its own copy of the enabled flag for shouldBlock, so it must be
                // refreshed here; when enabled, this also starts loading rules.
                AdFilter.getInstance().refreshEnabled();
                AdBlockRuleManager ruleManager = AdBlockRuleManager.getInstance(AdBlockViewHolder.this.context);
                // When no rule file exists yet, enabling only marks the rule manager's update
                // time.
                if (isChecked && !ruleManager.hasRuleFile()) {
                    ruleManager.markUpdateTime();
                }
            }
        });
        toastSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BrowserSettings.getInstance(AdBlockViewHolder.this.context).setToastWhenBlocked(isChecked);
            }
        });
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    /**
     * Takes a View visibility constant such as View.GONE and applies it to the title and its
     * divider together.
     */
    public void setTitleVisibility(int visible) {
        listTitle.setVisibility(visible);
        titleDivider.setVisibility(visible);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adblock_switcher:
                toggleAdBlock();
                break;
            case R.id.toast_switcher:
                toggleToastPrompt();
                break;
            case R.id.marked_ad_manager:
                // Records that the marked-ad manager has been opened before launching it.
                UserStatePreferences.getInstance(context).setMarkedAdManagementEntered(true);
                context.startActivity(new Intent(context, MarkedAdManageActivity.class));
                break;
        }
    }

    private void toggleAdBlock() {
        boolean enabled = adBlockSwitch.isChecked();
        // The checked-change listener set in the constructor handles saving; the tracked event
        // reports the old state, then the new one.
        adBlockSwitch.setChecked(!enabled);
        EventTracker.trackToggle("ad_block_switch", enabled, !enabled);
    }

    private void toggleToastPrompt() {
        // Ignored while ad blocking is off, matching the disabled toast row.
        if (adBlockSwitch.isChecked()) {
            boolean enabled = toastSwitch.isChecked();
            // Stores the state being left. Turning the toast off (enabled true) saves true, so a
            // later re-enable of ad blocking leaves the toast off; turning it on saves false.
            DefaultPreferences.putBoolean(context, "sp_is_toast_closed_when_disable_adblock", enabled);
            toastSwitch.setChecked(!enabled);
            EventTracker.trackToggle("prompt", enabled, !enabled);
        }
    }

    /**
     * Sets both switches, then the enabled, alpha and wave state, all from the caller's values; no
     * preference is read here.
     */
    public void bind(boolean isAdBlockEnabled, boolean isToastShown, boolean compact) {
        adBlockSwitch.setChecked(isAdBlockEnabled);
        toastSwitch.setChecked(isToastShown);

        updateToastState(isAdBlockEnabled);
        updateAdBlockState(isAdBlockEnabled, compact);

    }

    private void updateToastState(boolean isAdBlockEnabled) {
        // if sub menu should be disabled
        if (!isAdBlockEnabled) {
            toastSwitch.setAlpha(0.5f);
            toastSwitch.setEnabled(false);
        } else {
            toastSwitch.setAlpha(1f);
            toastSwitch.setEnabled(true);
        }
    }

    private void updateAdBlockState(boolean isAdBlockEnabled, boolean compact) {
        if (!isAdBlockEnabled) {
            markedAdManager.setAlpha(0.5f);
            markedAdManager.setEnabled(false);
        } else {
            markedAdManager.setAlpha(1f);
            markedAdManager.setEnabled(true);
        }

        // The wave runs only in the full, non-compact layout while ad blocking is on; a compact or
        // disabled state hides and stops it.
        if (!compact && isAdBlockEnabled) {
            setWaveVisible(true);
        } else {
            setWaveVisible(false);
        }
    }

    public void setWaveVisible(boolean visible) {
        // findViewById returns null when the layout has no wave_view, so the wave calls are
        // skipped in that case.
        if (waveView != null) {
            if (!visible) {
                waveView.setVisibility(View.GONE);
                waveView.stopWave();
            } else {
                waveView.setVisibility(View.VISIBLE);
                waveView.setColor(Color.RED);
                waveView.startWave();
            }
        }
    }

    public void applyTheme() {
        // Night mode is read from BrowserSettings at call time, so call this again after the mode
        // changes.
        if (BrowserSettings.getInstance(context).isNightMode()) {
            adBlockSwitch.setTitleColor(context.getResources().getColor(R.color.night_main_text_color));
            toastSwitch.setTitleColor(context.getResources().getColor(R.color.night_main_text_color));
            markedAdManager.setTitleColor(context.getResources().getColor(R.color.night_main_text_color));
            markedAdManager.setRightArrowColor(context.getResources().getColor(R.color.def_grey_color));
            listTitle.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            itemView.setBackgroundColor(context.getResources().getColor(R.color.night_main_bg_color));
        } else {
            adBlockSwitch.setTitleColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            toastSwitch.setTitleColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            markedAdManager.setTitleColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            markedAdManager.setRightArrowColor(context.getResources().getColor(R.color.def_grey_color));
            listTitle.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            itemView.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
        }

        // Selector backgrounds are applied in both modes, after the colours.
        ThemeManager.getInstance(context).applyStandardSelectorBackground(adBlockSwitch);
        ThemeManager.getInstance(context).applyStandardSelectorBackground(toastSwitch);
        ThemeManager.getInstance(context).applyStandardSelectorBackground(markedAdManager);
    }
}
