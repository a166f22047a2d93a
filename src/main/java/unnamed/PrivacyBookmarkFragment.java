/*
 * Lists the user's bookmarks with a save checkbox on each row so that some can be picked and
 * collected. onCreateView queues an asynchronous bookmark query; its callback posts the result to
 * a handler, which builds a BookmarkListAdapter over the returned list and then switches between
 * the list and the empty view. Tapping a row flips that bookmark's checked field, redraws and
 * reports the new state to the listener, and getCheckedItems later reads the same flags from the
 * stored list. onDestroy drops any pending result so it is not applied after the fragment is gone.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookmarkBase;
import com.selvivo.browser.bookmark.BookmarkFragment;
import com.selvivo.browser.bookmark.BookmarkItem;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.privacy.ui.activity.PrivacyAddSitesActivity;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public  class PrivacyBookmarkFragment extends Fragment {
    private ListView listView;
    private BookmarkListAdapter adapter;
    private ArrayList<BookmarkBase> items;
    private TextView emptyView;
    private Drawable emptyIconDefault;
    private Drawable emptyIconNight;
    private PrivacyAddSitesActivity.PrivacyAddSitesListener listener;

    /**
     * Created without an explicit Looper, so it runs messages on the thread that created the
     * fragment; the bookmark callback posts through it, so view updates happen there whatever
     * thread the callback arrives on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Skips building the adapter when the fragment is detached; updateEmptyState
                    // still runs and, with no adapter, shows the empty view.
                    if (getActivity() != null) {
                        // Unchecked cast of the list that bookmarkCallback passed as the message
                        // object.
                        items = (ArrayList<BookmarkBase>) msg.obj;
                        adapter = new BookmarkListAdapter(getActivity(), items);
                        // Enables only the save checkbox; the delete checkbox stays hidden.
                        adapter.setShowSave(true);
                        listView.setAdapter(adapter);
                    }
                    updateEmptyState();
                    break;
                default:
                    break;
            }
        }

    };

    public void setListener(PrivacyAddSitesActivity.PrivacyAddSitesListener listener) {
        this.listener = listener;
    }

    private BookmarkFragment.OnBookmarksLoadedListener bookmarkCallback = new BookmarkFragment.OnBookmarksLoadedListener() {

        @Override
        public void onBookmarksLoaded(ArrayList<BookmarkItem> bookmarks) {
            if (handler != null) {
                // Message code 1 is the only code the handler acts on.
                handler.sendMessage(handler.obtainMessage(1, bookmarks));
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_layout, container, false);

        listView = (ListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        emptyView.setText(getString(R.string.bookmark_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks before the bookmarks arrive are ignored.
                if (adapter == null) {
                    return;
                }
                BookmarkBase item = (BookmarkBase) adapter.getItem(position);
                if (item != null) {
                    item.checked = !item.checked;
                    // A redraw is needed because getView reads checked to choose the checkbox
                    // icon.
                    adapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemChecked(item.checked);
                    }
                }
            }
        });

        BrowserDataManager.getInstance().queueQueryBookmarks(bookmarkCallback);

        // Two separately tinted copies of the same icon are prepared, one per mode, and only the
        // one for the current mode is set on the empty view.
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

    private void updateEmptyState() {
        // Treats a missing adapter the same as an empty list.
        if (adapter == null || adapter.getCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    public List<BookmarkBase> getCheckedItems() {
        // Null means the bookmarks have not loaded yet, which is distinct from an empty selection.
        if (items == null) {
            return null;
        }
        List<BookmarkBase> bookmarkBases = new ArrayList<>();
        for (BookmarkBase item : items) {
            if (item.checked) {
                bookmarkBases.add(item);
            }
        }
        return bookmarkBases;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing all messages keeps a late bookmark result from touching views after
            // destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
