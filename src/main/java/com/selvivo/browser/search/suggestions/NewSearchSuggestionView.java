/*
 * Custom FrameLayout that inflates the suggestion panel and sets up a two-column grid RecyclerView
 * backed by a SuggestionAdapter. It forwards suggestion data, night mode and the click listener to
 * that adapter through thin pass-through setters. The adapter decides row order and which holder
 * draws each row. The span lookup here reads the adapter's view types to size rows. All three
 * constructors run init, so the adapter exists before any setter can be called.
 */
package com.selvivo.browser.search.suggestions;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selvivo.browser.R;
import com.selvivo.browser.theme.ThemeManager;

import java.util.List;

import unnamed.SuggestionResponse;

public class NewSearchSuggestionView extends FrameLayout {

    private RecyclerView recyclerView;
    private View dividerBottom;
    private Context context;
    private SuggestionAdapter adapter;

    /**
     * Callbacks the row holders invoke; each receives the text or URL that holder chose for the
     * tapped suggestion.
     */
    public interface OnSuggestionItemClickListener {
        void onCorrectionClick(String url);
        void onTextClick(String url);
        void onPlaceClick(String url);
        void onAddressClick(String url);
        void onAppendClick(String text);
    }

    private final boolean nightMode = false;

    public NewSearchSuggestionView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NewSearchSuggestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewSearchSuggestionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The bottom divider is only styled when it was found in the inflated layout; outside night
     * mode ThemeManager picks its look.
     */
    public void updateDivider(boolean isNight) {
        if (isNight) {
            if (dividerBottom != null) {
                dividerBottom.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            }
        } else {
            if (dividerBottom != null) {
                ThemeManager.getInstance(context).applyDividingLine(dividerBottom);
            }

        }
    }

    /**
     * The adapter hands this listener to each holder as the holder is created, so holders built
     * before this call keep the listener they were given. Set it before suggestions are first
     * shown.
     */
    public void setOnSuggestionItemClickListener(OnSuggestionItemClickListener listener) {
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }

    /**
     * Stores the flag in the adapter, which rebinds every row so the holders pick up the new
     * colors.
     */
    public void setNightMode(boolean nightMode) {
        if (adapter != null) {
            adapter.setNightMode(nightMode);
        }
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children, so the findViewById
        // calls below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_suggestion, this);
        recyclerView = findViewById(R.id.search_suggestion_recycler);
        dividerBottom = findViewById(R.id.divider_bottom);
        // Two columns: a span size of 2 takes a full line and 1 takes half of one.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        final DefaultItemAnimator dia = new DefaultItemAnimator();
        recyclerView.setItemAnimator(dia);
        adapter = new SuggestionAdapter(context);
        recyclerView.setAdapter(adapter);

        // Correction, place and address rows span the whole width; text rows share a line
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    int type = adapter.getItemViewType(position);
                    if (type == SuggestionAdapter.TYPE_CORRECTION) {
                        return 2;
                    } else if (type == SuggestionAdapter.TYPE_PLACE) {
                        return 2;
                    } else if (type == SuggestionAdapter.TYPE_ADDRESS) {
                        return 2;
                    }
                }
                return 1;
            }
        });

        // The initial divider follows ThemeManager's current mode; later mode changes need an
        // explicit updateDivider call.
        updateDivider(ThemeManager.getInstance(context).isNightMode());
    }

    /**
     * Passes the raw list to the adapter, which splits it by type and refreshes; null clears the
     * correction and place rows.
     */
    public void setSuggestions(List<SuggestionResponse.Suggestion> suggestions) {
        if (adapter != null) {
            adapter.setSuggestions(suggestions);
        }
    }




}
