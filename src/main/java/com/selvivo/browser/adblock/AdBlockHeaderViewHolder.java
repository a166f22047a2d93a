/*
 * Holds the header row of the ad-block settings list: the total and today's blocked counts and a
 * logo. Night-mode styling is applied once, when the holder is built, so a holder keeps the mode
 * that was current then. AdBlockSettingAdapter sets both count texts and the total's text size on
 * each bind.
 */
package com.selvivo.browser.adblock;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;

import unnamed.ViewAlphaHelper;

public class AdBlockHeaderViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private TextView todayBlockCountView;
    private TextView blockCountView;
    private ImageView logoView;

    public AdBlockHeaderViewHolder(View view, Context context){
        super(view);
        this.context=context;
        blockCountView=(TextView)view.findViewById(R.id.block_count);
        todayBlockCountView=(TextView)view.findViewById(R.id.today_block_count);
        logoView=(ImageView)view.findViewById(R.id.ad_block_logo);
        applyTheme();
    }

    private void applyTheme(){
        itemView.setBackgroundColor(context.getResources().getColor(R.color.defalut_color));
        ViewAlphaHelper.getInstance(context).setTextViewAlpha(blockCountView, BrowserSettings.getInstance(context).isNightMode());
        ViewAlphaHelper.getInstance(context).setTextViewAlpha(todayBlockCountView, BrowserSettings.getInstance(context).isNightMode());
        ViewAlphaHelper.getInstance(context).setViewDimmed(logoView, BrowserSettings.getInstance(context).isNightMode());
    }

    /**
     * Only the total count is resized: the adapter picks a smaller size as the number gets longer,
     * and today's count keeps its layout size.
     */
    public void setCountTextSize(int unit, float textSize){
        blockCountView.setTextSize(unit, textSize);
    }

    public void bindCounts(String todayBlockCount, String blockCount){
        todayBlockCountView.setText(todayBlockCount);
        blockCountView.setText(blockCount);
    }
}
