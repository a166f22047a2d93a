package com.selvivo.browser.download_v2;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apollo.downloadlibrary.DownloadManager;
import com.okdownload.DownloadInfo;
import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileShareUtils;

/**
 * The downloads screen: the downloads in progress, then the finished ones, each group under its
 * header, kept up to date as the downloader reports changes. A tap pauses a running download,
 * resumes a stopped one and opens a finished file; a long press (or the row menu's "Select")
 * starts selecting rows, which the delete button removes with their files.
 */
public class DownloadListActivity extends ThemeBaseActivity implements DownloadManager.DownloadListener {

    /** What the rows and their menu report. */
    public interface ItemActionListener {
        void onItemClick(View view, DownloadListAdapter.DownloadItem item, int position);

        void onItemLongClick(View view, DownloadListAdapter.DownloadItem item, int position);

        void onPlayClick(DownloadListAdapter.DownloadItem item, int percent, int position);
    }

    private final List<DownloadListAdapter.DownloadItem> items = new ArrayList<>();
    private DownloadListAdapter adapter;
    private View deleteButton;
    private boolean selecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        RecyclerView list = (RecyclerView) findViewById(R.id.download_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadListAdapter(this, items);
        adapter.setListener(new ItemActionListener() {
            @Override
            public void onItemClick(View view, DownloadListAdapter.DownloadItem item, int position) {
                onRowClick(item, position);
            }

            @Override
            public void onItemLongClick(View view, DownloadListAdapter.DownloadItem item, int position) {
                item.selected = true;
                setSelecting(true);
            }

            @Override
            public void onPlayClick(DownloadListAdapter.DownloadItem item, int percent, int position) {
                // The part received so far plays once more than 30 percent is there.
                if (percent > 30) {
                    openFile(item.info);
                }
            }
        });
        list.setAdapter(adapter);
        deleteButton = findViewById(R.id.download_delete_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        DownloadManager.getInstance(this).addListener(this);
        refresh();
    }

    @Override
    protected void onDestroy() {
        DownloadManager.getInstance(this).removeListener(this);
        adapter.dismissMenu();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (selecting) {
            setSelecting(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDownloadChanged(DownloadInfo info) {
        refresh();
    }

    private void onRowClick(DownloadListAdapter.DownloadItem item, int position) {
        if (selecting) {
            item.selected = !item.selected;
            adapter.notifyItemChanged(position);
        } else if (item.info.status == 200) {
            BrowserSettings.getInstance(this).updateDownloadedVideos(item.info.id, false);
            openFile(item.info);
        } else if (item.info.status == 190 || item.info.status == 192) {
            DownloadManager.getInstance(this).pause(item.info.id);
        } else {
            DownloadManager.getInstance(this).resume(item.info.id);
        }
    }

    private void openFile(DownloadInfo info) {
        FileUtils.openFile(this, info.filePath, FileShareUtils.getExtension(info.filePath),
                new File(info.filePath).length(), "download_list");
    }

    private void setSelecting(boolean selecting) {
        this.selecting = selecting;
        if (!selecting) {
            for (DownloadListAdapter.DownloadItem item : items) {
                item.selected = false;
            }
        }
        deleteButton.setVisibility(selecting ? View.VISIBLE : View.GONE);
        adapter.setSelectionMode(selecting);
    }

    private void deleteSelected() {
        NotificationManager notifications = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        for (DownloadListAdapter.DownloadItem item : items) {
            if (item.selected && item.info != null) {
                DownloadManager.getInstance(this).remove(item.info.id);
                BrowserSettings.getInstance(this).updateDownloadedVideos(item.info.id, false);
                notifications.cancel((int) item.info.id);
            }
        }
        setSelecting(false);
        refresh();
    }

    /** Rebuilds the rows from the downloader: header, running rows, header, finished rows. */
    private void refresh() {
        List<Long> selected = new ArrayList<>();
        for (DownloadListAdapter.DownloadItem item : items) {
            if (item.selected) {
                selected.add(item.info.id);
            }
        }
        List<DownloadListAdapter.DownloadItem> running = new ArrayList<>();
        List<DownloadListAdapter.DownloadItem> done = new ArrayList<>();
        for (DownloadInfo info : DownloadManager.getInstance(this).query()) {
            DownloadListAdapter.DownloadItem item =
                    new DownloadListAdapter.DownloadItem(info, info.status == 200 ? 1 : 2);
            item.selected = selected.contains(info.id);
            (info.status == 200 ? done : running).add(item);
        }
        items.clear();
        items.add(new DownloadListAdapter.DownloadItem(null, 3));
        items.addAll(running);
        items.add(new DownloadListAdapter.DownloadItem(null, 3));
        items.addAll(done);
        adapter.notifyDataSetChanged();
    }
}
