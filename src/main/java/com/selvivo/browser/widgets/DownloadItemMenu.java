package com.selvivo.browser.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selvivo.browser.R;
import com.selvivo.browser.download_v2.DownloadListActivity;
import com.selvivo.browser.download_v2.DownloadListAdapter;

/**
 * "More" popup of one download row: open the item, or start selecting rows with it (as a long
 * press does). Each choice closes the popup and goes to the list's action listener.
 */
public class DownloadItemMenu extends PopupWindow implements View.OnClickListener {
    private final DownloadListAdapter.DownloadItem item;
    private final int position;
    private DownloadListActivity.ItemActionListener listener;
    private View anchor;

    public DownloadItemMenu(Context context, DownloadListAdapter.DownloadItem item, int position) {
        super(LayoutInflater.from(context).inflate(R.layout.widgets_download_item_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.item = item;
        this.position = position;
        getContentView().findViewById(R.id.download_menu_open).setOnClickListener(this);
        getContentView().findViewById(R.id.download_menu_select).setOnClickListener(this);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void setListener(DownloadListActivity.ItemActionListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        this.anchor = anchor;
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.download_menu_open) {
            listener.onItemClick(anchor, item, position);
        } else {
            listener.onItemLongClick(anchor, item, position);
        }
    }
}
