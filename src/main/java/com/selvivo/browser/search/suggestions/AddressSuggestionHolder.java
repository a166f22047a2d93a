/*
 * Binds one address-bar suggestion into a recycled row and wires two click targets. It picks an
 * icon and padding from the item's type, shows or hides the URL line, and colors every view for
 * day or night. The row and the append button both report to the shared click listener. Each
 * passes the item's URL when present and otherwise its title. Views are looked up once in the
 * constructor and rebound on every bind call, so each call has to reset every piece of state it
 * touches.
 */
package com.selvivo.browser.search.suggestions;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.widgets.addressbar.SuggestionItem;

public class AddressSuggestionHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private TextView titleView;
    private TextView urlView;
    private ImageView appendButton;
    private FrameLayout addLayout;
    private View divider;
    /**
     * Listener handed in by the adapter when the holder is created; when it is null, clicks do
     * nothing.
     */
    private NewSearchSuggestionView.OnSuggestionItemClickListener listener;

    public AddressSuggestionHolder(View itemView, NewSearchSuggestionView.OnSuggestionItemClickListener listener) {
        super(itemView);
        iconView = itemView.findViewById(R.id.icon);
        titleView = itemView.findViewById(R.id.title);
        urlView = itemView.findViewById(R.id.url);

        addLayout = itemView.findViewById(R.id.add_suggestion_layout);
        divider = itemView.findViewById(R.id.divider);
        appendButton = itemView.findViewById(R.id.append_btn);

        this.listener = listener;
    }

    /**
     * A null item returns before any view is touched, so the row keeps whatever its previous
     * binding left in it.
     */
    public void bind(final SuggestionItem item, boolean nightMode) {
        if (item == null) {
            return;
        }

        // 14dp converted to pixels for this screen, e.g. 42px at a density of 3. It is a uniform
        // inset, so the bookmark and history drawables draw smaller than the search icon, which
        // gets no padding.
        final int dp14 = UiUtils.dp2px(itemView.getContext(), 14);
        // 1: bookmark, 2: history, 3: search
        switch (item.type) {
            case 1:
                iconView.setImageResource(R.drawable.option_menu_bookmark);
                iconView.setPadding(dp14, dp14, dp14, dp14);
                break;
            case 2:
                iconView.setImageResource(R.drawable.option_menu_history);
                iconView.setPadding(dp14, dp14, dp14, dp14);
                break;
            case 3:
                iconView.setImageResource(R.drawable.search_suggestion_icon);
                iconView.setPadding(0, 0, 0, 0);
                break;
            default:
                iconView.setImageResource(R.drawable.search_suggestion_icon);
                break;
        }

        titleView.setText(item.title);
        // GONE rather than INVISIBLE, so a title-only row collapses the URL line instead of
        // leaving a blank gap.
        if (!TextUtils.isEmpty(item.url)) {
            urlView.setVisibility(View.VISIBLE);
            urlView.setText(item.url);
        } else {
            urlView.setVisibility(View.GONE);
        }

        if (nightMode) {
            // MULTIPLY tints the icon by the theme text color. All colors here come from the
            // application context, not the row's own context.
            iconView.setColorFilter(SuperBrowserApplication.mContext.getResources().getColor(R.color.night_main_text_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            titleView.setTextColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.night_main_text_color));
            urlView.setTextColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.night_summary_text_color));
            addLayout.setBackgroundResource(R.drawable.selector_bg_white);
            divider.setBackgroundColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.night_divider_color));
            appendButton.setColorFilter(SuperBrowserApplication.mContext.getResources().getColor(R.color.def_theme_main_text_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            iconView.setColorFilter(SuperBrowserApplication.mContext.getResources().getColor(R.color.def_theme_main_text_color), android.graphics.PorterDuff.Mode.MULTIPLY);
            titleView.setTextColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.def_theme_main_text_color));
            urlView.setTextColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.def_theme_summary_text_color));
            addLayout.setBackgroundResource(R.drawable.selector_bg);
            divider.setBackgroundColor(SuperBrowserApplication.mContext.getResources().getColor(R.color.dividing_line_color));
            appendButton.setColorFilter(SuperBrowserApplication.mContext.getResources().getColor(R.color.def_theme_main_text_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        // Listeners are reassigned on every bind so the anonymous class captures the item now
        // shown in this row; otherwise a recycled row would report the item it showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The URL wins over the title; if both are empty the click is swallowed.
                    if (!TextUtils.isEmpty(item.url)) {
                        listener.onAddressClick(item.url);
                    } else if (!TextUtils.isEmpty(item.title)) {
                        listener.onAddressClick(item.title);
                    }
                }
            }
        });

        // Same choice of URL, then title, but routed to onAppendClick so the text can be added to
        // the input.
        appendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!TextUtils.isEmpty(item.url)) {
                        listener.onAppendClick(item.url);
                    } else if (!TextUtils.isEmpty(item.title)) {
                        listener.onAppendClick(item.title);
                    }
                }
            }
        });

    }

}
