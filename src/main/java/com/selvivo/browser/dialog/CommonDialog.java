/*
 * Builds and themes the browser's general message dialog: a title, a message or a checkbox row
 * that toggles on tap, and up to three text buttons laid out left, middle and right. The layout
 * constructor looks up every view by id, so any layout passed in must contain all of them,
 * including the checkbox views, whose click listener is attached at once. The night-mode
 * constructor then recolours backgrounds, text, dividers and the checkbox, and stores the
 * nightMode flag that applyTheme and updateCheckboxImage read later. Static factories assemble
 * ready dialogs for form resubmission, JavaScript alert, confirm and yes/no prompts, and a Flash
 * warning, and the JavaScript ones settle their JsResult from button handlers.
 */
package com.selvivo.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.UiUtils;
import unnamed.DialogUtils;

public class CommonDialog extends Dialog {

    protected View dialogLayout;
    private View dividerLeft;
    protected TextView titleView;
    protected TextView messageView;
    protected TextView rightButton;
    protected TextView middleButton;
    protected TextView leftButton = null;
    private Context context;
    private LinearLayout checkboxLayout;
    private ImageView checkboxImage;
    private TextView checkboxText;
    /**
     * Checkbox state, flipped by a tap on the checkbox row or forced to true by setChecked, and
     * read back by callers through isChecked.
     */
    private boolean checked = false;
    /**
     * Written only by setNightMode; it picks the colours in applyTheme and in the unchecked
     * checkbox image.
     */
    private boolean nightMode;
    private View dividerMiddle;

