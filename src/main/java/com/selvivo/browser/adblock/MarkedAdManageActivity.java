package com.selvivo.browser.adblock;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.download.DownloadDataManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.CloseUtils;

/**
 * The sites whose ads the user marked, with the number marked and blocked on each
 * (MarkedAdListAdapter). A tap selects a site; delete removes the selected sites' marks, clear
 * sets every blocked count back to zero.
 */
public class MarkedAdManageActivity extends ThemeBaseActivity {
    private final List<MarkedAdListAdapter.MarkedAdItem> items = new ArrayList<>();
    private MarkedAdListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marked_ad_manage);
        adapter = new MarkedAdListAdapter(this, items);
        ListView list = (ListView) findViewById(R.id.marked_ad_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MarkedAdListAdapter.MarkedAdItem item = adapter.getAdItem(position);
                item.selected = !item.selected;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.marked_ad_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).selected) {
                        DownloadDataManager.getInstance().queueRemove(items.remove(i).site.hashCode());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.marked_ad_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadDataManager.getInstance().requestClear();
                for (MarkedAdListAdapter.MarkedAdItem item : items) {
                    item.blockedCount = 0;
                }
                adapter.notifyDataSetChanged();
            }
        });
        load();
    }

    /** One row a site, with the number of elements marked on it. */
    private void load() {
        Cursor cursor = null;
        try {
            cursor = MarkedAdDao.queryAll(getContentResolver());
            while (cursor != null && cursor.moveToNext()) {
                String rules = cursor.getString(cursor.getColumnIndex("rule_item"));
                MarkedAdListAdapter.MarkedAdItem item = new MarkedAdListAdapter.MarkedAdItem();
                item.populate(cursor.getString(cursor.getColumnIndex("page_url_host")),
                        MarkedAdDao.countRules(rules),
                        cursor.getInt(cursor.getColumnIndex("block_ad_count")), false);
                items.add(item);
            }
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        adapter.notifyDataSetChanged();
    }
}
