/*
 * Shows a dialog offering a switch to another search engine. The given probe results are reduced
 * to engines other than the current one. At most three are listed, with a star rating by position.
 * Tapping one makes it the current engine and previews a URL built from the current page URL and
 * that engine's search entry. setCallback must supply the controller and index before any tap.
 */
package com.selvivo.launcher.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.main.MainTabController;
import com.selvivo.browser.utils.ImageLoader;
import com.selvivo.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.tercel.searchprotocol.lib.SEInfo;

import unnamed.ColorParser;
import unnamed.EventTracker;
import unnamed.HomepageSearchManager;

public class SearchEngineDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView engineList;
    private SearchEngineAdapter engineAdapter;
    private List<SEInfo> engines = new ArrayList<>();
    private Context context;
    TextView titleView;
    /**
     * Argument to the engine's a(int) lookup when building the search URL; set through
     * setCallback.
     */
    int selectedIndex = 0;
    /**
     * Supplies the current URL and receives the preview; dereferenced on every item tap, so
     * setCallback must run first.
     */
    MainTabController listener;

    /**
     * context is assigned first because filterEngines reads it through getCurrentEngineName.
     * Filtering runs before initView because the adapter is built from the filtered list.
     */
    public SearchEngineDialog(Context context, List<SearchEngineDetector.AvailableSEInfo> engines, int layoutId) {
        super(context, R.style.dialog);
        this.context = context;
        filterEngines(this.context, engines);
        initView(context, layoutId);
        setupWindow();
    }

    public SearchEngineDialog(Context context, List<SearchEngineDetector.AvailableSEInfo> engines) {
        this(context, engines, R.layout.view_available_search_engine);
    }

    /**
     * Centres the dialog and stretches it to full screen width, with height following the content.
     */
    private void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setCallback(MainTabController listener, int selectedIndex) {
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }


    private void initView(Context context, int layoutId) {
        setContentView(layoutId);
        findViewById(R.id.ic_close).setOnClickListener(this);
        titleView = findViewById(R.id.dialog_title);
        // An empty current engine name is replaced by Default before it is formatted into the
        // title string.
        String engineName = getCurrentEngineName(context);
        if (TextUtils.isEmpty(engineName)) {
            engineName = "Default";
        }
        titleView.setText(String.format(context.getResources().getString(R.string.search_swith_suggest), engineName));
        engineList = findViewById(R.id.lv_available_search_engine);
        engineList.setOnItemClickListener(this);
        bindEngines(engines);
    }

    private void bindEngines(List<SEInfo> engines) {
        engineAdapter = new SearchEngineAdapter(engines);
        engineList.setAdapter(engineAdapter);
    }

    /**
     * Returns the current engine's b field, or an empty string when no current engine is set; the
     * stored context is used, not the argument.
     */
    private String getCurrentEngineName(Context context) {
        SEInfo currentEngine = HomepageSearchManager.getInstance(this.context).getCurrentSearchInfo(this.context);
        if (currentEngine != null) {
            return currentEngine.b;
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.ic_close) {
            dismiss();
            EventTracker.trackNameEvent("engine_swich_pop_up_close");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SEInfo engine = engines.get(position);
        if (engine != null) {
            // The entry selected by selectedIndex supplies the URL that is combined with the
            // current page URL. The engine is then stored as current by its a key before the
            // preview starts.
            String urlFromSearch = engine.a(selectedIndex).c;
            String url = UrlUtils.buildSearchUrl(context, listener.getCurrentUrl(), urlFromSearch);
            SearchEngineHelper.setCurrentSearchEngine(context, engine.a);
            EventTracker.trackNameEvent("engine_swich_pop_up_click");
            listener.previewUrl(url);
        }
        // Dismisses on every tap, including one on a null entry.
        dismiss();
    }

    /**
     * Drops each entry whose engineName equals the current engine's name and keeps the rest in
     * order; with no current engine all are kept. Example: A, B, C with B current gives A, C.
     */
    public void filterEngines(Context context, List<SearchEngineDetector.AvailableSEInfo> engines) {
        String currentName = getCurrentEngineName(context);
        this.engines.clear();
        for (int i = 0; i < engines.size(); i++) {
            if (TextUtils.isEmpty(currentName) || !currentName.equals(engines.get(i).engineName)) {
                this.engines.add(engines.get(i).engineInfo);
            }
        }
    }

    private class SearchEngineAdapter extends BaseAdapter {
        private List<SEInfo> items = new ArrayList<SEInfo>();
        private int itemHeight;

        /**
         * The lightning icon's bitmap height becomes the rating bar height. If decoding fails, the
         * height stays 0 and the bar keeps its layout size.
         */
        public SearchEngineAdapter(List<SEInfo> engines) {
            if (engines != null && engines.size() > 0) {
                items.clear();
                items.addAll(engines);
            }

            try {
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_lightning_on);
                itemHeight = bm.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            if (this.items == null) {
                return 0;
            }

            // At most three rows are shown, whatever the list size.
            int count = this.items.size();
            if (count > 3) {
                count = 3;
            }
            return count;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchEngineViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_search_engine_item, parent, false);
                holder = new SearchEngineViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar_speed);
                holder.dividerView = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (SearchEngineViewHolder) convertView.getTag();
            }

            bindView(holder, position);
            return convertView;
        }

        public SEInfo getEngine(int position) {
            return items.get(position);
        }

        private final void bindView(SearchEngineViewHolder holder, int position) {
            SEInfo engine = items.get(position);
            ImageLoader.loadImage(context, engine.c, 0, holder.iconView);
            holder.titleView.setText(engine.b);
            int color = ColorParser.parseColor(engine.e, -1L);
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            shapeDrawable.getPaint().setColor(color);
            holder.iconView.setBackgroundDrawable(shapeDrawable);
            // Ratings follow row position rather than measured speed: rows 0, 1 and 2 show 5, 4
            // and 3 stars.
            int ratingbarValue = 5 - position;
            if (ratingbarValue < 1) {
                ratingbarValue = 1;
            }

            holder.ratingBar.setRating((float) ratingbarValue);
            // Hides the divider under the last visible row; with five engines that is row 2
            // because of the cap.
            if (items != null && position == getCount() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            if (itemHeight != 0) {
                // The cast requires the rating bar's parent in the row layout to be a
                // LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ratingBar.getLayoutParams();
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.height = itemHeight;
                holder.ratingBar.setLayoutParams(params);
            }
        }

        private class SearchEngineViewHolder {
            ImageView iconView;
            TextView titleView;
            RatingBar ratingBar;
            View dividerView;
        }
    }
}
