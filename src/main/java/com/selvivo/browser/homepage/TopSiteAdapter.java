/*
 * Backs an AbsListView of home-page shortcut tiles. setSites fills the list, optionally ending it
 * with one "all sites" tile. getView binds each tile's title, icon or first-letter placeholder,
 * and width. The click handlers turn a tile into a URL, record tracking events and hand the URL to
 * the BrowserController. Icons load asynchronously through ImageLoader into a Glide target that
 * draws them over a background bitmap built once in the constructor. The nightMode flag is read
 * both while binding and inside those asynchronous callbacks. sourceType, set by setSites, picks
 * the tracking branch and whether a saved-page reference replaces the URL.
 */
package com.selvivo.browser.homepage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.utils.UrlUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.selvivo.browser.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.EventTracker;
import unnamed.SiteItem;
import unnamed.ViewAlphaHelper;
import unnamed.BrowserHistoryManager;
import unnamed.CommonConfig;

/**
 * One instance is the data adapter and also the click and long-click listener. It must be
 * registered for both roles on the same view so the handlers index the same sites list the view
 * shows.
 */
public class TopSiteAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private Context context;
    private String tag;
    private Activity activity;
    private BrowserController homeListener;
    private AbsListView.LayoutParams layoutParams;
    private View anchorView;

    private List<SiteItem> sites;
    /**
     * columnCount is never read or written here; tile width is computed from the screen size
     * instead.
     */
    private int columnCount = 0;
    private boolean nightMode = false;
    // 1: top sites, 2: most visited, 3: saved pages
    private int sourceType = -1;
    /**
     * Optional; it is told about a click only after the URL has been handed to homeListener.
     */
    private OnSiteClickListener clickListener;

    /**
     * iconBackground is the base layer for fetched icons. lightIconBitmap and darkIconBitmap are
     * it drawn over the day and night base images. They serve as the letter-tile background and as
     * the "all sites" icon.
     */
    private Bitmap iconBackground;
    private Bitmap lightIconBitmap;
    private Bitmap darkIconBitmap;

    /**
     * Twelve dp converted to pixels. Besides being the corner radius, it is subtracted twice from
     * the screen's short side when sizing tiles.
     */
    private int cornerRadius;

    public interface OnSiteClickListener {
        void onSiteClick(String url, String name);
    }

    public TopSiteAdapter(Context context, String tag) {
        super();
        this.context = context;
        if (context != null && context instanceof Activity) {
            activity = (Activity) context;
        }
        this.tag = tag;
        // The casts assume these resources are bitmap drawables; any other drawable type throws
        // ClassCastException here.
        iconBackground = ((BitmapDrawable)this.context.getResources().getDrawable(R.drawable.icon_topsite_bg)).getBitmap();
        Bitmap tmpLight = ((BitmapDrawable)this.context.getResources().getDrawable(R.drawable.bg_topsite_light)).getBitmap();
        Bitmap tmpDark = ((BitmapDrawable)this.context.getResources().getDrawable(R.drawable.bg_topsite_dark)).getBitmap();
        lightIconBitmap = UiUtils.overlayBitmap(tmpLight, iconBackground);
        darkIconBitmap = UiUtils.overlayBitmap(tmpDark, iconBackground);

        cornerRadius = UiUtils.dp2px(this.context, 12.0F);
        // Runs once here, so the screen sizes are already cached for every later getView call.
        measureScreen();
    }

    /**
     * Refills the existing list in place rather than replacing it, and does not call
     * notifyDataSetChanged. The caller has to notify afterwards for the view to redraw.
     */
    public void setSites(List<SiteItem> items, boolean shouldAddMoreApp, int from) {
        if(sites != null) {
            sites.clear();
        }
        sourceType = from;

        if(sites == null) {
            sites = new ArrayList<SiteItem>();
        }

        if(items != null) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                SiteItem item = items.get(i);
                sites.add(item);
            }
        }

        // With items [A, More, B] the result is [A, B, newMore]. The loop keeps the last isMore
        // match, so if the list holds two such entries only the later one is removed.
        if (shouldAddMoreApp) {
            // keep a single "all sites" entry, always at the end
            SiteItem moreAppSite = null;
            for (SiteItem site: sites) {
                if (site.isMore) {
                    moreAppSite = site;
                }
            }
            if (moreAppSite != null) {
                sites.remove(moreAppSite);
            }
            SiteItem mSite = new SiteItem(true, 0xD000000);
            sites.add(mSite);
        }

    }

    public final void setListener(BrowserController homeListener) {
        this.homeListener = homeListener;
    }

    public final void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Before the first setSites call the list is null, so the view shows no rows.
     */
    public int getCount() {
        return sites != null ? sites.size() : 0;
    }

    /**
     * An index at or past the end returns null instead of throwing.
     */
    public SiteItem getSite(int index) {
        if (sites != null && index < sites.size()) {
            return sites.get(index);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getSite(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached in the row view's tag. The click handlers use a missing tag to ignore views this
     * adapter did not inflate.
     */
    private static class ViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView subTitleView;
        ImageView moreIconView;
        View rootView;
        View selectorView;
    }

    /**
     * Title priority: customTitle, then title, then a title derived from the URL. The special-entry
     * checks below run afterwards, so their text wins. The colour set here is later replaced in
     * getView.
     */
    private void bindTitle(ViewHolder holder, SiteItem site) {
        if (site != null) {
            String title = site.customTitle;

            if (!TextUtils.isEmpty(title)) {
                holder.titleView.setText(title);
            } else {
                title = TextUtils.isEmpty(site.title) ? UrlUtils.getHostName(site.url) : site.title;
                holder.titleView.setText(title);
            }
            holder.titleView.setTextColor(context.getResources().getColor(R.color.def_theme_top_sites_text_color));
            if (site.isMore) {
                holder.titleView.setText(R.string.all_sites);
            }
            if (site.isAddItem) {
                holder.titleView.setText(context.getResources().getString(R.string.app_plus__more));
            }

            // Keys are compared case-sensitively. A built-in entry with any other key keeps the
            // title chosen above.
            if (site.isBuiltIn) {
                if ("apusnews".equals(site.key)) {
                    holder.titleView.setText(R.string.know_share_summary_news);
                } else if ("apusgame".equals(site.key)) {
                    holder.titleView.setText(R.string.cat_name_game);
                } else if ("apusvideo".equals(site.key)) {
                    holder.titleView.setText(R.string.menu_video);
                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view keeps every property from the tile it last showed. That is why each
        // branch below resets the visibility, text, images and filters it does not use.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_top_site_item, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.rootView = convertView.findViewById(R.id.root_view);
            holder.subTitleView = (TextView) convertView.findViewById(R.id.subTitleView);
            holder.iconView = (ImageView) convertView.findViewById(R.id.remote_imageview);
            holder.moreIconView = (ImageView) convertView.findViewById(R.id.remote_imageView_more);
            holder.selectorView = convertView.findViewById(R.id.selector_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SiteItem site = getSite(position);

        bindTitle(holder, site);

        // The three branches are exclusive and checked in order: "all sites" tile, "add" tile,
        // then ordinary site.
        if (site.isMore) {
            holder.moreIconView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            if (nightMode) {
                holder.moreIconView.setColorFilter(context.getResources().getColor(R.color.night_summary_text_color), PorterDuff.Mode.MULTIPLY);
            }else {
                holder.moreIconView.setColorFilter(context.getResources().getColor(R.color.top_sites_more_color), PorterDuff.Mode.MULTIPLY);
            }
            ViewAlphaHelper.getInstance(context).setViewAlpha(holder.moreIconView, nightMode);
            ViewAlphaHelper.getInstance(context).setViewAlpha(holder.iconView, nightMode);
            holder.subTitleView.setText("");
            holder.subTitleView.setVisibility(View.GONE);
            // loadIcon's success and failure callbacks both replace the result with the plain day
            // or night background, so the tinted more-icon sits on a neutral tile.
            loadIcon(site, holder.iconView);
        } else if (site.isAddItem) {
            holder.moreIconView.setVisibility(View.VISIBLE);
            if (nightMode) {
                holder.moreIconView.setColorFilter(context.getResources().getColor(R.color.night_summary_text_color), PorterDuff.Mode.MULTIPLY);
            }else {
                holder.moreIconView.setColorFilter(context.getResources().getColor(R.color.top_sites_more_color), PorterDuff.Mode.MULTIPLY);
            }
            ViewAlphaHelper.getInstance(context).setViewAlpha(holder.moreIconView, nightMode);
            ViewAlphaHelper.getInstance(context).setViewAlpha(holder.iconView, nightMode);
            holder.subTitleView.setText(context.getResources().getString(R.string.app_plus__more));
            holder.subTitleView.setVisibility(View.GONE);
            holder.moreIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.top_site_plus));
        } else{
            holder.moreIconView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            // A site with no icon URL gets a letter tile instead of a network load.
            if (TextUtils.isEmpty(site.iconUrl)) {
                // no icon: show the first letter on a plain background
                String title = getTitleText(site);
                if (!TextUtils.isEmpty(title)) {
                    // Locale.US keeps the uppercase mapping the same whatever the device language.
                    // For example, a title of "news" becomes "N".
                    title = title.toUpperCase(Locale.US).substring(0, 1);
                }
                holder.subTitleView.setText(title);
                holder.subTitleView.setVisibility(View.VISIBLE);
                if (!nightMode) {
                    holder.subTitleView.setTextColor(context.getResources().getColor(R.color.def_theme_top_sites_text_color));
                } else {
                    holder.subTitleView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
                }
                // Cancels any icon request still pending on this recycled view, so a late image
                // cannot cover the letter tile.
                Glide.clear(holder.iconView);
                holder.iconView.setImageBitmap(nightMode ? darkIconBitmap : lightIconBitmap);
                ViewAlphaHelper.getInstance(context).setViewAlpha((View) holder.subTitleView, nightMode);
                ViewAlphaHelper.getInstance(context).setViewAlpha(holder.iconView, nightMode);
            } else {
                holder.subTitleView.setText("");
                holder.subTitleView.setVisibility(View.GONE);
                // Cleared before the new request so the previous tile's image or tint does not
                // show while this one loads.
                holder.iconView.setImageDrawable(null);
                holder.iconView.clearColorFilter();
                loadIcon(site, holder.iconView);
            }
        }

        layoutParams = (AbsListView.LayoutParams) holder.rootView.getLayoutParams();
        // Five tiles share the short screen side minus two corner radii. With a 1080 px short side
        // and a 36 px radius the width is (1080 - 72) / 5 = 201 px, since integer division drops
        // the .6.
        layoutParams.width = (screenShortSide - cornerRadius * 2) / 5;
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.top_website_row_height);
        holder.rootView.setLayoutParams(layoutParams);

        // This replaces the colour set in bindTitle. In day mode the theme decides the title
        // colour.
        if (nightMode) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            ThemeManager.getInstance(context).applyTopSitesTextColor(holder.titleView);
        }
        ThemeManager.getInstance(context).applySelectorBackground(holder.selectorView, false, false);

        return convertView;
    }

    /**
     * Glide calls the target when loading ends. nightMode is read at that moment, not when the
     * request starts, so a mode change in between is honoured.
     */
    private void loadIcon(final SiteItem site, ImageView iconView) {
        BitmapImageViewTarget target = new BitmapImageViewTarget(iconView) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap>transition) {
                super.onResourceReady(resource,transition);
                if (site.isMore) {
                    view.setImageBitmap(nightMode ? darkIconBitmap : lightIconBitmap);
                } else {
                    // Fetched icons are drawn over the shared tile background before display.
                    Bitmap icon = UiUtils.overlayBitmap(resource, iconBackground);
                    view.setImageBitmap(icon);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (site.isMore) {
                    view.setImageBitmap(nightMode ? darkIconBitmap : lightIconBitmap);
                }
            }
        };
        ImageLoader.loadCornerImage(context, site.iconUrl, target);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without a ViewHolder tag are not tiles from this adapter, so their clicks are
        // ignored.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            return;
        }

        // The position is used directly as the list index, which assumes no header rows shift
        // positions.
        SiteItem site = sites.get(position);
        handleClick(position, site);
    }

    /**
     * Steps run in order: guide counter, early exits for special links, tracking, then navigation.
     * A click that ends in the empty-URL branch is still tracked.
     */
    private void handleClick(int position, SiteItem site) {
        String url;

        // Each tile click raises the stored counter by one until the guide is marked as shown.
        if (!UserStatePreferences.getInstance(context).isSmartLockerGuideShown()) {
            BrowserSettings browserSettings = BrowserSettings.getInstance(context);
            browserSettings.setSmartLockerCount(browserSettings.getSmartLockerCount() + 1);
        }

        // For news or news-video links, clicks from an Activity context end here with no tracking
        // or navigation. With a non-Activity context they continue below.
        if (isNewsUrl(site)) {
            if (context != null && context instanceof Activity) {
                return;
            }
        } else if (isNewsVideoUrl(site)) {
            if (context != null && context instanceof Activity) {
                return;
            }
        } else if (isNovel(site)) {
            return;
        }


        url = getSiteUrl(site);


        // sourceType 1 sends the full event with position, title and origin flag. sourceType 2
        // sends a shorter one. Other values send none.
        if (sourceType == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "top_sites");
            bundle.putString("position_s", String.valueOf(position));
            // The URL is attached only when tracking is enabled and the URL passes EventTracker's
            // validity check.
            if (EventTracker.isTrackingEnabled() && EventTracker.isValidValue(site.url)) {
                bundle.putString("url_s", site.url);
            }
            bundle.putString("text_s", site.title);
            bundle.putString("flag_s", site.isHomeSite() ? "top_sites" : "user_data");
            EventTracker.trackRaw(67262581, bundle);
            EventTracker.trackActionUrlSource("receive_web_title", site.url, "top_site");
        } else if (sourceType == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "most_visited");
            bundle.putString("position_s", String.valueOf(position));
            bundle.putString("text_s", site.title);
            EventTracker.trackRaw(67262581, bundle);
        }

        // With no URL, only the "add" tile does anything: it opens the configured web-search page.
        // This requires an Activity context and a listener.
        if (TextUtils.isEmpty(url)) {
            if (context != null && context instanceof Activity && homeListener != null && site.isAddItem) {
                url = CommonConfig.getInstance(context).getWebSearchConfig();
                BrowserHistoryManager.getInstance().recordUrl(url);
                homeListener.loadUrl(url);
            }
            return;
        }
        if (homeListener != null) {
            // The URL is recorded in history before it is loaded.
            BrowserHistoryManager.getInstance().recordUrl(url);
            homeListener.loadUrl(url);
        }
        if (clickListener != null && site != null) {
            // site.key is passed as the second argument, which the interface calls name.
            clickListener.onSiteClick(url, site.key);
        }
    }

    /**
     * Fallback order: url, then title, then customTitle. For saved pages (source 3) the result is always
     * the reference built from savedPageId and site.url, ignoring that fallback.
     */
    private String getSiteUrl(SiteItem site) {
        String url = site.url;
        if (TextUtils.isEmpty(url)) {
            url = site.title;
            if (TextUtils.isEmpty(url)) {
                url = site.customTitle;
            }
        } else if (site.isBuiltIn) {
        }
        if (sourceType == 3) {
            // saved pages are opened through a local file reference
            return "saved_page_" + site.savedPageId + "apus_file_name_end" + site.url;
        }
        return url;
    }

    private boolean isNewsUrl(SiteItem site) {
        // This goes through getSiteUrl, so saved-page entries (sourceType 3) can never match the
        // news prefixes.
        String url = getSiteUrl(site);
        // A URL containing c=video anywhere is excluded here. isNewsVideoUrl only matches when
        // c=video directly follows the prefix.
        return !TextUtils.isEmpty(url) && url.startsWith("http://news.homepage.example/left")
                && !url.contains("c=video");
    }

    private boolean isNewsVideoUrl(SiteItem site) {
        String url = getSiteUrl(site);
        return !TextUtils.isEmpty(url) && url.startsWith("http://news.homepage.example/left?c=video");
    }

    private boolean isNovel(SiteItem site) {
        // The comparison ignores case and surrounding spaces, so " Novels " matches.
        return TextUtils.equals(site.key.toLowerCase().trim(), "novels");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ViewHolder holder = (ViewHolder) view.getTag();
        SiteItem site = sites.get(position);
        if (holder == null || site == null || site.isMore || site.isAddItem) {
            return true;
        }
        // Position, screen location and size of the pressed tile are kept in fields. Only the
        // position and top y are passed on here.
        longClickedPosition = position;
        view.getLocationOnScreen(location);
        anchorWidth = view.getWidth();
        anchorHeight = view.getHeight();
        screenY = location[1];
        if(homeListener != null) {
            homeListener.onTopSiteLongClicked(longClickedPosition, screenY);

            // The edit event is tracked only when a listener received the long click.
            Bundle bundle = new Bundle();
            bundle.putString("event_name_s", "edit_top_site");
            EventTracker.trackRaw(67297397, bundle);
        }
        return true;
    }

    /**
     * Unlike bindTitle, this prefers the URL's host name when a URL is set. Only without a URL
     * does it fall back to title, then customTitle.
     */
    private String getTitleText(SiteItem site) {
        String title;
        if (TextUtils.isEmpty(site.url)) {
            title = site.title;
            if (TextUtils.isEmpty(title)) {
                title = site.customTitle;
            }
        } else {
            title = UrlUtils.getHostName(site.url);
        }

        return title;
    }




    /**
     * Filled once by measureScreen; zero means not measured yet.
     */
    private int screenLongSide = 0;
    private int screenShortSide = 0;


    /**
     * notifyDataSetChanged makes the view re-run getView, so visible tiles switch colours
     * immediately.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        notifyDataSetChanged();
    }

    /**
     * Reused for every long click to receive the view's screen coordinates.
     */
    int[] location = new int[2];
    private int screenY;

    float anchorWidth = 0;
    float anchorHeight = 0;

    private int longClickedPosition;

    public void measureScreen() {
        // The guard keeps the first measurement, so a later rotation does not change tile widths.
        // The short side stays the same either way.
        if (screenLongSide <= 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            screenLongSide = Math.max(metrics.widthPixels, metrics.heightPixels);
            screenShortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
    }

    public void setClickListener(OnSiteClickListener listener) {
        clickListener = listener;
    }
}
