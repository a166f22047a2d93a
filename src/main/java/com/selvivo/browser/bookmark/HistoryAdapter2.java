/*
 * Feeds HistoryEntry rows to a ListView, drawing each with its decoded favicon or a default icon,
 * title, url, theme colors and an optional more button. A tap on that button records the row
 * position and opens a BookmarkMenuPopup of type 82, whose delete and add-to-homescreen rows call
 * back into removeSelected and openShortcut. The rows live in items, are replaced through setItems
 * and shrink through removeSelected, which also queues removal of the url in BrowserDataManager.
 * The open popup is kept so dismissMenu can close it.
 */
package com.selvivo.browser.bookmark;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.shortcut.ShortcutHelper;

import java.util.ArrayList;

import unnamed.ThemeUtils;

public class HistoryAdapter2 extends BaseAdapter {
    private Context context;

    /**
     * Stays null until setItems first gets a non-empty list; getCount reports 0 meanwhile.
     */
    private ArrayList<HistoryEntry> items;
    private LayoutInflater inflater;
    private boolean nightMode = false;
    /**
     * Set when a more button is tapped; the menu callbacks act on whichever row sits here when
     * they run.
     */
    private int selectedPosition = 0;
    private BookmarkMenuPopup menu;
    private boolean showMoreButton;

    public HistoryAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public HistoryEntry getItemAt(int position) {
        // Returns null past the end, so a menu callback that runs after the list shrank finds no
        // row and returns.
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ItemClickHandler handler;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.most_visit_history_item, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.urlView = (TextView) convertView.findViewById(R.id.url);
            holder.dividerView = convertView.findViewById(R.id.divider);
            holder.moreView = (ImageView) convertView.findViewById(R.id.more);
            // Created once per inflated row and stored in a tag keyed by the more button's id, so
            // a recycled row reuses the same handler.
            handler = new ItemClickHandler(new ItemClickHandler.ItemClickCallback() {
                @Override
                public void onItemClick(View v, int position, int subIndex) {
                    showMenu(v, position);
                }
            });
            holder.moreView.setOnClickListener(handler);
            convertView.setTag(holder.moreView.getId(), handler);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            handler = (ItemClickHandler) convertView.getTag(holder.moreView.getId());
        }
        // Recycled rows are rebound to new positions, so the handler is told the current position
        // on every call.
        if (handler != null) {
            handler.setChildIndex(position);
        }
        if (showMoreButton) {
            holder.moreView.setVisibility(View.VISIBLE);
        } else {
            holder.moreView.setVisibility(View.GONE);
        }
        HistoryEntry item = getItemAt(position);
        if (item != null) {
            Bitmap iconBmp = null;
            // The favicon bytes are decoded on every bind; a null array, or bytes BitmapFactory
            // cannot decode, leads to the default icon.
            if (item.favicon != null) {
                iconBmp = BitmapFactory.decodeByteArray(item.favicon, 0, item.favicon.length);
            }
            bindIcon(holder.iconView, iconBmp);
            holder.titleView.setText(item.title);
            holder.urlView.setText(item.url);
            if (nightMode) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
                holder.urlView.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
                holder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.night_divider_color));
            } else {
                holder.urlView.setTextColor(context.getResources().getColor(R.color.def_theme_summary_text_color));
                holder.titleView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
                holder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            }
            ThemeUtils.setIconTheme(context, holder.moreView, nightMode);
        }
        // The divider is hidden only under the last row; with 3 items, position 2 has none.
        holder.dividerView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * A null or empty list empties an existing list, or leaves items null the first time;
     * otherwise the rows are copied, so later changes to the caller's list do not reach the
     * adapter.
     */
    public void setItems(ArrayList<HistoryEntry> rows) {
        if (items == null) {
            if (rows != null && rows.size() > 0) {
                items = new ArrayList<HistoryEntry>(rows);
            }
        } else {
            items.clear();
            if (rows != null && rows.size() > 0) {
                for (HistoryEntry item : rows) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    private final void bindIcon(ImageView iconView, Bitmap bitmap) {
        // A decoded favicon sits on opaque white, the default icon on a fixed opaque fill color.
        if (bitmap != null) {
            iconView.setImageBitmap(bitmap);
            iconView.setBackgroundColor(0xffffffff);
        } else {
            iconView.setImageResource(R.drawable.history_default_icon);
            iconView.setBackgroundColor(0xff7d7be6);
        }
    }

    private final void showMenu(View v, int position) {
        selectedPosition = position;
        showPopup(context, v);
    }

    private final void showPopup(Context context, View v) {
        // Type 82 binds the two-row history menu: row 1 calls onSelect and row 2 calls onFavorite,
        // so the other three callbacks stay empty.
        menu = new BookmarkMenuPopup(context, nightMode, 82,
                new HistoryItemMenuListener() {
                    @Override
                    public void onSelect() {
                        removeSelected();
                    }

                    @Override
                    public void onFavorite() {
                        openShortcut();
                    }

                    @Override
                    public void onShortcut() {

                    }

                    @Override
                    public void onShare() {

                    }

                    @Override
                    public void onOpen() {

                    }
                });
        menu.show(v);
    }

    private void removeSelected() {
        HistoryEntry item = getItemAt(selectedPosition);
        if (item == null) {
            return;
        }
        // ArrayList.remove(Object) drops the first equal entry; the row disappears at once while
        // the storage removal by url is only queued.
        items.remove(item);
        notifyDataSetChanged();
        BrowserDataManager.getInstance().queueHistoryRemoval(item.url);
    }

    private final void openShortcut() {
        HistoryEntry entry = getItemAt(selectedPosition);
        if (entry == null) {
            return;
        }
        // The shortcut takes the entry's url and title.
        ShortcutHelper.addShortcut(context, entry.url, entry.title);
    }

    public void setNightMode(boolean enable) {
        nightMode = enable;
        notifyDataSetChanged();
    }

    public void setShowMoreButton(boolean moreButton) {
        // Does not redraw, so it must be set before rows are bound, as the fragment does before
        // setAdapter.
        showMoreButton = moreButton;
    }

    public void dismissMenu() {
        // Only a popup still showing is dismissed; the reference is kept afterwards.
        if (menu != null && menu.isShowing()) {
            menu.dismissPopups();
        }
    }

    private static class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView urlView;
        View dividerView;
        ImageView moreView;
    }
}
