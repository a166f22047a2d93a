/*
 * Shows a centered, full-width rename dialog with an edit box plus confirm and cancel labels. The
 * caller supplies the click handling, and the dialog itself neither reads the text nor dismisses
 * on those clicks, so the caller reads getFileName and dismisses.
 */
package com.selvivo.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

public class RenameFileDialog extends Dialog{

    private LinearLayout rootLayoutView;
    private EditText contentView;
    private TextView tvSure;
    private TextView tvCancel;
    private Context context;

    public RenameFileDialog(Context context) {
        this(context, R.layout.app_layout_dialog_rename_file);
        bindEvent();
    }

    public RenameFileDialog(Context context, int layout) {
        super(context, R.style.InputDialog);
        setContentView(layout);
        this.context = context;
        setCancelable(true);
        setupWindow();
        bindEvent();
    }

    private void setupWindow(){
        Window window = getWindow();
        if(window != null ) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void bindEvent(){
        rootLayoutView = findViewById(R.id.ll_root_view);
        contentView = findViewById(R.id.et_content);
        tvSure = findViewById(R.id.tv_sure);
        tvCancel = findViewById(R.id.tv_cancel);
    }

    /**
     * Puts the cursor after the last character so that typing appends to the name; content must
     * not be null, since its length is read.
     */
    public void setFileName(String content){
        contentView.setText(content);
        contentView.setSelection(content.length());
    }

    public void setSureClickListener(View.OnClickListener onClickListener) {
        tvSure.setOnClickListener(onClickListener);
    }

    public void setCancelClickListener(View.OnClickListener onClickListener) {
        tvCancel.setOnClickListener(onClickListener);
    }

    /**
     * Returns the text as typed, untrimmed and possibly empty, and any checking is left to the
     * caller.
     */
    public String getFileName(){
        return contentView.getText().toString();
    }

    /**
     * Focus is requested after super.show so the edit box gets it once the window is attached.
     */
    @Override
    public void show() {
        super.show();
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
    }

}
