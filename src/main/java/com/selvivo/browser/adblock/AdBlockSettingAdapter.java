/*
 * Feeds the ad-block settings screen: position 0 is the counts header, position 1 the settings
 * row, and each later position a per-site blocked-ads row taken from items at position minus 2.
 * The first two rows exist even with no items. Counts and switches are read from BrowserSettings
 * at bind time, so notifyDataSetChanged is enough to show new values.
 */
package com.selvivo.browser.adblock;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.UserStatePreferences;
import com.selvivo.browser.theme.ThemeBaseInfo;

import java.util.List;

public class AdBlockSettingAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    private List<WebsiteAdsInfo> items;
    /**
     * Read from UserStatePreferences.isMarkedAdManagementEntered despite its name, and passed to
     * the settings row's setCompact.
     */
    private boolean nightMode;
    private final ThemeBaseInfo themeInfo;

    public AdBlockSettingAdapter(Context context,ThemeBaseInfo themeInfo){
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.nightMode = UserStatePreferences.getInstance(this.context).isMarkedAdManagementEntered();
        this.themeInfo=themeInfo;
    }

    /**
     * Rebinds everything only when the stored flag differs from the cached one.
     */
    public void refreshNightMode(){
        if(nightMode != UserStatePreferences.getInstance(this.context).isMarkedAdManagementEntered()){
            this.nightMode = UserStatePreferences.getInstance(this.context).isMarkedAdManagementEntered();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 1:
                return new AdBlockHeaderViewHolder(inflater.inflate(R.layout.adblock_setting_header, parent, false), context);
            case 2:
                AdBlockViewHolder holder=new AdBlockViewHolder(context,inflater.inflate(R.layout.adblock_setting_center, parent, false));
                holder.setCompact(nightMode);
                return holder;
            case 3:
                return new BlockedUrlViewHolder(inflater.inflate(R.layout.adblock_setting_item, parent, false),context);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof AdBlockHeaderViewHolder){
            AdBlockHeaderViewHolder adBlockHeaderViewHolder=((AdBlockHeaderViewHolder)holder);
            String count = String.valueOf(BrowserSettings
                    .getInstance(context).getAdBlockedCount());
            int countSize = count.length();
            // Starts at 45sp and shrinks by 0.8 for each started group of three digits past the
            // first three, stopping once below 12sp. Example: 1234567 has seven digits, so i takes
            // 3 and 6, giving 45 to 36 to 28.8sp.
            if (countSize > 3) {
                // shrink the text for every three extra digits
                float per = 45f;
                float textSize = per;
                for (int i = 3; i < count.length() && !(textSize < 12f); i += 3) {
                    textSize *= 0.8f;
                }
                adBlockHeaderViewHolder.setCountTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
            } else {
                adBlockHeaderViewHolder.setCountTextSize(TypedValue.COMPLEX_UNIT_SP,45f);
            }
            adBlockHeaderViewHolder.bindCounts(
                    String.valueOf(BrowserSettings.getInstance(context)
                            .getTodayAdBlockedCount(context)), count);
        }

        if(holder instanceof AdBlockViewHolder){
            AdBlockViewHolder blockViewHolder=((AdBlockViewHolder)holder);
            blockViewHolder.setCompact(nightMode);
            blockViewHolder.bind(BrowserSettings.getInstance(context).isAdBlockEnabled()
            ,BrowserSettings.getInstance(context).isToastWhenBlocked(),nightMode);
            // The settings row's title is hidden while there are no per-site rows under it.
            if(items == null || items.size() == 0){
                blockViewHolder.setTitleVisibility(View.GONE);
            } else {
                blockViewHolder.setTitleVisibility(View.VISIBLE);
            }
            blockViewHolder.applyTheme();
        }

        if(holder instanceof BlockedUrlViewHolder){
            // Offset by 2 for the header and settings rows, so position 2 shows items.get(0).
            if(items != null) ((BlockedUrlViewHolder)holder).bind(items.get(position-2));
        }
    }

    @Override
    public int getItemCount() {
        if(items != null){
            return items.size()+2;
        }
        return 2;
    }

    /**
     * Keeps the given list itself, so clearItems empties the caller's list too.
     */
    public void setItems(List<WebsiteAdsInfo> items){
        this.items=items;
        notifyDataSetChanged();
    }

    /**
     * Also zeroes the total and today's blocked counts in BrowserSettings, so the header shows 0
     * after the rebind.
     */
    public void clearItems(){
        if(this.items != null){
            this.items.clear();
        }
        BrowserSettings.getInstance(context).setAdBlockedCount(context,0L);
        BrowserSettings.getInstance(context).resetTodayAdBlockedCount(context);
        notifyDataSetChanged();
    }

    /**
     * These three values are the only ones onCreateViewHolder handles; any other type would get a
     * null holder.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0) return 1;
        if(position == 1) return 2;
        return 3;
    }
}
