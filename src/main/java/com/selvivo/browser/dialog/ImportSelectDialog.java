/*
 * Offers two import choices as clickable text rows, each wired to a listener the caller supplies,
 * inside a card coloured for night or day mode. The night-mode constructor delegates to the layout
 * constructor, which finds both rows, and then applyTheme recolours the rows, the root view and
 * the divider.
 */
package com.selvivo.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvivo.browser.R;

public class ImportSelectDialog extends Dialog {

    private TextView importChrome;
    private TextView importBrowser;

    /**
     * Colours can be applied only after the delegated constructor has found the two rows.
     */
    public ImportSelectDialog(Context context, boolean isNightMode) {
        this(context, R.layout.dialog_bookmark_import_select);
        applyTheme(isNightMode);
    }

    /**
     * The layout must contain import_chrome and import_browser, plus root_view and divider for the
     * theming.
     */
    public ImportSelectDialog(Context context, int resLayout) {
        super(context, R.style.dialog);
        setContentView(resLayout);
        importChrome = (TextView) findViewById(R.id.import_chrome);
        importBrowser = (TextView) findViewById(R.id.import_browser);
        setCancelable(true);
        setupWindow();
    }

    /**
     * Centres the window at full width, with height wrapped to content.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setChromeClickListener(View.OnClickListener onClickListener) {
        importChrome.setOnClickListener(onClickListener);
    }

    public void setBrowserClickListener(View.OnClickListener onClickListener) {
        importBrowser.setOnClickListener(onClickListener);
    }


    /**
     * Resources come from getContext(), since no context field is kept. root_view and divider are
     * looked up on each call, and both branches set the same views.
     */
    private void applyTheme(boolean isNightMode) {
        if (isNightMode) {
            importChrome.setTextColor(getContext().getResources().getColor(R.color.night_main_text_color));
            importChrome.setBackgroundResource(R.drawable.selector_bg_white);

            importBrowser.setTextColor(getContext().getResources().getColor(R.color.night_main_text_color));
            importBrowser.setBackgroundResource(R.drawable.selector_bg_white);

            findViewById(R.id.root_view).setBackgroundResource(R.drawable.dialog_four_corners_night_bg);
            findViewById(R.id.divider).setBackgroundColor(getContext().getResources().getColor(R.color.night_divider_color));
        } else {
            importChrome.setTextColor(getContext().getResources().getColor(R.color.def_theme_main_text_color));
            importChrome.setBackgroundResource(R.drawable.selector_bg);

            importBrowser.setTextColor(getContext().getResources().getColor(R.color.def_theme_main_text_color));
            importBrowser.setBackgroundResource(R.drawable.selector_bg);

            findViewById(R.id.root_view).setBackgroundResource(R.drawable.dialog_four_corners_white_bg);
            findViewById(R.id.divider).setBackgroundColor(getContext().getResources().getColor(R.color.dividing_line_color));

        }
    }

}
