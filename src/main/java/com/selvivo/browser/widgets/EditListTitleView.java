package com.selvivo.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

/**
 * Bar shown instead of the title while a list is edited: cancel, the selected count, and a
 * select-all toggle that reports its new state to the listener.
 */
public class EditListTitleView extends LinearLayout implements View.OnClickListener {
    private final TextView cancelView;
    private final TextView countView;
    private final TextView selectAllView;
    private ViewClickListener listener;
    private boolean selectedAll;

    public EditListTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widgets_edit_list_title, this, true);
        cancelView = (TextView) findViewById(R.id.edit_list_cancel);
        countView = (TextView) findViewById(R.id.edit_list_count);
        selectAllView = (TextView) findViewById(R.id.edit_list_select_all);
        cancelView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
    }

    public void setViewClickListener(ViewClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedCountText(String text) {
        countView.setText(text);
    }

    public void setIsSelectedAll(boolean selectedAll) {
        this.selectedAll = selectedAll;
        selectAllView.setText(selectedAll ? R.string.edit_list_deselect_all : R.string.edit_list_select_all);
    }

    public void applyNightMode(boolean nightMode) {
        int color = getResources().getColor(nightMode ? R.color.widgets_night_text_color : R.color.widgets_text_color);
        cancelView.setTextColor(color);
        countView.setTextColor(color);
        selectAllView.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == cancelView) {
            listener.onCancel();
        } else {
            setIsSelectedAll(!selectedAll);
            listener.onSelectAll(selectedAll);
        }
    }

    public interface ViewClickListener {
        void onSelectAll(boolean isSelectedAll);

        void onCancel();
    }
}
