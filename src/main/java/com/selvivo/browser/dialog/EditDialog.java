/*
 * Shows a dialog with a title, a message and one editable text field, closed through up to three
 * buttons. The constructors find each view by id, and the night-mode constructor then colours the
 * common_dialog3 layout and stores the flag that applyTheme reads. Callers fill in the text, set
 * button listeners, may focus the field, and read its contents with getInputText. applyMargins
 * narrows the card by replacing its layout params.
 */
package com.selvivo.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.utils.UiUtils;

public class EditDialog extends Dialog {

    protected View dialogLayout;
    protected TextView titleView;
    protected TextView messageView;
    protected EditText inputValue;
    protected TextView rightButton;
    protected TextView middleButton;
    protected TextView leftButton = null;
    private Context context;
    private View dividerLeft;
    /**
     * False unless the night-mode constructor sets it; applyTheme uses it to choose the left and
     * middle button colours.
     */
    private boolean nightMode = false;
    private View dividerMiddle;

    /**
     * Views are looked up only after setContentView, and the layout must hold every id used here
     * as well as the divider that setNightMode fetches.
     */
    public EditDialog(Context context, int resLayout) {
        super(context, R.style.dialog);
        setContentView(resLayout);
        this.context = context;
        dialogLayout = findViewById(R.id.dialog_layout);
        titleView = (TextView)findViewById(R.id.dialog_title);
        messageView = (TextView)findViewById(R.id.dialog_message);
        inputValue = (EditText)findViewById(R.id.dialog_message_value);
        rightButton = (TextView)findViewById(R.id.btn_right);
        middleButton = (TextView) findViewById(R.id.btn_middle);
        leftButton = (TextView) findViewById(R.id.btn_left);
        dividerLeft = findViewById(R.id.divider_left);
        dividerMiddle = findViewById(R.id.divider_middle);
        setCancelable(true);
        setupWindow();
    }

    /**
     * Uses the common_dialog3 layout and colours it for the given mode straight after the lookups.
     */
    public EditDialog(Context context, boolean nightMode) {
        this(context, R.layout.common_dialog3);
        setNightMode(nightMode);
    }

    /**
     * Centres the window at full width, with height wrapped to content; it is skipped when there
     * is no window.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null){
            window.setGravity(Gravity.CENTER);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setInputText(CharSequence inputText) {
        inputValue.setText(inputText);
    }

    /**
     * Hiding the field leaves the title, the message and the buttons.
     */
    public void setInputVisibility(int visibility) {
        inputValue.setVisibility(visibility);
    }

    /**
     * Unlike in CommonDialog, the title's visibility is set explicitly and does not follow its
     * text.
     */
    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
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

    public void setMiddleButton(int textId, View.OnClickListener listener) {
        middleButton.setText(textId);
        middleButton.setOnClickListener(listener);
    }

    public void setLeftButton(int textId, View.OnClickListener listener) {
        leftButton.setText(textId);
        leftButton.setOnClickListener(listener);
    }

    /**
     * The divider and the middle button change together, so no divider is left next to a hidden
     * button.
     */
    public void setMiddleButtonVisibility(int visibility) {
        dividerMiddle.setVisibility(visibility);
        middleButton.setVisibility(visibility);
    }

    /**
     * The left button and its divider are hidden or shown as a pair.
     */
    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
        dividerLeft.setVisibility(visibility);
    }

    public void setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setMiddleButtonTextColor(int color) {
        middleButton.setTextColor(color);
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void requestInputFocus() {
        inputValue.requestFocus();
    }

    /**
     * Returns the text untrimmed, and an empty string when the field is empty.
     */
    public String getInputText() {
        return inputValue.getText().toString();
    }

    /**
     * The left and middle buttons take the stored mode's main text colour, and the right button
     * turns blue, replacing the main text colour that setNightMode gave it.
     */
    public void applyTheme() {
        if (nightMode) {
            setLeftButtonTextColor(context.getResources().getColor(R.color.night_main_text_color));
            setMiddleButtonTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            setLeftButtonTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            setMiddleButtonTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
        }
        setRightButtonTextColor(context.getResources().getColor(R.color.blue_text_color));
    }

    /**
     * The left button becomes blue and the other two take the default button colour, whatever the
     * mode.
     */
    public void applyConfirmTheme() {
        setLeftButtonTextColor(context.getResources().getColor(R.color.blue_text_color));
        setMiddleButtonTextColor(context.getResources().getColor(R.color.default_but_text_color));
        setRightButtonTextColor(context.getResources().getColor(R.color.default_but_text_color));
    }

    /**
     * Private and called only from the night-mode constructor. Both branches paint the same views,
     * the card, dividers, title, message, field and button selectors, with night or day resources,
     * so a new view needs a line in each branch.
     */
    private void setNightMode(boolean isNightMode) {
        nightMode = isNightMode;
        if (isNightMode) {
            dialogLayout.setBackgroundResource(R.drawable.dialog_four_corners_night_bg);
            dividerLeft.setBackgroundColor(context.getResources().getColor(R.color.night_divider_color));
            dividerMiddle.setBackgroundColor(context.getResources().getColor(R.color.night_divider_color));
            titleView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            messageView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            inputValue.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            findViewById(R.id.divider).setBackgroundColor(context.getResources().getColor(R.color.night_divider_color));
            leftButton.setBackgroundResource(R.drawable.selector_bg_white);
            middleButton.setBackgroundResource(R.drawable.selector_bg_white);
            rightButton.setBackgroundResource(R.drawable.selector_bg_white);
            rightButton.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            dialogLayout.setBackgroundResource(R.drawable.dialog_four_corners_white_bg);
            dividerLeft.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            dividerMiddle.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            titleView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            messageView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            inputValue.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            findViewById(R.id.divider).setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            leftButton.setBackgroundResource(R.drawable.selector_bg);
            middleButton.setBackgroundResource(R.drawable.selector_bg);
            rightButton.setBackgroundResource(R.drawable.selector_bg);
            rightButton.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
        }
    }

    /**
     * Replaces the card's layout params with new FrameLayout params of full width and wrapped
     * height, with 40 dp margins left and right converted to pixels by UiUtils.dp2px. Any params
     * set on the card before, such as gravity, are replaced, and nothing happens when the layout
     * has no dialog_layout view.
     */
    public void applyMargins() {
        if (dialogLayout != null) {
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(UiUtils.dp2px(context, 40.0F), 0, UiUtils.dp2px(context, 40.0F), 0);
            dialogLayout.setLayoutParams(layoutParams);
        }
    }
}
