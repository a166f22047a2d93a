/*
 * Lists the available search engines and lets the user pick one. onResume fetches the engine list
 * from HomepageSearchManager and hands a copy to a new adapter. Tapping a row stores that engine
 * through SearchEngineHelper, asks the manager to reload and rebinds the rows so the check mark
 * follows the stored key. In night mode fixed colors are used; otherwise ThemeManager styles the
 * background, status bar, list selector and row colors.
 */
package com.selvivo.launcher.search;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.tercel.searchprotocol.lib.SEInfo;

import unnamed.ColorParser;
import unnamed.HomepageSearchManager;

/**
 * 选择搜索引擎界面
 */
public class SearchEngineActivity extends ThemeBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * List fetched in onResume; onItemClick indexes into it by row position, so it has to match
     * the list the adapter was built from.
     */
    private List<SEInfo> engines = new ArrayList<>();
    private SearchEngineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_engine);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        if (BrowserSettings.getInstance(context).isNightMode()) {
            View container = findViewById(R.id.container);
            container.setBackgroundColor(context.getResources().getColor(R.color.night_main_bg_color));
        } else {
            ThemeManager.getInstance(context).applyThemeBackground(findViewById(R.id.container), this);
        }
        findViewById(R.id.back_icon).setOnClickListener(this);
        ThemeManager.getInstance(context).applyStatusBar(this);
        ThemeManager.getInstance(context).applyListSelector(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on every resume, so changes made elsewhere show up on return, and a new
        // adapter replaces the old one each time.
        engines = HomepageSearchManager.getInstance(context).fetchSearchInfos();
        populateAdapter(engines);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void populateAdapter(List<SEInfo> engines) {
        adapter = new SearchEngineAdapter(engines);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.back_icon) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 设置选中的搜索引擎
        SearchEngineHelper.applySearchEngine(this, engines.get(position));
        // Runs after the selection is saved; notifyDataSetChanged then rebinds the rows so
        // updateCheckState reads the new key. The adapter keeps its own copy of the list, so only
        // the check marks change here.
        HomepageSearchManager.getInstance(this).reloadSearchInfos(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private class SearchEngineAdapter extends BaseAdapter {

        private List<SEInfo> engines = new ArrayList<>();

        /**
         * Copies the list so later changes to the caller's list do not affect the rows; null or
         * empty input leaves the adapter with no rows.
         */
        public SearchEngineAdapter(List<SEInfo> engines) {
            if (engines != null && engines.size() > 0) {
                this.engines.clear();
                this.engines.addAll(engines);
            }
        }

        @Override
        public int getCount() {
            return engines == null ? 0 : engines.size();
        }

        @Override
        public Object getItem(int position) {
            return getEngine(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated without a parent and reused through the ViewHolder stored in the
            // tag, so findViewById runs only when a row is first inflated.
            if (contentView == null) {
                contentView = LayoutInflater.from(SearchEngineActivity.this).inflate(
                         R.layout.search_grid_item, null);
                holder = new ViewHolder();
                holder.iconView = (ImageView) contentView.findViewById(R.id.item_imageView);
                holder.titleView = (TextView) contentView.findViewById(R.id.item_textView);
                holder.checkView = (ImageView) contentView.findViewById(R.id.select);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            bindView(holder, position);
            return contentView;
        }

        private class ViewHolder {
            ImageView iconView;
            TextView titleView;
            ImageView checkView;
        }

        public SEInfo getEngine(int pos) {
            return engines.get(pos);
        }

        /**
         * Reads the stored key for every row bound. An empty key means no choice has been made
         * yet, so row 0 shows the check; otherwise the row whose field a equals the key, ignoring
         * case, is checked. Both branches set visibility because recycled rows carry the previous
         * row's state, and INVISIBLE keeps the row layout unchanged.
         */
        private final void updateCheckState(ViewHolder holder, SEInfo engine, int pos) {
            String targetKey = SearchEngineHelper.getSearchEngineKey(context);

            if ("".equals(targetKey)) {
                // 设置第一个为默认搜索， 此时用户还没进行选择。
                if (pos == 0) {
                    holder.checkView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (SearchEngineHelper.equalsIgnoreCase(targetKey, engine.a)) {
                    holder.checkView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setVisibility(View.INVISIBLE);
                }
            }
        }

        private final void bindView(ViewHolder holder, int pos) {
            SEInfo engine = engines.get(pos);
            ImageLoader.loadImage(context, engine.c, 0, holder.iconView);
            holder.titleView.setText(engine.b);

            // Fills the oval behind the icon with the color parsed from field e, with -1L passed
            // to the parser as its fallback.
            int color = ColorParser.parseColor(engine.e, -1L);

            // A new drawable per bind keeps rows from sharing one paint color.
            ShapeDrawable backgroundDrawable = new ShapeDrawable(new OvalShape());
            backgroundDrawable.getPaint().setColor(color);

            holder.iconView.setBackgroundDrawable(backgroundDrawable);

            updateCheckState(holder, engine, pos);
            // Colors are set on both branches because recycled rows would otherwise keep the
            // colors of an earlier mode.
            if (BrowserSettings.getInstance(SearchEngineActivity.this).isNightMode()) {
                holder.titleView.setTextColor(context.getResources().getColor(
                        R.color.night_main_text_color));
                holder.checkView.setColorFilter(context.getResources().getColor(
                        R.color.blue_text_color));
            } else {
                ThemeManager.getInstance(context).applyMainTextColor(holder.titleView);
                ThemeManager.getInstance(context).applyPrimaryIconTint(holder.checkView);
            }
        }
    }
}
