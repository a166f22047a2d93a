/*
 * Shows the bookmark list and drives it. Bookmarks are queried through BrowserDataManager, and the
 * load and import callbacks post messages to a Handler, so list updates, toasts and dialog changes
 * run on the handler's thread. The handler's what codes are 1 for a loaded list, 2 for an import
 * result, 3 to re-enable importing and 4 for a delayed progress-dialog dismissal. In edit mode a
 * row tap toggles selection and reports the selected count and the all-selected state to the host
 * activity, which must implement HistoryActionListener; outside edit mode a tap opens the
 * bookmark. An import button, shown only below API 23 when some source has bookmarks, starts a
 * browser or Chrome import behind a progress dialog that stays up for at least one second.
 */
package com.selvivo.browser.bookmark;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.dialog.ImportSelectDialog;
import com.selvivo.browser.dialog.LoadingDialog;
import com.selvivo.browser.main.BrowserDataManager;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.widgets.BaseFragment;
import com.selvivo.browser.utils.UiUtils;
import unnamed.DialogUtils;

import java.util.ArrayList;

import unnamed.BrowserHistoryManager;
import unnamed.EventTracker;

public class BookmarkFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private BookmarkAdapter adapter;
    /**
     * The last loaded list. It is a separate list object from the adapter's, but both hold the
     * same item objects, so checked flags set through either one are shared.
     */
    private ArrayList<BookmarkItem> bookmarks;
    private ListView listView;
    private TextView emptyView;
    private Drawable emptyDrawableNight;
    private Drawable emptyDrawableDay;
    private TextView importButton;
    private View divider;

    /**
     * Cleared when an import starts and set again by message 3 600 ms later, so repeated taps in
     * that window are ignored.
     */
    private boolean importEnabled = true;
    private boolean hasBrowserBookmarks;
    private boolean hasChromeBookmarks;
    private ImportSelectDialog importDialog;
    private LoadingDialog progressDialog;
    /**
     * The time the progress dialog was last shown. finishImport measures elapsed time from it.
     */
    private long startTime = 0;
    private int sourceType = 2;

    private HistoryActionListener listener;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment. The
     * callbacks below post messages here instead of touching views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Keeps the delivered list, passes it to the adapter, which copies its
                    // entries, and tells the host the data changed.
                    bookmarks = (ArrayList<BookmarkItem>) msg.obj;
                    if (adapter != null) {
                        adapter.setBookmarks(bookmarks);
                    }
                    if (listener != null) {
                        listener.onDataChanged();
                    }
                    break;
                case 2:
                    // arg1 is the number of bookmarks imported. The list reloads only when at
                    // least one was imported, and the result toast is shown either way.
                    if (msg.arg1 > 0) {
                        refresh();
                    }
                    finishImport(msg.arg1);
                    break;
                case 3:
                    importEnabled = true;
                    break;
                case 4:
                    // The delayed dismissal scheduled by finishImport.
                    DialogUtils.dismissDialogSafely(progressDialog);
                    showImportResult(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.bookmark_list_view, container, false);
        // The application context is used for resources, theme and toasts. The adapter gets the
        // activity itself so it can start the edit screen for a result.
        context = getActivity().getApplicationContext();
        initViews(content);
        return content;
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
        // Drops pending messages, including any delayed 3 or 4, so none of them run after the
        // fragment is destroyed.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeMessages(4);
        }
        super.onDestroy();
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        emptyView.setText(getString(R.string.bookmark_empty));
        listView.setEmptyView(emptyView);
        adapter = new BookmarkAdapter(getActivity());
        // The host activity must implement HistoryActionListener, or this cast throws.
        listener = (HistoryActionListener) getActivity();
        adapter.setListener(listener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        importButton = (TextView) view.findViewById(R.id.import_btn);
        importButton.setOnClickListener(this);
        divider = view.findViewById(R.id.divider);
        emptyDrawableNight = context.getResources().getDrawable(R.drawable.bookmark_history_empty_night);
        emptyDrawableDay = context.getResources().getDrawable(R.drawable.bookmark_history_empty_white);
        // The theme is applied here because setNightMode returns early when called before the
        // views exist. refresh starts the first load, and setImportState applies the stored source
        // flags; those default to false, which hides the button.
        setNightMode(nightMode);
        refresh();
        setImportState(hasBrowserBookmarks, hasChromeBookmarks);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) {
            return;
        }
        BookmarkItem bookmark = adapter.getBookmark(position);
        if (bookmark == null) {
            return;
        }
        // In edit mode the tap toggles only this row's checkbox in place instead of rebinding the
        // whole list.
        if (isEditMode) {
            bookmark.checked = !bookmark.checked;
            listener.onColumnChanged(adapter.getSelectedCount());
            View v = view.findViewById(R.id.select);
            if (v instanceof ImageView) {
                if (bookmark.checked) {
                    ((ImageView) v).setImageResource(R.drawable.checkbox_on);
                    if (nightMode) {
                        ((ImageView) v).setColorFilter(context.getResources().getColor(R.color.blue_text_color), PorterDuff.Mode.MULTIPLY);
                    } else {
                        ThemeManager.getInstance(context).applyPrimaryIconTint((ImageView) v);
                    }
                } else {
                    ((ImageView) v).setImageResource(R.drawable.status_download_all_uncheck);
                    ThemeManager.getInstance(context).applyIconTint((ImageView) v);
                }
            }
            if (bookmark.checked) { // item was just selected: check whether all items are selected now
                if (bookmarks == null || bookmarks.isEmpty()) {
                    listener.onEditModeChanged(false);
                   return;
                }
                for (BookmarkItem item : bookmarks) {
                    if (!item.checked) {
                        listener.onEditModeChanged(false);
                        return; // Item not selected, return
                    }
                }
                listener.onEditModeChanged(true);    // all selected
            } else {
                listener.onEditModeChanged(false);
            }

        } else {
            // Falls back to the title when the bookmark has no URL. Nothing opens if both are null
            // or there is no listener.
            String urlOrTitle = bookmark.url != null ? bookmark.url : bookmark.title;
            if (listener == null || urlOrTitle == null) {
                return;
            }
            EventTracker.trackActionUrlSource("receive_web_title", urlOrTitle, "bookmarks");
            // History removal is keyed by the bookmark title here, while the URL (or the title as
            // fallback) is what gets opened.
            BrowserHistoryManager.getInstance().removeItem(bookmark.title);
            listener.onUrlOpen(urlOrTitle);
        }
    }

    @Override
    public void setEditing(boolean b) {
        // Switches the adapter into or out of select mode. Entering edit mode always hides the
        // import button and the divider.
        isEditMode = b;
        if (adapter != null) {
            adapter.setSelectMode(b);
        }
        if (isEditMode) {
            if (importButton != null) {
                importButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        } else { // button can only be displayed below 6.0 and when there are bookmarks to import
            if (!hasBrowserBookmarks && !hasChromeBookmarks || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                if (importButton != null) {
                    importButton.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                }
            } else {
                showImportButton();
            }
        }
    }

    @Override
    public void selectAll(boolean select) {
        if (adapter != null) {
            adapter.selectAll(select);
        }
    }

    @Override
    public void deleteSelected() {
        if (adapter != null) {
            adapter.deleteSelected();
        }
    }

    /**
     * Stores which sources have bookmarks so that setEditing, showImportButton and startImport can
     * reuse the flags later.
     */
    public void setImportState(boolean browser, boolean chrome) {
        this.hasBrowserBookmarks = browser;
        this.hasChromeBookmarks = chrome;
        // `&&` binds tighter than `||`: the button shows only below API 23 (M) and only when at
        // least one source has bookmarks. setEditing uses the same rule.
        if (!browser && !chrome || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (importButton != null) {
                importButton.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        } else {
            showImportButton();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Ignored while importEnabled is false.
        if (v.getId() == R.id.import_btn && importEnabled) {
            startImport();
        }
    }

    private void startImport() {
        importEnabled = false;
        // Both sources open a chooser. With only the browser source, queueImportBookmarks runs;
        // otherwise queueImportChromeBookmarks runs. These calls match the dialog's browser and
        // Chrome buttons.
        if (hasBrowserBookmarks && hasChromeBookmarks) {
            showImportDialog();
        } else if (hasBrowserBookmarks) {
            BrowserDataManager.getInstance().queueImportBookmarks(importCallback);
            showProgressDialog();
        } else {
            BrowserDataManager.getInstance().queueImportChromeBookmarks(importCallback);
            showProgressDialog();
        }
        // Re-enables importing 600 ms later, whichever branch ran.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(3, 600);
        }
    }

    /**
     * The button text names the single available source, or uses a generic label when both sources
     * are available.
     */
    private void showImportButton() {
        if (importButton != null) {
            importButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            if (hasBrowserBookmarks && hasChromeBookmarks) {
                importButton.setText(R.string.import_bookmark_btn);
            } else if (hasBrowserBookmarks) {
                importButton.setText(R.string.import_bookmark_from_browser);
            } else {
                importButton.setText(R.string.import_bookmark_from_chrome);
            }
        }
    }

    private void showImportDialog() {
        // The chooser is built once and then reused. Each of its buttons runs the same guarded
        // sequence as startImport for its own source, then closes the chooser.
        if (importDialog == null) {
            importDialog = new ImportSelectDialog(getActivity(), nightMode);
            importDialog.setChromeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (importEnabled) {
                        importEnabled = false;
                        BrowserDataManager.getInstance().queueImportChromeBookmarks(importCallback);
                        showProgressDialog();
                        DialogUtils.dismissDialogSafely(importDialog);
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(3, 600);
                        }
                    }
                }
            });
            importDialog.setBrowserClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (importEnabled) {
                        importEnabled = false;
                        BrowserDataManager.getInstance().queueImportBookmarks(importCallback);
                        showProgressDialog();
                        DialogUtils.dismissDialogSafely(importDialog);
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(3, 600);
                        }
                    }
                }
            });
        }
        UiUtils.showDialogSafely(importDialog);
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
        }
        UiUtils.showDialogSafely(progressDialog);
        // The start time is reset on every show, so finishImport measures from the most recent
        // import.
        startTime = System.currentTimeMillis();
    }

    /**
     * Keeps the progress dialog up for at least one second. Example: a result after 300 ms
     * schedules message 4 in 700 ms. A result after 1500 ms, or an elapsed time of 0, dismisses
     * the dialog at once.
     */
    private void finishImport(final int count) {
        int time = (int) (System.currentTimeMillis() - startTime);
        if (time > 0 && time < 1000) {
            if (handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(4, count, 0), 1000 - time);
                return;
            }
        }
        DialogUtils.dismissDialogSafely(progressDialog);
        showImportResult(count);
    }

    private void showImportResult(int count) {
        // Any positive count counts as success. Zero or a negative count shows the
        // no-bookmarks-found message.
        if (count > 0) {
            UiUtils.showToast(context, context.getString(R.string.import_bookmark_success), Toast.LENGTH_SHORT);
        } else {
            UiUtils.showToast(context, context.getString(R.string.no_bookmark_found), Toast.LENGTH_SHORT);
        }
    }

    private OnBookmarksLoadedListener bookmarkCallback = new OnBookmarksLoadedListener() {
        @Override
        public void onBookmarksLoaded(ArrayList<BookmarkItem> bookmarks) {
            if (handler != null) {
                // The list travels to the handler as message 1's obj.
                handler.sendMessage(handler.obtainMessage(1, bookmarks));
            }
        }
    };

    private OnImportProgressListener importCallback = new OnImportProgressListener() {
        @Override
        public void onImportProgress(int success, int total) {
            if (handler != null) {
                // The success count travels as arg1 and the total as arg2. The handler reads only
                // arg1.
                handler.sendMessage(handler.obtainMessage(2, success, total));
            }
        }
    };

    public void setSourceType(int type) {
        sourceType = type;
    }

    @Override
    public void refresh() {
        // Clearing the fragment's list does not touch the adapter's copy, so the old rows stay on
        // screen until message 1 delivers the new result.
        if (bookmarks != null) {
            bookmarks.clear();
        }
        BrowserDataManager.getInstance().queueQueryBookmarks(bookmarkCallback);
    }

    public void setNightMode(boolean b) {
        nightMode = b;
        // Before initViews has run, only the flag is stored, and initViews applies it later.
        if (importButton == null) {
            return;
        }
        if (nightMode) {
            importButton.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            divider.setBackgroundColor(context.getResources().getColor(R.color.night_divider_color));
            emptyView.setTextColor(context.getResources().getColor(R.color.night_summary_text_color));
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, emptyDrawableNight, null, null);
        } else {
            importButton.setTextColor(context.getResources().getColor(R.color.blue_text_color));
            divider.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            ThemeManager.getInstance(context).applyHalfTextColor(emptyView);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, emptyDrawableDay, null, null);
        }
        // The adapter only stores the flag, so rows pick up the new colors the next time they are
        // bound.
        adapter.setNightMode(nightMode);
        ThemeManager.getInstance(context).applySelectorBackground((View) importButton, false, false);
        ThemeManager.getInstance(context).applyListSelector(listView);
    }

    @Override
    public int getItemCount() {
        if (adapter != null) {
            return adapter.getCount();
        }
        return 0;
    }

    /**
     * Returns true when a popup was showing and has been dismissed, and false when there is no
     * adapter.
     */
    public final boolean hidePopup() {
        if (adapter == null) {
            return false;
        }
        return adapter.dismissPopup();
    }
    /**
     * Passes the edit screen's result on to the adapter. Null data, or a missing adapter, is
     * ignored.
     */
    public final void onEditResult(Intent data) {
        if (data != null && adapter != null) {
            adapter.onEditResult(data);
        }
    }


    public interface OnBookmarkListListener {
        void onBookmarkListLoaded(ArrayList<BookmarkBase> bookmarks);
    }

    public interface OnBookmarksLoadedListener {
        void onBookmarksLoaded(ArrayList<BookmarkItem> bookmarks);
    }
    /**
     * importCount reaches finishImport as the success count that decides which toast is shown.
     */
    public interface OnImportProgressListener {
        void onImportProgress(int importCount, int totalCount);
    }
}
