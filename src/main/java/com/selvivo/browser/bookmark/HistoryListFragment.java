/*
 * Shows browsing history in a ListView backed by HistoryAdapter2, with an empty view and a delete
 * button that clears everything after confirmation. refresh asks BrowserDataManager to load
 * history; the rows return through callback, which posts them as message 1 to a main-looper
 * handler that passes them to the adapter. Tapping a row hands its url, or its title when the url
 * is null, to the hosting activity as a HistoryActionListener. applyTheme colors the controls and
 * adapter for day or night, and onPause closes any open row menu.
 */
package com.selvivo.browser.bookmark;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.dialog.CommonDialog;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.utils.UiUtils;
import unnamed.DialogUtils;
import com.selvivo.browser.widgets.BaseFragment;

import java.util.ArrayList;

public class HistoryListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Context appContext;
    private ListView listView;
    private HistoryAdapter2 adapter;
    private TextView emptyView;
    private LinearLayout deleteButton;
    private View divider;
    private TextView clearButton;
    private Drawable nightEmptyIcon;
    private Drawable dayEmptyIcon;
    /**
     * The hosting activity, cast in initViews; an activity that does not implement
     * HistoryActionListener makes that cast throw.
     */
    private HistoryActionListener host;

    /**
     * Bound to the main looper so setItems and the redraw it causes run on the UI thread whichever
     * thread sent the message; a message that arrives before the adapter exists is dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && adapter != null) {
                adapter.setItems((ArrayList<HistoryEntry>) msg.obj);
            }
        }
    };

    // Called on BrowserDataManager's worker thread; the rows reach the list on the main thread.
    private HistoryCallback callback = new HistoryCallback() {
        @Override
        public void onHistoryLoaded(ArrayList<HistoryEntry> items) {
            handler.obtainMessage(1, items).sendToTarget();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.most_visit_grid_view, container, false);
        // The application context, not the activity, backs the adapter and every resource lookup
        // in this fragment.
        appContext = getActivity().getApplicationContext();
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes an open row menu so it is not left showing while the fragment is paused.
        if (adapter != null) {
            adapter.dismissMenu();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops loaded rows still waiting in the handler, so they are not delivered to the adapter
        // after destruction.
        if (handler != null) {
            handler.removeMessages(1);
        }
        super.onDestroy();
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.most_visit_list_view);
        emptyView = view.findViewById(R.id.empty_view);
        // The list shows emptyView whenever the adapter reports no rows, including before the
        // first load returns.
        listView.setEmptyView(emptyView);
        adapter = new HistoryAdapter2(appContext);
        // Enabled before setAdapter so every bound row shows the more button that opens the
        // history menu.
        adapter.setShowMoreButton(true);
        host = (HistoryActionListener) getActivity();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        deleteButton = view.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        divider = view.findViewById(R.id.divider);
        clearButton = view.findViewById(R.id.btn_clear);
        // One empty-list icon is fetched per theme and given that theme's main text color with
        // MULTIPLY; applyTheme puts the matching one above the empty text.
        dayEmptyIcon = appContext.getResources().getDrawable(R.drawable.empty_list_icon);
        dayEmptyIcon.setColorFilter(appContext.getResources().getColor(R.color.def_theme_main_text_color),
                PorterDuff.Mode.MULTIPLY);
        nightEmptyIcon = appContext.getResources().getDrawable(R.drawable.empty_list_icon);
        nightEmptyIcon.setColorFilter(appContext.getResources().getColor(R.color.night_main_text_color),
                PorterDuff.Mode.MULTIPLY);
        // The views exist now, so the theme flag stored earlier is applied, and then the first
        // load is queued.
        applyTheme(nightMode);
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) {
            return;
        }
        HistoryEntry entry = adapter.getItemAt(position);
        if (entry != null) {
            String url;
            // An entry without a url opens its title instead; one with neither opens nothing.
            if (entry.url != null) {
                url = entry.url;
            } else {
                url = entry.title;
            }
            if (host != null && url != null) {
                host.onUrlOpen(url);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.delete_btn) {
            confirmClearHistory();
        }
    }

    @Override
    public void onNightModeChanged(boolean nightModeEnabled) {

    }

    private void confirmClearHistory() {
        // The dialog follows the current theme; OK clears the history and then dismisses, Cancel
        // only dismisses.
        final CommonDialog dialog = new CommonDialog(getActivity(), nightMode);
        dialog.setTitle(R.string.search_history_title);
        dialog.setMessage(R.string.delete_history_dialog_msg);
        dialog.setRightButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
                DialogUtils.dismissDialogSafely(dialog);
            }
        });
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(dialog);
            }
        });
        UiUtils.showDialogSafely(dialog);
    }

    private void clearHistory() {
        // Storage is cleared and the list emptied at once without waiting for a reload; the delete
        // button is then hidden and stays hidden within this fragment.
        BrowserDataManager.getInstance().clearHistory();
        if (adapter != null) {
            adapter.setItems(null);
        }
        if (deleteButton != null) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataRefresh() {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void refresh() {
        // Loads asynchronously; the rows arrive later through callback and the handler and replace
        // whatever the adapter holds.
        BrowserDataManager.getInstance().queueLoadHistory(callback);
    }

    @Override
    public void setEditing(boolean editMode) {

    }

    public void applyTheme(boolean nightMode) {
        // The flag is stored even before the views exist; this returns early while deleteButton is
        // null, and initViews applies the flag once they do.
        this.nightMode = nightMode;
        if (deleteButton == null) {
            return;
        }
        // The list's own divider is removed because each row draws its own divider view.
        listView.setDivider(null);
        if (nightMode) {
            deleteButton.setBackgroundResource(R.drawable.selector_bg_white);
            divider.setBackgroundColor(appContext.getResources().getColor(R.color.night_divider_color));
            clearButton.setBackgroundResource(R.drawable.selector_bg_white);
            emptyView.setTextColor(appContext.getResources().getColor(R.color.night_summary_text_color));
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, nightEmptyIcon, null, null);
            listView.setSelector(R.drawable.selector_bg_white);
        } else {
            deleteButton.setBackgroundResource(R.drawable.selector_bg);
            divider.setBackgroundColor(appContext.getResources().getColor(R.color.dividing_line_color));
            clearButton.setBackgroundResource(R.drawable.selector_bg);
            emptyView.setTextColor(appContext.getResources().getColor(R.color.def_theme_summary_text_color));
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, dayEmptyIcon, null, null);
            listView.setSelector(R.drawable.selector_bg);
        }
        adapter.setNightMode(nightMode);
    }

    /**
     * Receives one loaded batch of history rows.
     */
    public interface HistoryCallback {

        void onHistoryLoaded(ArrayList<HistoryEntry> items);

    }
}
