/*
 * Shows a bottom-anchored, full-width exit confirmation with a title, two text buttons, two
 * checkbox rows, an optional clear-options section, a native ad view and a hot-news view. The
 * layout constructor finds the views, decides from the recommend manager and the hot-news view
 * whether the clear section shows, sets the ad entrance and requests an interstitial load. The
 * night-mode constructor then themes the views and positions the window. The dialog keeps both
 * checkbox states but does not toggle them on tap: callers attach row listeners that call the
 * toggle or set methods, which redraw the matching icon.
 */
package com.selvivo.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.ad.ExitHotNewsView;
import com.selvivo.browser.ad.ExitNativeAdView;
import com.selvivo.browser.ad.ExitRecommendManager;
import com.selvivo.browser.juhe.JuheInterstitialManager;

public class ExitConfirmDialog extends Dialog {
    private static final String TAG = "com.selvivo.browser.dialog.g";

    private Context context;
    protected View dialogLayout;
    protected TextView titleView;
    protected TextView rightButton;
    protected TextView leftButton = null;
    private View dividerLeft;
    private ExitNativeAdView nativeAdView;
    private ExitHotNewsView hotNewsView;

    private ImageView firstCheckIcon;
    private TextView firstCheckText;
    private LinearLayout firstCheckContainer;
    private ImageView secondCheckIcon;
    private TextView secondCheckText;
    private LinearLayout secondCheckContainer;
    private LinearLayout clearContainer;

    /**
     * Both states start false and change only through the toggle and set methods; isFirstChecked
     * and isSecondChecked report them.
     */
    private boolean firstChecked = false;
    private boolean secondChecked = false;
    private boolean nightMode = false;
    public ExitConfirmDialog(Context context, boolean nightMode) {
        this(context, R.layout.exit_confirm_dialog);
        // Theming runs before window setup, and both run after the layout constructor has found
        // every view.
        applyNightTheme(nightMode);
        setupWindow();
    }

    public boolean isHotNewsVisible() {
        return hotNewsView.getVisibility() == View.VISIBLE;
    }

    public void refreshHotNews() {
        hotNewsView.refresh();
    }

