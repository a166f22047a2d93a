/*
 * Builds a non-cancelable, full-width, centered dialog with a title, message, sub-message, image,
 * up to three text buttons, a tappable checkbox row and a close icon, all looked up from one
 * layout by fixed IDs. The layout constructor finds the views and wires the checkbox toggle and a
 * default close action. The night-mode constructor then goes through setNightMode, which stores
 * the flag before applyTheme recolors the views and redraws the checkbox. Callers fill in texts
 * and attach button listeners through the setters after construction.
 */
package com.selvivo.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

public class CommonDialog2 extends Dialog {
    protected View dialogLayout;
    private View dividerLeft;
    private View dividerMiddle;
    protected TextView titleView;
    protected TextView messageView;
    protected TextView subMessageText = null;
    protected TextView rightButton;
    protected TextView middleButton;
    protected TextView leftButton;

    /**
     * Starts unchecked and is flipped only by taps on the checkbox row; updateCheckbox reads it to
     * pick the icon.
     */
    private boolean checked = false;
    private ImageView checkboxIcon;
    private LinearLayout checkboxLayout;
    private TextView checkboxText;
    private ImageView closeButton;

    private ImageView dialogImage;

    private Context context;
    /**
     * Read by updateCheckbox for the unchecked tint, so it has to be assigned before any redraw;
     * it stays false when only the layout constructor is used.
     */
    private boolean nightMode;

    public CommonDialog2(Context context, boolean nightMode) {
        this(context, R.layout.common_dialog_with_close_btn);
        // Runs after every view has been found, because theming touches nearly all of them.
        setNightMode(nightMode);
    }

    public CommonDialog2(Context context, int layoutResID) {
        super(context, R.style.dialog);
        setContentView(layoutResID);
        this.context = context;
        dialogLayout = findViewById(R.id.dialog_layout);
        dividerLeft = findViewById(R.id.divider_left);
        dividerMiddle = findViewById(R.id.divider_middle);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        subMessageText = (TextView)findViewById(R.id.dialog_sub_message);
        rightButton = (TextView) findViewById(R.id.btn_right);
        middleButton = (TextView) findViewById(R.id.btn_middle);
        leftButton = (TextView) findViewById(R.id.btn_left);
        checkboxLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
        checkboxIcon = (ImageView) findViewById(R.id.checkbox);
        dialogImage = (ImageView) findViewById(R.id.dialog_img);
        checkboxText = (TextView)findViewById(R.id.checkbox_text);

        // Any layout passed here must define checkbox_layout and close_btn, since both are
        // dereferenced at once and a missing one fails during construction.
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips first and then redraws, so the icon always shows the new state; going from
                // unchecked to checked shows checkbox_on tinted blue.
                checked = !checked;
                updateCheckbox();
            }
        });
        closeButton = (ImageView) findViewById(R.id.close_btn);
        // The default close action is a plain dismiss; setCloseListener replaces this listener, so
        // a replacement must dismiss the dialog itself if that is wanted.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // With cancel disabled, back and outside taps do not close the dialog; it closes through
        // the close icon or code that calls dismiss.
        setCancelable(false);
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            // Takes the full screen width and the content height, centered on screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setSubMessage(int resId){
        subMessageText.setText(resId);
    }

    public void setDialogImage(int resId){
        dialogImage.setImageResource(resId);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setRightButton(int id, View.OnClickListener listener) {
        rightButton.setText(id);
        rightButton.setOnClickListener(listener);
    }

    public void setLeftButton(int id, View.OnClickListener listener){
        leftButton.setText(id);
        leftButton.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener){
        closeButton.setOnClickListener(listener);
    }

    public void setLeftTextColor(int color) {
        leftButton.setTextColor(color);
    }
    /**
     * Step order is free except that updateCheckbox comes last and reads the nightMode field
     * rather than this parameter, which is why setNightMode assigns the field first.
     */
    private final void applyTheme(boolean nightMode) {
        if (nightMode) {
            dialogLayout.setBackgroundResource(R.drawable.dialog_four_corners_night_bg);
        } else {
            dialogLayout.setBackgroundResource(R.drawable.dialog_four_corners_white_bg);
        }

        int unifyTextColor;
        if (nightMode) {
            unifyTextColor = context.getResources().getColor(R.color.night_main_text_color);
        } else {
            unifyTextColor = context.getResources().getColor(R.color.def_theme_main_text_color);
        }
        titleView.setTextColor(unifyTextColor);
        messageView.setTextColor(unifyTextColor);
        leftButton.setTextColor(unifyTextColor);
        checkboxText.setTextColor(unifyTextColor);

        // By day the sub-message uses its own menu color instead of the shared main text color; at
        // night it shares the main night color.
        if(nightMode){
            subMessageText.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
        }else{
            subMessageText.setTextColor(context.getResources().getColor(R.color.menu_normal_text_color));
        }

        // All three dividers get the same color: night_divider_color at night and
        // dividing_line_color by day.
        findViewById(R.id.divider).setBackgroundColor(nightMode ? context.getResources().getColor
                (R.color.night_divider_color) : context.getResources().getColor(R.color.dividing_line_color));
        dividerLeft.setBackgroundColor(nightMode ? context.getResources().getColor
                (R.color.night_divider_color) : context.getResources().getColor(R.color.dividing_line_color));
        dividerMiddle.setBackgroundColor(nightMode ? context.getResources().getColor
                (R.color.night_divider_color) : context.getResources().getColor(R.color.dividing_line_color));
        // Night mode uses selector_bg_white and day mode selector_bg for all three buttons alike.
        int buttonBgDrawable = nightMode ? R.drawable.selector_bg_white : R.drawable.selector_bg;
        leftButton.setBackgroundResource(buttonBgDrawable);
        middleButton.setBackgroundResource(buttonBgDrawable);
        rightButton.setBackgroundResource(buttonBgDrawable);
        updateCheckbox();
    }

    /**
     * When checked, it shows checkbox_on multiplied with blue in both themes and leaves the icon
     * background as it was. When unchecked, it shows the empty box tinted with the theme's main
     * text color through ImageView's default SRC_ATOP filter, plus a theme selector background.
     */
    private void updateCheckbox() {
        if (checked) {
            checkboxIcon.setImageResource(R.drawable.checkbox_on);
            checkboxIcon.setColorFilter(context.getResources().getColor(R.color.blue_text_color), PorterDuff.Mode.MULTIPLY);
        } else {
            checkboxIcon.setImageResource(R.drawable.status_download_all_uncheck);
            if (nightMode) {
                checkboxIcon.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
                checkboxIcon.setBackgroundResource(R.drawable.selector_bg_white);
            } else {
                checkboxIcon.setColorFilter(context.getResources().getColor(R.color.def_theme_main_text_color));
                checkboxIcon.setBackgroundResource(R.drawable.selector_bg);
            }
        }
    }

    /**
     * Re-themes the dialog at any time; the field is set before applyTheme because applyTheme's
     * final updateCheckbox call reads it.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        applyTheme(nightMode);
    }

}
