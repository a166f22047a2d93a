/*
 * Backs a list of marked-ad sites, each row showing the site, its marked and blocked counts and a
 * selection check icon. Rows are recycled through a ViewHolder kept in the view's tag. Colors come
 * either from fixed night resources or from ThemeManager tints, chosen by a night-mode flag read
 * when the adapter is built. The adapter holds the caller's list, so items and their selected
 * flags are read from it afresh on each getView.
 */
package com.selvivo.browser.adblock;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.theme.ThemeManager;

import java.util.List;

public class MarkedAdListAdapter extends BaseAdapter {

    private Context context;
    private List<MarkedAdItem> items;
    /**
     * Cached once in the constructor; getView mostly uses this value, though the unchecked-icon
     * branch rereads the setting.
     */
    private boolean nightMode;

    public MarkedAdListAdapter(Context context, List<MarkedAdItem> items) {
        this.context = context;
        this.items = items;
        this.nightMode = BrowserSettings.getInstance(context).isNightMode();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getAdItem(position);
    }

    /**
     * Returns null for an out-of-range position instead of throwing, and getView checks for that
     * null.
     */
    public MarkedAdItem getAdItem(int position) {
        MarkedAdItem item = null;
        if (position >= 0 && position < items.size()) {
            item = items.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflated without a parent, so the parent's layout parameters are not applied to the
            // item root.
            convertView = LayoutInflater.from(context).inflate(R.layout.marked_ad_list_item, null);
            vh = new ViewHolder();
            vh.webSite = (TextView) convertView.findViewById(R.id.web_site);
            vh.adCountText = (TextView) convertView.findViewById(R.id.marked_and_block_ad_count);
            vh.checkIcon = (ImageView) convertView.findViewById(R.id.select);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        MarkedAdItem item = getAdItem(position);
        if (item != null) {
            vh.webSite.setText(item.site);
            // Fills the format string's two arguments with the marked count and then the blocked
            // count, both passed as strings.
            String countText = context.getString(R.string.marked_and_block_ad_count, String.valueOf(item.markedCount), String.valueOf(item.blockedCount));
            vh.adCountText.setText(countText);
            if (item.selected) {
                vh.checkIcon.setImageResource(R.drawable.checkbox_on);
                if (nightMode) {
                    // MULTIPLY blends the checked icon with the blue color in night mode.
                    vh.checkIcon.setColorFilter(context.getResources().getColor(R.color.blue_text_color), PorterDuff.Mode.MULTIPLY);
                } else {
                    ThemeManager.getInstance(context).applyPrimaryIconTint(vh.checkIcon);
                }
            } else {
                vh.checkIcon.setImageResource(R.drawable.status_download_all_uncheck);
                if (BrowserSettings.getInstance(context).isNightMode()) {
                    vh.checkIcon.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
                } else {
                    ThemeManager.getInstance(context).applyIconTint(vh.checkIcon);
                }
            }
        }

        // Text colors are applied even when the item is null, so every returned row gets the
        // current theme's colors.
        if (nightMode) {
            vh.webSite.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            vh.adCountText.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
        } else {
            ThemeManager.getInstance(context).applyMainTextColor(vh.webSite);
            ThemeManager.getInstance(context).applyHalfTextColor(vh.adCountText);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView webSite;
        TextView adCountText;
        ImageView checkIcon;
    }

    /**
     * Plain row model. populate sets all four fields at once and is package-private, so items are
     * filled from within this package.
     */
    public static class MarkedAdItem {
        String site;
        int markedCount;
        int blockedCount;
        boolean selected;

        void populate(String site, int markedCount, int blockedCount, boolean selected) {
            this.site = site;
            this.markedCount = markedCount;
            this.blockedCount = blockedCount;
            this.selected = selected;
        }
    }
}
