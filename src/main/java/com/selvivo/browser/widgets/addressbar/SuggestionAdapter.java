/*
 * Feeds the address-bar suggestion list. rebuildList merges the history and bookmark lists given
 * to it into items, keeping at most six, with an optional clipboard suggestion at index 0. getView
 * draws each row with an icon for its type, the title with the query highlighted, the url when
 * present, and day or night colours. Each row's append area has an AppendClickListener that puts
 * the suggestion's url or title into the search box. The set and clipboard methods change the list
 * and call notifyDataSetChanged; setQuery and setNightMode only change how rows are drawn.
 */
package com.selvivo.browser.widgets.addressbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.ClipboardText;
import com.selvivo.browser.main.BrowserController;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.utils.UiUtils;

import java.util.ArrayList;

import unnamed.EventTracker;

public class SuggestionAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SuggestionItem> historyItems;
    private ArrayList<SuggestionItem> bookmarkItems;
    /**
     * Kept apart from items so rebuildList can put it back at the top after each rebuild.
     */
    private SuggestionItem clipboardItem;
    /**
     * The list actually shown. It holds the same objects as historyItems and bookmarkItems, which
     * rebuildList relies on when it removes extras by reference.
     */
    private ArrayList<SuggestionItem> items;
    private String query = "";
    private BrowserController urlListener;

    /**
     * Set once the matching list has been supplied, even if that list was null or empty;
     * rebuildList uses these flags to choose which lists to add.
     */
    private boolean hasHistory = false;
    private boolean hasBookmarks = false;
    private boolean nightMode = false;

    public SuggestionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * No redraw is requested; the new query is highlighted the next time rows are bound.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    public void setUrlListener(BrowserController urlListener) {
        this.urlListener = urlListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSuggestion(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SuggestionItem getSuggestion(int position) {
        // An index past the end returns null instead of throwing, and callers check for null.
        if (items != null && items.size() > position) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        AppendClickListener listener;

        // Rows are recycled. A new row stores its ViewHolder as the plain tag and its append
        // listener as a tag keyed by the layout's resource id, and a recycled row reads both back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_suggestion_item, parent, false);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.url = (TextView) convertView.findViewById(R.id.url);
            holder.layout = (FrameLayout) convertView.findViewById(R.id.add_suggestion_layout);
            holder.appendButton = (ImageView) convertView.findViewById(R.id.append_btn);
            listener = new AppendClickListener();
            holder.layout.setOnClickListener(listener);
            convertView.setTag(holder);
            convertView.setTag(holder.layout.getId(), listener);
        } else {
            holder = (ViewHolder) convertView.getTag();
            listener = (AppendClickListener) convertView.getTag(holder.layout.getId());
        }

        // A recycled row may have shown another position, so the listener's position is reset on
        // every bind.
        if (listener != null) {
            listener.setPosition(position);
        }

        SuggestionItem item = getSuggestion(position);
        if (item != null) {
            switch (item.type) {
                case SuggestionItem.SUGGESTION_TYPE_SEARCH_HISTORY:
                    holder.icon.setImageResource(R.drawable.history_search_icon);
                    break;
                case SuggestionItem.SUGGESTION_TYPE_BOOKMARK:
                    holder.icon.setImageResource(R.drawable.icon_suggestion_collection);
                    break;
                case SuggestionItem.SUGGESTION_TYPE_HISTORY:
                    holder.icon.setImageResource(R.drawable.search_history_web_icon_history);
                    break;
                case SuggestionItem.SUGGESTION_CLIP_BOARD:
                    holder.icon.setImageResource(R.drawable.clip_board_icon);
                    break;
                // Unknown types fall back to the search-history icon.
                default:
                    holder.icon.setImageResource(R.drawable.history_search_icon);
                    break;
            }
            try {
                holder.title.setText(UiUtils.highlightKeyword(item.title, query));
            } catch (Exception e) {
                holder.title.setText(item.title);
            }
            // Rows without a url, such as clipboard items, collapse the url line.
            if (!TextUtils.isEmpty(item.url)) {
                holder.url.setVisibility(View.VISIBLE);
                holder.url.setText(item.url);
            } else {
                holder.url.setVisibility(View.GONE);
            }

            if (nightMode) {
                holder.icon.setColorFilter(context.getResources().getColor(R.color.night_main_text_color), PorterDuff.Mode.MULTIPLY);
                holder.title.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
                holder.url.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
                holder.layout.setBackgroundResource(R.drawable.selector_bg_white);
                holder.appendButton.setColorFilter(context.getResources().getColor(R.color.night_main_text_color), PorterDuff.Mode.MULTIPLY);
            } else {
                ThemeManager.getInstance(context).applyIconTint(holder.icon);
                ThemeManager.getInstance(context).applyMainTextColor(holder.title);
                ThemeManager.getInstance(context).applySummaryTextColor(holder.url);
                ThemeManager.getInstance(context).applyIconTint(holder.appendButton);
                holder.layout.setBackgroundResource(R.drawable.selector_bg);
            }

            // Applied after the theme colours, so the clipboard row keeps its own colour in both
            // day and night mode.
            if (item.type == SuggestionItem.SUGGESTION_CLIP_BOARD) {
                holder.icon.setColorFilter(context.getResources().getColor(R.color.search_clip_board_color), PorterDuff.Mode.MULTIPLY);
                holder.title.setTextColor(context.getResources().getColor(R.color.search_clip_board_color));
                holder.appendButton.setColorFilter(context.getResources().getColor(R.color.search_clip_board_color), PorterDuff.Mode.MULTIPLY);
            }

        }

        return convertView;
    }

    /**
     * Replaces an earlier clipboard suggestion at index 0, or inserts one there. For example, [A,
     * B] becomes [clip, A, B] and [clip, A] becomes [newClip, A]; a null item changes nothing.
     */
    public void addClipboardItem(ClipboardText item) {
        if (item == null) {
            return;
        }

        SuggestionItem clipboardItem = new SuggestionItem();
        clipboardItem.title = item.getText();
        clipboardItem.type = SuggestionItem.SUGGESTION_CLIP_BOARD;
        this.clipboardItem = clipboardItem;

        if (items != null && items.size() > 0) {
            if (items.get(0).type == SuggestionItem.SUGGESTION_CLIP_BOARD) {
                items.remove(0);
                items.add(0, this.clipboardItem);
                notifyDataSetChanged();
            } else {
                items.add(0, this.clipboardItem);
                notifyDataSetChanged();
            }
        } else {
            if (items == null) {
                items = new ArrayList<SuggestionItem>();
            }
            items.add(0, this.clipboardItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Forgets the clipboard item, and removes it from items only if it sits at index 0, where add
     * and rebuild put it.
     */
    public void clearClipboardItem() {
        if (clipboardItem != null) {
            clipboardItem = null;
        }

        if (items != null && items.size() > 0) {
            if (items.get(0).type == SuggestionItem.SUGGESTION_CLIP_BOARD) {
                items.remove(0);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties the previous history list object before switching to the new one, then marks history
     * as present and rebuilds. A null list is accepted and simply adds no history.
     */
    public void setHistoryItems(ArrayList<SuggestionItem> history) {
        if (this.historyItems != null) {
            this.historyItems.clear();
        }

        this.historyItems = history;
        hasHistory = true;
        rebuildList();
    }

    public void setBookmarkItems(ArrayList<SuggestionItem> bookmarks) {
        if (this.bookmarkItems != null) {
            this.bookmarkItems.clear();
        }

        this.bookmarkItems = bookmarks;
        hasBookmarks = true;
        rebuildList();
    }

    /**
     * Clears items, adds bookmarks before history, trims to six, then prepends the clipboard item.
     * Trimming removes entries by object identity, since SuggestionItem does not override equals.
     */
    private void rebuildList() {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        if (hasHistory) {
            if (hasBookmarks) {
                //both data present: bookmarks first, then history
                addBookmarkItems();
                addHistoryItems();
            } else {
                //there are no bookmarks to add, so just use history
                addHistoryItems();
            }
        } else if (hasBookmarks) {
            //there is no history, only bookmarks
            addBookmarkItems();
        }
        //keep at most six suggestions, sharing the slots between both lists
        if (items.size() > 6) {

            // When both lists have more than three, the first three of each are kept; 5 bookmarks
            // and 4 history give 3 + 3 = 6.
            if (bookmarkItems != null && bookmarkItems.size() > 3 && historyItems != null && historyItems.size() > 3) {
                for (int i = 3; i < bookmarkItems.size(); i++) {
                    items.remove(bookmarkItems.get(i));
                }
                for (int i = 3; i < historyItems.size(); i++) {
                    items.remove(historyItems.get(i));
                }
            } else if (historyItems != null && historyItems.size() > 0 && historyItems.size() <= 3) {
                if (bookmarkItems != null) {
                    // History has one to three items and bookmarks fill the rest. For 2 history
                    // and 7 bookmarks, remove is 4, so bookmarks 0 to 3 stay and 4 + 2 = 6.
                    int remove = 6 - historyItems.size();
                    for (int i = remove; i < bookmarkItems.size(); i++) {
                        items.remove(bookmarkItems.get(i));
                    }
                }

            } else if (bookmarkItems != null && bookmarkItems.size() > 0 && bookmarkItems.size() <= 3) {
                if (historyItems != null) {
                    // Bookmarks have one to three items and history fills the rest. For 2
                    // bookmarks and 8 history, history 0 to 3 stay, giving 6.
                    int remove = 6 - bookmarkItems.size();
                    for (int i = remove; i < historyItems.size(); i++) {
                        items.remove(historyItems.get(i));
                    }
                }

            } else if ((bookmarkItems == null || bookmarkItems.size() == 0) && historyItems != null) {
                // With no bookmarks, only the first six history items stay; the next branch does
                // the same for bookmarks when there is no history.
                for (int i = 6; i < historyItems.size(); i++) {
                    items.remove(historyItems.get(i));
                }
            } else if ((historyItems == null || historyItems.size() == 0) && bookmarkItems != null) {
                for (int i = 6; i < bookmarkItems.size(); i++) {
                    items.remove(bookmarkItems.get(i));
                }
            }
        }

        // Added after trimming, so the list can hold seven rows when a clipboard suggestion
        // exists.
        if (clipboardItem != null) {
            items.add(0, clipboardItem);
        }

        this.notifyDataSetChanged();
    }

    private void addHistoryItems() {
        // Appends in list order; a null or empty list adds nothing.
        if (historyItems != null && !historyItems.isEmpty()) {
            for (SuggestionItem item : historyItems) {
                items.add(item);
            }
        }
    }

    private void addBookmarkItems() {
        if (bookmarkItems != null && !bookmarkItems.isEmpty()) {
            for (SuggestionItem item : bookmarkItems) {
                items.add(item);
            }
        }
    }

    /**
     * Forces a redraw so the rows pick up the new colours.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        notifyDataSetChanged();
    }

    private static class ViewHolder {

        ImageView icon;
        TextView title;
        TextView url;
        FrameLayout layout;
        ImageView appendButton;
    }

    /**
     * One listener per row view, reused across positions through setPosition.
     */
    private class AppendClickListener implements View.OnClickListener {

        private int position = 0;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            SuggestionItem item = getSuggestion(position);

            // Nothing happens without an item at this position or a controller to receive the
            // text.
            if (item == null || urlListener == null) {
                return;
            }

            String query = null;

            // Uses the url when present, otherwise the title, so clipboard items append their
            // text.
            if (TextUtils.isEmpty(item.url)) {
                query = item.title;
            } else {
                query = item.url;
            }

            if (query != null) {
                urlListener.appendToSearchBox(query);
            }

            // Types without a case are tracked as browser_history.
            String source = "browser_history";
            switch (item.type) {
                case SuggestionItem.SUGGESTION_TYPE_SEARCH_HISTORY:
                    source = "search_history";
                    break;
                case SuggestionItem.SUGGESTION_TYPE_BOOKMARK:
                    source = "bookmarks";
                    break;
                case SuggestionItem.SUGGESTION_TYPE_HISTORY:
                    source = "browser_history";
                    break;
                case SuggestionItem.SUGGESTION_CLIP_BOARD:
                    source = "clipboard";
                    break;
                default:
                    break;
            }
            EventTracker.trackNameSource("search_append", source);
        }
    }
}
