/*
 * Backs a five-column grid of top-site tiles that can be reordered and deleted while editing.
 * setSites copies the non-null items, registers a stable id for each and appends the shared
 * addSite tile at the end; getCount hides that last tile while editMode is true. getView binds
 * each tile: addSite and sites without an icon URL get a pre-masked light or dark background
 * bitmap, and the others load an icon through Glide that is masked when it arrives. reorderItems
 * and deleteItem change the shared list and set the moved and deleted flags, which callers read
 * through hasMoved, hasDeleted, getSites and getDeletedSites and reset with clearFlags.
 */
package com.selvivo.browser.homepage.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.ItemClickHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.selvivo.browser.utils.ImageLoader;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.SiteItem;
import unnamed.ViewAlphaHelper;

/**
 * Holds the live site list, the editing flags and the pre-built tile bitmaps that every getView
 * call reuses.
 */
public class TopSitesEditAdapter extends SiteListAdapter {
    private Context context;
    private List<SiteItem> sites;
    /**
     * Created on the first deletion only, so getDeletedSites returns null until something has been
     * deleted.
     */
    private List<SiteItem> deletedSites;
    /**
     * One instance, built in the constructor, that setSites appends after the real sites and
     * getSites removes again.
     */
    private SiteItem addSite;
    /**
     * Screen sizes in pixels, measured once by initScreenSize; zero means not measured yet.
     */
    private int longSide = 0;
    private int shortSide = 0;
    private boolean nightMode = false;
    /**
     * Only ever assigned here, so delete buttons always show and getCount always leaves out the
     * trailing addSite.
     */
    private boolean editMode = true;
    /**
     * Both flags only go from false to true here; clearFlags is the only place they are reset.
     */
    private boolean moved;
    private boolean deleted;
    private AbsListView.LayoutParams layoutParams;
    /**
     * maskBitmap shapes every tile; lightBitmap and darkBitmap are the two backgrounds already cut
     * by that mask.
     */
    private Bitmap maskBitmap;
    private Bitmap lightBitmap;
    private Bitmap darkBitmap;
    private int mCornerRadius;

    public TopSitesEditAdapter(Context context) {
        this.context = context;
        addSite = new SiteItem(true, 218103808);
        addSite.title = context.getResources().getString(R.string.app_plus__more);
        // The casts need these resources to be bitmap drawables; any other drawable type throws
        // ClassCastException.
        Drawable maskDrawable = context.getResources().getDrawable(R.drawable.icon_topsite_bg);
        maskBitmap = ((BitmapDrawable) maskDrawable).getBitmap();

        Drawable lightBgDrawable = context.getResources().getDrawable(R.drawable.bg_topsite_light);
        Bitmap lightBgBitmap = ((BitmapDrawable) lightBgDrawable).getBitmap();

        Drawable darkBgDrawable = context.getResources().getDrawable(R.drawable.bg_topsite_dark);
        Bitmap darkBgBitmap = ((BitmapDrawable) darkBgDrawable).getBitmap();

        // Masks both backgrounds once, so binding a tile only has to choose one by nightMode.
        lightBitmap = UiUtils.applyMask(lightBgBitmap, maskBitmap);
        darkBitmap = UiUtils.applyMask(darkBgBitmap, maskBitmap);
        mCornerRadius = UiUtils.dp2px(context, 12.0F);
        // Measured here so that shortSide is already set when getView first sizes a tile.
        initScreenSize();
    }

    public void setSites(List<SiteItem> sites) {
        // Clears the existing list object rather than replacing it, so a list handed out earlier
        // by getSites is emptied too.
        if (this.sites != null) {
            this.sites.clear();
            clearStableIds();
        }
        if (this.sites == null) {
            this.sites = new ArrayList<>();
        }
        // Null entries are skipped, so only real items get stable ids; for input [a, null, b] the
        // list becomes [a, b, addSite].
        if (sites != null) {
            final int count = sites.size();
            for (int i = 0; i < count; i++) {
                SiteItem item = sites.get(i);
                if (item != null) {
                    this.sites.add(item);
                    addStableId(item);
                }
            }
        }
        // Appended even when the input is null or empty, so after setSites the list has at least
        // one element.
        this.sites.add(addSite);
    }

    @Override
    public int getCount() {
        if (sites == null) {
            return 0;
        } else {
            // With [a, b, addSite] the size is 3 and edit mode reports 2, so the trailing tile is
            // never shown.
            int count = sites.size();
            if (count == 0) {
                return 0;
            } else if (editMode) { // 减去 “+” 图标.
                count--;
            }
            return count;
        }
    }

    public SiteItem getSite(int index) {
        // Bounds-checked so that out-of-range positions give null, which getView treats as nothing
        // to bind.
        if (sites != null && index < sites.size() && index >= 0) {
            return sites.get(index);
        }
        return null;
    }

