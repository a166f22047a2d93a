/*
 * Shows one site's host and its blocked-ad count in the settings list, colored for day or night
 * mode.
 */
package com.selvivo.browser.adblock;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;

public class BlockedUrlViewHolder extends RecyclerView.ViewHolder {

    private TextView urlNameView;
    private TextView countView;
    private Context context;

    /**
     * The constructor colors only the host text. bind recolors both texts and the background on
     * every call, so a recycled holder follows the night-mode setting current at bind time.
     */
    public BlockedUrlViewHolder(View itemView, Context context) {
        super(itemView);
        this.context=context;
        urlNameView= (TextView)itemView.findViewById(R.id.url_name);
        countView=(TextView)itemView.findViewById(R.id.count);
        // Transparent until the first bind sets a themed background.
        itemView.setBackgroundColor(Color.TRANSPARENT);
        if(BrowserSettings.getInstance(context).isNightMode()){
            urlNameView.setTextColor(this.context.getResources().getColor(R.color.night_main_text_color));
        } else {
            urlNameView.setTextColor(this.context.getResources().getColor(R.color.def_theme_main_text_color));
        }
    }

    /**
     * info must be non-null; its count is turned into text by string concatenation.
     */
    public void bind(final WebsiteAdsInfo info){
        countView.setText(info.adsCount+"");
        urlNameView.setText(info.websiteUrlHost);
        if(BrowserSettings.getInstance(context).isNightMode()){
            countView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            urlNameView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            itemView.setBackgroundColor(context.getResources().getColor(R.color.night_main_bg_color));
        }else{
            countView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            urlNameView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            itemView.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
        }
    }
}
