/*
 * Supplies an expandable list of history entries grouped under titles, with each entry drawn in
 * the same row layout as the bookmark list. groupTitles and childItems are parallel lists, so
 * group i's title and entries share an index, and the count and item accessors bounds-check both
 * before reading. setData replaces both with copies and calls notifyDataSetChanged; until it is
 * called, all counts are zero. Child rows render a checkbox from each item's checked field, and
 * getCheckedItems collects the flagged items across all groups. The showDelete and showSave flags
 * are fixed at construction and only toggle button visibility.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookmarkBase;
import com.selvivo.browser.bookmark.HistoryItem;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> groupTitles;
    private List<List<HistoryItem>> childItems;
    private boolean showDelete;
    private boolean showSave;


    /**
     * Leaves both flags false, so child rows show neither checkbox.
     */
    public HistoryExpandableAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public HistoryExpandableAdapter(Context context, boolean showDelete, boolean showSave) {
        this(context);
        this.showDelete = showDelete;
        this.showSave = showSave;
    }

    @Override
    public int getGroupCount() {
        return groupTitles == null ? 0 : groupTitles.size();
    }

    @Override
    public int getChildrenCount(int i) {
        if (childItems != null && childItems.size() > i && childItems.get(i) != null) {
            return childItems.get(i).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        return getGroupTitle(i);
    }

    public String getGroupTitle(int index) {
        // Returns null instead of throwing when no data is set or the index is past the end.
        if (groupTitles != null && groupTitles.size() > index) {
            return groupTitles.get(index);
        }

        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * Returns null when either index is past the end or the group's list is null.
     */
    public BookmarkBase getChildItem(int groupPosition, int childPosition) {
        if (childItems != null && childItems.size() > groupPosition && childItems.get(groupPosition) != null
                && childItems.get(groupPosition).size() > childPosition) {
            return childItems.get(groupPosition).get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the position within the group, so the same id appears in every group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent but not attached, so the root's layout params apply and
            // the list view adds the row itself.
            convertView = inflater.inflate(R.layout.history_date_group_item, viewGroup, false);
            holder = new GroupViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.divider = convertView.findViewById(com.draralio.sdk.ui.R.id.divider);
            holder.parentView = (LinearLayout) convertView.findViewById(R.id.parent_view);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        String date = groupTitles.get(i);
        holder.dateView.setText(date);
        // The divider separates groups, so it is hidden on the first group and shown on every
        // later one.
        if (i > 0) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            // Same row layout as BookmarkListAdapter, also inflated without a parent.
            convertView = inflater.inflate(R.layout.privacy_sites_item, null);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.favicon = (ImageView) convertView.findViewById(R.id.favicon);
            holder.urlView = (TextView) convertView.findViewById(R.id.url);
            holder.titleView = (TextView) convertView.findViewById(com.facebook.core.R.id.title);
            holder.saveButton = (ImageView) convertView.findViewById(R.id.img_save);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        BookmarkBase item = getChildItem(groupPosition, childPosition);
        // A null favicon falls back to the placeholder icon tinted blue; a decoded favicon clears
        // any tint left from that branch on a recycled row.
        if (item.favicon != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(item.favicon, 0, item.favicon.length);
            holder.favicon.clearColorFilter();
            holder.favicon.setImageBitmap(bitmap);
        } else {
            holder.favicon.setImageResource(R.drawable.intenet);
            holder.favicon.setColorFilter(context.getResources().getColor(R.color.blue_text_color));
        }

        holder.urlView.setText(item.url);
        holder.titleView.setText(item.title);

        //加载图标
        if (getChildItem(groupPosition, childPosition).checked) {
            // Checked rows show the filled box, tinted blue with SRC_IN at night or with the
            // theme's primary tint by day; unchecked rows show the empty box in the main text
            // color.
            holder.saveButton.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_on));
            if (BrowserSettings.getInstance(context).isNightMode()) {
                holder.saveButton.setColorFilter(context.getResources().getColor(R.color.blue_text_color), PorterDuff.Mode.SRC_IN);
            } else {
                ThemeManager.getInstance(context).applyPrimaryIconTint(holder.saveButton);
            }
            getChildItem(groupPosition, childPosition).checked = true;
        } else {
            holder.saveButton.setImageDrawable(context.getResources().getDrawable(R.drawable.status_download_all_uncheck));
            if (BrowserSettings.getInstance(context).isNightMode()) {
                holder.saveButton.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
            } else {
                ThemeManager.getInstance(context).applyIconTint(holder.saveButton);
            }
            getChildItem(groupPosition, childPosition).checked = false;
        }

        //加载文本颜色
        if (BrowserSettings.getInstance(context).isNightMode()) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            holder.urlView.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
        } else {
            ThemeManager.getInstance(context).applyMainTextColor(holder.titleView);
            ThemeManager.getInstance(context).applyHalfTextColor(holder.urlView);
        }

        // Both buttons are styled regardless of the flags, then shown or removed here according to
        // the constructor flags.
        if (showSave) {
            holder.saveButton.setVisibility(View.VISIBLE);
        } else {
            holder.saveButton.setVisibility(View.GONE);
        }

        if (showDelete) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Child and group rows cache their views in separate holder types because the two layouts
     * differ.
     */
    private static class ChildViewHolder {
        public ImageView deleteButton;
        public ImageView favicon;
        public TextView urlView;
        public TextView titleView;
        public ImageView saveButton;
    }

    private static class GroupViewHolder {

        public TextView dateView;
        public View divider;
        public LinearLayout parentView;
    }

    /**
     * Returns null when setData has never supplied child lists; otherwise a new, possibly empty,
     * list in group order, then child order. Example: groups [[a checked, b], [c checked]] give
     * [a, c].
     */
    public List<BookmarkBase> getCheckedItems() {
        List<BookmarkBase> items = new ArrayList<BookmarkBase>();
        if (childItems == null) {
            return null;
        }
        for (List<HistoryItem> list : childItems) {
            for (HistoryItem item : list) {
                if (item.checked) {
                    items.add(item);
                }
            }
        }
        return items;
    }


    /**
     * The outer lists and the inner child lists are copied, so clearing the old data leaves the
     * caller's lists untouched. A null argument leaves the
     * old list in place, cleared.
     */
    public void setData(List<String> groupTitles, ArrayList<ArrayList<HistoryItem>> childItems) {

        // Clear out the old data
        if (this.groupTitles != null) {
            // Empties the adapter's own copy from the previous call; if the new titles are null,
            // this emptied list remains, so getGroupCount drops to 0.
            this.groupTitles.clear();
        }
        if (groupTitles != null) {
            this.groupTitles = new ArrayList<>(groupTitles);
        }
        if (this.childItems != null && this.childItems.size() > 0) {
            // Clear out the old data
            for (List<HistoryItem> data : this.childItems) {
                if (data != null) {
                    data.clear();
                }
            }
            // If only groupTitles is passed, childItems stays this emptied list, so every group
            // reports 0 children. Example: setData(["Today"], null) gives one group with no rows.
            this.childItems.clear();
        }
        if (childItems != null) {
            this.childItems = new ArrayList<>();
            for (List<HistoryItem> data : childItems) {
                // A null inner list is kept as null; getChildrenCount and getChildItem treat it as
                // an empty group.
                this.childItems.add(data == null ? null : new ArrayList<HistoryItem>(data));
            }
        }
        // Trigger refresh
        notifyDataSetChanged();
    }


}
