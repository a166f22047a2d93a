/*
 * Backs the search suggestion list with ClipboardText rows: type 1 rows hold past search text and
 * type 2 rows hold clipboard text, with a separately stored clipboard item placed at the head of
 * the list. setItems rebuilds the list from new history plus that item, while setClipboardItem and
 * clearClipboardItem change only the head row. getView picks icon and colors by type and wires an
 * append button that hands the row text to a SearchAppendListener and logs the source with
 * EventTracker. removeItem deletes one row by its text.
 */
package com.selvivo.browser.bookmark;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventTracker;

public class SearchHistoryAdapter extends BaseAdapter {
    /**
     * Never null after construction; after setItems or setClipboardItem, index 0 holds the
     * clipboard row when one is set.
     */
    private List<ClipboardText> items;
    private Context context;

    /**
     * Kept apart from items so setItems can put it back at the front each time the history is
     * reloaded.
     */
    private ClipboardText clipboardItem;
    private SearchAppendListener listener;
    private boolean nightMode;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public interface SearchAppendListener {
        void onAppend(String t);
    }

    public void setListener(SearchAppendListener listener) {
        this.listener = listener;
    }

    public SearchHistoryAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setNightMode(boolean nightModel) {
        nightMode = nightModel;
        notifyDataSetChanged();
    }

    public void setItems(List<ClipboardText> item) {
        items.clear();
        // The clipboard row goes first in both branches: with clipboard c and history [a, b] the
        // list becomes [c, a, b], and an empty or null history leaves only c, or nothing when none
        // is set.
        if (item == null || item.isEmpty()) {
            if (clipboardItem != null) {
                items.add(0, clipboardItem);
            }
        } else {
            if (clipboardItem != null) {
                items.add(0, clipboardItem);
            }
            items.addAll(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first row whose text matches, comparing with TextUtils.equals so two null
     * texts match, and returns the rows left; removing b from [c, a, b] returns 2. A matching
     * clipboard row is removed too, while clipboardItem still holds it for the next setItems.
     */
    public int removeItem(String text) {
        if (items != null) {
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                if (TextUtils.equals(text, items.get(i).getText())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                items.remove(index);
            }
        }
        notifyDataSetChanged();
        return items == null ? 0 : items.size();
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public ClipboardText getItemAt(int position) {
        // Only an empty list yields null, so callers must pass a position below getCount().
        if (items != null && items.size() > 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
            holder = new SearchViewHolder();
            holder.iconView = convertView.findViewById(R.id.icon);
            holder.topIconView = convertView.findViewById(R.id.top_icon);
            holder.titleView = convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }
        final ClipboardText item = getItemAt(position);
        if (item != null) {
            int type = item.getType();
            switch (type) {
                // Type 1 shows a search glyph when UrlUtils.extractUrl finds no url in the text
                // and a web glyph when it does; empty text skips binding entirely.
                case 1:
                    final String text = item.getText();
                    if (!TextUtils.isEmpty(text)) {
                        if (TextUtils.isEmpty(UrlUtils.extractUrl(text))) {
                            holder.iconView.setImageResource(R.drawable.history_search_icon);
                        } else {
                            holder.iconView.setImageResource(R.drawable.search_history_web_icon);
                        }
                        holder.titleView.setText(text);
                        // Night mode uses fixed night colors with MULTIPLY; day mode leaves text
                        // color and icon tints to ThemeManager.
                        if (nightMode) {
                            holder.titleView.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
                            holder.iconView.setColorFilter(context.getResources().getColor(R.color.night_main_text_color),
                                    PorterDuff.Mode.MULTIPLY);
                            holder.topIconView.setColorFilter(context.getResources().getColor(R.color.night_main_text_color),
                                    PorterDuff.Mode.MULTIPLY);
                        } else {
                            ThemeManager.getInstance(context).applyMainTextColor(holder.titleView);
                            ThemeManager.getInstance(context).applyIconTint(holder.iconView);
                            ThemeManager.getInstance(context).applyIconTint(holder.topIconView);
                        }
                        // A new listener on each bind captures this row's text, so a recycled view
                        // appends the text it now shows, and nothing is sent while no listener is
                        // set.
                        holder.topIconView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onAppend(text);
                                    EventTracker.trackNameSource("search_append", "search_history");
                                }
                            }
                        });
                    }

                    break;
                // Type 2 uses the clipboard icon and clipboard colors in both themes; its append
                // listener reads the item's text at tap time.
                case 2:
                    holder.iconView.setImageResource(R.drawable.clip_board_icon);
                    holder.titleView.setText(item.getText());
                    if (nightMode) {
                        holder.titleView.setTextColor(context.getResources().getColor(R.color.search_clip_board_color));
                        holder.iconView.setColorFilter(context.getResources().getColor(R.color.search_clip_board_color),
                                PorterDuff.Mode.MULTIPLY);
                        holder.topIconView.setColorFilter(context.getResources().getColor(R.color.search_clip_board_color),
                                PorterDuff.Mode.MULTIPLY);
                    } else {
                        ThemeManager.getInstance(context).applyClipboardTextColor(holder.titleView);
                        ThemeManager.getInstance(context).applyClipboardIconTint(holder.iconView);
                        ThemeManager.getInstance(context).applyClipboardIconTint(holder.topIconView);
                    }
                    holder.topIconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAppend(item.getText());
                                EventTracker.trackNameSource("search_append", "clipboard");
                            }
                        }
                    });
                    break;
            }


        }
        return convertView;
    }

    /**
     * Replaces the head row when it is already type 2, otherwise inserts in front: setting c into
     * [h1, h2] gives [c, h1, h2], and setting c2 next gives [c2, h1, h2].
     */
    public void setClipboardItem(ClipboardText item) {
        clipboardItem = item;
        if (items.size() > 0) {
            ClipboardText currentClip = items.get(0);
            int type = currentClip.getType();
            if (type == 2) {
                items.remove(0);
                items.add(0, clipboardItem);
                notifyDataSetChanged();
            } else {
                items.add(0, clipboardItem);
                notifyDataSetChanged();
            }
        } else {
            items.add(0, clipboardItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Forgets the stored item and drops the head row only when it is type 2; the list is redrawn
     * only if a row was removed.
     */
    public void clearClipboardItem() {
        if (clipboardItem != null) {
            clipboardItem = null;
        }
        if (items != null && items.size() > 0) {
            ClipboardText currentClip = items.get(0);
            int type = currentClip.getType();
            if (type == 2) {
                items.remove(0);
                notifyDataSetChanged();
            }
        }
    }

    private static class SearchViewHolder {
        ImageView iconView;
        TextView titleView;
        ImageView topIconView;
    }
}