    /**
     * Caches the child views of one inflated tile so recycled views skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView icon;
        ImageView moreIcon;
        View rootView;
        ImageView deleteButton;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        ItemClickHandler clickHandler;
        // A fresh view gets its own click handler, stored as a tag keyed by the delete button id
        // so recycled views can find it again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.navigation_edit_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.rootView = view.findViewById(R.id.root_view);
            holder.subtitle = (TextView) view.findViewById(R.id.subTitleView);
            holder.icon = (ImageView) view.findViewById(R.id.remote_imageview);
            holder.moreIcon = (ImageView) view.findViewById(R.id.remote_imageview_more);
            holder.deleteButton = (ImageView) view.findViewById(R.id.delete_btn);
            clickHandler = new ItemClickHandler(new ItemClickHandler.ItemClickCallback() {
                @Override
                public void onItemClick(View view, int position, int childIndex) {
                    // Deletes by the position the handler reports, not by a site captured at
                    // inflation time.
                    deleteItem(position);
                }
            });
            holder.deleteButton.setOnClickListener(clickHandler);

            view.setTag(holder.deleteButton.getId(), clickHandler);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            clickHandler = (ItemClickHandler) view.getTag(holder.deleteButton.getId());
        }
        final SiteItem site = getSite(i);
        if (site == null) {
            return view;
        }
        if (editMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        // The handler is reused across rows, so it is given the current position on every bind.
        if (clickHandler != null) {
            clickHandler.setChildIndex(i);
        }
        bindTitle(holder, site);

        // The isMore tile shows both images; moreIcon is tinted by multiply with a day or night
        // colour and loadIcon fills the icon with the background bitmap.
        if (site.isMore) {
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            if (nightMode) {
                holder.moreIcon.setColorFilter(context.getResources().getColor(R.color.night_summary_text_color), PorterDuff.Mode.MULTIPLY);
            } else {
                holder.moreIcon.setColorFilter(context.getResources().getColor(R.color.top_sites_more_color), PorterDuff.Mode.MULTIPLY);
            }
            ViewAlphaHelper.getInstance(context).setViewAlpha(holder.moreIcon, nightMode);
            ViewAlphaHelper.getInstance(context).setViewAlpha(holder.icon, nightMode);
            holder.subtitle.setText("");
            holder.subtitle.setVisibility(View.GONE);
            loadIcon(site, holder.icon);
        } else {
            holder.moreIcon.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            // With no icon URL the tile shows the first letter of its label, upper-cased with
            // Locale.US so the result does not depend on the device locale; a label "news" shows
            // "N".
            if (TextUtils.isEmpty(site.iconUrl)) {
                String siteLabel = getSiteLabel(site);
                if (!TextUtils.isEmpty(siteLabel)) {
                    siteLabel = siteLabel.toUpperCase(Locale.US).substring(0, 1);
                }
                holder.subtitle.setText(siteLabel);
                holder.subtitle.setVisibility(View.VISIBLE);
                if (!nightMode) {
                    holder.subtitle.setTextColor(context.getResources().getColor(R.color.def_theme_top_sites_text_color));
                } else {
                    holder.subtitle.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
                }
                // Cancels any Glide load still pending for this recycled ImageView, so a late
                // result cannot overwrite the background set next.
                Glide.clear(holder.icon);
                holder.icon.setImageBitmap(nightMode ? darkBitmap : lightBitmap);
                ViewAlphaHelper.getInstance(context).setViewAlpha((View) holder.subtitle, nightMode);
                ViewAlphaHelper.getInstance(context).setViewAlpha(holder.icon, nightMode);
            } else {
                holder.subtitle.setText("");
                holder.subtitle.setVisibility(View.GONE);
                holder.icon.clearColorFilter();
                loadIcon(site, holder.icon);
            }
        }

        // The cast needs the tile's parent to be an AbsListView; the one shared layoutParams field
        // is overwritten on every bind.
        layoutParams = (AbsListView.LayoutParams) holder.rootView.getLayoutParams();
        // Tiles are square: with shortSide 1080 px and mCornerRadius 36 px, each side is (1080 -
        // 72) / 5 = 201 px.
        layoutParams.width = (shortSide - 2 * mCornerRadius) / 5;
        layoutParams.height = (shortSide - 2 * mCornerRadius) / 5;
        holder.rootView.setLayoutParams(layoutParams);
        if (nightMode) {
            holder.title.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.def_theme_top_sites_text_color));
        }
        return view;
    }

    /**
     * Glide delivers the bitmap to this target; the isMore tile always ends up showing the
     * background bitmap, whatever was downloaded.
     */
    private void loadIcon(final SiteItem site, final ImageView iconView) {
        BitmapImageViewTarget imageTarget = new BitmapImageViewTarget(iconView) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                super.onResourceReady(resource, transition);
                if (site.isMore) {
                    iconView.setImageBitmap(nightMode ? darkBitmap : lightBitmap);
                } else {
                    // Real icons are cut to the tile shape with the same mask as the backgrounds.
                    Bitmap masked = UiUtils.applyMask(resource, maskBitmap);
                    iconView.setImageBitmap(masked);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable drawable) {
                super.onLoadFailed(e, drawable);
                // On failure only the isMore tile gets the fallback background; other tiles keep
                // what Glide's default failure handling set.
                if (site.isMore) {
                    iconView.setImageBitmap(nightMode ? darkBitmap : lightBitmap);
                }
            }
        };
        ImageLoader.loadCornerImage(context, site.iconUrl, imageTarget);
    }

    @Override
    public void reorderItems(int from, int to) {
        // Rejects any target at or past getCount, so in edit mode nothing can move into addSite's
        // last slot; with 3 sites plus addSite, to = 3 is ignored.
        if (to < getCount()) {
            if (!moved) {
                moved = true;
            }
            moveListItem(sites, from, to);
            notifyDataSetChanged();
        }
    }

    private void bindTitle(ViewHolder holder, SiteItem site) {
        if (site != null) {
            // Title order is customTitle, then title, then the URL's host name; built-in sites
            // with one of the three listed keys then get a fixed string instead.
            String title = site.customTitle;
            if (!TextUtils.isEmpty(title)) {
                holder.title.setText(title);
            } else {
                title = TextUtils.isEmpty(site.title) ? UrlUtils.getHostName(site.url) : site.title;
                holder.title.setText(title);
            }

            holder.title.setTextColor(context.getResources().getColor(R.color.def_theme_top_sites_text_color));
            if (site.isBuiltIn) {
                if ("apusnews".equals(site.key)) {
                    holder.title.setText(R.string.know_share_summary_news);
                } else if ("apusgame".equals(site.key)) {
                    holder.title.setText(R.string.cat_name_game);
                } else if ("apusvideo".equals(site.key)) {
                    holder.title.setText(R.string.menu_video);
                }
            }
        }
    }

    /**
     * The single-letter label comes from the host name when there is a URL, else from title, then
     * customTitle, and may be null.
     */
    private String getSiteLabel(SiteItem site) {
        String label = null;
        String url = site.url;
        if (TextUtils.isEmpty(url)) {
            label = site.title;
            if (TextUtils.isEmpty(label)) {
                label = site.customTitle;
            }
        } else {
            label = UrlUtils.getHostName(url);
        }
        return label;
    }

    public void initScreenSize() {
        // Runs only while longSide is unset, so later calls keep the first measurement; the short
        // side stays the same in either orientation.
        if (longSide <= 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            longSide = width > height ? width : height;
            shortSide = width < height ? width : height;
        }
    }

    @Override
    public Object getItem(int position) {
        return getSite(position);
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }

    /**
     * 夜间模式.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        notifyDataSetChanged();
    }

    /**
     * Must stay in step with the divisor of 5 used to size tiles in getView.
     */
    @Override
    public int getColumnCount() {
        return 5;
    }

    /**
     * Removes first and then inserts at the target index in the shortened list: [a, b, c] moving 0
     * to 2 gives [b, c, a].
     */
    private void moveListItem(List listData, int start, int end) {
        Object obj = listData.remove(start);
        listData.add(end, obj);
    }

    private void deleteItem(int position) {
        SiteItem site = getSite(position);
        if (!deleted) {
            deleted = true;
        }
        // Removes by object rather than by index, then refreshes the grid before recording the
        // site in deletedSites.
        sites.remove(site);
        notifyDataSetChanged();
        if (deletedSites == null) {
            deletedSites = new ArrayList<>();
        }
        deletedSites.add(site);
    }

    /**
     * 获取网站列表.
     */
    public List<SiteItem> getSites() {
        if (sites != null) {
            // Strips addSite from the adapter's own list and returns that same live list, not a
            // copy, so the caller gets only real sites.
            sites.remove(addSite);
        }
        return sites;
    }

    /**
     * 获取已删除的网站列表.
     */
    public List<SiteItem> getDeletedSites() {
        return deletedSites;
    }

    /**
     * 网站列表是否已经移动（即改变次序）.
     */
    public boolean hasMoved() {
        return moved;
    }

    /**
     * 网站列表是否已经删除.
     */
    public boolean hasDeleted() {
        return deleted;
    }

    /**
     * Resets only the two flags; sites already in deletedSites stay there.
     */
    public void clearFlags() {
        moved = false;
        deleted = false;
    }

}
