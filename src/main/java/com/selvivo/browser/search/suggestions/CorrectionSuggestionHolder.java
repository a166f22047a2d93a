/*
 * Binds a spelling-correction suggestion row. It shows the title and display URL, an icon decoded
 * from base64 data carried in the suggestion, and a tinted arrow, with theme colors supplied by
 * ThemeManager. Tapping the row calls onCorrectionClick and tapping the arrow calls onAppendClick.
 * Both pass the first non-empty value of target URL, display URL and title. When the icon data
 * cannot be turned into a bitmap, a bundled correction icon is shown and tinted instead.
 */
package com.selvivo.browser.search.suggestions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.theme.ThemeManager;

import java.io.ByteArrayInputStream;

import unnamed.Base64Utils;
import unnamed.SuggestionResponse;

public class CorrectionSuggestionHolder extends RecyclerView.ViewHolder {

    private RelativeLayout layout;
    private ImageView correctionIcon;
    private TextView titleView;
    private TextView urlView;
    private ImageView arrowIcon;
    private NewSearchSuggestionView.OnSuggestionItemClickListener listener;

    public CorrectionSuggestionHolder(View itemView, NewSearchSuggestionView.OnSuggestionItemClickListener listener) {
        super(itemView);
        layout = itemView.findViewById(R.id.suggest_correct_bg);
        correctionIcon = itemView.findViewById(R.id.suggest_word_search_correction_icon);
        titleView = itemView.findViewById(R.id.tercel_suggest_item_tv);
        urlView = itemView.findViewById(R.id.tercel_suggest_item_corrent_url);
        arrowIcon = itemView.findViewById(R.id.suggest_word_arrow_imv);
        this.listener = listener;
    }

    /**
     * context is used for ThemeManager lookups and color resources. A null item returns early,
     * leaving the row as last bound.
     */
    public void bind(final SuggestionResponse.Suggestion item, boolean nightMode, Context context) {
        if (item == null) {
            return;
        }

        // Empty text is written as "" rather than skipped, so a recycled row never shows the
        // previous suggestion's title or URL.
        if (!TextUtils.isEmpty(item.getTitle())) {
            titleView.setText(item.getTitle());
        } else {
            titleView.setText("");
        }
        if (!TextUtils.isEmpty(item.getDisplayUrl())) {
            urlView.setText(item.getDisplayUrl());
        } else {
            urlView.setText("");
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Order of preference is target URL, then display URL, then title; e.g. an
                    // item with only a title sends the title. Nothing fires when all three are
                    // empty.
                    if (!TextUtils.isEmpty(item.getTargetUrl())) {
                        listener.onCorrectionClick(item.getTargetUrl());
                    } else if (!TextUtils.isEmpty(item.getDisplayUrl())) {
                        listener.onCorrectionClick(item.getDisplayUrl());
                    } else if (!TextUtils.isEmpty(item.getTitle())) {
                        listener.onCorrectionClick(item.getTitle());
                    }
                }
            }
        });

        arrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!TextUtils.isEmpty(item.getTargetUrl())) {
                        listener.onAppendClick(item.getTargetUrl());
                    } else if (!TextUtils.isEmpty(item.getDisplayUrl())) {
                        listener.onAppendClick(item.getDisplayUrl());
                    } else if (!TextUtils.isEmpty(item.getTitle())) {
                        listener.onAppendClick(item.getTitle());
                    }
                }
            }
        });

        // Any exception thrown while decoding the icon lands in the catch below, which shows the
        // fallback icon.
        byte[] icon = null;
        try {
            icon = Base64Utils.decodeBase64(item.getIconBase64());
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(icon));
            // decodeStream signals unreadable image bytes by returning null rather than throwing,
            // so the null is turned into an exception to reach the same fallback.
            if (bitmap == null) {
                throw new IllegalArgumentException("Icon data could not be decoded");
            }
            correctionIcon.setImageBitmap(bitmap);
        } catch (Exception ex) {
            // Fallback icon, tinted with the night, day and background colors passed to
            // ThemeManager.
            correctionIcon.setImageResource(R.drawable.tersearch_suggest_corrent);
            ThemeManager.getInstance(context).applyImageTintForColors(correctionIcon,
                    context.getResources().getColor(R.color.night_main_text_color),
                    context.getResources().getColor(R.color.def_theme_main_text_color),
                    context.getResources().getColor(R.color.def_theme_bg_color));
        }

        ThemeManager.getInstance(context).applyImageTintForColors(arrowIcon,
                context.getResources().getColor(R.color.night_main_text_color),
                context.getResources().getColor(R.color.def_theme_main_text_color),
                context.getResources().getColor(R.color.def_theme_bg_color));

        // ThemeManager resolves the background and both text colors on each bind, so a theme
        // change appears once the row is rebound.
        ThemeManager.getInstance(context).applySuggestionBackground(layout);
        ThemeManager.getInstance(context).applyMainTextColorByMode(titleView);
        ThemeManager.getInstance(context).applySubtitleTextColorByMode(urlView);

    }
}
