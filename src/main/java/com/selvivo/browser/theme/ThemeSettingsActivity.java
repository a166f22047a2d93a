package com.selvivo.browser.theme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selvivo.browser.R;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.utils.UiUtils;

import java.util.List;

/**
 * The theme picker screen: the colour and picture themes that ThemeRepository lists, three to a
 * row. A tapped theme is put on this screen's background and, once shown, becomes the current
 * theme, kept for the next start.
 */
public class ThemeSettingsActivity extends Activity {

    /** Called once ThemeRepository has built its list of themes. */
    public interface ThemeChangeListener {
        void onThemesLoaded();
    }

    /** Called once ThemeManager has put a chosen theme on the screen. */
    public interface ThemeChangeCallback {
        void onThemeApplied();
    }

    private View root;
    private RecyclerView themeList;
    private ThemeRepository repository;
    private ThemeAdapter adapter;
    /** Position of the current theme; 1 is the first full-screen entry, the default look. */
    private int selectedPosition = 1;

    /** Makes the theme the current one and saves it as the one to restore on the next start. */
    public static void saveTheme(Context context, ThemeBaseInfo info) {
        ThemeManager.getInstance(context.getApplicationContext()).setThemeInfo(info);
        DefaultPreferences.putString(context, "current_theme_detail", JSON.toJSONString(info));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_settings);
        root = findViewById(R.id.theme_root);
        ThemeManager.getInstance(getApplicationContext()).applyThemeBackground(root, this);
        themeList = (RecyclerView) findViewById(R.id.theme_list);
        themeList.setLayoutManager(new GridLayoutManager(this, 3));
        themeList.addItemDecoration(new GridSpacingDecoration(UiUtils.dp2px(this, 8), 0));
        // The repository loads on a worker thread and reports there.
        repository = new ThemeRepository(this, new ThemeChangeListener() {
            @Override
            public void onThemesLoaded() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showThemes();
                    }
                });
            }
        });
    }

    private void showThemes() {
        if (isFinishing()) {
            return;
        }
        selectedPosition = findCurrentTheme(repository.getAllThemes(),
                ThemeManager.getInstance(getApplicationContext()).getThemeInfo());
        adapter = new ThemeAdapter(this, repository, selectedPosition);
        adapter.setOnThemeClickListener(new ThemeAdapter.OnThemeClickListener() {
            @Override
            public void onThemeClick(int position) {
                pickTheme(position);
            }
        });
        themeList.setAdapter(adapter);
    }

    private void pickTheme(final int position) {
        final ThemeBaseInfo info = repository.getTheme(position);
        if (info == null) {
            return;
        }
        adapter.updateCheckedFlags(selectedPosition, position);
        ThemeManager.getInstance(getApplicationContext()).applyThemeBackgroundWithCallback(root, this, info,
                new ThemeChangeCallback() {
                    @Override
                    public void onThemeApplied() {
                        selectedPosition = position;
                        adapter.setSelectedPosition(position);
                        saveTheme(ThemeSettingsActivity.this, info);
                    }
                });
    }

    /** The list position of the theme equal to the current one, or 1 for none. */
    private static int findCurrentTheme(List<ThemeBaseInfo> themes, ThemeBaseInfo current) {
        if (themes != null && current != null && !current.h) {
            for (int i = 0; i < themes.size(); i++) {
                ThemeBaseInfo t = themes.get(i);
                if (t != null && t.a == current.a && t.b == current.b && t.i == current.i && t.c == current.c
                        && t.d == current.d && t.e == current.e && TextUtils.equals(t.j, current.j)) {
                    return i;
                }
            }
        }
        return 1;
    }
}
