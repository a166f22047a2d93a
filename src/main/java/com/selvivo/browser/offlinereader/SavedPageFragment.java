package com.selvivo.browser.offlinereader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.HistoryActionListener;
import com.selvivo.browser.download.DownloadDataManager;
import com.selvivo.browser.offlinereader.callback.OfflineListCallback;
import com.selvivo.browser.widgets.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadRecord;

/**
 * The saved pages tab of the bookmarks and history screen: the pages saved for offline reading,
 * newest first, each with its title and address. A tap hands the page's saved-page reference
 * ("saved_page_" + file name + "apus_file_name_end" + address) to the host, which opens it.
 */
public class SavedPageFragment extends BaseFragment implements OfflineListCallback,
        AdapterView.OnItemClickListener {
    private final List<DownloadRecord> records = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<DownloadRecord> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_pages, container, false);
        ListView listView = (ListView) view.findViewById(R.id.saved_page_list);
        listView.setEmptyView(view.findViewById(R.id.saved_page_empty));
        adapter = new ArrayAdapter<DownloadRecord>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, records) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                DownloadRecord record = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(record.title);
                ((TextView) row.findViewById(android.R.id.text2)).setText(record.url);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refresh();
        return view;
    }

    /** Reloads the list; the screen may ask before the page's view exists, which loads it then. */
    @Override
    public void refresh() {
        if (adapter != null) {
            DownloadDataManager.getInstance().queueList(this);
        }
    }

    /** Comes on the data manager's thread; the rows change on the main thread. */
    @Override
    public void onListLoaded(final ArrayList<DownloadRecord> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                records.clear();
                if (list != null) {
                    records.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadRecord record = records.get(position);
        ((HistoryActionListener) getActivity()).onUrlOpen(
                "saved_page_" + record.name + "apus_file_name_end" + record.url);
    }
}
