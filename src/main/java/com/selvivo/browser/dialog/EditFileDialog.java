/*
 * Shows a centered file-name editing dialog with a title, an editable first row, a read-only
 * second row, a close icon, an edit icon and two container-based buttons. The layout constructor
 * finds the views and focuses the text field. It installs touch, click and text listeners, tints
 * the icons from the stored night-mode setting, sizes the window and computes the external-path
 * flag. The night-mode constructor then recolors text and backgrounds through applyTheme. Taps on
 * the edit icon or the field go to onClick, where the first tap selects the whole name and later
 * taps only show the cursor; onClick and the text watcher share firstClick.
 */
package com.selvivo.browser.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.download_v2.DownloadStorageHelper;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.utils.BrowserUtils;
import com.selvivo.browser.utils.UiUtils;

import unnamed.ColorizedDrawable;

public class EditFileDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View divider;

    private TextView titleView;
    private ImageView cancelIcon;

    private LinearLayout secondRow;
    private TextView firstRowName;
    private EditText firstRowValue;
    private TextView secondRowName;
    private TextView secondRowValue;

    private ViewGroup rightContainer;
    private TextView rightButton;

    private FrameLayout middleContainer;
    private TextView middleButton;

    private ImageView editIcon;


    /**
     * Holds the X position of the latest ACTION_DOWN on the name field; ACTION_UP compares against
     * it to tell a drag from a tap.
     */
    private float touchDownX;
    /**
     * True only when the download-path preference asks for external storage and that storage is
     * not ready; refreshExternalPath recomputes it.
     */
    private boolean externalPath = false;

    /**
     * Set from BrowserSettings in the layout constructor to choose the icon tints, then
     * overwritten by applyTheme in the night-mode constructor, so icon tints and view colors can
     * follow different sources.
     */
    private boolean nightMode;

    public EditFileDialog(Context context, boolean nightMode) {
        this(context, R.layout.common_dialog4);
        // Runs after the layout constructor, so the passed flag governs text and background colors
        // while the icons keep the tint chosen from BrowserSettings.
        applyTheme(nightMode);
    }

    /**
     * Although it is declared below a constructor, this initializer runs before every constructor
     * body, as all instance initializers do. It stays true until the first tap on the edit icon or
     * the name field.
     */
    private boolean firstClick = true;

    @SuppressLint("ClickableViewAccessibility")
    public EditFileDialog(Context context, int layoutResID) {
        super(context, R.style.dialog);
        setContentView(layoutResID);
        this.context = context;
        nightMode = BrowserSettings.getInstance(this.context).isNightMode();
        divider = findViewById(R.id.divider);

        titleView = (TextView) findViewById(R.id.dialog_title);

        cancelIcon = (ImageView) findViewById(R.id.cancel_download);

        secondRow = (LinearLayout) findViewById(R.id.second_row_message);
        firstRowName = (TextView) findViewById(R.id.first_row_message_name);
        firstRowValue = (EditText) findViewById(R.id.first_row_message_value);
        firstRowValue.setFocusable(true);
        firstRowValue.setFocusableInTouchMode(true);
        firstRowValue.requestFocus();
        firstRowValue.setOnClickListener(this);
        firstRowValue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A drag is judged by horizontal travel only. With a touch slop of 16 px, a press
                // at x=10 released at x=40 moves 30 px, more than the slop, so the UP is consumed,
                // the pressed state is cleared and no click reaches onClick. A release at x=20
                // moves 10 px and passes through as a normal tap.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = motionEvent.getX();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(motionEvent.getX() - touchDownX) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                        firstRowValue.setPressed(false);
                        return true;
                    }
                }
                return false;
            }
        });
        firstRowValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While firstClick is still true, text changes, including the setText in
                // setRowTexts, leave the cursor alone; after the first tap each edit makes it
                // visible.
                if (!firstClick) {
                    firstRowValue.setCursorVisible(true);
                }
            }
        });
        secondRowName = (TextView) findViewById(R.id.second_row_message_name);
        secondRowValue = (TextView) findViewById(R.id.second_row_message_value);

        rightContainer = (ViewGroup) findViewById(R.id.btn_rightf);
        rightButton = (TextView) findViewById(R.id.btn_right);
        middleButton = (TextView) findViewById(R.id.btn_middle);
        middleContainer = (FrameLayout) findViewById(R.id.btn_middlef);

        editIcon = (ImageView) findViewById(R.id.edit_file_name);
        // The edit icon shares onClick with the name field, so tapping either runs the same
        // select-or-cursor logic.
        editIcon.setOnClickListener(this);
        Drawable editDrawable;
        Drawable closeDrawable;
        // Each ColorizedDrawable takes the icon plus two colors: the theme color
        // (night_main_text_color or black) and blue_text_color in both themes.
        if (nightMode) {
            editDrawable = new ColorizedDrawable(context.getResources().getDrawable(
                    R.drawable.title_bar_edit)
                    , context.getResources().getColor(R.color.night_main_text_color),
                    context.getResources().getColor(R.color.blue_text_color));
            new ColorizedDrawable(context.getResources().getDrawable(
                    R.drawable.download_dialog_arrow_right)
                    , context.getResources().getColor(R.color.night_main_text_color),
                    context.getResources().getColor(R.color.blue_text_color));
            closeDrawable = new ColorizedDrawable(context.getResources().getDrawable(
                    R.drawable.icon_close_2)
                    , context.getResources().getColor(R.color.night_main_text_color),
                    context.getResources().getColor(R.color.blue_text_color));
        } else {
            editDrawable = new ColorizedDrawable(context.getResources().getDrawable(
                    R.drawable.title_bar_edit)
                    , Color.BLACK, context.getResources().getColor(R.color.blue_text_color));
            new ColorizedDrawable(context.getResources().getDrawable(
                    R.drawable.download_dialog_arrow_right)
                    , Color.BLACK, context.getResources().getColor(R.color.blue_text_color));
            closeDrawable = new ColorizedDrawable(context.getResources().getDrawable(
                    R.drawable.icon_close_2)
                    , Color.BLACK, context.getResources().getColor(R.color.blue_text_color));
            // Only the day branch passes the field to ThemeManager.applyEditTextWhite.
            ThemeManager.getInstance(context).applyEditTextWhite(firstRowValue);
        }
        // The edit and close icons get the drawables chosen above; the arrow drawables built in
        // both branches are not assigned to any view.
        editIcon.setImageDrawable(editDrawable);
        cancelIcon.setImageDrawable(closeDrawable);
        // Cancelable, so back and outside taps close the dialog; the close icon has no listener
        // until setCancelListener attaches one.
        setCancelable(true);
        setupWindow();

        // Computes externalPath once at construction; a later refreshExternalPath call recomputes
        // it if storage state may have changed.
        refreshExternalPath();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (null == window) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        // Width comes from UiUtils.getMaxPanelWidth rather than MATCH_PARENT, and the height wraps
        // the content.
        int width = UiUtils.getMaxPanelWidth(context);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached in onCreate, which runs when the dialog is first shown, after the constructor
        // has found the field.
        BrowserUtils.setSearchActionListener(firstRowValue);
    }


    /**
     * Sets all four row texts in one call; setting the first value fires the text watcher, which
     * changes the cursor only after the first tap.
     */
    public void setRowTexts(CharSequence firstRowNameText, CharSequence firstRowValueText, CharSequence
            secondRowNameText, CharSequence secondRowValueText) {
        firstRowName.setText(firstRowNameText);
        firstRowValue.setText(firstRowValueText);
        secondRowName.setText(secondRowNameText);
        secondRowValue.setText(secondRowValueText);
    }

    @Override
    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setRightButton(int id, View.OnClickListener listener) {
        rightButton.setText(id);
        // The listener goes on the container, not the label, so the whole button area is the tap
        // target; setMiddleButton does the same.
        rightContainer.setOnClickListener(listener);
    }

    public void setMiddleButton(int id, View.OnClickListener listener) {
        middleButton.setText(id);
        middleContainer.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelIcon.setOnClickListener(listener);
    }

    /**
     * Hides or shows the middle container, its label and the divider together, so a hidden middle
     * button leaves no stray divider.
     */
    public void setMiddleVisibility(int visibility) {
        middleContainer.setVisibility(visibility);
        middleButton.setVisibility(visibility);
        divider.setVisibility(visibility);
    }

    public void setMiddleTextColor(int color) {
        middleButton.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        rightButton.setTextColor(color);
    }

    /**
     * Middle text follows the stored nightMode. Right text becomes white in both themes, replacing
     * the night_main_text_color that applyTheme sets at night, so calling this after construction
     * changes the night right label.
     */
    public void applyTextColors() {
        if (nightMode) {
            setMiddleTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            setMiddleTextColor(context.getResources().getColor(R.color
                    .def_theme_main_text_color));
        }
        setRightTextColor(context.getResources().getColor(R.color
                .white));
    }

    /**
     * Stores the flag, then sets backgrounds and text colors. By day the row names use the summary
     * color and the values the main color; at night every row uses the main night color.
     */
    private void applyTheme(boolean nightMode) {
        this.nightMode = nightMode;
        if (nightMode) {
            findViewById(R.id.dialog_layout).setBackgroundResource(R.drawable
                    .dialog_four_corners_night_bg);
            titleView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            firstRowName.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            firstRowValue.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            secondRowName.setTextColor(context.getResources().getColor(R.color
                    .night_main_text_color));
            secondRowValue.setTextColor(context.getResources().getColor(R.color
                    .night_main_text_color));

            findViewById(R.id.divider).setBackgroundColor(context.getResources().getColor(R.color
                    .night_divider_color));
            middleButton.setBackgroundResource(R.drawable.selector_bg_white);
            rightButton.setBackgroundResource(R.drawable.selector_bg_white);
            rightButton.setTextColor(context.getResources().getColor(R.color
                    .night_main_text_color));
            divider.setBackgroundColor(context.getResources().getColor(R.color.night_divider_color));
        } else {
            findViewById(R.id.dialog_layout).setBackgroundResource(R.drawable
                    .dialog_four_corners_white_bg);
            titleView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            firstRowName.setTextColor(context.getResources().getColor(R.color.def_theme_summary_text_color));
            firstRowValue.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            secondRowName.setTextColor(context.getResources().getColor(R.color
                    .def_theme_summary_text_color));
            secondRowValue.setTextColor(context.getResources().getColor(R.color
                    .def_theme_main_text_color));
            findViewById(R.id.divider).setBackgroundColor(context.getResources().getColor(R.color
                    .dividing_line_color));
            middleButton.setBackgroundResource(R.drawable.selector_bg);
            rightButton.setBackgroundResource(R.drawable.selector_bg);
            rightButton.setTextColor(context.getResources().getColor(R.color
                    .white));
            divider.setBackgroundColor(context.getResources().getColor(R.color
                    .dividing_line_color));
        }
    }

    public boolean isExternalPath() {
        return externalPath;
    }

    // set when an external download path is preferred but its storage is not ready
    private void updateExternalPath() {
        // Resetting first lets a refresh clear an earlier true. Preference off gives false;
        // preference on with storage ready gives false; preference on with storage not ready gives
        // true.
        externalPath = false;
        final boolean preferExternal = DefaultPreferences.getBoolean(context,
                "sp_key_is_download_path_external", false);
        if (preferExternal) {
            if (!DownloadStorageHelper.isExternalStorageReady(context)) {
                externalPath = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_file_name:
            case R.id.first_row_message_value:
                // Null only when the field is missing; both IDs take this same path.
                String textContent = getInputText();
                if (textContent == null) {
                    return;
                }
                if (firstClick) {
                    // Selects from 0 to the text length, for example 0 to 10 for report.pdf, so
                    // the first typed character replaces the whole name.
                    Selection.setSelection(firstRowValue.getEditableText(), 0, textContent.length());
                } else {
                    firstRowValue.setCursorVisible(true);
                }
                // Cleared after the first tap whichever branch ran, so select-all happens once per
                // dialog instance.
                firstClick = false;
                BrowserUtils.showKeyboard(firstRowValue);
                break;
        }
    }

    public void refreshExternalPath() {
        updateExternalPath();
    }

    /**
     * Returns the field's current text, or null only when the field was never found.
     */
    public String getInputText() {
        if (firstRowValue != null) {
            return firstRowValue.getText().toString();
        }
        return null;
    }

}
