/*
 * Feeds an ExpandableListView with history entries grouped under date titles, held as two
 * index-aligned lists where groupTitles[i] heads childItems[i]. setData, setEditMode, setNightMode
 * and selectAll change that state or item flags and then call notifyDataSetChanged, so
 * getGroupView and getChildView redraw rows from it. Each row's more button carries an
 * ItemClickHandler holding the row's position. A click stores that position in clickedGroup and
 * clickedChild and opens a BookmarkMenuPopup whose actions read the item back from those two
 * fields. Deletion removes checked items, and any groups left empty, from both lists, queues their
 * URLs for removal through BrowserDataManager, and reports an emptied list to the
 * HistoryEmptyCallback.
 */
package com.selvivo.browser.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.shortcut.ShortcutHelper;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.utils.UiUtils;

import java.util.ArrayList;

import unnamed.PrivacyActivityStack;

public class HistoryAdapter extends BaseExpandableListAdapter {
    /**
     * One date title per group, index-aligned with childItems. It stays null until setData
     * receives a non-null list.
     */
    private ArrayList<String> groupTitles;
    /**
     * Only the outer list is copied in setData; the inner lists are the caller's own instances.
     * Checks made by selectAll and removals made by deleteSelected are therefore visible to
     * whoever passed them in.
     */
    private ArrayList<ArrayList<HistoryItem>> childItems;
    private int displayMode = 2;
    private boolean isNightMode = false;
    /**
     * When true, rows show a checkbox in place of the more button.
     */
    private boolean isEditMode;
    private HistoryActionListener actionListener;
    /**
     * Fixed by the constructor. When true, getGroupView shrinks group 0 to a one-pixel line and
     * gives the other groups a 48dp date row.
     */
    private boolean showDivider = false;
    private Context context;
    private LayoutInflater inflater;
    private HistoryEmptyCallback emptyListener;
    private BookmarkMenuPopup moreMenu;
    /**
     * Position of the row whose more button was clicked last. Every popup action looks up its item
     * here, so the value must still point at that row when the action runs.
     */
    private int clickedGroup = 0;
    private int clickedChild = 0;

