/*
 * Static helpers that set background, tint and text colors on views according to night mode and,
 * for some views, private mode. Colors and drawables are looked up from resources on every call.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;

public class ThemeUtils {
    /**
     * Private mode and night mode give the same background color; only the default mode differs.
     */
    public static final void setBackgroundTheme(Context context, View background, boolean isNightMode, boolean isPrivateMode) {

        if (isPrivateMode) {
            background.setBackgroundColor(context.getResources().getColor(R.color.night_main_bg_color));
        } else if (isNightMode) {
            background.setBackgroundColor(context.getResources().getColor(R.color.night_main_bg_color));
        } else {
            background.setBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
        }
    }

    public static final void setIconTheme(Context context, ImageView icon, boolean isNightMode) {
        // Multiplies the icon's pixels by a summary text color, then also resets its background to
        // the selector for the current night mode.
        icon.clearColorFilter();
        if (isNightMode) {
            icon.setColorFilter(context.getResources().getColor(R.color.night_summary_text_color), PorterDuff.Mode.MULTIPLY);
        } else {
            icon.setColorFilter(context.getResources().getColor(R.color.def_theme_summary_text_color), PorterDuff.Mode.MULTIPLY);
        }
        setSelectorBackground(icon, isNightMode, false);
    }

    public static final void setSearchBarBackground(View background, boolean isNightMode, boolean isPrivateMode) {
        if (isPrivateMode) {
            background.setBackgroundResource(R.drawable.home_search_bar_bg_incognito);
        } else if (isNightMode) {
            background.setBackgroundResource(R.drawable.home_search_bar_bg_night);
        } else {
            background.setBackgroundResource(R.drawable.search_bar_result_normal_bg);
        }
    }

    /**
     * isPrivateMode has no effect; only night mode chooses the drawable.
     */
    public static final void setSelectorBackground(View background, boolean isNightMode, boolean isPrivateMode) {
        if (isNightMode) {
            background.setBackgroundResource(R.drawable.selector_bg_white);
        } else {
            background.setBackgroundResource(R.drawable.selector_bg);
        }
    }

    /**
     * Private mode takes precedence and uses white text, even when night mode is also on.
     */
    public static final void setTextTheme(Context context, TextView mainText, boolean isNightMode, boolean isPrivateMode) {
        if (isPrivateMode) {
            mainText.setTextColor(context.getResources().getColor(R.color.default_white_text_color));
        } else if (isNightMode) {
            mainText.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            mainText.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
        }
    }

    public static final void setSelectorTheme(View selector, boolean isNightMode) {
        selector.setBackgroundResource(isNightMode ? R.drawable.selector_bg_white : R.drawable.selector_bg);
    }
}