    /**
     * The content view must be set before the lookups below, because findViewById only finds views
     * once the layout is inflated; the dialog starts out cancelable and uses the dialog style.
     */
    public CommonDialog(Context context, int resLayout) {
        super (context, R.style.dialog);
        setContentView(resLayout);
        this.context = context;
        dialogLayout = findViewById(R.id.dialog_layout);
        dividerLeft = findViewById(R.id.divider_left);
        dividerMiddle = findViewById(R.id.divider_middle);
        titleView = (TextView)findViewById(R.id.dialog_title);
        messageView = (TextView)findViewById(R.id.dialog_message);
        rightButton = (TextView)findViewById(R.id.btn_right);
        middleButton = (TextView) findViewById(R.id.btn_middle);
        leftButton = (TextView) findViewById(R.id.btn_left);
        checkboxLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
        checkboxImage = (ImageView) findViewById(R.id.checkbox);
        checkboxText = (TextView) findViewById(R.id.checkbox_text);
        // Each tap toggles checked and redraws the image, but no listener is told, so callers read
        // isChecked inside a button handler.
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checked = !checked;
                updateCheckboxImage();
            }
        });
        setCancelable(true);
        setupWindow();
    }

    /**
     * Uses the common_dialog layout and applies night or day colours right after the views are
     * found.
     */
    public CommonDialog(Context context, boolean isNightMode) {
        this(context, R.layout.common_dialog);
        setNightMode(isNightMode);
    }

    /**
     * Centres the window and stretches it to full width with height wrapped to content; it is
     * skipped when the dialog has no window.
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

    public void setMessage(int id) {
        messageView.setText(id);
    }

    /**
     * An empty or null title sets the title view to GONE, so it takes no space; any other text
     * makes it visible again.
     */
    public void setTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Sets text from a string resource and leaves the title view's visibility as it is.
     */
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

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    /**
     * The middle button and its divider change together, so no divider is left next to a hidden
     * button.
     */
    public void setMiddleButtonVisibility(int visibility) {
        middleButton.setVisibility(visibility);
        dividerMiddle.setVisibility(visibility);
    }

    /**
     * The left button and its divider change together for the same reason.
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

    /**
     * The left and middle buttons take the main text colour of the stored mode, and the right
     * button is always blue. applyNightMode, run by the night-mode constructor, gives the right
     * button the main text colour, so calling this afterwards turns it blue.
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
     * Reverses the accent: the left button becomes blue and the other two use the default button
     * colour, whatever the mode.
     */
    public void applyConfirmTheme() {
        setLeftButtonTextColor(context.getResources().getColor(R.color.blue_text_color));
        setMiddleButtonTextColor(context.getResources().getColor(R.color.default_but_text_color));
        setRightButtonTextColor(context.getResources().getColor(R.color.default_but_text_color));
    }

    /**
     * Repaints each themed part for the given mode: the card background, the text of the title,
     * message, right button and checkbox label, the three dividers, and the pressed-state
     * selectors of all buttons. It ends with updateCheckboxImage, which reads the nightMode field,
     * so the field must already hold the new mode.
     */
    private final void applyNightMode(boolean isNightMode) {
        if (isNightMode) {
            dialogLayout.setBackgroundResource(R.drawable.dialog_four_corners_night_bg);
        } else {
            dialogLayout.setBackgroundResource(R.drawable.dialog_four_corners_white_bg);
        }
        int textColor = isNightMode ? context.getResources().getColor(R.color.night_main_text_color) : context.getResources().getColor(R.color.def_theme_main_text_color);
        titleView.setTextColor(textColor);
        messageView.setTextColor(textColor);
        rightButton.setTextColor(textColor);
        checkboxText.setTextColor(textColor);
        // The top divider is looked up on each call instead of being kept in a field.
        findViewById(R.id.divider).setBackgroundColor(isNightMode ? context.getResources().getColor(R.color.night_divider_color) : context.getResources().getColor(R.color.dividing_line_color));
        dividerLeft.setBackgroundColor(isNightMode ? context.getResources().getColor(R.color.night_divider_color) : context.getResources().getColor(R.color.dividing_line_color));
        dividerMiddle.setBackgroundColor(isNightMode ? context.getResources().getColor(R.color.night_divider_color) : context.getResources().getColor(R.color.dividing_line_color));
        int resId = isNightMode ? R.drawable.selector_bg_white : R.drawable.selector_bg;
        leftButton.setBackgroundResource(resId);
        middleButton.setBackgroundResource(resId);
        rightButton.setBackgroundResource(resId);
        updateCheckboxImage();
    }

    /**
     * The checkbox takes the message's place: the message view becomes GONE, so text from
     * setMessage is no longer shown.
     */
    public void showCheckbox() {
        messageView.setVisibility(View.GONE);
        checkboxLayout.setVisibility(View.VISIBLE);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the box to checked only; the row's tap listener is the only code that clears it.
     */
    public void setChecked() {
        checked = true;
        updateCheckboxImage();
    }

    /**
     * A checked box shows checkbox_on tinted blue with MULTIPLY. An unchecked box shows the
     * uncheck image tinted with the mode's main text colour and gets the mode's selector as
     * background.
     */
    private void updateCheckboxImage() {
        if (checked) {
            checkboxImage.setImageResource(R.drawable.checkbox_on);
            checkboxImage.setColorFilter(context.getResources().getColor(R.color.blue_text_color), PorterDuff.Mode.MULTIPLY);
        } else {
            checkboxImage.setImageResource(R.drawable.status_download_all_uncheck);
            if (nightMode) {
                checkboxImage.setColorFilter(context.getResources().getColor(R.color.night_main_text_color));
                checkboxImage.setBackgroundResource(R.drawable.selector_bg_white);
            } else {
                checkboxImage.setColorFilter(context.getResources().getColor(R.color.def_theme_main_text_color));
                checkboxImage.setBackgroundResource(R.drawable.selector_bg);
            }
        }
    }

    /**
     * The field is stored before repainting because updateCheckboxImage, called at the end of
     * applyNightMode, reads the field and not the argument.
     */
    public void setNightMode(boolean isNightMode) {
        nightMode = isNightMode;
        applyNightMode(isNightMode);
    }

    /**
     * Builds a form-resubmission prompt with OK on the right and Cancel on the left but does not
     * show it. The given listeners run as they are, with no dismissal added here, so the caller
     * shows the dialog and closes it.
     */
    public final static CommonDialog createResubmitDialog(Context context, boolean nightMode, View.OnClickListener okOnClickListener, View.OnClickListener cancelOnClickListener) {
        CommonDialog dialog = new CommonDialog(context, nightMode);

        dialog.setTitle(R.string.form_resubmit_title);
        dialog.setMessage(R.string.form_resubmit_message);
        dialog.applyTheme();
        dialog.setRightButton(R.string.ok, okOnClickListener);
        dialog.setLeftButton(R.string.cancel, cancelOnClickListener);
        return dialog;
    }

    /**
     * Shows a JavaScript confirm: OK dismisses and confirms jsResult, and Cancel dismisses and
     * cancels it. Back and outside-touch cancelling are switched off, so the dialog closes through
     * a button, which answers jsResult.
     */
    public final static void showConfirmDialog(Context context, boolean nightMode, String title, String msg, final JsResult jsResult) {
        final CommonDialog dialog = new CommonDialog(context, nightMode);

        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(msg);
        dialog.setRightButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(dialog);
                jsResult.confirm();
            }
        });
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(dialog);
                jsResult.cancel();
            }
        });
        dialog.applyTheme();
        dialog.setCancelable(false);
        UiUtils.showDialogSafely(dialog);
    }

    /**
     * Shows a JavaScript alert: the message and an OK button that confirms jsResult.
     */
    public final static void showAlert(Context context, boolean nightMode, String title, String msg, final JsResult jsResult) {
        final CommonDialog dialog = new CommonDialog(context, nightMode);

        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(msg);
        // Hiding the left button and its divider leaves OK as the single action.
        dialog.setLeftButtonVisibility(View.GONE);
        dialog.setRightButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(dialog);
                jsResult.confirm();
            }
        });
        dialog.applyTheme();
        dialog.setCancelable(false);
        UiUtils.showDialogSafely(dialog);
    }

    /**
     * Offers three answers with two outcomes: Yes confirms jsResult, while No and Cancel both
     * cancel it. The middle button and its divider are made visible to carry No.
     */
    public final static void showYesNoDialog(Context context, boolean nightMode, String title, String msg, final JsResult jsResult) {
        final CommonDialog dialog = new CommonDialog(context, nightMode);

        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMiddleButtonVisibility(View.VISIBLE);
        dialog.setMessage(msg);
        dialog.setRightButton(R.string.common_yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(dialog);
                jsResult.confirm();
            }
        });
        dialog.setMiddleButton(R.string.common_no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(dialog);
                jsResult.cancel();
            }
        });
        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(dialog);
                jsResult.cancel();
            }
        });
        dialog.applyTheme();
        dialog.setCancelable(false);
        UiUtils.showDialogSafely(dialog);
    }

    /**
     * The mode comes from BrowserSettings through the application context, not from a parameter.
     * The left and right buttons are hidden, and the middle one shows OK and only dismisses.
     * applyTheme is not called, so the middle button keeps the text colour the layout gives it.
     */
    public static void showFlashNotInstalledDialog(Context context) {
        final CommonDialog dialog = new CommonDialog(context, BrowserSettings.getInstance(context.getApplicationContext()).isNightMode());
        dialog.setTitle(R.string.common_warning);
        dialog.setMessage(R.string.flash_not_install_tip);
        dialog.setLeftButtonVisibility(View.GONE);
        dialog.setRightButtonVisibility(View.GONE);
        dialog.setMiddleButtonVisibility(View.VISIBLE);
        dialog.setMiddleButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(dialog);
            }
        });
        UiUtils.showDialogSafely(dialog);
    }
}
