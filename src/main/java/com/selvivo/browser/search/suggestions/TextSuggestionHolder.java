/*
 * Binds a single text suggestion word into a half-width grid cell. It sets the label, a bottom
 * divider inset according to the cell's column, day or night colors, and a click that reports the
 * word through onTextClick. The adapter passes startItem to say which column the cell falls in.
 */
package com.selvivo.browser.search.suggestions;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.utils.UiUtils;
import com.superman.suggestion.SuggestionWord;

public class TextSuggestionHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView titleView;
    private View divider;
    private NewSearchSuggestionView.OnSuggestionItemClickListener listener;

    public TextSuggestionHolder(View itemView, NewSearchSuggestionView.OnSuggestionItemClickListener listener) {
        super(itemView);
        iconView = itemView.findViewById(R.id.suggest_word_search_icon_imv);
        titleView = itemView.findViewById(R.id.tercel_suggest_item_tv);
        divider = itemView.findViewById(R.id.suggest_text_divider);
        this.listener = listener;
    }

    /**
     * startItem is true for even offsets in the text segment; a null item returns without touching
     * the views.
     */
    public void bind(SuggestionWord item, boolean startItem, boolean nightMode) {
        if (item == null) {
            return;
        }

        final String text = item.word;
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        } else {
            titleView.setText("");
        }

        // New params are built on every bind so margins from a recycled cell of the other column
        // do not carry over. The height is half a dp converted to pixels.
        final RelativeLayout.LayoutParams dividerParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp2px(itemView.getContext(), 0.5f));

        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Items alternate between the left and right column; inset the divider on the outer side
        if (startItem) {
            dividerParams.setMargins(UiUtils.dp2px(itemView.getContext(), 20), 0, 0, 0);
            // On API 18 and above the relative margin is also set. A start or end margin takes the
            // place of left or right once the layout direction is resolved.
            if (Build.VERSION.SDK_INT > 17) {
                dividerParams.setMarginStart(UiUtils.dp2px(itemView.getContext(), 20));
            }
        } else {
            dividerParams.setMargins(0, 0, UiUtils.dp2px(itemView.getContext(), 20), 0);
            if (Build.VERSION.SDK_INT > 17) {
                dividerParams.setMarginEnd(UiUtils.dp2px(itemView.getContext(), 20));
            }
        }
        divider.setLayoutParams(dividerParams);


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // text is captured at bind time; an empty word produces no callback.
                    if (!TextUtils.isEmpty(text)) {
                        listener.onTextClick(text);
                    }
                }
            }
        });


        if (nightMode) {
            // setColorFilter with only a color uses SRC_ATOP, so the icon takes the flat text
            // color rather than a multiplied tint.
            iconView.setColorFilter(SuperBrowserApplication.mContext.getResources().getColor(R.color.night_main_text_color));
            titleView.setTextColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.night_main_text_color));
            divider.setBackgroundColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.night_divider_color));
        } else {
            iconView.setColorFilter(SuperBrowserApplication.mContext.getResources().getColor(R.color.def_theme_main_text_color));
            titleView.setTextColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.def_theme_main_text_color));
            divider.setBackgroundColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.dividing_line_color));

        }

    }



}
