/*
 * Presents the available search engines as a popup list anchored to the address bar, marking the
 * stored engine and switching to the tapped one. showEngines copies the list, reads night mode
 * from settings and builds the adapter before showing. prepareContent then attaches that adapter,
 * which also handles taps, and applies theme colours and Back and Menu key handling. A tap applies
 * the engine, clears the address bar and ends editing, and closes the popup. It notifies the bar
 * only if the stored key changed.
 */
package com.selvivo.launcher.search;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.ImageLoader;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;

import java.util.ArrayList;
import java.util.List;

import org.tercel.searchprotocol.lib.SEInfo;

import unnamed.ColorParser;

public class SearchEngineMenu extends BasePopupMenu {
    private View contentView;
    private CardView rootCard;
    private SearchEngineGridAdapter menuAdapter;
    private List<SEInfo> engines = new ArrayList<SEInfo>();
    private ListView menuList;
    /**
     * Selects night or day colours; set by the constructor and refreshed from settings on each
     * showEngines call.
     */
    private boolean nightMode;

    public SearchEngineMenu(Context context, boolean nightMode) {
        super(context, 1);
        setMenuType("search_engine");
        this.nightMode = nightMode;
    }

    /**
     * Returns false and shows nothing for a null or empty list, otherwise the result of show. The
     * adapter is built first because prepareContent attaches whatever menuAdapter holds.
     */
    public final boolean showEngines(BrowserAddressBar anchor, Context context, List<SEInfo> engines) {
        if (engines != null && engines.size() > 0) {
            this.engines.clear();
            this.engines.addAll(engines);
            this.nightMode = BrowserSettings.getInstance(context).isNightMode();
            menuAdapter = new SearchEngineGridAdapter(engines);
            return show(anchor);
        }

        return false;
    }

    @Override
    public View createContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.search_overflow_menu, null);
        return contentView;
    }

    @Override
    public void prepareContent() {
        menuList = (ListView) contentView.findViewById(R.id.listview);
        rootCard = (CardView) contentView.findViewById(R.id.root_view);
        // API 21 and later get a 3 dp elevation; older versions instead have the card's left,
        // right and bottom margins set to zero.
        if (Build.VERSION.SDK_INT >= 21) {
            rootCard.setElevation(UiUtils.dp2px(context, 3.0f));
        } else {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) rootCard.getLayoutParams();
            param.leftMargin = 0;
            param.rightMargin = 0;
            param.bottomMargin = 0;
        }
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(menuAdapter);
        if (nightMode) {
            rootCard.setCardBackgroundColor(context.getResources().getColor(R.color.night_main_bg_color));
            menuList.setSelector(R.drawable.selector_bg_white);
        } else {
            rootCard.setCardBackgroundColor(context.getResources().getColor(R.color.def_theme_bg_color));
            menuList.setSelector(R.drawable.selector_bg);
        }
        // Back and Menu close the popup and clear the address bar text; returning false lets the
        // key event continue to other handlers.
        menuList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_MENU:
                        dismissPopups();
                        if (addressBar != null) {
                            addressBar.setUrl("", false, false);
                        }
                        break;
                }
                return false;
            }
        });
    }

    private class SearchEngineGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * Copy of the list given to the constructor. onItemClick indexes the menu's own copy,
         * which holds the same engines in the same order.
         */
        private List<SEInfo> engines = new ArrayList<SEInfo>();

        public SearchEngineGridAdapter(List<SEInfo> engines) {
            if (engines != null && engines.size() > 0) {
                this.engines.clear();
                this.engines.addAll(engines);
            }
        }

        @Override
        public int getCount() {
            return this.engines == null ? 0 : this.engines.size();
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
            SearchEngineGridViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.search_grid_item, null);
                holder = new SearchEngineGridViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.item_imageView);
                holder.titleView = (TextView) convertView.findViewById(R.id.item_textView);
                holder.selectView = convertView.findViewById(R.id.select);
                convertView.setTag(holder);
            } else {
                holder = (SearchEngineGridViewHolder) convertView.getTag();
            }
            bindView(holder, position);
            return convertView;
        }

        public SEInfo getEngine(int position) {
            return engines.get(position);
        }

        /**
         * With no stored key only row 0 is marked; otherwise only the row whose a the helper
         * matches to the key. INVISIBLE rather than GONE keeps the marker's space, so the row
         * layout does not shift between marked and unmarked rows.
         */
        private final void updateSelection(SearchEngineGridViewHolder holder, SEInfo engine, int position) {
            String currentName = SearchEngineHelper.getSearchEngineKey(context);
            if ("".equals(currentName)) {
                if (position == 0) {
                    holder.selectView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectView.setVisibility(View.INVISIBLE);
                }
            } else if (!SearchEngineHelper.equalsIgnoreCase(currentName, engine.a)) {
                holder.selectView.setVisibility(View.INVISIBLE);
            } else {
                holder.selectView.setVisibility(View.VISIBLE);
            }
        }

        private final void bindView(SearchEngineGridViewHolder holder, int position) {
            SEInfo engine = engines.get(position);
            ImageLoader.loadImage(context, engine.c, 0, holder.iconView);
            holder.titleView.setText(engine.b);
            int color = ColorParser.parseColor(engine.e, -1L);
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            shapeDrawable.getPaint().setColor(color);
            holder.iconView.setBackgroundDrawable(shapeDrawable);
            updateSelection(holder, engine, position);
            // Night mode dims the icon to 60% opacity and uses the night text colour. The day
            // branch restores full opacity, which recycled rows need.
            if (nightMode) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
                holder.iconView.setAlpha(0.6f);
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
                holder.iconView.setAlpha(1f);
            }
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The old key is read before the new engine is applied so a change can be detected
            // afterwards; TextUtils.equals also treats two nulls as equal. Example: an empty old
            // key and a chosen engine with a non-empty a trigger onSearchEngineChanged.
            String oldKey = SearchEngineHelper.getSearchEngineKey(context);
            SEInfo engine = SearchEngineMenu.this.engines.get(position);

            SearchEngineHelper.applySearchEngine(context, engine);
            if (addressBar != null) {
                addressBar.setUrl("", false, false);
                addressBar.setEditing(false);
            }
            dismissPopups();
            if (!TextUtils.equals(oldKey, engine.a) && addressBar != null) {
                addressBar.onSearchEngineChanged();
            }
        }

        private class SearchEngineGridViewHolder {
            ImageView iconView;
            TextView titleView;
            View selectView;
        }


    }
}
