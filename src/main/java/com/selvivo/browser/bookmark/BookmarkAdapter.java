/*
 * Backs a ListView of bookmark rows. Each row shows a round favicon (or a themed fallback icon), a
 * title and a URL, plus either an overflow menu icon or, in select mode, a checkbox. Data arrives
 * through setBookmarks, which copies the entries into the adapter's own list; select-all, the
 * selected count and bulk deletion all work on the checked flag of those entries. Tapping a row's
 * menu icon records the row in selectedPosition and opens a BookmarkMenuPopup, and every popup
 * action reads the bookmark at that position. Deletions and edits are queued through
 * BrowserDataManager and reported to the HistoryActionListener.
 */
package com.selvivo.browser.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.shortcut.ShortcutHelper;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.utils.UiUtils;

import java.util.ArrayList;

import unnamed.PrivacyActivityStack;

public class BookmarkAdapter extends BaseAdapter {

    /**
     * The adapter's own list. It stays null until the first setBookmarks call with a non-null
     * list, and getCount reports 0 until then.
     */
    private ArrayList<BookmarkItem> bookmarks;
    private Context context;
    private LayoutInflater inflater;
    private HistoryActionListener listener;
    /**
     * The most recently shown menu. It is replaced on every menu tap, so dismissPopup and
     * hidePopup reach only the latest one.
     */
    private BookmarkMenuPopup popupMenu;
    private boolean nightMode = false;
    /**
     * When true, rows show the checkbox and hide the menu icon. It is toggled only through
     * setSelectMode.
     */
    private boolean selectMode;

    /**
     * The row whose menu icon was tapped last. Every popup action and onEditResult act on the
     * bookmark at this index.
     */
    private int selectedPosition = 0;

    public BookmarkAdapter(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(HistoryActionListener l) {
        listener = l;
    }

    @Override
    public int getCount() {
        return bookmarks == null ? 0 : bookmarks.size();
    }

    @Override
    public Object getItem(int i) {
        return getBookmark(i);
    }

    /**
     * Returns null past the end of the list or before any data arrives, and callers treat null as
     * nothing to do. Example: with 3 bookmarks, position 3 returns null.
     */
    public BookmarkItem getBookmark(int position) {
        if (bookmarks == null || bookmarks.size() <= position) {
            return null;
        }
        return bookmarks.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ItemClickHandler handler;
        // A fresh row gets a ViewHolder as its default tag and its menu click handler under a
        // second tag keyed by the menu view's id. Recycled rows read both back, so each row view
        // builds its handler only once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bookmark_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.url = (TextView) convertView.findViewById(R.id.url);
            holder.select = (ImageView) convertView.findViewById(R.id.select);
            holder.divider = convertView.findViewById(R.id.divider);
            // The callback forwards the tapped view and index to onItemMenuClick and ignores the
            // column argument.
            handler = new ItemClickHandler(new ItemClickHandler.ItemClickCallback() {
                @Override
                public void onItemClick(View view, int index, int column) {
                    onItemMenuClick(view, index);
                }
            });
            holder.more = (ImageView) convertView.findViewById(R.id.bookmark_more);
            holder.more.setOnClickListener(handler);
            convertView.setTag(holder.more.getId(), handler);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            handler = (ItemClickHandler) convertView.getTag(holder.more.getId());
        }
        // Recycled rows keep their old handler, so the index it carries is reset to this position
        // on every bind.
        if (handler != null) {
            handler.setChildIndex(pos);
        }
        BookmarkItem item = getBookmark(pos);
        bindItemView(holder, item, pos);
        ThemeManager.getInstance(context).applyBackBackground(holder.more, false, false);
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView url;
        ImageView select;
        ImageView more; // for menu
        View divider;
    }

