/*
 * Builds a themed guide dialog whose views are inflated and styled in the constructor, so callers
 * can fill in the title, content, confirm button and header image right after construction and
 * before show. The night flag picks the panel background, the one text color shared by title and
 * content, and the confirm button's selector. The close image dismisses the dialog through
 * DialogUtils, and taps outside the dialog never cancel it.
 */
package com.selvivo.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import unnamed.DialogUtils;

public class GuideDialog extends Dialog {

    private TextView titleTView;
    private TextView contentTView;
    private Button confirmButton;
    /**
     * Read by initView, so it has to be assigned before initView runs, and the constructor keeps
     * that order.
     */
    private boolean nightMode;

    public ImageView headerIView;
    public ImageView closeImg;
    private LinearLayout mainLayout;
    /**
     * Off by default; it must be turned on before setConfirmButton is called for the whole panel
     * to share the confirm listener.
     */
    private boolean isMainClickable = false;

    public GuideDialog(Context context, int themeResId, boolean night) {
        super(context, themeResId);
        this.nightMode = night;
        initView();
    }

    public GuideDialog(Context context, boolean night) {
        this(context, R.style.dialog, night);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        setContentView(R.layout.guide_dialog);
        titleTView = findViewById(R.id.title_textview);
        contentTView = findViewById(R.id.content_textview);
        confirmButton = findViewById(R.id.confirm_button);
        mainLayout = findViewById(R.id.dialog_main);
        headerIView = findViewById(R.id.header_img);
        closeImg = findViewById(R.id.dialog_close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(GuideDialog.this);
            }
        });
        if (nightMode) {
            mainLayout.setBackgroundResource(R.drawable.dialog_four_corners_night_bg);
        } else {
            mainLayout.setBackgroundResource(R.drawable.dialog_four_corners_white_bg);
        }
        int mainTextColor = nightMode ? getContext().getResources().getColor(R.color.night_main_text_color)
                : getContext().getResources().getColor(R.color.def_theme_main_text_color);
        titleTView.setTextColor(mainTextColor);
        contentTView.setTextColor(mainTextColor);
        int bgId = nightMode ? R.drawable.selector_bg_white
                : R.drawable.selector_bg;
        confirmButton.setBackgroundResource(bgId);
        // Only outside taps are blocked here; the back key still cancels, since a Dialog stays
        // cancelable by default.
        setCanceledOnTouchOutside(false);
    }

    public void setTitleText(String title) {
        titleTView.setText(title);
    }

    public void setContentText(String content) {
        contentTView.setText(content);
    }

    /**
     * Sets the label and listener on the button. The same listener goes on the main layout only if
     * setMainClickable(true) was already called, because the flag is checked once here and never
     * again.
     */
    public void setConfirmButton(String text, View.OnClickListener onclickListener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(onclickListener);
        if (isMainClickable) {
            mainLayout.setOnClickListener(onclickListener);
        }
    }

    public void setMainClickable(boolean isMainClickable) {
        this.isMainClickable = isMainClickable;
    }

    /**
     * Only type 2 shows a header image, the privacy question drawable; any other value leaves the
     * header as the layout defines it.
     */
    public void setType(int type) {
        switch (type) {
            case 2:
                showHeaderImage(R.drawable.set_privacy_question);
                break;
            default:
        }
    }

    private void showHeaderImage(int resId) {
        headerIView.setImageResource(resId);
        headerIView.setVisibility(View.VISIBLE);
    }
}
