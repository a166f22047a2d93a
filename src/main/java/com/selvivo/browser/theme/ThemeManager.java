/*
 * Keeps one shared ThemeBaseInfo and turns it, together with the night mode flag from
 * BrowserSettings, into colors, drawables, color filters, visibility and status bar styling for
 * individual views. The value is loaded once when the singleton is built, first from
 * ThemeRepository and then from JSON stored in preferences, and setThemeInfo can replace it later.
 * Each apply method reads it at call time, so nothing already on screen changes until that method
 * runs again. The methods branch on the flags h, a, i and sometimes b, take raw colors from c, d
 * and e, and use built-in color resources in their default branches. Image themes are drawn
 * asynchronously through ImageLoader, so those backgrounds arrive after the call returns.
 */
package com.selvivo.browser.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.adblock.AdBlockSettingActivity;
import com.selvivo.browser.privacy.ui.activity.PatternActivity;
import com.selvivo.browser.privacy.ui.widget.SuperBrowserLockView;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.utils.ImageLoader;
import com.selvivo.browser.utils.SdkVersionUtils;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.utils.statusbar.StatusBarUtils;
import com.selvivo.browser.widgets.PagerSlidingTabStrip;
import com.selvivo.browser.widgets.TextSizeSeekBar;
import com.selvivo.browser.widgets.TitleBar;
import com.selvivo.browser.widgets.tab.TabManageScreen;

import unnamed.EventTracker;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * One instance is shared through getInstance. Styling is pushed into views only when an apply
 * method is called, so a view themed before a theme change keeps its old look until it is styled
 * again.
 */
public class ThemeManager {

    /**
     * Current theme. It stays null when neither the repository nor the stored JSON yields one.
     * Every method here checks it for null before reading its flags.
     */
    private ThemeBaseInfo themeInfo;
    /**
     * Built lazily under the class lock in getInstance and never cleared afterwards.
     */
    private static ThemeManager instance;
    /**
     * Context from the first getInstance call. It is used to resolve colors and to reach
     * BrowserSettings, and later calls that pass other contexts do not replace it.
     */
    private Context context;

    /**
     * Loads the theme in two steps: the repository first, then the JSON saved under the
     * current_theme_detail preference. If both give nothing, themeInfo stays null and every method
     * takes its default branch.
     */
    private ThemeManager(Context context) {
        this.context = context;
        themeInfo = ThemeRepository.getCurrentTheme(this.context);
        if (themeInfo == null) {
            String titleString = DefaultPreferences.getString(context, "current_theme_detail", "");
            // TextUtils.isEmpty already returns true for null. An absent preference and an empty
            // one both return here, leaving themeInfo null.
            if (titleString == null || TextUtils.isEmpty(titleString)) {
                return;
            }
            // fastjson builds a ThemeBaseInfo from the stored JSON text. The result is kept only
            // in this field and is not written back to the repository.
            themeInfo = JSON.parseObject(titleString, ThemeBaseInfo.class);
        }
    }

    /**
     * The lock is taken on every call, not only the first, so two threads can never both construct
     * an instance. The argument matters only on the call that creates the instance.
     */
    public static ThemeManager getInstance(Context application){
        synchronized (ThemeManager.class){
            if (instance == null){
                instance = new ThemeManager(application);
            }
            return instance;
        }
    }