    /**
     * Sets every view state on each call because the row view may be recycled from another item. A
     * null item leaves the row untouched.
     */
    private final void bindItemView(ViewHolder holder, BookmarkItem item, int position) {
        if (item == null) {
            return;
        }
        Bitmap bmp = null;
        if (item.favicon != null) {
            // decodeByteArray returns null for bytes it cannot decode, and catching Throwable also
            // covers errors raised while decoding. In both cases bmp stays null and the themed
            // fallback icon is used.
            try {
                bmp = BitmapFactory.decodeByteArray(item.favicon, 0, item.favicon.length);
            } catch (Throwable e) {
            }
        }
        if (bmp != null) {
            Bitmap icon = UiUtils.toCircleBitmap(bmp);
            holder.icon.setImageBitmap(icon);
            // Clears any tint left behind by the fallback icon on a reused view. In night mode the
            // real favicon is dimmed to 60% opacity instead.
            holder.icon.clearColorFilter();
            if (nightMode) {
                holder.icon.setAlpha(0.6f);
            } else {
                holder.icon.setAlpha(1.0f);
            }
        } else {
            // Opacity is reset here because a recycled view may still carry the 0.6 night dim from
            // a favicon row.
            holder.icon.setAlpha(1.0f);
            ThemeManager.getInstance(context).applyHistoryIcon(nightMode, holder.icon);
        }
        holder.title.setText(item.title);
        if (!TextUtils.isEmpty(item.url)) {
            holder.url.setVisibility(View.VISIBLE);
            holder.url.setText(item.url);
        } else {
            holder.url.setVisibility(View.GONE);
        }
        if (selectMode) {
            // INVISIBLE, unlike GONE, keeps the menu icon's space in the layout while the checkbox
            // is shown.
            holder.more.setVisibility(View.INVISIBLE);
            holder.select.setVisibility(View.VISIBLE);
            if (item.checked) {
                holder.select.setImageResource(R.drawable.checkbox_on);
                if (nightMode) {
                    holder.select.setColorFilter(context.getResources().getColor(R.color.blue_text_color), PorterDuff.Mode.MULTIPLY);
                } else {
                    ThemeManager.getInstance(context).applyPrimaryIconTint(holder.select);
                }
            } else {
                holder.select.setImageResource(R.drawable.status_download_all_uncheck);
                if (nightMode) {
                    holder.select.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
                } else {
                    ThemeManager.getInstance(context).applyIconTint(holder.select);
                }
            }
        } else {
            holder.more.setVisibility(View.VISIBLE);
            holder.select.setVisibility(View.GONE);
        }
        if (nightMode) {
            holder.url.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
            holder.title.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            holder.divider.setBackgroundColor(context.getResources().getColor(R.color.night_divider_color));
            holder.more.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            ThemeManager.getInstance(context).applyMainTextColor(holder.title);
            ThemeManager.getInstance(context).applyHalfTextColor(holder.url);
            ThemeManager.getInstance(context).applyDividingLine(holder.divider);
            ThemeManager.getInstance(context).applyIconTint(holder.more);
        }
        // The divider is always hidden, even though its color was set just above.
        holder.divider.setVisibility(View.GONE);
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later clear() calls on the
     * caller's list do not empty the adapter. A null list on the first call leaves bookmarks null;
     * on later calls it just empties the list.
     */
    public void setBookmarks(ArrayList<BookmarkItem> items) {
        if (bookmarks == null) {
            if (items != null) {
                bookmarks = new ArrayList<>(items);
            }
        } else {
            bookmarks.clear();
            if (items != null && items.size() > 0) {
                for (BookmarkItem item : items) {
                    bookmarks.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean b) {
        selectMode = b;
        notifyDataSetChanged();
    }

    /**
     * Sets or clears the checked flag on every entry. Does nothing on a null or empty list.
     */
    public void selectAll(boolean select) {
        if (bookmarks == null || bookmarks.isEmpty()) {
            return;
        }
        for (BookmarkItem item : bookmarks) {
            item.checked = select;
        }
        notifyDataSetChanged();
    }

    public void deleteSelected() {
        if (bookmarks == null || bookmarks.isEmpty()) {
            return;
        }
        BookmarkItem item;
        // Walks from the end so that removing an entry does not shift the indices still to be
        // visited. Checked entries with a null URL are kept. Example: for [A checked, B, C
        // checked], i=2 removes C, i=1 keeps B and i=0 removes A, so the listener gets two
        // onTitleChanged calls.
        for (int i = (bookmarks.size() - 1); i >= 0; i--) {
            item = bookmarks.get(i);
            if (item.checked && item.url != null) {
                BrowserDataManager.getInstance().queueBookmarkDelete(item.url);
                bookmarks.remove(item);
                if (listener != null) {
                    listener.onTitleChanged(item.url);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Counts the checked entries. Returns 0 before any data is set.
     */
    public int getSelectedCount() {
        if (bookmarks == null) {
            return 0;
        }
        int count = 0;
        for (BookmarkItem item : bookmarks) {
            if (item.checked) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Only stores the flag. Rows already on screen keep their colors until they are bound again.
     */
    public void setNightMode(boolean b) {
        nightMode = b;
    }

    /**
     * Returns true only when a popup was showing and has been dismissed.
     */
    public final boolean dismissPopup() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismissPopups();
            return true;
        }
        return false;
    }

    /**
     * Maps the menu callbacks: onSelect deletes, onShare runs editItem, onFavorite opens the edit
     * screen, onShortcut runs addToShortcut and onOpen runs openInNewTab.
     */
    private final void showPopup(Context context, View anchor) {
        popupMenu = new BookmarkMenuPopup(context, nightMode, 502, new HistoryItemMenuListener() {
            @Override
            public void onSelect() {
                deleteItem();
            }

            @Override
            public void onShare() {
                editItem();
            }

            @Override
            public void onFavorite() {
                startEditActivity();
            }

            @Override
            public void onShortcut() {
                addToShortcut();
            }

            @Override
            public void onOpen() {
                openInNewTab();
            }

        });
        popupMenu.show(anchor);
    }

    private final void onItemMenuClick(View anchor, int index) {
        selectedPosition = index;
        showPopup(context, anchor);
    }


    /**
     * The entry leaves the adapter list at once. The stored bookmark and the history record change
     * only through queued BrowserDataManager requests, and openPrivacyHome runs last.
     */
    private final void openInNewTab() {
        BookmarkItem item = getBookmark(selectedPosition);
        if (item != null) {

            if (item.favicon != null) {
                BrowserDataManager.getInstance().queueBookmarkUpdate(item.url, item.title,
                        BitmapFactory.decodeByteArray(item.favicon, 0, item.favicon.length), true);
            } else {
                BrowserDataManager.getInstance().queueBookmarkUpdate(item.url, item.title,
                        null, true);
            }
            this.bookmarks.remove(item);
            if (listener != null) {
                listener.onTitleChanged(item.url);
            }
            notifyDataSetChanged();
            BrowserDataManager.getInstance().queueHistoryRemoval(item.url);
            PrivacyActivityStack.openPrivacyHome(context);
        }
    }

    /**
     * Removes the entry locally right after queueing the stored delete, so the row disappears
     * without waiting for a reload. onTitleChanged tells the listener which URL went away.
     */
    private final void deleteItem() {
        BookmarkItem item = getBookmark(selectedPosition);
        if (item != null) {
            BrowserDataManager.getInstance().queueBookmarkDelete(item.url);
            this.bookmarks.remove(item);
            if (listener != null) {
                listener.onTitleChanged(item.url);
            }
            notifyDataSetChanged();
        }
    }

    private final void addToShortcut() {
        BookmarkItem item = getBookmark(selectedPosition);
        if (item != null) {
            ShortcutHelper.addShortcut(context, item.url, item.title);
        }
    }

    /**
     * Hands the URL and title to the listener's onItemShare. Does nothing if there is no listener.
     */
    private void editItem() {
        BookmarkItem item = getBookmark(selectedPosition);
        if (item != null && listener != null) {
            listener.onItemShare(item.url, item.title);
        }
    }

    /**
     * Casts context to Activity, which holds because the fragment builds this adapter with
     * getActivity(). Any failure to launch is swallowed. onEditResult reads the two extra keys
     * back.
     */
    private final void startEditActivity() {
        BookmarkItem item = getBookmark(selectedPosition);
        if (item == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, EditActivity.class);
            intent.putExtra("com.selvivo.browser.EDIT.name", item.title);
            intent.putExtra("com.selvivo.browser.EDIT.url", item.url);
            ((Activity) context).startActivityForResult(intent, 4098);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the same extra keys that startEditActivity wrote, overwrites the bookmark at
     * selectedPosition and persists it by its id. selectedPosition must therefore still point at
     * the row that was edited.
     */
    public final void onEditResult(Intent data) {
        String name = data.getStringExtra("com.selvivo.browser.EDIT.name");
        String url = data.getStringExtra("com.selvivo.browser.EDIT.url");
        BookmarkItem item = getBookmark(selectedPosition);
        item.url = url;
        item.title = name;
        addBookmarkEntry(item.id, item.title, item.url);
        notifyDataSetChanged();
    }

    private final void addBookmarkEntry(int bookmarkId, String title, String url) {
        BrowserDataManager.getInstance().addBookmarkEntry(bookmarkId, title, url);
    }

    /**
     * Does the same as dismissPopup but returns nothing. The fragment calls it from onPause.
     */
    public void hidePopup() {
        if (popupMenu == null || !popupMenu.isShowing()) {
            return;
        }
        popupMenu.dismissPopups();
    }
}
