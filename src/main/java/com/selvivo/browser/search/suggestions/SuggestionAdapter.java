/*
 * Feeds the suggestion RecyclerView from four lists laid out back to back: corrections first, then
 * text words, then places, then address items. getItemViewType maps a position to a segment by
 * comparing it with the running sizes, and onCreateViewHolder builds the matching holder.
 * onBindViewHolder subtracts the same sizes to find the index inside that segment. setSuggestions
 * sorts a server response into the correction and place lists. The click listener and the
 * night-mode flag are handed down to the holders.
 */
package com.selvivo.browser.search.suggestions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.browser.R;
import com.selvivo.browser.widgets.addressbar.SuggestionItem;
import com.superman.suggestion.SuggestionWord;

import java.util.ArrayList;
import java.util.List;

import unnamed.SuggestionResponse;

public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Distinct view-type ids; NewSearchSuggestionView compares them to choose span sizes.
     */
    public final static int TYPE_CORRECTION = 1044481;
    public final static int TYPE_TEXT = 1044482;
    public final static int TYPE_PLACE = 1044483;
    public final static int TYPE_ADDRESS = 1044484;

    private Context context;
    /**
     * Place suggestions: every response entry whose type is not 3.
     */
    private List<SuggestionResponse.Suggestion> suggestions = new ArrayList<>();
    /**
     * Correction suggestions: response entries of type 3, which occupy the first rows.
     */
    private List<SuggestionResponse.Suggestion> typedSuggestions = new ArrayList<>();
    private List<SuggestionWord> textSuggestions = new ArrayList<>();
    private List<SuggestionItem> addressSuggestions = new ArrayList<>();
    /**
     * Passed into each holder when it is created, not when it is bound.
     */
    private NewSearchSuggestionView.OnSuggestionItemClickListener listener;
    private boolean nightMode = false;


    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(NewSearchSuggestionView.OnSuggestionItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both lists are cleared before the null check, so passing null empties the correction and
     * place rows and still notifies the view.
     */
    public void setSuggestions(List<SuggestionResponse.Suggestion> suggestions) {
        if (typedSuggestions != null) {
            typedSuggestions.clear();
        }
        if (this.suggestions != null) {
            this.suggestions.clear();
        }

        if (suggestions == null) {
            notifyDataSetChanged();
            return;
        }

        // Type 3 entries are corrections; all others are shown as places
        for (SuggestionResponse.Suggestion suggestion: suggestions) {
            // Null entries are skipped, so the row count can be lower than the input size.
            if (suggestion == null) continue;
            if (suggestion.getType() == 3) {
                typedSuggestions.add(suggestion);
            } else {
                this.suggestions.add(suggestion);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged rebinds every visible row so the holders repaint with the new colors.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any unknown view type falls through to the text layout.
        switch (viewType) {
            case TYPE_CORRECTION:
                View correctionView = LayoutInflater.from(context).inflate(R.layout.tersearch_suggest_item_corrent, parent, false);
                return new CorrectionSuggestionHolder(correctionView, listener);
            case TYPE_PLACE:
                View placeView = LayoutInflater.from(context).inflate(R.layout.tersearch_suggest_item_facebook, parent, false);
                return new PlaceSuggestionHolder(placeView, listener);
            case TYPE_ADDRESS:
                View addressView = LayoutInflater.from(context).inflate(R.layout.address_suggestion_item, parent, false);
                return new AddressSuggestionHolder(addressView, listener);
            case TYPE_TEXT:
            default:
                View textView = LayoutInflater.from(context).inflate(R.layout.tersearch_suggest_item_text, parent, false);
                return new TextSuggestionHolder(textView, listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by the view type at creation, decides which list is read. Each
        // branch removes the sizes of the earlier segments from position.
        if (holder instanceof CorrectionSuggestionHolder) {
            // Out-of-range indexes return without binding, leaving the row's previous content.
            if (typedSuggestions.size() <= position || position < 0) return;
            SuggestionResponse.Suggestion suggestion = typedSuggestions.get(position);
            ((CorrectionSuggestionHolder) holder).bind(suggestion, nightMode, context);
        } else if (holder instanceof TextSuggestionHolder) {
            int textPos = position - typedSuggestions.size();
            if (textSuggestions.size() <= textPos || textPos < 0) return;
            SuggestionWord suggestion = textSuggestions.get(textPos);
            // Even offsets within the text segment count as start items, e.g. with 1 correction,
            // position 3 is text index 2 and so a start item.
            boolean startItem = textPos % 2 == 0;
            ((TextSuggestionHolder) holder).bind(suggestion, startItem, nightMode);
        } else if (holder instanceof PlaceSuggestionHolder) {
            int placePos = position - typedSuggestions.size() - textSuggestions.size();
            if (suggestions.size() <= placePos || placePos < 0) return;
            SuggestionResponse.Suggestion suggestion = suggestions.get(placePos);
            ((PlaceSuggestionHolder) holder).bind(suggestion, nightMode);
        } else if (holder instanceof AddressSuggestionHolder) {
            // E.g. with 2 corrections, 0 words and 3 places, position 5 maps to address index 0.
            int addressPos = position - typedSuggestions.size() - textSuggestions.size() - suggestions.size();
            if (addressSuggestions.size() <= addressPos || addressPos < 0) return;
            SuggestionItem suggestion = addressSuggestions.get(addressPos);
            ((AddressSuggestionHolder) holder).bind(suggestion, nightMode);
        }
    }

    @Override
    public int getItemCount() {
        // Sum of the four segments, in the same order that getItemViewType and onBindViewHolder
        // assume.
        return typedSuggestions.size() + textSuggestions.size() + suggestions.size() + addressSuggestions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. with 2 corrections, 4 words and 3 places, positions 0-1 are corrections, 2-5 text,
        // 6-8 places and 9 onward addresses.
        if (position < typedSuggestions.size()) {
            return TYPE_CORRECTION;
        } else if (position >= typedSuggestions.size() && position < typedSuggestions.size() + textSuggestions.size()) {
            return TYPE_TEXT;
        } else if (position >= typedSuggestions.size() + textSuggestions.size()
                && position < typedSuggestions.size() + textSuggestions.size() + suggestions.size()) {
            return TYPE_PLACE;
        } else {
            return TYPE_ADDRESS;
        }
    }


}
