/*
 * Binds a flat list of bookmark entries to reusable rows showing a favicon, title and URL, plus
 * optional save and delete checkboxes. Each row is inflated once and its child views are cached in
 * a ViewHolder kept as the view tag, so later binds only reset content. Two flags, set through
 * setShowSave and setShowDelete, decide which checkbox is visible, and both checkboxes render the
 * same per-item checked field. Colors come from fixed night-mode resources when night mode is on
 * and from ThemeManager otherwise, checked again on every bind.
 */
package unnamed;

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
import com.selvivo.browser.bookmark.BookmarkBase;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.theme.ThemeManager;

import java.util.List;

public class BookmarkListAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so checked flags that callers toggle on these objects show on
     * the next redraw.
     */
    private List<BookmarkBase> items;
    private Context context;
    /**
     * Both default to false, so a new adapter shows neither checkbox until a setter is called.
     */
    private boolean showDelete;
    private boolean showSave;

    public BookmarkListAdapter(Context context, List<BookmarkBase> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    public static final class ViewHolder {
        public ImageView deleteButton;
        public ImageView favicon;
        public TextView urlView;
        public TextView titleView;
        public ImageView saveButton;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout params from the XML root are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.privacy_sites_item, null);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.favicon = (ImageView) convertView.findViewById(R.id.favicon);
            holder.urlView = (TextView) convertView.findViewById(R.id.url);
            holder.titleView = (TextView) convertView.findViewById(com.facebook.core.R.id.title);
            holder.saveButton = (ImageView) convertView.findViewById(R.id.img_save);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookmarkBase item = null;
        // Guards positions past the end of the list; with no item, the recycled view is returned
        // showing whatever it last showed.
        if (items != null && position <= (items.size() - 1)) {
            item = items.get(position);
        }
        if (item == null) {
            return convertView;
        }

        if (item.favicon != null) {
            // decodeByteArray returns null for bytes it cannot decode, which leaves the image view
            // empty.
            Bitmap bitmap = BitmapFactory.decodeByteArray(item.favicon, 0, item.favicon.length);
            // Clearing is needed because a recycled row may still carry the tint set in the
            // placeholder branch below.
            holder.favicon.clearColorFilter();
            holder.favicon.setImageBitmap(bitmap);
        } else {
            holder.favicon.setImageResource(R.drawable.intenet);
            holder.favicon.setColorFilter(context.getResources().getColor(R.color.blue_text_color));
        }
        holder.urlView.setText(item.url);
        holder.titleView.setText(item.title);

        // Night mode is read on each bind, so a mode change shows on rows drawn after it without
        // rebuilding the adapter.
        if (BrowserSettings.getInstance(context).isNightMode()) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            holder.urlView.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
        } else {
            ThemeManager.getInstance(context).applyMainTextColor(holder.titleView);
            ThemeManager.getInstance(context).applyHalfTextColor(holder.urlView);
        }

        if (showSave) {
            holder.saveButton.setVisibility(View.VISIBLE);
            // The tag is rewritten on every bind because recycled buttons otherwise keep the
            // position of the row they last showed.
            holder.saveButton.setTag(position);

            // Checked rows get the filled box, tinted blue with SRC_IN at night or with the
            // theme's primary tint by day; unchecked rows get the empty box in the main text
            // color.
            if (item.checked) {
                holder.saveButton.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_on));
                if (BrowserSettings.getInstance(context).isNightMode()) {
                    holder.saveButton.setColorFilter(context.getResources().getColor(R.color.blue_text_color), android.graphics.PorterDuff.Mode.SRC_IN);
                } else {
                    ThemeManager.getInstance(context).applyPrimaryIconTint(holder.saveButton);
                }
            } else {
                holder.saveButton.setImageDrawable(context.getResources().getDrawable(R.drawable.status_download_all_uncheck));
                if (BrowserSettings.getInstance(context).isNightMode()) {
                    holder.saveButton.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
                } else {
                    ThemeManager.getInstance(context).applyIconTint(holder.saveButton);
                }
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the row.
            holder.saveButton.setVisibility(View.GONE);
        }

        if (showDelete) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.saveButton.setTag(position);
            if(item.checked){
                holder.deleteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_on));
                if (BrowserSettings.getInstance(context).isNightMode()) {
                    holder.deleteButton.setColorFilter(context.getResources().getColor(R.color.blue_text_color), android.graphics.PorterDuff.Mode.SRC_IN);
                } else {
                    ThemeManager.getInstance(context).applyPrimaryIconTint(holder.deleteButton);
                }
                items.get(position).checked = true;
            }else {
                holder.deleteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.status_download_all_uncheck));
                if (BrowserSettings.getInstance(context).isNightMode()) {
                    holder.deleteButton.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
                } else {
                    ThemeManager.getInstance(context).applyIconTint(holder.deleteButton);
                }
                items.get(position).checked = false;
            }
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Takes effect on the next getView; rows already on screen need notifyDataSetChanged to pick
     * it up.
     */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setShowSave(boolean showSave) {
        this.showSave = showSave;
    }
}
