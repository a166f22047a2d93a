/*
 * Static lookups that turn ThemeManager's night-mode flag and current ThemeBaseInfo into alpha
 * values, colour values and drawable resource ids. Night mode always takes precedence, and only
 * the day branches of the two text-colour methods consult the theme info.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.R;
import com.selvivo.browser.theme.ThemeBaseInfo;
import com.selvivo.browser.theme.ThemeManager;

public class ThemeResUtils {

    public static float getThemeAlpha(Context context) {
        return ThemeManager.getInstance(context).isNightMode() ? 0.6f : 1.0f;
    }

    /**
     * In day mode, a theme with i or a set and h unset yields the white text colour unless fore is
     * true. Every other day case yields the default main text colour.
     */
    public static int getMainTextColor(Context context, boolean fore) {
        boolean isNight = ThemeManager.getInstance(context).isNightMode();
        ThemeBaseInfo themeInfo = ThemeManager.getInstance(context).getThemeInfo();
        if (isNight) {
            return context.getResources().getColor(R.color.night_main_text_color);
        } else if (themeInfo != null && (themeInfo.i || themeInfo.a)&& !themeInfo.h
                && !fore) {
            return context.getResources().getColor(R.color.default_white_text_color);
        } else {
            return context.getResources().getColor(R.color.def_theme_main_text_color);
        }
    }

    public static int getSelectorBackground(Context context) {
        return ThemeManager.getInstance(context).isNightMode() ?
                R.drawable.selector_bg_white : R.drawable.selector_bg;
    }

    /**
     * Uses the same conditions as getMainTextColor, but the matching day case returns the subtitle
     * colour, and the fallback is the main text colour.
     */
    public static int getSubtitleTextColor(Context context, boolean fore) {
        boolean isNight = ThemeManager.getInstance(context).isNightMode();
        ThemeBaseInfo themeInfo = ThemeManager.getInstance(context).getThemeInfo();
        if (isNight) {
            return context.getResources().getColor(R.color.night_summary_text_color);
        } else if (themeInfo != null && (themeInfo.i || themeInfo.a)&& !themeInfo.h
                && !fore) {
            return context.getResources().getColor(R.color.def_theme_subtitle_text_color);
        } else {
            return context.getResources().getColor(R.color.def_theme_main_text_color);
        }
    }

    public static int getCornerBackground(Context context) {
        return ThemeManager.getInstance(context).isNightMode() ?
                R.drawable.view_bg_with_corner_2_normal_night :
                R.drawable.view_bg_with_corner_2_normal_day;
    }
}