    /**
     * With no theme or h set, the day color is used. Otherwise a or i picks the light color.
     * Example: a theme with a=false, i=false, h=false still gets the day color, the same as having
     * no theme at all.
     */
    public void applyViewBackground(View view) {
        if (themeInfo == null || themeInfo.h) {
            view.setBackgroundColor(context.getResources().getColor(R.color.ad_bg_day_color));
        } else {
            if (view != null) {
                if (themeInfo.a || themeInfo.i) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.ad_bg_light_color));
                } else {
                    view.setBackgroundColor(context.getResources().getColor(R.color.ad_bg_day_color));
                }
            }
        }
    }

    public ThemeBaseInfo getThemeInfo() {
        return themeInfo;
    }

    /**
     * Replaces the shared theme for every later apply call, while views already styled keep their
     * colors until they are styled again. Passing null moves every method back to its default
     * branch.
     */
    public void setThemeInfo(ThemeBaseInfo themeInfo) {
        this.themeInfo = themeInfo;
    }

    /**
     * Night mode is checked first and returns true before the theme is looked at. Otherwise the
     * result is true only for a non-null theme without h whose a or i flag is set. Example: night
     * off, a=false, i=true, h=false gives true; the same theme with h=true gives false.
     */
    public boolean isLightTheme() {
        if (BrowserSettings.getInstance(context).isNightMode()) {
            return true;
        }
        if (themeInfo == null || themeInfo.h) {
            return false;
        } else {
            return themeInfo.a || themeInfo.i;
        }
    }

    /**
     * True in night mode, or whenever a theme object exists without h, whatever a and i hold. This
     * is the widest of the predicates here: a theme with a and i both clear still counts.
     */
    public boolean isThemeActive() {
        if (BrowserSettings.getInstance(context).isNightMode()) {
            return true;
        }
        if (themeInfo == null || themeInfo.h) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Outside night mode the result is just the i flag. Unlike isLightTheme it does not test h, so
     * a theme with both h and i set gives true.
     */
    public boolean isPictureTheme(){
        if (BrowserSettings.getInstance(context).isNightMode()) {
            return true;
        }
        return themeInfo != null && themeInfo.i;
    }

    /**
     * Depends only on the night mode setting. themeInfo is not read.
     */
    public boolean isNightOrHalfTheme() {
        if (BrowserSettings.getInstance(context).isNightMode()) {
            return true;
        }
        return false;
    }

    /**
     * The two flags choose which predicate picks between the white and the normal selector.
     * setBackground takes priority over isCurrentNight, and with both false isLightTheme decides.
     * Example: night off, theme a=false, i=false, h=false: (true, any) gives the white selector
     * via isThemeActive, while (false, false) gives selector_bg.
     */
    public void applySelectorBackground(View view, boolean setBackground, boolean isCurrentNight) {
        if (view != null) {
            boolean isWhite = false;
            if (setBackground) {
                isWhite = isThemeActive();
            } else if (isCurrentNight) {
                isWhite = isNightOrHalfTheme();
            } else {
                isWhite = isLightTheme();
            }
            view.setBackgroundResource(isWhite ? R.drawable.selector_bg_white : R.drawable.selector_bg);
        }
    }

    /**
     * Decided by isLightTheme, so night mode also selects the white selector.
     */
    public void applySuggestionBackground(View view) {
        if (view != null) {
            view.setBackgroundResource(isLightTheme() ? R.drawable.selector_bg_white : R.drawable.selector_bg_suggestion);
        }
    }

    /**
     * Decided by isPictureTheme. Outside night mode, a theme with a set and i clear therefore
     * keeps the normal selector here, while isLightTheme would give white.
     */
    public void applyStandardSelectorBackground(View view) {
        if (view != null) {
            view.setBackgroundResource(isPictureTheme() ? R.drawable.selector_bg_white : R.drawable.selector_bg);
        }
    }

    /**
     * Same rule as applySuggestionBackground, but it sets the ListView's item selector instead of
     * a view background.
     */
    public void applyListSelector(ListView listView){
        if(listView != null){
            listView.setSelector(isLightTheme() ? R.drawable.selector_bg_white : R.drawable.selector_bg);
        }
    }

    /**
     * Uses the same predicate choice as applySelectorBackground, with the back button selector
     * pair instead.
     */
    public void applyBackBackground(View view, boolean setBackground, boolean isCurrentNight) {
        if (view != null) {
            boolean isWhite = false;
            if (setBackground) {
                isWhite = isThemeActive();
            } else if (isCurrentNight) {
                isWhite = isNightOrHalfTheme();
            } else {
                isWhite = isLightTheme();
            }
            view.setBackgroundResource(isWhite ? R.drawable.selector_back_bg_white : R.drawable.selector_back_bg);
        }
    }

    /**
     * Three cases: a set with h clear builds a top-to-bottom gradient from c to d; otherwise i set
     * loads the image at j; anything else gets the default background color. The context parameter
     * is used only on the image path, and the other paths resolve colors through the stored
     * context.
     */
    @SuppressWarnings("deprecation")
    public void applyThemeBackground(final View view, final Context context) {
        if (view == null) {
            return;
        }
        if (themeInfo != null) {
            // 渐变背景
            if (themeInfo.a && !themeInfo.h) {
                // The two array entries are the gradient's start and end colors, painted from the
                // top edge to the bottom edge.
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new
                        int[]{themeInfo.c, themeInfo.d});
                // View.setBackground exists from API 16. Older versions fall back to
                // setBackgroundDrawable, whose deprecation warning the annotation silences.
                if (Build.VERSION.SDK_INT >= 16) {
                    view.setBackground(drawable);
                } else {
                    view.setBackgroundDrawable(drawable);
                }
            } else if (themeInfo.i) {
                // A placeholder is set at once so the view does not keep its previous background
                // while the image loads.
                view.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.picture_theme_placeholder_color)));
                // The target holds the view and swaps in the loaded drawable when the image is
                // delivered, after this method has returned.
                ImageLoader.loadBitmap(context, themeInfo.j, new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            view.setBackground(resource);
                        } else {
                            view.setBackgroundDrawable(resource);
                        }
                    }
                });
            } else {
                view.setBackgroundColor(this.context.getResources().getColor(R.color.def_theme_bg_color));
            }
        } else {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.def_theme_bg_color));
        }
    }

    /**
     * Makes the same three-way choice as applyThemeBackground, but for the info argument instead
     * of themeInfo and with the secondary default color. callback.onThemeApplied runs before this
     * method returns on the gradient and color paths. On the image path it runs only after the
     * image arrives, and no placeholder is set.
     */
    @SuppressWarnings("deprecation")
    public void applyThemeBackgroundWithCallback(final View view, final Context context, final ThemeBaseInfo info, final ThemeSettingsActivity.ThemeChangeCallback callback) {
        if (view == null) {
            return;
        }
        if (info != null) {
            // 渐变背景
            if (info.a && !info.h) {
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new
                        int[]{info.c, info.d});
                if (Build.VERSION.SDK_INT >= 16) {
                    view.setBackground(drawable);
                } else {
                    view.setBackgroundDrawable(drawable);
                }
                // The callback is invoked without a null check, so callers must pass one.
                callback.onThemeApplied();
            } else if (info.i) {
                ImageLoader.loadBitmap(context, info.j, new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        // info.m is read when the image arrives, not when the load starts. If it
                        // is false by then, the view is left unchanged and neither the tracking
                        // event nor the callback fires.
                        if (!info.m) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= 16) {
                            view.setBackground(resource);
                        } else {
                            view.setBackgroundDrawable(resource);
                        }
                        // Records j as displayed under the current_theme key before the caller is
                        // notified.
                        EventTracker.trackDisplaySource("current_theme", info.j);
                        callback.onThemeApplied();
                    }
                });
            } else {
                view.setBackgroundColor(this.context.getResources().getColor(R.color.def_theme_secondary_bg_color));
                callback.onThemeApplied();
            }
        } else {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.def_theme_secondary_bg_color));
            callback.onThemeApplied();
        }
    }

    /**
     * Sets title, back icon and background to the built-in colors whatever themeInfo holds.
     * applyTitleBar delegates here for its default case.
     */
    public void applyDefaultTitleBar(TitleBar titleBar) {
        if (titleBar == null) {
            return;
        }

        titleBar.setTitleColor(context.getResources().getColor(R.color.def_theme_main_text_color));
        titleBar.setBackIconColor(context.getResources().getColor(R.color.def_theme_main_text_color));
        titleBar.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
    }

    public void applyTitleBar(TitleBar titleBar) {
        if (titleBar == null) {
            return;
        }
        // Only a null theme or h picks the default. Any other theme, even with a and i both clear,
        // gets white title text, a def_theme_bg_color back icon and the raw color c behind the
        // bar.
        if (themeInfo == null || themeInfo.h) {
            applyDefaultTitleBar(titleBar);
        } else {
            titleBar.setTitleColor(context.getResources().getColor(R.color.default_white_text_color));
            titleBar.setBackIconColor(context.getResources().getColor(R.color.def_theme_bg_color));
            titleBar.setBackgroundColor(themeInfo.c);
        }
    }

    /**
     * There is no view null check here. Any theme without h paints solid c, including one with i
     * set.
     */
    public void applyMainBackground(View view) {
        if (themeInfo == null || themeInfo.h) {
            view.setBackgroundColor(context.getResources().getColor(R.color.defalut_color));
        } else {
            view.setBackgroundColor(themeInfo.c);
        }
    }

    /**
     * The card takes e, not c, when a is set and h is clear. An i theme gets a fixed picture
     * background color, and because that branch does not test h, h=true with i=true also lands
     * there.
     */
    public void applyCardBackground(View view) {
        if (view == null) {
            return;
        }
        if (themeInfo != null) {
            if (themeInfo.a && !themeInfo.h) {
                view.setBackgroundColor(themeInfo.e);
            } else if (themeInfo.i) {
                view.setBackgroundColor(context.getResources().getColor(R.color.short_cut_view_pic_bg_color));
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
            }
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
        }
    }

    /**
     * Trace: the outer test passes for a null theme, for h set, or for a clear; inside it, i set
     * picks white. Example: h=true, i=true gives white, while h=true, i=false gives the main
     * color. a=true with h=false reaches the outer else and is also white.
     */
    public void applyMainTextColor(TextView textView) {
        if (themeInfo == null || themeInfo.h || !themeInfo.a) {
            if (themeInfo != null && themeInfo.i) {
                textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            }
            return;
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }

    }

    /**
     * Same decision table as applyMainTextColor, with the summary color as the default.
     */
    public void applySummaryTextColor(TextView textView) {
        if (themeInfo == null || themeInfo.h || !themeInfo.a) {
            if (themeInfo != null && themeInfo.i) {
                textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.def_theme_summary_text_color));
            }
            return;
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }

    }

    /**
     * setBackground forces the light divider color without looking at the theme. Otherwise a theme
     * without h that has a or i set also gets the light color, and every other case gets the
     * default divider color.
     */
    public void applyDividerColor(View dividerView, boolean setBackground) {
        if (dividerView == null) {
            return;
        }
        if (setBackground) {
            dividerView.setBackgroundColor(context.getResources().getColor(R.color.search_bar_divider_light));
        } else {
            if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
                dividerView.setBackgroundColor(context.getResources().getColor(R.color
                        .search_bar_divider_default_color));
            } else {
                dividerView.setBackgroundColor(context.getResources().getColor(R.color.search_bar_divider_light));
            }
        }
    }

    /**
     * Same decision table as applyMainTextColor, with the top sites color as the default.
     */
    public void applyTopSitesTextColor(TextView textView) {
        if (themeInfo == null || themeInfo.h || !themeInfo.a) {
            if (themeInfo != null && themeInfo.i) {
                textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.def_theme_top_sites_text_color));
            }
            return;
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }
    }

    /**
     * Gives the same three outcomes as applyMainTextColor, with the clipboard color as the
     * default.
     */
    public void applyClipboardTextColor(TextView textView) {
        if (themeInfo == null || themeInfo.h || !themeInfo.a) {
            if (themeInfo != null && themeInfo.i) {
                textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
                return;
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.search_clip_board_color));
            }
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }
    }

    /**
     * This uses the stricter common test: the default covers a null theme, h set, or a and i both
     * clear. A theme with h and i both set therefore stays on the summary color here, unlike in
     * applyMainTextColor.
     */
    public void applyHalfTextColor(TextView textView) {
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            textView.setTextColor(context.getResources().getColor(R.color.def_theme_summary_text_color));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.default_half_text_color));
        }
    }

    /**
     * MULTIPLY multiplies each pixel by the filter color channel by channel. White areas of the
     * icon take the color, darker areas stay darker, and transparent areas stay transparent.
     */
    public void applyImageTint(ImageView imageView) {
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            imageView.setColorFilter(context.getResources().getColor(R.color.def_grey_color), PorterDuff
                    .Mode.MULTIPLY);
        } else {
            imageView.setColorFilter(context.getResources().getColor(R.color.def_theme_bg_color), PorterDuff
                    .Mode.MULTIPLY);
        }
    }

    /**
     * Only a null theme or h selects the default tint. Any other theme, even one with a and i
     * clear, gets def_theme_bg_color, whereas applyIconTint also requires a or i.
     */
    public void applyMainImageTint(ImageView imageView) {
        if (themeInfo == null || themeInfo.h) {
            imageView.setColorFilter(context.getResources().getColor(R.color
                    .def_theme_main_text_color), PorterDuff.Mode.MULTIPLY);
        } else {
            imageView.setColorFilter(context.getResources().getColor(R.color
                    .def_theme_bg_color), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Common test: the main text tint by default, and def_theme_bg_color for a theme without h
     * that has a or i set.
     */
    public void applyIconTint(ImageView imageView) {
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            imageView.setColorFilter(context.getResources().getColor(R.color
                    .def_theme_main_text_color), PorterDuff.Mode.MULTIPLY);
        } else {
            imageView.setColorFilter(context.getResources().getColor(R.color
                    .def_theme_bg_color), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Same test as applyIconTint, with the clipboard color as the default tint.
     */
    public void applyClipboardIconTint(ImageView imageView) {
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            imageView.setColorFilter(context.getResources().getColor(R.color
                    .search_clip_board_color), PorterDuff.Mode.MULTIPLY);
        } else {
            imageView.setColorFilter(context.getResources().getColor(R.color
                    .def_theme_bg_color), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * This method tests b instead of a or i. A theme with b set returns to the default news source
     * color, like no theme.
     */
    public void applyNewsSourceTextColor(TextView textView) {
        if (themeInfo == null || themeInfo.h || themeInfo.b) {
            textView.setTextColor(context.getResources().getColor(R.color
                    .def_theme_news_sources_text_color));

        } else {
            textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }
    }

    // 设置返回按钮背景，主题下按下效果为白色
    public void applyBackIconTint(ImageView imageView) {
        // The tint and the pressed background change together, so the icon color and its pressed
        // selector always come from the same branch. Only a null theme or h selects the default
        // pair.
        if (themeInfo == null || themeInfo.h) {
            imageView.setColorFilter(context.getResources().getColor(R.color
                    .def_theme_main_text_color), PorterDuff.Mode.MULTIPLY);
            imageView.setBackgroundResource(R.drawable.selector_back_bg);
        } else {
            imageView.setColorFilter(context.getResources().getColor(R.color
                    .def_theme_bg_color), PorterDuff.Mode.MULTIPLY);
            imageView.setBackgroundResource(R.drawable.selector_back_bg_white);
        }
    }

    /**
     * The one-argument setColorFilter on ImageView uses SRC_ATOP, which replaces the color of
     * visible pixels instead of multiplying it as the MULTIPLY calls above do.
     */
    public void applySummaryIconTint(ImageView image) {
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            image.setColorFilter(context.getResources().getColor(R.color.def_theme_summary_text_color));
        } else {
            image.setColorFilter(context.getResources().getColor(R.color.dividing_line_color));
        }
    }

    /**
     * Common test: dividing_line_color by default and night_divider_color on a theme with a or i
     * set.
     */
    public void applyDividingLine(View view) {
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            view.setBackgroundColor(context.getResources().getColor(R.color
                    .dividing_line_color));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color
                    .night_divider_color));
        }
    }

    /**
     * The one-argument overload again means SRC_ATOP, so the icon is flattened to a single color.
     */
    public void applyPrimaryIconTint(ImageView imageView) {
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            imageView.setColorFilter(context.getResources().getColor(R.color.public_main_color));

        } else {
            imageView.setColorFilter(context.getResources().getColor(R.color.def_theme_bg_color));
        }
    }

    /**
     * Picks between the default and the theme divider drawable using the common test.
     */
    public void applyListDivider(ListView listView) {
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            listView.setDivider(context.getResources().getDrawable(R.drawable.listview_divider));

        } else {
            listView.setDivider(context.getResources().getDrawable(R.drawable.listview_divider_theme));
        }
    }

    /**
     * The default case replaces the background with a drawable resource, and the theme case with a
     * flat color. #50ffffff is read as #AARRGGBB: white at alpha 0x50, that is 80 of 255, about 31
     * percent opacity.
     */
    public void applyTipBackground(View view) {
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            view.setBackgroundResource(R.drawable.switch_storage_tip_bg);
        } else {
            view.setBackgroundColor(Color.parseColor("#50ffffff"));
        }
    }

    /**
     * Common test: the main accent color by default, white on a theme with a or i set.
     */
    public void applyPrimaryTextColor(TextView textView) {
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            textView.setTextColor(context.getResources().getColor(R.color.public_main_color));

        } else {
            textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }
    }

    /**
     * Same test as applyPrimaryTextColor, with the blue text color as the default.
     */
    public void applyBlueTextColor(TextView textView) {
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            textView.setTextColor(context.getResources().getColor(R.color.blue_text_color));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }
    }

    /**
     * Common test: def_theme_bg_color by default, and the default_half_text_color resource as the
     * background on a theme.
     */
    public void applyHalfBackground(View view) {
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            view.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.default_half_text_color));
        }
    }

    /**
     * Only the progress drawable and the label color change with the theme. The thumb is the same
     * drawable in both branches, and the label color is set only when the bar is a
     * TextSizeSeekBar.
     */
    public void applySeekBarStyle(SeekBar seekBar) {
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            seekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_style));
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.seekbar_circular_theme));
            if (seekBar instanceof TextSizeSeekBar) {
                ((TextSizeSeekBar) seekBar).setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            }
        } else {
            seekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_style_theme));
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.seekbar_circular_theme));
            if (seekBar instanceof TextSizeSeekBar) {
                ((TextSizeSeekBar) seekBar).setTextColor(context.getResources().getColor(R.color.default_white_text_color));
            }
        }
    }

    /**
     * Only a null theme or h selects the accent color. Any other theme, whatever a and i hold,
     * paints solid c.
     */
    public void applyHeaderBackground(View view) {
        if (themeInfo == null || themeInfo.h) {
            view.setBackgroundColor(context.getResources().getColor(R.color.public_main_color));
        } else {
            view.setBackgroundColor(themeInfo.c);
        }
    }

    /**
     * Same rule as applyHeaderBackground.
     */
    public void applyToolbarBackground(View view) {
        if (themeInfo == null || themeInfo.h) {
            view.setBackgroundColor(context.getResources().getColor(R.color.public_main_color));
        } else {
            view.setBackgroundColor(themeInfo.c);
        }
    }

    /**
     * Unlike applyThemeBackground there is no image path and no view null check. Example: a=false,
     * i=true, h=false falls into the second branch and paints solid c.
     */
    public void applyGradientBackground(View view) {
        if (themeInfo != null) {
            if (themeInfo.a && !themeInfo.h) {
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new
                        int[]{themeInfo.c, themeInfo.d});
                if (Build.VERSION.SDK_INT >= 16) {
                    view.setBackground(drawable);
                } else {
                    view.setBackgroundDrawable(drawable);
                }
            } else if (!themeInfo.a && !themeInfo.h) {
                view.setBackgroundColor(themeInfo.c);
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.ad_block_title_bg_color));
            }
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.ad_block_title_bg_color));
        }
    }

    /**
     * The default case uses a state list so pressed and selected tabs differ. A theme uses one
     * flat white text color and the bg color for the indicator.
     */
    public void applyTabStripColors(PagerSlidingTabStrip strip) {
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            int[] indicatorIds = new int[]{context.getResources().getColor(R.color.def_theme_summary_text_color),
                    context.getResources().getColor(R.color.def_theme_main_text_color),
                    context.getResources().getColor(R.color.def_theme_summary_text_color)};
            // States are matched in order and the first match wins, so the empty set, which
            // matches every state, must stay last. A tab that is both pressed and selected gets
            // the summary color, because pressed is listed first.
            int[][] states = new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}};
            ColorStateList list = new ColorStateList(states, indicatorIds);
            strip.setTextColor(list);
            strip.setIndicatorColor(context.getResources().getColor(R.color.defalut_color));
        } else {
            // A single color replaces any state list, so pressed, selected and idle tabs share the
            // same text color on a theme.
            strip.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
            strip.setIndicatorColor(context.getResources().getColor(R.color.def_theme_bg_color));
        }
    }

    /**
     * A theme without h that has a or b set paints solid c, and otherwise i set makes the view
     * transparent. A theme with h, a, b and i all clear leaves the current background untouched.
     */
    public void applyPanelBackground(View view) {
        if (view == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h) {
            view.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
        } else {
            if (themeInfo.a || themeInfo.b) {
                view.setBackgroundColor(themeInfo.c);
            } else if (themeInfo.i) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Three of the four branches give the same default drawable. Only a theme without h that has i
     * or a set gets the gradient selector.
     */
    public void applySearchBarBackground(View view) {
        if (view == null) {
            return;
        }
        if (themeInfo == null) {
            view.setBackgroundResource(R.drawable.fast_incognito_search_defaut_selector_bg);
        } else if (themeInfo.h) {
            view.setBackgroundResource(R.drawable.fast_incognito_search_defaut_selector_bg);
        } else if (themeInfo.i || themeInfo.a) {
            view.setBackgroundResource(R.drawable.fast_incognito_search_bar_gradient_selecter_bg);
        } else {
            view.setBackgroundResource(R.drawable.fast_incognito_search_defaut_selector_bg);
        }
    }

    /**
     * Transparent is the result both with no theme and for a theme with a or i set. Only a theme
     * with h, a and i all clear paints solid c.
     */
    public void applyTransparentBackground(View view) {
        if (view == null) {
            return;
        }
        if (themeInfo != null && !themeInfo.h) {
            if (themeInfo.a || themeInfo.i) {
                view.setBackgroundColor(Color.TRANSPARENT);
            } else {
                view.setBackgroundColor(themeInfo.c);
            }
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Same test and colors as applyIconTint, applied to a Drawable instead of an ImageView.
     */
    public void applyDrawableTint(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            drawable.setColorFilter(context.getResources().getColor(R.color
                    .def_theme_main_text_color), PorterDuff.Mode.MULTIPLY);
        } else {
            drawable.setColorFilter(context.getResources().getColor(R.color
                    .def_theme_bg_color), PorterDuff.Mode.MULTIPLY);
        }

    }

    /**
     * Night mode is checked first, then the common test picks defaultColor, and lightColor covers
     * the rest. The three values are color ints, not resource IDs, and the one-argument
     * setColorFilter uses SRC_ATOP.
     */
    public void applyImageTintForColors(ImageView imageView, int nightColor, int defaultColor, int lightColor) {
        if (imageView == null) {
            return;
        }
        if (isNightMode()) {
            imageView.setColorFilter(nightColor);
        } else if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            imageView.setColorFilter(defaultColor);
        } else {
            imageView.setColorFilter(lightColor);
        }
    }

    /**
     * The ad mark takes the night summary colour in night mode and the summary icon tint
     * otherwise.
     */
    public void applyAdMarkTint(ImageView imageView, boolean isNightMode) {
        // The night flag comes from the caller, not from BrowserSettings, so this branch follows
        // whatever the caller passes.
        if (isNightMode) {
            imageView.setColorFilter(context.getResources().getColor(R.color.night_summary_text_color));
        } else {
            applySummaryIconTint(imageView);
        }
    }

    /**
     * Trace: a null theme, h set, or a clear enters the first block, where i set still picks
     * halfDrawable. Example: h=true, i=true shows halfDrawable, and h=false, a=true also does.
     * defaultDrawable appears only for a null theme or for i clear with h or a not set
     * accordingly.
     */
    public void applyImageDrawable(ImageView imageView, Drawable defaultDrawable, Drawable halfDrawable,
                                   boolean setBackground) {
        if (imageView == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || !themeInfo.a) {
            if (themeInfo != null && themeInfo.i) {
                imageView.setImageDrawable(halfDrawable);
            } else {
                imageView.setImageDrawable(defaultDrawable);
            }
        } else {
            imageView.setImageDrawable(halfDrawable);
        }

        if (setBackground) {
            // getInstance returns this same singleton. With both flags false, isLightTheme chooses
            // the selector.
            ThemeManager.getInstance(context).applySelectorBackground(imageView, false, false);
        }
    }

    /**
     * This is the same first test that applyTitleBar, applyMainBackground and the status bar
     * methods use.
     */
    public boolean isNoTheme() {
        return themeInfo == null || themeInfo.h;
    }

    /**
     * Only the top drawable is set, and the left, right and bottom drawables are cleared to null.
     * Trace: any non-null theme reaches darkDrawable on either path, so defaultDrawable is used
     * only when themeInfo is null.
     */
    public void applyCompoundDrawable(TextView textView, Drawable darkDrawable, Drawable
            defaultDrawable) {
        if (textView == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || !themeInfo.a) {
            if (themeInfo != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, darkDrawable, null, null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, defaultDrawable, null, null);
            }
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, darkDrawable, null, null);
        }
    }

    /**
     * Transparent for a theme with a set and h clear, and also for any theme with i set, including
     * one with h set. dividing_line_color covers the rest.
     */
    public void applyAccentBackground(View view) {
        if (view == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || !themeInfo.a) {
            if (themeInfo != null && themeInfo.i) {
                view.setBackgroundColor(Color.TRANSPARENT);
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            }
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Three outcomes: the normal result background with no theme or h, the theme bar background
     * for a or i, and the white bar background for a theme with a and i both clear.
     */
    public void applySearchBarLayout(LinearLayout linearLayout) {
        if (linearLayout == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h) {
            linearLayout.setBackgroundResource(R.drawable.search_bar_result_normal_bg);
        } else {
            if (themeInfo.a || themeInfo.i) {
                linearLayout.setBackgroundResource(R.drawable.home_search_bar_theme_bg);
            } else {
                linearLayout.setBackgroundResource(R.drawable.home_search_bar_white_bg);
            }
        }
    }

    /**
     * Text and hint colors change together so the hint stays readable against the same background.
     * The hint takes the news source color by default and a white hint color on a theme.
     */
    public void applyEditTextColors(EditText text) {
        if (text == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            text.setTextColor(context.getResources().getColor(R.color
                    .def_theme_main_text_color));
            text.setHintTextColor(context.getResources().getColor(R.color
                    .def_theme_news_sources_text_color));
        } else {
            text.setTextColor(context.getResources().getColor(R.color
                    .default_white_text_color));
            text.setHintTextColor(context.getResources().getColor(R.color
                    .default_hint_white_text_color));
        }
    }

    /**
     * Shows mThemeDrawable only for a theme without h that has a or i set, and mDrawable
     * otherwise.
     */
    public void applyImageDrawableByTheme(ImageView image, Drawable mDrawable, Drawable mThemeDrawable) {
        if (image == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            image.setImageDrawable(mDrawable);
        } else {
            image.setImageDrawable(mThemeDrawable);
        }
    }

    /**
     * Every branch sets dividing_line_color, so the result does not depend on the theme.
     */
    public void applyDividerBackground(View view) {
        if (view == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            if (themeInfo != null && themeInfo.i) {
                view.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            }
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
        }
    }

    /**
     * Common test: summary color by default, white on a theme with a or i set.
     */
    public void applySubtitleTextColor(TextView textView) {
        if (textView == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            textView.setTextColor(context.getResources().getColor(R.color.def_theme_summary_text_color));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }
    }

    /**
     * Same test as applySubtitleTextColor, with the main text color as the default.
     */
    public void applyMainTextColorOnTheme(TextView textView) {
        if (textView == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            textView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }
    }

    /**
     * The inner i check can be true only when h is set, because otherwise the outer test requires
     * a and i both clear. Example: h=true, i=true makes the frame transparent, while h=true,
     * i=false gives def_theme_bg_color.
     */
    public void applyFrameBackground(FrameLayout frameLayout) {
        if (frameLayout == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            if (themeInfo != null && themeInfo.i) {
                frameLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                frameLayout.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
            }
        } else {
            frameLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * colorRes is a resource ID resolved with the stored context. Night mode joins the default
     * branch here, so in night mode the caller's color wins even on a theme.
     */
    public void applyEditTextColorRes(EditText text, int colorRes) {
        if (text == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i) || BrowserSettings.getInstance(context).isNightMode()) {
            text.setTextColor(context.getResources().getColor(colorRes));

        } else {
            text.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }
    }

    /**
     * Transparent on a theme with a or i set, so whatever is behind the list shows through.
     * def_theme_bg_color otherwise.
     */
    public void applyListBackground(ListView listView) {
        if (listView == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            listView.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
        } else {
            listView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * As in applyFrameBackground, the inner i check is reached only with h set. h=true, i=true
     * gives white text, and the other default cases give the clear text color.
     */
    public void applyClearTextColor(TextView clearTextView) {
        if (clearTextView == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || (!themeInfo.a && !themeInfo.i)) {
            if (themeInfo != null && themeInfo.i) {
                clearTextView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
            } else {
                clearTextView.setTextColor(context.getResources().getColor(R.color.default_clear_text_color));
            }
        } else {
            clearTextView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }
    }

    /**
     * The highlight color paints the text selection background. The browser address bar highlight
     * is used only for a theme without h that has a or i set.
     */
    public void applyHighlightColor(EditText searchEditText) {
        if (searchEditText == null) {
            return;
        }
        if (themeInfo != null && (themeInfo.a || themeInfo.i) && !themeInfo.h) {
            searchEditText.setHighlightColor(ContextCompat.getColor(context, R.color.browser_address_bar_highlight_color));
        } else {
            searchEditText.setHighlightColor(ContextCompat.getColor(context, R.color.edit_text_high_light_color));
        }
    }

    /**
     * The lock view's regular color follows the common test: main text color by default,
     * def_theme_bg_color on a theme.
     */
    public void applyLockViewColor(SuperBrowserLockView mLockView) {
        if (mLockView == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || (!themeInfo.i && !themeInfo.a)) {
            mLockView.setRegularColor(context.getResources().getColor(R.color.def_theme_main_text_color));
        } else {
            mLockView.setRegularColor(context.getResources().getColor(R.color.def_theme_bg_color));
        }
    }

    /**
     * Same test as applyLockViewColor, applied to a TextView's text color.
     */
    public void applyTextColorOnNight(TextView mPrivacyLocker) {
        if (mPrivacyLocker == null) {
            return;
        }
        if (themeInfo == null || themeInfo.h || (!themeInfo.i && !themeInfo.a)) {
            mPrivacyLocker.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
        } else {
            mPrivacyLocker.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }
    }

    /**
     * Does nothing below KitKat. Night mode is checked before the theme and overrides it. The ad
     * block and pattern screens get their own colors in the night and no-theme cases.
     */
    public void applyStatusBar(Activity activity) {
        if (!SdkVersionUtils.isKitKatOrLater()) return;
        boolean isNight = BrowserSettings.getInstance(context).isNightMode();
        BrowserSettings.getInstance(context).isFullscreenMode();
        if (isNight) {
            if (activity instanceof AdBlockSettingActivity || activity instanceof PatternActivity) {
                StatusBarUtils.setStatusBarColor(activity, context.getResources().getColor(R.color.night_ad_block_center_color));
            } else {
                StatusBarUtils.setStatusBarColor(activity, context.getResources().getColor(R.color.night_main_bg_color));
            }
        } else {
            if (themeInfo == null || themeInfo.h) {
                // 无主题
                if (activity instanceof AdBlockSettingActivity || activity instanceof PatternActivity) {
                    // This branch resolves the color through the activity's resources, while the
                    // other branches use the stored context.
                    StatusBarUtils.setStatusBarColor(activity, activity.getResources().getColor(R.color.ad_block_title_bg_color));
                } else {
                    StatusBarUtils.setStatusBarColor(activity, context.getResources().getColor(R.color.def_theme_bg_color));
                }
            } else if (themeInfo.i) {
                // For an i theme the window is passed to StatusBarUtils.setStatusBarWindow instead
                // of being given a color. A theme with a set and i clear still gets solid c.
                StatusBarUtils.setStatusBarWindow(activity.getWindow());
            } else {
                StatusBarUtils.setStatusBarColor(activity, (themeInfo.c));
            }
        }
    }

    /**
     * colorString is used only in the default branch, and Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse. Unlike applyStatusBar, a theme with a
     * set and i clear also goes to setStatusBarWindow here.
     */
    public void applyStatusBarWithColor(Activity activity, String colorString) {
        if (!SdkVersionUtils.isKitKatOrLater()) return;
        if (BrowserSettings.getInstance(context).isNightMode()) {
            StatusBarUtils.setStatusBarColor(activity, context.getResources().getColor(R.color.night_main_bg_color));
        } else if (themeInfo == null || themeInfo.h) {
            StatusBarUtils.setStatusBarColor(activity, Color.parseColor(colorString));
        } else if (themeInfo.i || themeInfo.a) {
            StatusBarUtils.setStatusBarWindow(activity.getWindow());
        } else {
            StatusBarUtils.setStatusBarColor(activity, themeInfo.c);
        }
    }

    /**
     * Static, and it reads only the activity's own resources, so it works without the singleton.
     * Any exception is swallowed and the decor keeps its previous background.
     */
    public static void applyDecorBackground(Activity activity) {
        try {
            // JELLY_BEAN is API 16, the same limit as the literal 16 checks above for
            // View.setBackground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.getWindow().getDecorView().setBackground(new ColorDrawable(activity
                        .getResources().getColor(R.color
                                .def_theme_bg_color)));
            } else {
                activity.getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(activity
                        .getResources().getColor(R.color
                                .def_theme_bg_color)));
            }
        } catch (Exception e) {
        }
    }

    /**
     * The fullscreen setting is read before the KitKat check. With a white status bar, the content
     * is pushed down by the status bar height unless fullscreen. setPadding replaces all four
     * sides, so any existing left, right and bottom padding becomes zero.
     */
    public void applyTabScreenPadding(Activity activity, TabManageScreen view, boolean isWhiteStatusBar) {
        boolean isFullscreen = BrowserSettings.getInstance(context).isFullscreenMode();
        if (!SdkVersionUtils.isKitKatOrLater()) return;

        if (isWhiteStatusBar) {
            if (isFullscreen) {
                view.setPadding(0, 0, 0, 0);
            } else {
                view.setPadding(0, UiUtils.getStatusBarHeight((Context) activity), 0, 0);
            }
            StatusBarUtils.setStatusBarWindow(activity.getWindow());
        } else {
            // Without a white status bar the color follows the night and theme rules of
            // applyStatusBar.
            applyStatusBar(activity);
        }
    }

    /**
     * Only a null theme or h selects the main text color. Any other theme, even with a and i
     * clear, gets white.
     */
    public void applyDefaultTextColor(TextView textView) {
        if (themeInfo == null || themeInfo.h) {
            textView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));

        } else {
            textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }
    }

    /**
     * Sets a color only for a theme without h that has i or a set. In every other case the
     * EditText keeps the color it already had, so a caller switching back to the default must
     * reset it itself.
     */
    public void applyEditTextWhite(EditText searchEditText) {
        if (themeInfo != null && (themeInfo.i || themeInfo.a) && !themeInfo.h) {
            searchEditText.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        }
    }

    /**
     * This is the same decision as applyMainTextColorOnTheme written as nested checks: white only
     * for a theme without h that has i or a set.
     */
    public void applyTextColorOnNightMode(TextView textView) {
        if (themeInfo == null) {
            textView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
        } else {
            if (themeInfo.h) {
                textView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            } else {
                if (themeInfo.i || themeInfo.a) {
                    textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
                }
            }
        }
    }

    /**
     * Same nesting as applyTextColorOnNightMode, with the title color as the default.
     */
    public void applyTitleTextColor(TextView textView) {
        if (themeInfo == null) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.fast_incognito_search_title_color));
        } else {
            if (themeInfo.h) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.fast_incognito_search_title_color));
            } else {
                if (themeInfo.i || themeInfo.a) {
                    textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
                } else {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.fast_incognito_search_title_color));
                }
            }
        }
    }

    /**
     * Nested form of the common test: def_theme_bg_color tint on a theme with i or a set, the
     * error subtitle color otherwise.
     */
    public void applyErrorIconTint(ImageView imageView) {
        if (themeInfo == null) {
            imageView.setColorFilter(context.getResources().getColor(R.color.search_suggestion_error_subtitle_text_color));
        } else {
            if (themeInfo.h) {
                imageView.setColorFilter(context.getResources().getColor(R.color.search_suggestion_error_subtitle_text_color));
            } else {
                if (themeInfo.i || themeInfo.a) {
                    imageView.setColorFilter(context.getResources().getColor(R.color.def_theme_bg_color));
                } else {
                    imageView.setColorFilter(context.getResources().getColor(R.color.search_suggestion_error_subtitle_text_color));
                }
            }
        }

    }

    /**
     * Same nesting as applyErrorIconTint, with the title color as the default tint.
     */
    public void applyTitleIconTint(ImageView imageView) {
        if (themeInfo == null) {
            imageView.setColorFilter(ContextCompat.getColor(context, R.color.fast_incognito_search_title_color));
        } else {
            if (themeInfo.h) {
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.fast_incognito_search_title_color));
            } else {
                if (themeInfo.i || themeInfo.a) {
                    imageView.setColorFilter(context.getResources().getColor(R.color.def_theme_bg_color));
                } else {
                    imageView.setColorFilter(ContextCompat.getColor(context, R.color.fast_incognito_search_title_color));
                }
            }
        }
    }

    /**
     * BrowserSettings is read on every call, so a change to the setting is seen at once.
     */
    public boolean isNightMode() {
        return BrowserSettings.getInstance(context).isNightMode();
    }

    /**
     * Night mode is checked first and gives the night text color. After that the result is white
     * only for a theme without h that has a or i set.
     */
    public void applyMainTextColorByMode(TextView textView) {
        if (isNightMode()) {
            textView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            if (themeInfo == null || themeInfo.h) {
                textView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            } else {
                if (themeInfo.a || themeInfo.i) {
                    textView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
                }
            }
        }
    }

    /**
     * Same order as applyMainTextColorByMode. Night mode uses the night main text color, and an a
     * or i theme uses the theme subtitle color.
     */
    public void applySubtitleTextColorByMode(TextView textView) {
        if (BrowserSettings.getInstance(context).isNightMode()) {
            textView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            if (themeInfo == null || themeInfo.h) {
                textView.setTextColor(context.getResources().getColor(R.color.search_suggestion_error_subtitle_text_color));
            } else {
                if (themeInfo.a || themeInfo.i) {
                    textView.setTextColor(context.getResources().getColor(R.color.def_theme_subtitle_text_color));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.search_suggestion_error_subtitle_text_color));
                }
            }
        }
    }

    /**
     * isSelected matters only outside a or i themes. On those themes the text is white whether or
     * not it is selected.
     */
    public void applyTextColorSelected(TextView mVPNCheckTextView, boolean isSelected) {
        if (themeInfo == null) {
            applyBlueOrMainText(mVPNCheckTextView, isSelected);
        } else {
            if (themeInfo.h) {
                applyBlueOrMainText(mVPNCheckTextView, isSelected);
            } else {
                if (themeInfo.a || themeInfo.i) {
                    mVPNCheckTextView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
                } else {
                    applyBlueOrMainText(mVPNCheckTextView, isSelected);
                }
            }
        }
    }

    /**
     * Shared by the three non-theme cases: blue when selected, main text color when not.
     */
    private void applyBlueOrMainText(TextView mVPNCheckTextView, boolean isSelected) {
        if (isSelected) {
            mVPNCheckTextView.setTextColor(context.getResources().getColor(R.color.blue_text_color));
        } else {
            mVPNCheckTextView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
        }
    }

    /**
     * The search engine path ignores themeInfo and uses the night text color with one of two
     * shapes. The other path sets alpha in both states, which matters when the same view flips
     * between selected and unselected, since an alpha of 0.5 would otherwise persist.
     */
    public void applyTabTextStyle(TextView mTextView, boolean isSearchEngine, boolean isSelected) {
        if (isSearchEngine) {
            if (isSelected) {
                mTextView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
                mTextView.setBackgroundResource(R.drawable.shape_search_type_night);
            } else {
                mTextView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
                mTextView.setBackgroundResource(R.drawable.shape_search_type_unselected);
            }

        } else {
            if (isSelected) {
                mTextView.setAlpha(1f);
                // A selected tab on a theme without h gets the full-screen shape with white text
                // when a or i is set, and the half-screen shape with main text when both are
                // clear.
                if (themeInfo != null && !themeInfo.h) {
                    if (themeInfo.a || themeInfo.i) {
                        mTextView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
                        mTextView.setBackgroundResource(R.drawable.shape_search_type_fullscreen);
                    } else {
                        mTextView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
                        mTextView.setBackgroundResource(R.drawable.shape_search_type_halfscreen);
                    }

                } else {
                    // With no theme or h set, a selected tab uses the news category selected color
                    // and the selected shape.
                    mTextView.setTextColor(ContextCompat.getColor(context, R.color.def_theme_news_category_selected_text_color));
                    mTextView.setBackgroundResource(R.drawable.shape_search_type_selected);
                }
            } else {
                mTextView.setBackgroundResource(R.drawable.shape_search_type_unselected);
                mTextView.setAlpha(0.5f);
                // Example: a theme with a and i clear and h clear shows unselected tabs in white
                // at half alpha, while the same tab selected uses the main text color.
                if (themeInfo == null || themeInfo.h) {
                    mTextView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
                } else {
                    mTextView.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
                }
            }
        }
    }

    /**
     * Night mode or no theme hides the divider. A theme with a or i set shows it with
     * dividing_line_color. A theme with h, a and i all clear leaves its visibility and color as
     * they were.
     */
    public void applyVisibilityDivider(View dividerView, boolean isNight) {
        if (isNight) {
            dividerView.setVisibility(View.GONE);
        } else {
            if (themeInfo == null || themeInfo.h) {
                dividerView.setVisibility(View.GONE);
            } else {
                if (themeInfo.a || themeInfo.i) {
                    dividerView.setVisibility(View.VISIBLE);
                    dividerView.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
                }
            }

        }
    }

    /**
     * Every branch makes the view visible with dividing_line_color, and isNight is not read.
     */
    public void applyVisibleDivider(View defaultResultView, boolean isNight) {
        if (themeInfo == null) {
            defaultResultView.setVisibility(View.VISIBLE);
            defaultResultView.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
        } else {
            if (themeInfo.h) {
                defaultResultView.setVisibility(View.VISIBLE);
                defaultResultView.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            } else {
                if (themeInfo.a || themeInfo.i) {
                    defaultResultView.setVisibility(View.VISIBLE);
                    defaultResultView.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
                } else {
                    defaultResultView.setVisibility(View.VISIBLE);
                    defaultResultView.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
                }
            }
        }
    }

    /**
     * Every branch uses the same icon resource, and only the tint varies: the night summary color
     * in night mode, the theme color for a or i themes, and the day color otherwise.
     */
    public void applyHistoryIcon(boolean isNight, ImageView iconView) {
        if (isNight) {
            iconView.setImageResource(R.drawable.history_default_icon);
            iconView.setColorFilter(context.getResources().getColor(R.color.night_summary_text_color));
        } else {
            if (themeInfo == null) {
                iconView.setImageResource(R.drawable.history_default_icon);
                iconView.setColorFilter(context.getResources().getColor(R.color.bookmark_history_day_color));
            } else {
                if (themeInfo.h) {
                    iconView.setImageResource(R.drawable.history_default_icon);
                    iconView.setColorFilter(context.getResources().getColor(R.color.bookmark_history_day_color));
                } else {
                    if (themeInfo.i || themeInfo.a) {
                        iconView.setImageResource(R.drawable.history_default_icon);
                        iconView.setColorFilter(context.getResources().getColor(R.color.bookmark_history_theme_color));
                    } else {
                        iconView.setImageResource(R.drawable.history_default_icon);
                        iconView.setColorFilter(context.getResources().getColor(R.color.bookmark_history_day_color));
                    }
                }
            }
        }
    }

    /**
     * The night flag comes from the caller. Outside night, b set counts like no theme and picks
     * the plain circle outline.
     */
    public void applyCircleBackground(View circleView, boolean isNight) {
        if (isNight) {
            circleView.setBackgroundResource(R.drawable.circle_corner_line_night_bg);
        } else {
            if (themeInfo == null || themeInfo.h || themeInfo.b) {
                circleView.setBackgroundResource(R.drawable.circle_corner_line_bg);
            } else {
                circleView.setBackgroundResource(R.drawable.circle_corner_line_theme_bg);
            }
        }
    }
}
