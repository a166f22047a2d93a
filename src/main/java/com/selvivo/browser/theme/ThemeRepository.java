/*
 * Builds the ordered theme list for the settings page from the JSON held by ThemeConfig, plus
 * picture themes taken from built-in URLs or from SuperThemeProvider. The constructor hands
 * initTitleItems to TaskExecutor; that method creates the two title rows, then
 * loadThemesFromConfig fills allThemes and calls onThemesLoaded. The order is full-screen title
 * and themes, picture themes, then half-screen title and themes. The list getters return null
 * until that has happened. getCurrentTheme separately resolves a stored selection index against a
 * list with placeholders and saves the result as JSON.
 */
package com.selvivo.browser.theme;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.theme.db.DefaultThemeInitializer;
import com.selvivo.browser.theme.db.SuperThemeProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.alibaba.fastjson.JSON;
import unnamed.TaskExecutor;

/***
 * 主题仓库
 * */
public class ThemeRepository {

    private Context context;
    private List<ThemeBaseInfo> allThemes;
    private List<ThemeBaseInfo> fullScreenThemes;
    private List<ThemeBaseInfo> halfScreenThemes;
    private List<ThemeBaseInfo> defaultThemes;
    private ThemeBaseInfo fullScreenTitle;
    private ThemeBaseInfo halfScreenTitle;
    /**
     * Notified once allThemes is built; it is not notified if parsing throws.
     */
    private ThemeSettingsActivity.ThemeChangeListener listener;

