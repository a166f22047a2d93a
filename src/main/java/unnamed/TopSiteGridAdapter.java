/*
 * Feeds a grid of top-site tiles from a list of SiteItem and handles their clicks and long
 * presses. setItems copies the entries, keeping all of them in mode 1 and at most five otherwise.
 * getView then draws each tile as the "more" entry, as a letter on a themed background when there
 * is no icon url, or as a remote icon laid over that background. Taps resolve a url, record an
 * event tagged by sourceType and hand the url to the BrowserController listener. Long presses pass
 * the tile position and screen y to the same listener unless editing is locked, and tile width
 * comes from the screen's shorter side, measured once at construction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserController;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.UserStatePreferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.selvivo.browser.utils.ImageLoader;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hot top sites adapter.
 */
public class TopSiteGridAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Set through setEditable; while true, long presses are consumed without reaching the
     * listener.
     */
    private boolean locked;
    private Context context;
    private List<SiteItem> items;
    private BrowserController listener;

    /**
     * 1 keeps every item in setItems; any other value keeps only the first five.
     */
    private int mode;
    private Bitmap bgBitmap;
    /**
     * lightBitmap and darkBitmap are the letter and "more" backgrounds for day and night, each
     * composed once with bgBitmap in the constructor.
     */
    private Bitmap lightBitmap;
    private Bitmap darkBitmap;
    private int padding;
    private AbsListView.LayoutParams layoutParams;
    private String location;

    private boolean nightMode = false;
    /**
     * Stays -1 until setItems; 1 and 2 choose the click event recorded, and 3 makes resolveUrl
     * build a saved-page key.
     */
    private int sourceType = -1;
    /**
     * Filled by onItemLongClick; only the position and the y coordinate are passed on.
     */
    float longPressWidth = 0f;
    float longPressHeight = 0f;
    int[] screenLocation = new int[2];
    private int longPressY;
    private int longPressPosition;

    public TopSiteGridAdapter(@NonNull Context context, String location, int mode) {
        this.context = context;
        this.mode = mode;
        this.location = location;
        // The casts need these three drawables to be plain bitmaps, or construction fails with
        // ClassCastException.
        bgBitmap = ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.icon_topsite_bg)).getBitmap();
        Bitmap lightSrc = ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.bg_topsite_light)).getBitmap();
        Bitmap darkSrc = ((BitmapDrawable) this.context.getResources().getDrawable(R.drawable.bg_topsite_dark)).getBitmap();
        lightBitmap = UiUtils.overlayBitmap(lightSrc, bgBitmap);
        darkBitmap = UiUtils.overlayBitmap(darkSrc, bgBitmap);
        padding = UiUtils.dp2px(this.context, 12.0F);
        // Needed before the first getView, which divides screenMin across five columns.
        updateScreenSize();
    }

    public void setItems(List<SiteItem> list, boolean editable, int sourceType) {
        // The same list object is cleared and reused, and the grid is not notified here.
        if (items != null) {
            items.clear();
        }
        this.sourceType = sourceType;
        if (items == null) {
            items = new ArrayList<>();
        }
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SiteItem item = list.get(i);
                // E.g. eight entries in mode 0 keep indexes 0 to 4; a null list leaves the grid
                // empty.
                if (mode == 1) {
                    items.add(item);
                } else if (i < 5) {
                    items.add(item);
                }
            }
        }
    }

    public final void setListener(BrowserController listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SiteItem getItemAt(int position) {
        // Positions at or past the end give null instead of throwing.
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Title priority is customTitle, then title, then a display name from the url. The "more" entry and
     * known built-in types override whatever was chosen.
     */
    private void bindTitle(ItemViewHolder holder, SiteItem item) {
        if (item != null) {
            String title = item.customTitle;
            if (!TextUtils.isEmpty(title)) {
                holder.titleView.setText(title);
            } else {
                if (TextUtils.isEmpty(item.title)) {
                    title = UrlUtils.getHostName(item.url);
                } else {
                    title = item.title;
                }
                holder.titleView.setText(title);
            }
            if (item.isMore) {
                holder.titleView.setText(R.string.app_plus__more);
            }

            if (item.isBuiltIn) {
                // Only these three keys are relabeled; other built-in items keep the title chosen
                // above.
                if ("apusnews".equals(item.key)) {
                    holder.titleView.setText(R.string.common_string_news);
                } else if ("apusgame".equals(item.key)) {
                    holder.titleView.setText(R.string.common_string_game);
                } else if ("apusvideo".equals(item.key)) {
                    holder.titleView.setText(R.string.common_string_video);
                }
            }
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Reuses the holder stored as the view's tag, so the view lookups run once per inflated
        // view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_top_site_item, parent, false);
            holder = new ItemViewHolder();
            holder.titleView = (TextView) convertView.findViewById(com.facebook.core.R.id.title);
            holder.rootView = convertView.findViewById(R.id.root_view);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.subTitleView);
            holder.iconView = (ImageView) convertView.findViewById(R.id.remote_imageview);
            holder.moreIconView = (ImageView) convertView.findViewById(R.id.remote_imageView_more);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // The item is used without a null check, so the position must lie within the list.
        SiteItem item = getItemAt(i);
        bindTitle(holder, item);
        // The "more" tile shows its tinted glyph over the icon view, whose image loadIcon replaces
        // with the themed background.
        if (item.isMore) {
            holder.moreIconView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            if (nightMode) {
                holder.moreIconView.setColorFilter(context.getResources().getColor(R.color.night_summary_text_color), PorterDuff.Mode.MULTIPLY);
            } else {
                holder.moreIconView.setColorFilter(context.getResources().getColor(R.color.top_sites_more_color), PorterDuff.Mode.MULTIPLY);
            }
            holder.subtitleView.setText("");
            holder.subtitleView.setVisibility(View.GONE);
            loadIcon(item, holder.iconView);
        } else {
            holder.moreIconView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            // Without an icon url the tile shows the first letter of getTitleText over the themed
            // background, e.g. an empty url with title "weather" gives "W".
            if (TextUtils.isEmpty(item.iconUrl)) {
                String titleShow = getTitleText(item);
                if (!TextUtils.isEmpty(titleShow)) {
                    titleShow = titleShow.toUpperCase(Locale.US).substring(0, 1);
                }
                holder.subtitleView.setText(titleShow);
                holder.subtitleView.setVisibility(View.VISIBLE);
                if (!nightMode) {
                    holder.subtitleView.setTextColor(context.getResources().getColor(R.color.def_theme_top_sites_text_color));
                } else {
                    holder.subtitleView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
                }
                // Cancels any Glide request still pending for this recycled view, so a late icon
                // cannot replace the placeholder.
                Glide.clear(holder.iconView);
                holder.iconView.setImageBitmap(nightMode ? darkBitmap : lightBitmap);
            } else {
                holder.subtitleView.setText("");
                holder.subtitleView.setVisibility(View.GONE);
                // The image and color filter are reset before loading, so a recycled view shows
                // nothing stale until the icon arrives.
                holder.iconView.setImageDrawable(null);
                holder.iconView.clearColorFilter();
                loadIcon(item, holder.iconView);
            }
        }
        layoutParams = (AbsListView.LayoutParams) holder.rootView.getLayoutParams();
        // Five tiles share the shorter screen side minus padding on both edges; e.g. 1080 px with
        // 36 px padding gives (1080 - 72) / 5 = 201 px. Using the shorter side keeps the width the
        // same in either orientation.
        layoutParams.width = (screenMin - padding * 2) / 5;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return convertView;
    }

    public void setEditable(boolean edit) {
        this.locked = edit;
    }

    private void loadIcon(final SiteItem item, final ImageView v) {
        BitmapImageViewTarget target = new BitmapImageViewTarget(v) {
            @Override
            public void onResourceReady(Bitmap resource,
                                        GlideAnimation<? super Bitmap> transition) {
                // On success a normal icon is composed onto bgBitmap, while the "more" tile
                // discards the result and shows the themed background.
                super.onResourceReady(resource, transition);
                if (item.isMore) {
                    v.setImageBitmap(nightMode ? darkBitmap : lightBitmap);
                } else {
                    Bitmap bmp = UiUtils.overlayBitmap(resource, bgBitmap);
                    v.setImageBitmap(bmp);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // On failure only the "more" tile gets a background; other tiles keep whatever the
                // base target set.
                super.onLoadFailed(e, errorDrawable);
                if (item.isMore) {
                    v.setImageBitmap(nightMode ? darkBitmap : lightBitmap);
                }
            }
        };
        ImageLoader.loadCornerImage(context, item.iconUrl, target);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Views without a holder tag are ignored; otherwise the item is read straight from the
        // list.
        ItemViewHolder vh = (ItemViewHolder) view.getTag();
        if (vh == null) {
            return;
        }
        handleItemClick(position, items.get(position));
    }

    private void handleItemClick(int position, SiteItem item) {
        // The counter only grows until that guide has been shown.
        if (!UserStatePreferences.getInstance(context).isSmartLockerGuideShown()) {
            BrowserSettings settings = BrowserSettings.getInstance(context);
            settings.setSmartLockerCount(settings.getSmartLockerCount() + 1);
        }
        // News and video urls stop here when the context is an Activity, and novel sites always
        // stop, so none of them is logged or loaded.
        if (isNewsUrl(item)) {
            if (context instanceof Activity) {
                return;
            }
        } else if (isVideoUrl(item)) {
            if (context instanceof Activity) {
                return;
            }
        } else if (isNovelSite(item)) {
            return;
        }
        String url = resolveUrl(item);
        // Both sources log the same event id with the position as a string; only top sites add the
        // url, and only when tracking allows it and the url passes validation.
        if (sourceType == 1) {
            Bundle param = new Bundle();
            param.putString("name_s", "top_sites");
            param.putString("position_s", String.valueOf(position));
            if (EventTracker.isTrackingEnabled() && EventTracker.isValidValue(item.url)) {
                param.putString("url_s", item.url);
            }
            param.putString("text_s", item.title);
            // Tags the item as top_sites when isHomeSite holds, user_data otherwise.
            param.putString("flag_s", item.isHomeSite() ? "top_sites" : "user_data");
            EventTracker.trackRaw(67262581, param);
            EventTracker.trackNameSource("top_sites", item.url);
        } else if (sourceType == 2) {
            Bundle param = new Bundle();
            param.putString("name_s", "most_visited");
            param.putString("position_s", String.valueOf(position));
            param.putString("text_s", item.title);
            EventTracker.trackRaw(67262581, param);
        }
        // An empty resolved url on the "more" tile opens the web search config instead, and only
        // with an Activity context and a listener set.
        if (TextUtils.isEmpty(url) && item.isMore) {
            if (context instanceof Activity && listener != null) {
                listener.loadUrl(CommonConfig.getInstance(context).getWebSearchConfig());
            }
        } else {
            // The privatesite key passes true as the second argument of loadUrl.
            if (item != null && "privatesite".equals(item.key)) {
                listener.loadUrl(url, true);
            } else {
                listener.loadUrl(url);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ItemViewHolder vh = (ItemViewHolder) view.getTag();
        SiteItem item = items.get(position);
        if (vh != null && item != null) {
            if (item.isMore) {
                return true;
            }
            if (locked) {
                return true;
            }
            // The position and the view's top edge on screen are stored before the listener is
            // told.
            longPressPosition = position;
            view.getLocationOnScreen(screenLocation);
            longPressWidth = view.getWidth();
            longPressHeight = view.getHeight();
            longPressY = screenLocation[1];
            if (listener != null) {
                listener.onTopSiteLongClicked(longPressPosition, longPressY);
                Bundle params = new Bundle();
                // The edit event is recorded only when a listener received the long press.
                params.putString("event_name_s", "edit_top_site");
                EventTracker.trackRaw(67297397, params);
            }
        }
        // Returning true in every case consumes the long press, so the AdapterView does not also
        // deliver it as a click.
        return true;
    }

    /**
     * The host name is preferred for the letter placeholder. Title and then customTitle are used only
     * when there is no url.
     */
    private String getTitleText(SiteItem item) {
        String text;
        if (TextUtils.isEmpty(item.url)) {
            text = item.title;
            if (TextUtils.isEmpty(text)) {
                text = item.customTitle;
            }
        } else {
            text = UrlUtils.getHostName(item.url);
        }
        return text;
    }

    /**
     * Same fallback as the title, but keeps the full url. For source 3 it builds a saved-page key
     * instead, e.g. savedPageId 7 and url "a.com" give "saved_page_7apus_file_name_enda.com".
     */
    private String resolveUrl(SiteItem item) {
        String text;
        if (TextUtils.isEmpty(item.url)) {
            text = item.title;
            if (TextUtils.isEmpty(text)) {
                text = item.customTitle;
            }
        } else {
            text = item.url;
            if (item.isBuiltIn) {

            }
        }
        // Source 3 replaces whatever the fallback above chose.
        if (sourceType == 3) {
            text = "saved_page_" + item.savedPageId
                    + "apus_file_name_end" + item.url;
        }
        return text;
    }

    private boolean isNovelSite(SiteItem item) {
        // Expects a non-null key.
        return TextUtils.equals(item.key.toLowerCase().trim(), "novels");
    }

    private boolean isNewsUrl(SiteItem item) {
        String url = resolveUrl(item);
        // The video prefix itself starts with the news prefix, so the c=video check keeps video
        // urls out of the news case.
        return !TextUtils.isEmpty(url) &&
                url.startsWith("http://news.example/left")
                && !url.contains("c=video");
    }

    private boolean isVideoUrl(SiteItem item) {
        String url = resolveUrl(item);
        return !TextUtils.isEmpty(url) &&
                url.startsWith("http://news.example/left?c=video");
    }

    public void setNightMode(boolean night) {
        // Rebinding every visible tile applies the new tint, text colors and placeholders.
        this.nightMode = night;
        notifyDataSetChanged();
    }

    public final void onHeaderAttached(View header) {

    }

    public void updateScreenSize() {
        // Measures only while screenMax is still 0, so the size is read once; if no display is
        // available the metrics stay 0 and a later call tries again.
        if (screenMax <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = null;
            if (wm != null) {
                d = wm.getDefaultDisplay();
            }
            if (d != null) {
                d.getMetrics(dm);
            }
            screenMax = Math.max(dm.widthPixels, dm.heightPixels);
            screenMin = Math.min(dm.widthPixels, dm.heightPixels);
        }
    }

    private int screenMax = 0;
    private int screenMin = 0;

    /**
     * Stored as each tile's tag by getView and read back by the click handlers.
     */
    private static class ItemViewHolder {
        TextView titleView;
        TextView subtitleView;
        View rootView;
        ImageView iconView;
        ImageView moreIconView;
    }
}
