/*
 * Shows address-bar search suggestions two to a list row. setSuggestions keeps at most the first
 * eight words and packs them into pairs, so each adapter position is a row of one or two words.
 * getView fills a recycled or newly inflated item view with those words, highlights the current
 * query in them, and gives each half a click handler that reports its word to the registered
 * listener. setQuery stores the highlight text and empties the rows, so suggestions for the new
 * query must be set after it. setNightMode switches text and icon colours between fixed night
 * colours and the theme manager's colours.
 */
package com.selvivo.browser.widgets.addressbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.utils.UiUtils;
import com.superman.suggestion.SuggestionWord;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Each inner list holds one or two words, and only setSuggestions builds these pairs.
     */
    private List<List<SuggestionWord>> rows;
    /**
     * Text highlighted in every shown word; it starts empty rather than null.
     */
    private String query;
    private OnSuggestionClickListener clickListener;
    private boolean nightMode;

    public SuggestionAdapter2(Context context) {
        this.query = "";
        this.nightMode = false;
        this.rows = new ArrayList<List<SuggestionWord>>();
        this.context = context;
    }

    public void setOnSuggestionClickListener(final OnSuggestionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null or empty list leaves no rows, but notifyDataSetChanged still runs so the list clears.
     * Example: 5 words become rows [0,1], [2,3], [4]; 11 words are cut to 8 and give 4 full rows.
     */
    public void setSuggestions(final List<SuggestionWord> suggestions) {
        this.rows.clear();
        List<SuggestionWord> list = suggestions;
        if (suggestions != null && suggestions.size() > 0) {
            if (suggestions.size() > 8) {
                // subList is a view onto the caller's list and is read only during the loop below.
                list = suggestions.subList(0, 8);
            }
            for (int i = 0; i < list.size(); i += 2) {
                final List<SuggestionWord> row = new ArrayList<SuggestionWord>();
                // The j < size check lets the last row hold a single word when the count is odd.
                for (int j = i; j < i + 2; ++j) {
                    if (j < list.size()) {
                        row.add(list.get(j));
                    }
                }
                this.rows.add(row);
            }
        }
        this.notifyDataSetChanged();
    }

    public void setQuery(final String query) {
        this.query = query;
        // Rows are cleared here, so nothing shows until setSuggestions is called again.
        this.rows.clear();
        this.notifyDataSetChanged();
    }

    public void setNightMode(final boolean nightMode) {
        this.nightMode = nightMode;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return this.rows.size();
    }

    public Object getItem(final int position) {
        return this.rows.get(position);
    }

    public long getItemId(final int position) {
        return position;
    }

    /**
     * Item views are recycled, so each visibility, text, listener and colour set below overwrites
     * whatever an earlier row left behind.
     */
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.web_suggestion_item, viewGroup, false);
        }
        final LinearLayout firstLayout = (LinearLayout) view.findViewById(R.id.web_suggestion_first);
        final ImageView firstIcon = (ImageView) view.findViewById(R.id.suggestion_first_icon);
        final TextView firstText = (TextView) view.findViewById(R.id.suggestion_first_text);
        final LinearLayout secondLayout = (LinearLayout) view.findViewById(R.id.web_suggestion_two);
        final ImageView secondIcon = (ImageView) view.findViewById(R.id.suggestion_two_icon);
        final TextView secondKey = (TextView) view.findViewById(R.id.suggestion_two_text);
        final List<SuggestionWord> row = rows.get(position);
        if (row != null) {
            if (row.size() == 2) {
                final SuggestionWord item1 = row.get(0);
                final SuggestionWord item_2 = row.get(1);
                // If highlighting throws, both words fall back to plain text.
                try {
                    firstText.setText(UiUtils.highlightKeyword(item1.word, this.query));
                    secondKey.setText(UiUtils.highlightKeyword(item_2.word, this.query));
                } catch (Exception ex) {
                    firstText.setText(item1.word);
                    secondKey.setText(item_2.word);
                }
                // This must be reset to visible, because a recycled view may come from a one-word
                // row that hid it.
                secondLayout.setVisibility(View.VISIBLE);
            } else if (row.size() == 1) {
                final SuggestionWord item = row.get(0);
                try {
                    firstText.setText(UiUtils.highlightKeyword(item.word, this.query));
                } catch (Exception ex2) {
                    firstText.setText(item.word);
                }
                secondLayout.setVisibility(View.GONE);
            }
        }
        // Each listener captures this position's row, so a click reports the word bound here; the
        // size checks guard the empty second slot of a one-word row.
        firstLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (clickListener != null && row.size() > 0) {
                    clickListener.onSuggestionClick(row.get(0).word);
                }
            }
        });
        secondLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (clickListener != null && row.size() > 1) {
                    clickListener.onSuggestionClick(row.get(1).word);
                }
            }
        });
        // In night mode the night colour is multiplied onto the icons; otherwise tint and text
        // colour come from the theme manager singleton.
        if (nightMode) {
            firstText.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            secondKey.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            firstIcon.setColorFilter(context.getResources().getColor(R.color.night_main_text_color), PorterDuff.Mode.MULTIPLY);
            secondIcon.setColorFilter(context.getResources().getColor(R.color.night_main_text_color), PorterDuff.Mode.MULTIPLY);
        } else {
            ThemeManager.getInstance(context).applyIconTint(firstIcon);
            ThemeManager.getInstance(context).applyIconTint(secondIcon);
            ThemeManager.getInstance(context).applyMainTextColor(firstText);
            ThemeManager.getInstance(context).applyMainTextColor(secondKey);
        }
        return view;
    }

    public interface OnSuggestionClickListener {
        void onSuggestionClick(String p0);
    }
}