    public ThemeRepository(Context context, ThemeSettingsActivity.ThemeChangeListener listener) {
        this.context = context;
        this.listener = listener;

        //初始化标题大类
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initTitleItems();
            }
        });
    }

    //初始化标题大类栏目
    private void initTitleItems() {
        // Each title is created only once; it heads its section list, so it must exist before
        // loadThemesFromConfig runs.
        if (fullScreenTitle == null) {
            fullScreenTitle = new ThemeBaseInfo();
            fullScreenTitle.g = context.getString(R.string.theme_settings_full_screen_title);
            fullScreenTitle.k = true;
        }
        if (halfScreenTitle == null) {
            halfScreenTitle = new ThemeBaseInfo();
            halfScreenTitle.g = context.getString(R.string.theme_settings_half_screen_title);
            halfScreenTitle.l = true;
        }
        // A non-null allThemes means the list is already built, so it is not appended a second
        // time.
        if (allThemes == null) {
            loadThemesFromConfig();
        }
    }

    public static ThemeBaseInfo getCurrentTheme(Context context) {
        // 1 is both the default when nothing is stored and the index of the first full-screen
        // theme, and both cases return no theme.
        int selected = DefaultPreferences.getInt(context, "current_theme_choosed", 1);
        if (selected == 1) {
            return null;
        }

        String configJson = ThemeConfig.getInstance(context).getConfigJson();
        if (TextUtils.isEmpty(configJson)) {
            return null;
        }
        List<ThemeBaseInfo> themes = new ArrayList<>();

        try {
            JSONObject configObject = new JSONObject(configJson);
            JSONObject theme = configObject.optJSONObject("theme");
            JSONArray fullThemes = theme.optJSONArray("full_screen");
            JSONArray halfThemes = theme.optJSONArray("half_screen");

            // A null takes the place of each section title. With 3 full-screen themes, indices 1
            // to 3 are those themes, 4 is the half-screen placeholder and 5 onward are half-screen
            // themes; picture themes are not in this list.
            if (fullThemes != null && fullThemes.length() > 0) {
                List<ThemeBaseInfo> tempThemeList = new ArrayList<>();
                //填充一个空的
                tempThemeList.add(null);
                for (int i = 0; i < fullThemes.length(); i++) {
                    JSONObject jsonObject = fullThemes.getJSONObject(i);
                    ThemeBaseInfo themeBaseInfo = new ThemeBaseInfo();
                    themeBaseInfo.a = true;
                    themeBaseInfo.c = Color.parseColor(jsonObject.optString("bg_start_color"));
                    themeBaseInfo.d = Color.parseColor(jsonObject.optString("bg_end_color"));
                    themeBaseInfo.e = Color.parseColor(jsonObject.optString("menu_color"));
                    themeBaseInfo.f = Color.parseColor(jsonObject.optString("text_color"));
                    if (i == 0) {
                        themeBaseInfo.h = true;
                    }
                    tempThemeList.add(themeBaseInfo);
                }

                themes.addAll(tempThemeList);
            }

            if (halfThemes != null && halfThemes.length() > 0) {
                List<ThemeBaseInfo> tempThemeList = new ArrayList<>();
                //填充一个空的
                tempThemeList.add(null);
                for (int i = 0; i < halfThemes.length(); i++) {
                    JSONObject jsonObject = halfThemes.getJSONObject(i);
                    ThemeBaseInfo themeBaseInfo = new ThemeBaseInfo();
                    themeBaseInfo.b = true;
                    themeBaseInfo.c = Color.parseColor(jsonObject.optString("bg_start_color"));
                    themeBaseInfo.e = Color.parseColor(jsonObject.optString("menu_color"));
                    themeBaseInfo.f = Color.parseColor(jsonObject.optString("text_color"));
                    tempThemeList.add(themeBaseInfo);
                }

                themes.addAll(tempThemeList);
            }
            // An index past the end throws; the catch below returns null and leaves the stored
            // index in place. A placeholder index gives a null baseInfo.
            ThemeBaseInfo baseInfo = themes.get(selected);
            // The index is removed and the resolved theme is saved as fastjson text under
            // current_theme_detail, so a stored index is converted only once.
            DefaultPreferences.remove(context, "current_theme_choosed");
            DefaultPreferences.putString(context, "current_theme_detail", JSON.toJSONString(baseInfo));

            return baseInfo;
        } catch (Exception ex) {

        }

        return null;
    }

    private void loadThemesFromConfig() {
        String configJson = ThemeConfig.getInstance(context).getConfigJson();
        if (TextUtils.isEmpty(configJson)) {
            return;
        }

        try {
            JSONObject configObject = new JSONObject(configJson);
            JSONObject theme = configObject.optJSONObject("theme");
            JSONArray fullThemes = theme.optJSONArray("full_screen");
            JSONArray halfThemes = theme.optJSONArray("half_screen");

            if (fullThemes != null && fullThemes.length() > 0) {
                fullScreenThemes = new ArrayList<>();
                fullScreenThemes.add(fullScreenTitle);
                for (int i = 0; i < fullThemes.length(); i++) {
                    JSONObject jsonObject = fullThemes.getJSONObject(i);
                    ThemeBaseInfo themeBaseInfo = new ThemeBaseInfo();
                    themeBaseInfo.a = true;
                    // Color.parseColor throws IllegalArgumentException on a missing or malformed
                    // colour; the catch below then aborts the whole load, so onThemesLoaded is not
                    // called.
                    themeBaseInfo.c = Color.parseColor(jsonObject.optString("bg_start_color"));
                    themeBaseInfo.d = Color.parseColor(jsonObject.optString("bg_end_color"));
                    themeBaseInfo.e = Color.parseColor(jsonObject.optString("menu_color"));
                    themeBaseInfo.f = Color.parseColor(jsonObject.optString("text_color"));
                    // The first full-screen theme gets h set; it lands at index 1 of allThemes,
                    // which ThemeAdapter and getCurrentTheme treat specially.
                    if (i == 0) {
                        themeBaseInfo.h = true;
                    }
                    fullScreenThemes.add(themeBaseInfo);
                }
            }

            if (halfThemes != null && halfThemes.length() > 0) {
                halfScreenThemes = new ArrayList<>();
                halfScreenThemes.add(halfScreenTitle);
                for (int i = 0; i < halfThemes.length(); i++) {
                    JSONObject jsonObject = halfThemes.getJSONObject(i);
                    ThemeBaseInfo themeBaseInfo = new ThemeBaseInfo();
                    themeBaseInfo.b = true;
                    themeBaseInfo.c = Color.parseColor(jsonObject.optString("bg_start_color"));
                    themeBaseInfo.e = Color.parseColor(jsonObject.optString("menu_color"));
                    themeBaseInfo.f = Color.parseColor(jsonObject.optString("text_color"));
                    halfScreenThemes.add(themeBaseInfo);
                }
            }

            // Loaded between the two sections so that picture themes sit right after the
            // full-screen ones.
            defaultThemes = loadDefaultOrDbThemes();

            // A missing or empty section is left out, and that shifts the indices of every later
            // item.
            if (fullScreenThemes != null && fullScreenThemes.size() > 0) {
                if (allThemes == null) {
                    allThemes = new ArrayList<>();
                }
                allThemes.addAll(fullScreenThemes);
            }
            if (defaultThemes != null && defaultThemes.size() > 0) {
                if (allThemes == null) {
                    allThemes = new ArrayList<>();
                }
                allThemes.addAll(defaultThemes);
            }
            if (halfScreenThemes != null && halfScreenThemes.size() > 0) {
                if (allThemes == null) {
                    allThemes = new ArrayList<>();
                }
                allThemes.addAll(halfScreenThemes);
            }
            // Fires only after allThemes is complete, so the listener can read getAllThemes.
            listener.onThemesLoaded();

        } catch (Exception ex) {
        }
    }

    private List<ThemeBaseInfo> loadDefaultOrDbThemes() {
        // Until this preference is set, picture themes use DEFAULT_IMAGE_URLS directly; afterwards
        // they come from the provider.
        boolean flag = DefaultPreferences.getBoolean(context, "local_default_image_init_success", false);
        if (!flag) {
            List<ThemeBaseInfo> defaultList = new ArrayList<>();
            //本地预设图片尚未初始化时，使用预设的图片地址
            for (int i = 0; i < DefaultThemeInitializer.DEFAULT_IMAGE_URLS.length; i++) {
                ThemeBaseInfo themeBaseInfo = new ThemeBaseInfo();
                themeBaseInfo.h = false;
                themeBaseInfo.a = false;
                themeBaseInfo.c = 0;
                themeBaseInfo.d = 0;
                // Picture items get i set and a cleared, so ThemeAdapter binds them as
                // TYPE_PICTURE and loads j as the image.
                themeBaseInfo.i = true;
                themeBaseInfo.j = DefaultThemeInitializer.DEFAULT_IMAGE_URLS[i];

                defaultList.add(themeBaseInfo);
            }

            return defaultList;
        } else {
            return queryDbThemes();
        }
    }

    //查询数据库得到主题的list
    public List<ThemeBaseInfo> queryDbThemes(){
        List<ThemeBaseInfo> preserve = null;

        // Rows come back in _id order, which fixes the order of picture themes in the grid.
        Cursor cursor = context.getContentResolver().query(SuperThemeProvider.CONTENT_URI, null, null, null, "_id ASC");
        if (cursor != null) {
            preserve = new ArrayList<>();
            while (cursor.moveToNext()) {
                ThemeBaseInfo themeBaseInfo = new ThemeBaseInfo();
                themeBaseInfo.h = false;
                themeBaseInfo.a = false;
                themeBaseInfo.c = 0;
                themeBaseInfo.d = 0;
                themeBaseInfo.i = true;
                themeBaseInfo.j = cursor.getString(cursor.getColumnIndex("original_url"));
                themeBaseInfo.o = cursor.getString(cursor.getColumnIndex("title"));

                preserve.add(themeBaseInfo);
            }
            cursor.close();
        }

        // An empty result becomes null, so the caller adds no picture section.
        if (preserve != null && preserve.size() > 0) {
            return preserve;
        }
        return null;
    }

    public List<ThemeBaseInfo> getAllThemes(){
        return allThemes;
    }

    public List<ThemeBaseInfo> getHalfScreenThemes() {
        return halfScreenThemes;
    }

    public ThemeBaseInfo getTheme(int position) {
        // Negative or out-of-range positions return null, and so does any call made before loading
        // finishes.
        if (allThemes != null && allThemes.size() > position &&  position >= 0) {
            return allThemes.get(position);
        }
        return null;
    }
}
