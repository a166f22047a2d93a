/*
 * Shows browsing history grouped under the titles from the history loader, with every group
 * expanded and not collapsible and a save checkbox on each entry. onCreateView creates the adapter
 * and queues the history load; the callback stores the titles and entry lists in fields and posts
 * message 1, and the handler reads those fields to show either the empty view or the loaded
 * adapter. Tapping an entry flips its checked field, redraws and tells the listener, and
 * getCheckedItems asks the adapter for all flagged entries. Pending messages are dropped in
 * onDestroy.
 */
package unnamed;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookmarkBase;
import com.selvivo.browser.bookmark.HistoryFragment;
import com.selvivo.browser.bookmark.HistoryItem;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.privacy.ui.activity.PrivacyAddSitesActivity;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PrivacyHistoryFragment extends Fragment {
    private ExpandableListView listView;
    private HistoryExpandableAdapter adapter;
    private ArrayList<ArrayList<HistoryItem>> children;
    private List<String> groupTitles;
    private TextView emptyView;
    private Drawable emptyIconDefault;
    private Drawable emptyIconNight;
    private PrivacyAddSitesActivity.PrivacyAddSitesListener listener;


    /**
     * Message 1 carries no payload; the handler reads groupTitles and children, which
     * historyCallback sets just before sending.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // With no entry lists, the empty view is shown and break leaves before the
                    // adapter is filled or set.
                    if (children != null && children.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        break;
                    }
                    // setData copies the lists, so later changes to these fields do not reach the
                    // adapter until the next message.
                    adapter.setData(groupTitles, children);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                    listView.setAdapter(adapter);

                    // Expands every group without animation so all entries are visible at once.
                    // Example: three titles expand groups 0, 1 and 2.
                    for (int i = 0; i < groupTitles.size(); i++) {
                        listView.expandGroup(i, false);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public void setListener(PrivacyAddSitesActivity.PrivacyAddSitesListener listener) {
        this.listener = listener;
    }

    private HistoryFragment.HistoryDataCallback historyCallback = new HistoryFragment.HistoryDataCallback() {
        @Override
        public void onDataLoaded(ArrayList<String> titles, ArrayList<ArrayList<HistoryItem>> childs) {
            groupTitles = titles;
            children = childs;

            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1));
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy_history_layout, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.history_listview);
        // No delete button; save checkbox shown.
        adapter = new HistoryExpandableAdapter(getActivity(), false, true);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPos, int childPos, long l) {
                if (adapter == null) {
                    return false;
                }
                BookmarkBase item = adapter.getChildItem(groupPos, childPos);
                if (item == null) {
                    return false;
                }
                // setData copies the lists but not the items, so flipping the flag here changes
                // the same object the loader returned.
                item.checked = !item.checked;
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemChecked(item.checked);
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Consuming group clicks stops the list from collapsing or expanding a group on
                // tap.
                return true;
            }
        });

        BrowserDataManager.getInstance().queueLoadHistoryGroups(historyCallback);

        emptyIconDefault = getResources().getDrawable(R.drawable.empty_list_icon);
        emptyIconDefault.setColorFilter(getResources().getColor(R.color.def_theme_main_text_color), android.graphics.PorterDuff.Mode.MULTIPLY);
        emptyIconNight = getResources().getDrawable(R.drawable.empty_list_icon);
        emptyIconNight.setColorFilter(getResources().getColor(R.color.default_white_text_color), android.graphics.PorterDuff.Mode.MULTIPLY);

        if (BrowserSettings.getInstance(getActivity()).isNightMode()) {
            listView.setSelector(R.drawable.selector_bg_white);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, emptyIconNight, null, null);
        } else {
            listView.setSelector(R.drawable.selector_bg);
            ThemeManager.getInstance(getActivity()).applyDrawableTint(emptyIconDefault);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, emptyIconDefault, null, null);
        }

        return view;
    }

    public List<BookmarkBase> getCheckedItems() {
        // Returns null before the view is created; after that, the adapter returns null until data
        // has been set.
        if (adapter != null) {
            return adapter.getCheckedItems();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Stops a queued history result from updating views after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