    public ExitConfirmDialog(Context context, int layoutResID) {
        super(context, R.style.dialog);
        setContentView(layoutResID);
        this.context = context;
        dialogLayout = findViewById(R.id.dialog_layout);
        titleView = (TextView) findViewById(R.id.dialog_title);
        rightButton = (TextView) findViewById(R.id.btn_right);
        leftButton = (TextView) findViewById(R.id.btn_left);
        firstCheckIcon = (ImageView) findViewById(R.id.first_checkbox_icon);
        firstCheckText = (TextView) findViewById(R.id.first_checkbox_text);
        firstCheckContainer = (LinearLayout) findViewById(R.id.first_check_container);
        secondCheckIcon = (ImageView) findViewById(R.id.second_checkbox_icon);
        secondCheckText = (TextView) findViewById(R.id.second_checkbox_text);
        secondCheckContainer = (LinearLayout) findViewById(R.id.second_check_container);
        dividerLeft = findViewById(R.id.divider_left);
        nativeAdView = (ExitNativeAdView) findViewById(R.id.ad_native);
        hotNewsView = (ExitHotNewsView)findViewById(R.id.exit_hot_news);
        clearContainer = (LinearLayout)findViewById(R.id.chose_clear_container);


        setCancelable(true);
        // The clear-options section is hidden only when exit recommendations are enabled and the
        // hot-news view says it can show; otherwise it is visible.
        if(ExitRecommendManager.getInstance(this.context).isEnabled() && hotNewsView.canShow(this.context)){
            clearContainer.setVisibility(View.GONE);
        }else{
            clearContainer.setVisibility(View.VISIBLE);
        }
        nativeAdView.setEntrance(13);

        // Requests an interstitial load through JuheInterstitialManager while the dialog is being
        // built, before it is shown.
        if (context != null) {
            JuheInterstitialManager.getInstance(context).loadAd(24, null, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both setTitle overloads also force the title visible, so setting a title is enough to reveal
     * it.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setHotNewsClickListener(View.OnClickListener listener){
        hotNewsView.setOnClickListener(listener);
    }
    public void setRightButton(int id, View.OnClickListener listener) {
        rightButton.setText(id);
        rightButton.setOnClickListener(listener);
    }

    public void setLeftButton(int id, View.OnClickListener listener) {
        leftButton.setText(id);
        leftButton.setOnClickListener(listener);
    }

    public void setLeftTextColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        rightButton.setTextColor(color);
    }

    /**
     * Sets button text colors only: left follows the theme and right is blue_text_color in both
     * themes. Because applyNightTheme also sets the right text color, calling this afterwards
     * decides the final right color.
     */
    public void applyTheme(boolean nightMode) {
        if (nightMode) {
            setLeftTextColor(context.getResources().getColor(R.color
                    .night_main_text_color));
            setRightTextColor(context.getResources().getColor(R.color
                    .blue_text_color));
        } else {
            setLeftTextColor(context.getResources().getColor(R.color
                    .def_theme_main_text_color));
            setRightTextColor(context.getResources().getColor(R.color
                    .blue_text_color));
        }
    }

    //设置第一个checkbox的文字
    public void setFirstCheckText(int msg) {
        firstCheckText.setText(msg);
    }

    /**
     * The row listener alone does not change any state; it has to call toggleFirstCheck or
     * setFirstChecked for the state and icon to update.
     */
    public void setFirstCheckListener(View.OnClickListener listener) {
        firstCheckContainer.setOnClickListener(listener);
    }

    /**
     * Flips the stored state whatever the argument is; the argument goes to updateFirstCheckIcon,
     * where it picks the night or day unchecked icon.
     */
    public void toggleFirstCheck(boolean checked) {
        firstChecked = !firstChecked;
        updateFirstCheckIcon(checked);
    }

    /**
     * Assigns the state outright, so repeated calls with the same value leave it unchanged, unlike
     * toggleFirstCheck.
     */
    public void setFirstChecked(boolean checked, boolean nightMode) {
        firstChecked = checked;
        updateFirstCheckIcon(nightMode);
    }

    public boolean isFirstChecked() {
        return firstChecked;
    }

    /**
     * A checked row shows the same on icon in both themes; only the unchecked icon has a night
     * variant.
     */
    private void updateFirstCheckIcon(boolean nightMode) {
        ImageView firstCheckIcon = this.firstCheckIcon;
        if (firstChecked) {
            firstCheckIcon.setImageResource(R.drawable.icon_exit_dialog_check_box_on);
        } else {
            if (nightMode) {
                firstCheckIcon.setImageResource(R.drawable.icon_exit_dialog_check_box_off_night);
            } else {
                firstCheckIcon.setImageResource(R.drawable.icon_exit_dialog_check_box_off);
            }
        }
    }

    //设置第二个checkbox的文字
    public void setSecondCheckText(int msg) {
        secondCheckText.setText(msg);
    }

    public void setSecondCheckListener(View.OnClickListener listener) {
        secondCheckContainer.setOnClickListener(listener);
    }

    /**
     * Follows the first checkbox's rules: the state flips regardless of the argument, which only
     * chooses the unchecked icon variant.
     */
    public void toggleSecondCheck(boolean checked) {
        secondChecked = !secondChecked;
        updateSecondCheckIcon(checked);
    }

    public void setSecondChecked(boolean checked, boolean nightMode) {
        secondChecked = checked;
        updateSecondCheckIcon(nightMode);
    }

    public boolean isSecondChecked() {
        return secondChecked;
    }

    /**
     * Uses the same icon rules as updateFirstCheckIcon, applied to the second row.
     */
    private void updateSecondCheckIcon(boolean nightMode) {
        ImageView secondCheckIcon = this.secondCheckIcon;
        if (secondChecked) {
            secondCheckIcon.setImageResource(R.drawable.icon_exit_dialog_check_box_on);
        } else {
            if (nightMode) {
                secondCheckIcon.setImageResource(R.drawable.icon_exit_dialog_check_box_off_night);
            } else {
                secondCheckIcon.setImageResource(R.drawable.icon_exit_dialog_check_box_off);
            }
        }
    }

    /**
     * Stores the flag and recolors the background, divider, title, checkbox labels and button
     * backgrounds. It then redraws both icons with the same flag and themes the ad view, so
     * everything matches the theme right after construction.
     */
    private void applyNightTheme(boolean nightMode) {
        this.nightMode = nightMode;
        if (nightMode) {
            dialogLayout.setBackgroundResource(R.drawable.dialog_four_corners_night_bg);
            dividerLeft.setBackgroundColor(context.getResources().getColor(R.color.night_divider_color));
            titleView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            firstCheckText.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            secondCheckText.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
            findViewById(R.id.divider).setBackgroundColor(context.getResources().getColor(R.color.night_divider_color));
            leftButton.setBackgroundResource(R.drawable.selector_bg_white);
            rightButton.setBackgroundResource(R.drawable.selector_bg_white);
            rightButton.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            dialogLayout.setBackgroundResource(R.drawable.dialog_four_corners_white_bg);
            dividerLeft.setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            titleView.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
            // By day the checkbox labels use short_cut_view_pic_bg_color rather than the main text
            // color.
            firstCheckText.setTextColor(context.getResources().getColor(R.color.short_cut_view_pic_bg_color));
            secondCheckText.setTextColor(context.getResources().getColor(R.color.short_cut_view_pic_bg_color));
            findViewById(R.id.divider).setBackgroundColor(context.getResources().getColor(R.color.dividing_line_color));
            leftButton.setBackgroundResource(R.drawable.selector_bg);
            rightButton.setBackgroundResource(R.drawable.selector_bg);
            rightButton.setTextColor(context.getResources().getColor(R.color.def_theme_main_text_color));
        }
        updateFirstCheckIcon(nightMode);
        updateSecondCheckIcon(nightMode);
        nativeAdView.applyTheme(context, this.nightMode, true, false, false, false, 0);
    }

    private void setupWindow() {
        Window window = getWindow();
        if (null == window) {
            return;
        }

        // Anchored at the bottom, with full screen width and wrapped height.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