    /**
     * Delegates to getChildItem, so out-of-range positions give null instead of an exception.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupTitle(groupPosition);
    }

    // History item data holder
    private static class ItemViewHolder {
        /**
         * Views of one history row, looked up once when the row is inflated and kept as the view's
         * tag for reuse.
         */
        ImageView icon;
        TextView title;
        TextView url;
        ImageView moreButton;
        ImageView select;
    }

    // Date group data holder
    private static class GroupViewHolder {
        TextView dateText;
        /**
         * Cast to TextView, so the layout's divider element must be a TextView or the cast fails
         * on first inflation.
         */
        TextView dividerView;
    }

    public HistoryAdapter(Context context, boolean showDivider) {
        this.context = context;
        this.showDivider = showDivider;
        this.inflater = LayoutInflater.from(context);
    }

    public void setActionListener(HistoryActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public int getGroupCount() {
        // Reports no groups before the first setData.
        return (groupTitles == null) ? 0 : groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null counts as having no children, so the list view never indexes
        // into a missing list.
        if (childItems != null && childItems.size() > groupPosition && childItems.get(groupPosition) != null) {
            return childItems.get(groupPosition).size();
        }
        return 0;
    }

    public String getGroupTitle(int groupPosition) {
        // Returns null rather than throwing for a position past the end.
        if (groupTitles != null && groupTitles.size() > groupPosition) {
            return groupTitles.get(groupPosition);
        }
        return null;
    }

    public HistoryItem getChildItem(int groupPosition, int childPosition) {
        // All three checks must pass: the group exists, its list is not null, and the child index
        // is in range. Callers treat null as "nothing at this position".
        if (childItems != null && childItems.size() > groupPosition && childItems.get(groupPosition) != null
                && childItems.get(groupPosition).size() > childPosition) {
            return childItems.get(groupPosition).get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Because hasStableIds returns false, the list view does not rely
        // on them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A recycled view already carries its holder as its tag, so findViewById runs only on
        // first inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_date_group_item, parent, false);
            holder = new GroupViewHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.dividerView = (TextView) convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        String dateTitle = groupTitles.get(groupPosition);
        holder.dateText.setText(dateTitle);
        if (isNightMode) {
            holder.dateText.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
        } else {
            ThemeManager.getInstance(context).applyHalfTextColor(holder.dateText);
        }
        if (showDivider) {
            // Example: with groups ["Today", "Yesterday"], group 0 collapses to a 1-pixel line and
            // group 1 gets a 48dp row with its date text.
            if (groupPosition == 0) {
                // First group, show full divider
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                holder.dividerView.setLayoutParams(dividerParams);
                // A zero text size plus the 1-pixel height make the first group's date text
                // invisible, leaving only the line.
                holder.dateText.setTextSize(0);
                holder.dateText.setLayoutParams(dividerParams);
            } else {
                // Other groups, show date text
                try {
                    // Date row 48dp tall and vertically centred, with a 16dp start margin.
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            UiUtils.dp2px(context, 48));
                    textParams.gravity = Gravity.CENTER_VERTICAL;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        textParams.setMarginStart(UiUtils.dp2px(context, 16));
                    }
                    // This sets the 16dp left margin on every API level; setMarginStart above only
                    // exists from API 17.
                    textParams.setMargins(UiUtils.dp2px(context, 16), 0, 0, 0);
                    holder.dateText.setTextSize(14f);
                    holder.dateText.setLayoutParams(textParams);
                } catch (Exception e) {
                }
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        ItemClickHandler moreClickHandler;
        // On first inflation, the holder and a per-view ItemClickHandler are created. The handler
        // is stored under the more button's id as a second tag key, and recycled views reuse both.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_item, parent, false);
            holder = new ItemViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.url = (TextView) convertView.findViewById(R.id.url);
            // Create click handler for more button
            moreClickHandler = new ItemClickHandler(new ItemClickHandler.ItemClickCallback() {
                @Override
                public void onItemClick(View view, int childPos, int groupPos) {
                    onItemMoreClick(view, childPos, groupPos);
                }
            });
            holder.moreButton = (ImageView) convertView.findViewById(R.id.history_more);
            holder.moreButton.setOnClickListener(moreClickHandler);
            // View.setTag(int, Object) needs a resource id as its key, and the button's id meets
            // that.
            convertView.setTag(holder.moreButton.getId(), moreClickHandler);
            holder.select = (ImageView) convertView.findViewById(R.id.select);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            moreClickHandler = (ItemClickHandler) convertView.getTag(holder.moreButton.getId());
        }
        if (moreClickHandler != null) {
            // A recycled view may now show a different row, so the handler's position is reset on
            // every bind. Otherwise the menu would act on the row the view showed before.
            moreClickHandler.setPosition(groupPosition, childPosition);
        }
        // If no item exists at this position, the view is returned without rebinding.
        final HistoryItem item = getChildItem(groupPosition, childPosition);
        Bitmap faviconBitmap = null;
        if (item != null) {
            if (item.favicon != null) {
                // decodeByteArray returns null when the bytes are not a decodable image. That case
                // falls through to the themed default icon below.
                faviconBitmap = BitmapFactory.decodeByteArray(item.favicon, 0, item.favicon.length);
            }
            if (faviconBitmap != null) {
                holder.icon.setImageBitmap(UiUtils.toCircleBitmap(faviconBitmap));
                holder.icon.clearColorFilter();
                if (isNightMode) {
                    // Favicons are dimmed to 60% opacity in night mode.
                    holder.icon.setAlpha(0.6f);
                } else {
                    holder.icon.setAlpha(1.0f);
                }
            } else {
                // Alpha is reset because a recycled view may still carry the 0.6 set above.
                holder.icon.setAlpha(1.0f);
                ThemeManager.getInstance(context).applyHistoryIcon(isNightMode, holder.icon);
            }
            holder.title.setText(item.title);
            // TextUtils.isEmpty covers both null and "", so either hides the URL line.
            if (!TextUtils.isEmpty(item.url)) {
                holder.url.setVisibility(View.VISIBLE);
                holder.url.setText(item.url);
            } else {
                holder.url.setVisibility(View.GONE);
            }
            // Handle edit mode
            if (isEditMode) {
                // INVISIBLE keeps the button's space, so the row layout does not shift when edit
                // mode toggles.
                holder.moreButton.setVisibility(View.INVISIBLE);
                holder.select.setVisibility(View.VISIBLE);
                // The checkbox shows item.checked, which HistoryFragment.onChildClick and
                // selectAll change.
                if (item.checked) {
                    holder.select.setImageResource(R.drawable.checkbox_on);
                    if (isNightMode) {
                        holder.select.setColorFilter(context.getResources().getColor(R.color.blue_text_color), PorterDuff.Mode.MULTIPLY);
                    } else {
                        ThemeManager.getInstance(context).applyPrimaryIconTint(holder.select);
                    }
                } else {
                    holder.select.setImageResource(R.drawable.status_download_all_uncheck);
                    if (isNightMode) {
                        holder.select.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
                    } else {
                        ThemeManager.getInstance(context).applyIconTint(holder.select);
                    }
                }
            } else {
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.select.setVisibility(View.GONE);
            }
            if (isNightMode) {
                holder.title.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
                holder.url.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
                holder.moreButton.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
            } else {
                ThemeManager.getInstance(context).applyMainTextColor(holder.title);
                ThemeManager.getInstance(context).applyHalfTextColor(holder.url);
                ThemeManager.getInstance(context).applyIconTint(holder.moreButton);
            }
            ThemeManager.getInstance(context).applyBackBackground(holder.moreButton, false, false);
        }
        return convertView;
    }

    /**
     * Replaces the data shown. A null argument empties the matching list instead of nulling it, so
     * setData(null, null) leaves the adapter with zero groups.
     */
    public void setData(ArrayList<String> groups, ArrayList<ArrayList<HistoryItem>> children) {
        if (groupTitles != null) {
            groupTitles.clear();
        }
        if (groups != null) {
            groupTitles = new ArrayList<>(groups);
        }
        if (childItems != null && childItems.size() > 0) {
            // Clearing the previous inner lists that are not passed in again also empties them for
            // anyone still holding them, such as the fragment's earlier historyData.
            for (ArrayList<HistoryItem> itemList : childItems) {
                if (itemList != null && !containsSameList(children, itemList)) {
                    itemList.clear();
                }
            }
            childItems.clear();
        }
        if (children != null) {
            // Copies only the outer list. The inner lists are shared with the caller from here on.
            childItems = new ArrayList<>(children);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by reference (==), not equals. A different list with the same contents still counts
     * as absent, and it is cleared.
     */
    private static boolean containsSameList(ArrayList<ArrayList<HistoryItem>> lists, ArrayList<HistoryItem> target) {
        if (lists == null) {
            return false;
        }
        for (ArrayList<HistoryItem> list : lists) {
            if (list == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * Redraw toggles every row between the more button and the checkbox.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Only the item flags change. No listener is told, so the caller updates any selection count
     * itself.
     */
    public void selectAll(boolean selected) {
        if (childItems == null || childItems.isEmpty()) {
            return;
        }
        for (ArrayList<HistoryItem> itemList : childItems) {
            if (itemList != null && !itemList.isEmpty()) {
                for (HistoryItem item : itemList) {
                    item.checked = selected;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Walks groups and items from the end, so removing index i or j never shifts an index still to
     * be visited. Example: groups [A: both items checked, B: one unchecked item] end as [B], and
     * B's title moves to index 0.
     */
    public void deleteSelected() {
        if (childItems == null || childItems.isEmpty()) {
            return;
        }
        for (int i = childItems.size() - 1; i >= 0; i--) {
            ArrayList<HistoryItem> itemList = childItems.get(i);
            if (itemList != null && !itemList.isEmpty()) {
                for (int j = itemList.size() - 1; j >= 0; j--) {
                    HistoryItem item = itemList.get(j);
                    // A checked item with a null URL is kept, because there is no key to remove it
                    // from storage by.
                    if (item.checked && item.url != null) {
                        // Storage removal is queued, while the in-memory list changes right away.
                        BrowserDataManager.getInstance().queueHistoryRemoval(item.url);
                        itemList.remove(item);
                    }
                }
                // Remove empty groups
                if (itemList.isEmpty()) {
                    // The title is removed with its group so the two lists stay index-aligned.
                    childItems.remove(i);
                    if (groupTitles != null && groupTitles.size() > i) {
                        groupTitles.remove(i);
                    }
                }
            } else {
                // Null or already-empty groups are dropped during the same pass.
                childItems.remove(i);
                if (groupTitles != null && groupTitles.size() > i) {
                    groupTitles.remove(i);
                }
            }
        }
        // Notify if all items deleted
        if (childItems.isEmpty() && emptyListener != null) {
            emptyListener.onHistoryEmpty();
        }
        notifyDataSetChanged();
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public void setEmptyListener(HistoryEmptyCallback callback) {
        emptyListener = callback;
    }

    /**
     * A redraw picks up night colours in both the group and child views.
     */
    public void setNightMode(boolean nightMode) {
        isNightMode = nightMode;
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void hidePopup() {
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismissPopups();
        }
    }

    /**
     * Like hidePopup, but returns whether a showing menu was closed, so the caller can tell if
     * anything happened.
     */
    public final boolean dismissPopup() {
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismissPopups();
            return true;
        }
        return false;
    }

    /**
     * A new popup replaces moreMenu on every click. Its bookmarked state comes from item.selected,
     * the favorite flag.
     */
    private final void showMorePopup(Context ctx, View anchor) {
        moreMenu = new BookmarkMenuPopup(ctx, isNightMode, 249, new HistoryItemMenuListener() {
            @Override
            public void onSelect() {
                selectItem();
            }

            @Override
            public void onFavorite() {
                toggleFavorite();
            }

            @Override
            public void onShortcut() {
                addShortcut();
            }

            @Override
            public void onShare() {
                shareItem();
            }

            @Override
            public void onOpen() {
                openItem();
            }
        });
        HistoryItem item = getChildItem(clickedGroup, clickedChild);
        if (item != null) {
            moreMenu.setBookmarked(item.selected);
        }
        moreMenu.show(anchor);
    }

    /**
     * The position must be stored before showMorePopup, which reads it to set the menu's
     * bookmarked state.
     */
    private final void onItemMoreClick(View anchor, int childPosition, int groupPosition) {
        clickedChild = childPosition;
        clickedGroup = groupPosition;
        showMorePopup(context, anchor);
    }

    /**
     * Queues a bookmark update with the item's URL and title, plus its decoded favicon when
     * present (the item becomes a private site), and opens the privacy space. It then deletes the
     * item from history through selectItem.
     */
    private final void openItem() {
        HistoryItem item = getChildItem(clickedGroup, clickedChild);
        if (item != null) {
            if (item.favicon != null) {
                BrowserDataManager.getInstance().
                        queueBookmarkUpdate(item.url, item.title,
                                BitmapFactory.decodeByteArray(item.favicon, 0, item.favicon.length), true);
            } else {
                BrowserDataManager.getInstance().queueBookmarkUpdate(item.url, item.title, null, true);
            }
            PrivacyActivityStack.openPrivacyHome(context);
        }
        // Runs even when no item was found; selectItem then returns without deleting.
        selectItem();
    }

    /**
     * The menu's delete action marks the clicked item checked and reuses deleteSelected. Any other
     * items still checked from edit mode are deleted in the same pass.
     */
    private final void selectItem() {
        HistoryItem item = getChildItem(clickedGroup, clickedChild);
        if (item == null) {
            return;
        }
        item.checked = true;
        deleteSelected();
    }

    private final void toggleFavorite() {
        HistoryItem item = getChildItem(clickedGroup, clickedChild);
        // The flag flips only when a listener exists, so the stored favorite state never changes
        // without the listener being told.
        if (item != null && actionListener != null) {
            item.selected = !item.selected;
            actionListener.onFavoriteChanged(item.url, item.selected);
        }
    }

    private final void addShortcut() {
        HistoryItem item = getChildItem(clickedGroup, clickedChild);
        if (item == null) {
            return;
        }
        // Uses the clicked item's URL and title for the home-screen shortcut.
        ShortcutHelper.addShortcut(context, item.url, item.title);
    }

    private final void shareItem() {
        HistoryItem item = getChildItem(clickedGroup, clickedChild);
        if (item == null) {
            return;
        }
        // Sharing is left to the listener; without one, the action does nothing.
        if (actionListener != null) {
            actionListener.onItemShare(item.url, item.title);
        }
    }
}
