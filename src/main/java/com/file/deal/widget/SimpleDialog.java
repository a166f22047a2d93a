/*
 * A two-button message dialog with a title, body text and a "don't show again" checkbox row, built
 * fully in the constructor so the chained setters can run before show. onCreate then sizes the
 * window and turns off cancelation, and a single onClick handles both buttons and the checkbox
 * row.
 */
package com.file.deal.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.file.deal.R;

import com.selvivo.browser.utils.UiUtils;

/**
 * 简单的对话框
 */
public class SimpleDialog extends Dialog implements View.OnClickListener {
    private final TextView titleView;
    private final TextView contentView;
    private final MaterialDialogButton leftButton;
    private final MaterialDialogButton rightButton;
    /**
     * Both start true and nothing in this class changes them, so either button closes the dialog
     * before its listener runs.
     */
    private boolean dismissOnRightClick = true;
    private boolean dismissOnLeftClick = true;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private final Resources resources;
    /**
     * Shared by all instances and read from resources on the first onCreate; 0 means it has not
     * been loaded yet.
     */
    private static int horizontalMargin;
    private boolean cancelableFlag;
    private final View notShowNextView;
    private final PaddingCheckBox checkBox;

    public SimpleDialog(Context context) {
        super(context, R.style.dialog);
        resources = context.getResources();
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_simple_dialog);
        titleView = (TextView) findViewById(R.id.tvDialogTitle);
        contentView = (TextView) findViewById(R.id.tvDialogContent);
        leftButton = (MaterialDialogButton) findViewById(R.id.tvDialogLeftTV);
        leftButton.setOnClickListener(this);
        rightButton = (MaterialDialogButton) findViewById(R.id.tvDialogRightTV);
        rightButton.setOnClickListener(this);
        notShowNextView = findViewById(R.id.not_show_next);
        notShowNextView.setOnClickListener(this);
        checkBox = (PaddingCheckBox) findViewById(R.id.cb);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (horizontalMargin == 0) {
            horizontalMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_margin_horizontal);
        }
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, a 1080px screen with a 40px margin gives a 1000px-wide window.
        lp.width = UiUtils.getScreenWidth(getContext()) - horizontalMargin * 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // cancelableFlag is not assigned in this class and stays false, so back presses and
        // outside touches don't close the dialog.
        setCanceledOnTouchOutside(cancelableFlag);
        setCancelable(cancelableFlag);
    }

    public SimpleDialog setContent(CharSequence contentText) {
        // 支持换行符\n
        contentView.setText(contentText.toString().replace("\\n","\n"));
        return this;
    }

    public SimpleDialog setLeftButton(int txtID, View.OnClickListener listener) {
        return setLeftButton(resources.getString(txtID), listener);
    }

    public SimpleDialog setLeftButton(String txt, View.OnClickListener listener) {
        leftButton.setText(txt);
        leftClickListener = listener;
        // MaterialDialogButton.setText ignores empty text, so an empty label keeps the layout's
        // text; this call is also what makes the left button visible.
        leftButton.setVisibility(View.VISIBLE);
        return this;
    }

    public SimpleDialog setRightButton(int txtID,int txtColorID, View.OnClickListener listener) {
        // Passing -1 skips the color step in the String overload; the color resource is then
        // resolved and applied here.
        setRightButton(resources.getString(txtID), -1, listener);
        if (txtColorID != -1) {
            rightButton.setTextColor(resources.getColor(txtColorID));
        }
        return this;
    }

    public SimpleDialog setRightButton(String txt,int txtColorId, View.OnClickListener listener) {
        rightButton.setText(txt);
        // In this overload txtColorId is used as a color value, not a resource id. -1 means keep
        // the current color, so opaque white, which is also -1, can't be set this way.
        if(txtColorId != -1){
            rightButton.setTextColor(txtColorId);
        }
        rightClickListener = listener;
        return this;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvDialogLeftTV) {
            // Dismissing comes first, so the listener runs while the dialog is already closing.
            if (dismissOnLeftClick) {
                dismiss();
            }
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            }
        } else if (id == R.id.tvDialogRightTV) {
            if (dismissOnRightClick) {
                dismiss();
            }
            if (rightClickListener != null) {
                rightClickListener.onClick(v);
            }
        } else if (id == R.id.not_show_next) {
            // Tapping anywhere in the row flips the checkbox.
            checkBox.toggle();
        }
    }
}
