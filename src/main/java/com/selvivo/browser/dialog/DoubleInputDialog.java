/*
 * Shows a dialog with a title, a subtitle and two labelled text fields, plus a left and a right
 * button. The layout constructor finds all views by id. The night-mode constructor uses the
 * common_dialog2 layout, colours everything for the mode and stores the flag that applyTheme reads
 * later. Callers set the labels and listeners, show the dialog, and read both fields as strings in
 * their button handlers.
 */
package com.selvivo.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivo.browser.R;

public class DoubleInputDialog extends Dialog {
    protected View dialogLayout;
    private View dividerLeft;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView firstLabel;
    protected EditText firstInput;
    protected TextView secondLabel;
    protected EditText secondInput;
    protected TextView rightButton;
    protected TextView leftButton = null;
    private Context context;
    /**
     * False unless the night-mode constructor sets it; applyTheme reads it to choose the left
     * button colour.
     */
    private boolean nightMode = false;

    /**
     * Views are found only after setContentView. The layout must contain every id looked up here,
     * and also the divider that setNightMode fetches later.
     */
    public DoubleInputDialog(Context context, int resLayout) {
        super(context, R.style.dialog);
        setContentView(resLayout);
        this.context = context;
        dialogLayout = findViewById(R.id.dialog_layout);
        dividerLeft = findViewById(R.id.divider_left);
        titleView = (TextView)findViewById(R.id.dialog_title);
        subtitleView = (TextView)findViewById(R.id.dialog_subtitle);
        firstLabel = (TextView)findViewById(R.id.first_label);
        firstInput = (EditText)findViewById(R.id.first_edit);
        secondLabel = (TextView)findViewById(R.id.second_label);
        secondInput = (EditText)findViewById(R.id.second_edit);
        rightButton = (TextView)findViewById(R.id.btn_right);
        leftButton = (TextView)findViewById(R.id.btn_left);
        setCancelable(true);
        setupWindow();
    }

    /**
     * Uses the common_dialog2 layout, and the night or day colours are fixed from construction on.
     */
    public DoubleInputDialog(Context context, boolean nightMode) {
        this(context, R.layout.common_dialog2);
        setNightMode(nightMode);
    }

    /**
     * Full width and content height; unlike the other dialogs here, no gravity is set.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null){
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setFirstLabel(int resId) {
        firstLabel.setText(resId);
    }

    /**
     * Returns the field's current text without trimming, and an empty string when nothing was
     * typed.
     */
    public String getFirstInput() {
        return firstInput.getText().toString();
    }

    /**
     * Returns whether focus moved to the first field; nothing here opens the keyboard.
     */
    public boolean requestFirstFocus() {
        return firstInput.requestFocus();
    }

    /**
     * Same rules as the first field: untrimmed text, empty when nothing was typed.
     */
    public String getSecondInput() {
        return secondInput.getText().toString();
    }

    public void setSecondLabel(int resId) {
        secondLabel.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int id) {
        titleView.setText(id);
    }

    public void setRightButton(int textId, View.OnClickListener listener) {
        rightButton.setText(textId);
        rightButton.setOnClickListener(listener);
    }

    public void setLeftButton(int textId, View.OnClickListener listener) {
        leftButton.setText(textId);
        leftButton.setOnClickListener(listener);
    }

    public void setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    /**
     * The left button gets the mode's main text colour and the right button turns blue, replacing
     * the main text colour that setNightMode gave it, so call this after construction.
     */
    public void applyTheme() {
        if (nightMode)
            setLeftButtonTextColor(context.getResources().getColor(R.color.night_main_text_color));
        else
            setLeftButtonTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
        setRightButtonTextColor(context.getResources().getColor(R.color.blue_text_color));
    }

    /**
     * Private, so the mode is fixed at construction. Both branches colour the same views and
     * differ only in the resources used, so a view added to the layout needs a line in each
     * branch.
     */
    private void setNightMode(boolean isNightMode) {
        nightMode = isNightMode;
        if (isNightMode) {
            dialogLayout.setBackgroundResource(R.drawable.dialog_four_corners_night_bg);
            dividerLeft.setBackgroundColor(context.getResources().getColor(R.color.night_divider_color));
            titleView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            subtitleView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            firstLabel.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            secondLabel.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            // The top divider is looked up each time instead of being kept in a field.
            findViewById(R.id.divider).setBackgroundColor(context.getResources().getColor(R.color.night_divider_color));
            leftButton.setBackgroundResource(R.drawable.selector_bg_white);
            rightButton.setBackgroundResource(R.drawable.selector_bg_white);
            rightButton.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            firstInput.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            secondInput.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            dialogLayout.setBackgroundResource(R.drawable.dialog_four_corners_white_bg);
            dividerLeft.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            titleView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            subtitleView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            firstLabel.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            secondLabel.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            findViewById(R.id.divider).setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            leftButton.setBackgroundResource(R.drawable.selector_bg);
            rightButton.setBackgroundResource(R.drawable.selector_bg);
            rightButton.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            firstInput.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            secondInput.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
        }
    }
}
