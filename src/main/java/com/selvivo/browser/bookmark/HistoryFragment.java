/*
 * Shows browsing history in an ExpandableListView backed by HistoryAdapter and passes user actions
 * to the hosting activity, which initViews casts to HistoryActionListener. Loading is
 * asynchronous. refresh asks BrowserDataManager for grouped history, and dataCallback posts the
 * result to uiHandler as message 1. uiHandler hands the result to the adapter, expands every
 * group, updates the delete-all button and notifies the activity. historyData shares its inner
 * lists with the adapter, so checks and deletions made there are seen here when counting
 * selections. Edit mode, select all and delete selected are passed to the adapter; clearing
 * everything goes through a confirmation dialog.
 */
package com.selvivo.browser.bookmark;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.dialog.CommonDialog;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.utils.ListenerHub;
import com.selvivo.browser.utils.UiUtils;
import unnamed.DialogUtils;
import com.selvivo.browser.widgets.BaseFragment;

import java.util.ArrayList;

import unnamed.EventTracker;

/**
 * Fragment for displaying browsing history
 */
public class HistoryFragment extends BaseFragment implements
        View.OnClickListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, HistoryEmptyCallback {
    private Context context;
    private ExpandableListView listView;
    private HistoryAdapter adapter;
    /**
     * Passed to the adapter through setDisplayMode when the adapter is created and on every
     * setDisplayColumns call.
     */
    private int displayColumns = 2;
    private HistoryActionListener actionListener;
    /**
     * True only when hosted by SuperBrowserActivity. It becomes the adapter's showDivider.
     */
    private boolean isInBrowser = false;
    /**
     * The latest loaded groups. Its inner lists are the same objects the adapter holds.
     */
    private ArrayList<ArrayList<HistoryItem>> historyData;
    private TextView deleteButton;
    private TextView emptyView;
    private View divider;
    private Drawable nightEmptyIcon;
    private Drawable dayEmptyIcon;
    /**
     * A Handler built with no Looper argument runs messages on the Looper of the thread that
     * creates this fragment. Message 1 carries a HistoryData.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                HistoryData data = (HistoryData) msg.obj;
                if (data != null) {
                    ArrayList<String> titles = data.titles;
                    historyData = data.items;
                    if (adapter != null) {
                        adapter.setData(titles, historyData);
                    }
                    if (listView != null) {
                        // Every group is expanded here because onGroupClick consumes group clicks,
                        // so users cannot expand groups themselves.
                        int groupCount = adapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            listView.expandGroup(i);
                        }
                    }
                    if (deleteButton != null) {
                        // The delete-all button shows only when at least one date group was
                        // loaded.
                        if (titles.size() > 0) {
                            deleteButton.setVisibility(View.VISIBLE);
                        } else {
                            deleteButton.setVisibility(View.GONE);
                        }
                    }
                    if (actionListener != null) {
                        actionListener.onDataChanged();
                    }
                }
            }
        }
    };
    /**
     * Passed to BrowserDataManager by refresh. Results are forwarded through uiHandler rather
     * than touching views here.
     */
    private HistoryDataCallback dataCallback = new HistoryDataCallback() {
        @Override
        public void onDataLoaded(ArrayList<String> titles, ArrayList<ArrayList<HistoryItem>> items) {
            // Both lists are bundled into one object because a Message carries a single obj.
            HistoryData data = new HistoryData();
            data.titles = titles;
            data.items = items;
            if (uiHandler != null) {
                uiHandler.sendMessage(uiHandler.obtainMessage(1, data));
            }
        }
    };

    private static class HistoryData {
        ArrayList<String> titles;
        ArrayList<ArrayList<HistoryItem>> items;
    }

    public interface HistoryDataCallback {
        void onDataLoaded(ArrayList<String> titles, ArrayList<ArrayList<HistoryItem>> items);
    }

    @Override
    public void onHistoryEmpty() {
        if (deleteButton != null) {
            deleteButton.setVisibility(View.GONE);
        }
        if (actionListener != null) {
            actionListener.onEmptyState();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_list_view, container, false);
        // The application context is used for the adapter and resources; dialogs use getActivity
        // instead.
        context = getActivity().getApplicationContext();
        if (getActivity() instanceof SuperBrowserActivity) {
            isInBrowser = true;
        }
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
        if (adapter != null) {
            // Closes any open item menu when the fragment pauses.
            adapter.hidePopup();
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
        if (uiHandler != null) {
            // Drops any load result still queued, so the handler does not update views after the
            // fragment is destroyed.
            uiHandler.removeMessages(1);
        }
        super.onDestroy();
    }

    /**
     * Order matters: applyTheme returns early unless deleteButton is set, and it uses divider,
     * emptyView and both icons, so all of them are assigned first. refresh runs last, after the
     * adapter is attached.
     */
    private void initViews(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.history_listview);
        listView.setGroupIndicator(null);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        adapter = new HistoryAdapter(context, isInBrowser);
        adapter.setDisplayMode(displayColumns);
        adapter.setEmptyListener(this);
        // The hosting activity must implement HistoryActionListener, or this cast throws
        // ClassCastException.
        actionListener = (HistoryActionListener) getActivity();
        adapter.setActionListener(actionListener);
        listView.setAdapter(adapter);
        deleteButton = (TextView) view.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        divider = view.findViewById(R.id.divider);
        nightEmptyIcon = context.getResources().getDrawable(R.drawable.bookmark_history_empty_night);
        dayEmptyIcon = context.getResources().getDrawable(R.drawable.bookmark_history_empty_white);
        applyTheme(nightMode);
        refresh();
    }

    /**
     * Returning true consumes the click, so groups stay as uiHandler expanded them.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Prevent default expansion/collapse behavior
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        if (adapter == null) {
            return false;
        }
        HistoryItem item = adapter.getChildItem(groupPosition, childPosition);
        if (item == null) {
            return false;
        }
        // In edit mode a tap toggles the item's check and updates only the tapped row's checkbox
        // in place, without a full adapter redraw.
        if (isEditMode) {
            item.checked = !item.checked;
            // The count is taken from historyData, whose inner lists are the adapter's, so it
            // includes this toggle.
            actionListener.onColumnChanged(countSelected());
            // Update UI
            View selectView = v.findViewById(R.id.select);
            if (selectView instanceof ImageView) {
                if (item.checked) {
                    ImageView imageView = (ImageView) selectView;
                    imageView.setImageResource(R.drawable.checkbox_on);
                    if (nightMode) {
                        imageView.setColorFilter(context.getResources().getColor(
                                R.color.blue_text_color), PorterDuff.Mode.MULTIPLY);
                    } else {
                        ThemeManager.getInstance(context).applyPrimaryIconTint(imageView);
                    }
                } else {
                    ImageView imageView = (ImageView) selectView;
                    imageView.setImageResource(R.drawable.status_download_all_uncheck);
                    ThemeManager.getInstance(context).applyIconTint(imageView);
                }
            }
            // Update select all state
            if (item.checked) {
                if (historyData == null || historyData.isEmpty()) {
                    actionListener.onEditModeChanged(false);
                    return true;
                }
                boolean allSelected = true;
                for (ArrayList<HistoryItem> group : historyData) {
                    if (group != null && !group.isEmpty()) {
                        for (HistoryItem histItem : group) {
                            if (!histItem.checked) {
                                allSelected = false;
                                break;
                            }
                        }
                    }
                    if (!allSelected) {
                        break;
                    }
                }
                actionListener.onEditModeChanged(allSelected);
            } else {
                actionListener.onEditModeChanged(false);
            }
        } else {
            // Outside edit mode the row opens its URL, falling back to the title when the URL is
            // null.
            String url = (item.url != null) ? item.url : item.title;
            if (actionListener != null && url != null) {
                EventTracker.trackActionUrlSource("receive_web_title", url, "browsing_history");
                actionListener.onUrlOpen(url);
            }
        }
        return true;
    }

    /**
     * Counts checked items in every group of historyData.
     */
    private int countSelected() {
        int count = 0;
        for (ArrayList<HistoryItem> group : historyData) {
            for (HistoryItem item : group) {
                if (item.checked) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.delete_btn) {
            showDeleteDialog();
        }
    }

    private void showDeleteDialog() {
        // Only the OK button clears history; Cancel just closes the dialog.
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
        // Storage is cleared through BrowserDataManager. setData(null, null) then empties the
        // adapter, and because old inner lists are cleared there, historyData's groups are emptied
        // too.
        BrowserDataManager.getInstance().clearHistory();
        if (adapter != null) {
            adapter.setData(null, null);
        }
        if (deleteButton != null) {
            deleteButton.setVisibility(View.GONE);
        }
        if (actionListener != null) {
            actionListener.onEmptyState();
        }
        // Other registered parts are told that history changed.
        ListenerHub.getInstance().notifyListeners();
    }

    /**
     * Set edit mode
     */
    @Override
    public void setEditing(boolean editMode) {
        // The delete-all button hides while editing. After editing ends it shows only if groups
        // remain.
        isEditMode = editMode;
        if (adapter != null) {
            adapter.setEditMode(editMode);
            if (editMode) {
                deleteButton.setVisibility(View.GONE);
            } else if (adapter.getGroupCount() > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Select all items
     */
    @Override
    public void selectAll(boolean selected) {
        if (adapter != null) {
            adapter.selectAll(selected);
        }
    }

    /**
     * Delete selected items
     */
    @Override
    public void deleteSelected() {
        // ListenerHub is notified even when no adapter exists yet.
        if (adapter != null) {
            adapter.deleteSelected();
        }
        ListenerHub.getInstance().notifyListeners();
    }

    /**
     * Set number of display columns
     */
    public void setDisplayColumns(int columns) {
        displayColumns = columns;
        if (adapter != null) {
            adapter.setDisplayMode(columns);
        }
    }

    /**
     * Apply theme
     */
    public void applyTheme(boolean nightMode) {
        // The mode is stored even before the views exist; initViews applies it again once they do.
        this.nightMode = nightMode;
        if (deleteButton == null) {
            return;
        }
        if (nightMode) {
            // Apply night mode styles
            divider.setBackgroundColor(context.getResources().getColor(R.color.night_divider_color));
            emptyView.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, nightEmptyIcon, null, null);
            deleteButton.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            // Apply day mode styles
            ThemeManager.getInstance(context).applyPrimaryTextColor(deleteButton);
            divider.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            ThemeManager.getInstance(getActivity()).applyHalfTextColor(emptyView);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, dayEmptyIcon, null, null);
        }
        // Makes the adapter redraw its rows in the new mode.
        adapter.setNightMode(nightMode);
        ThemeManager.getInstance(context).applySelectorBackground(deleteButton, false, false);
        ThemeManager.getInstance(context).applyListSelector(listView);
    }

    /**
     * Load browsing history data
     */
    @Override
    public void refresh() {
        // Old groups are emptied before the new load starts. The adapter shares these inner lists,
        // so its rows go blank until uiHandler delivers fresh data.
        if (historyData != null && historyData.size() > 0) {
            for (ArrayList<HistoryItem> group : historyData) {
                if (group != null) {
                    group.clear();
                }
            }
            historyData.clear();
        }
        // Results come back later through dataCallback and uiHandler.
        BrowserDataManager.getInstance().queueLoadHistoryGroups(dataCallback);
    }

    /**
     * Get total item count
     */
    @Override
    public int getItemCount() {
        // The total is summed from the adapter's groups, so it reflects deletions made there.
        if (adapter == null) {
            return 0;
        }
        int groupCount = adapter.getGroupCount();
        if (groupCount <= 0) {
            return 0;
        }
        int totalCount = 0;
        for (int i = 0; i < groupCount; i++) {
            totalCount += adapter.getChildrenCount(i);
        }
        return totalCount;
    }

    /**
     * Returns false when there is no adapter or no open menu.
     */
    public final boolean dismissMorePopup() {
        if (adapter == null) {
            return false;
        }
        return adapter.dismissPopup();
    }
}
