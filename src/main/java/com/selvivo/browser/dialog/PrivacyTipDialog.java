/*
 * Presents a two-page privacy notice that the user can leave only by agreeing. The first page
 * holds the linked intro text and the agree and disagree buttons. Disagreeing hides it and shows
 * the second page, whose button switches back, so the pages toggle without closing. Agreeing
 * stores 1 under sp_show_privacy_dialog_times in DefaultPreferences and dismisses. The dialog is
 * not cancelable and the key listener swallows the back key, so neither an outside touch nor a
 * back press can close it.
 */
package com.selvivo.browser.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.feedback.PrivacyActivity;
import com.selvivo.browser.main.BrowserMainController;
import com.selvivo.browser.main.BrowserView;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.utils.SpanUtils;

public class PrivacyTipDialog extends Dialog
        implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {

    private final String tag = "ExitToastDialog";
    protected View tipLayout;
    /**
     * The disagree and know handlers always give firstPage and secondPage opposite visibilities,
     * while the layout decides which one shows first.
     */
    protected ViewGroup firstPage;
    protected ViewGroup secondPage;

    protected TextView spanView;
    protected TextView agreeView;
    protected TextView notAgreeView;
    protected TextView knowView;

    private Activity activity;

    /**
     * Only this constructor docks the window at the bottom with full width and wrapped height; the
     * layout-taking constructor leaves window placement to the theme.
     */
    public PrivacyTipDialog(Activity activity, BrowserView browserView, BrowserMainController mainController) {
        this(activity, R.layout.dialog_privacy_tip);
        setupWindow();
    }

    /**
     * Inflates the given layout and wires every button, so the layout must contain each id looked
     * up here, or the setOnClickListener that follows throws.
     */
    public PrivacyTipDialog(Activity activity, int layout) {
        super(activity, R.style.dialog);
        setContentView(layout);
        this.activity = activity;
        tipLayout = findViewById(R.id.dialog_layout_tip);
        firstPage = findViewById(R.id.dialog_1);
        secondPage = findViewById(R.id.dialog_2);

        spanView = findViewById(R.id.tv_span);
        setupPrivacySpan(spanView);

        agreeView = findViewById(R.id.tv_agree);
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultPreferences.putInt(getContext(), "sp_show_privacy_dialog_times", 1);
                dismiss();
            }
        });

        notAgreeView = findViewById(R.id.tv_not_agree);
        notAgreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching pages keeps the dialog open, so the user still has to agree to leave.
                firstPage.setVisibility(View.GONE);
                secondPage.setVisibility(View.VISIBLE);
            }
        });

        knowView = findViewById(R.id.tv_konw);
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstPage.setVisibility(View.VISIBLE);
                secondPage.setVisibility(View.GONE);
            }
        });

        setCancelable(false);
        setOnKeyListener(this);
    }

    /**
     * Builds the intro text with two tappable links. The policy link opens PrivacyActivity with 1,
     * the agreement link with 2, each with its page address from the cloud config, and both are
     * drawn in a fixed blue without underline.
     */
    private void setupPrivacySpan(TextView view) {
        SpanUtils.a(view)
                .a("欢迎使用神游浏览器。在你使用神游前，请认真阅读")
                .a("《隐私政策》")
                .a(new ClickableSpan() {
                    @Override public void onClick(@NonNull View widget) {
                        String url = "http://privacy-api.example/policy/uri?packageName=com.shenyou.mobile&countryCode=ALL&languageCode=zh_CN&type=7&versionCode=18";
                        PrivacyActivity.start(activity, 1, org.cloud.library.d.a("jHURjkf", url));
                    }
                    @Override public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#FF05A7F2"));
                        ds.setUnderlineText(false);
                    }
                })
                .a("和")
                .a("《用户协议》")
                .a(new ClickableSpan() {
                    @Override public void onClick(@NonNull View widget) {
                        String url = "http://privacy-api.example/policy/uri?packageName=com.shenyou.mobile&countryCode=ALL&languageCode=zh_CN&type=9&versionCode=18";
                        PrivacyActivity.start(activity, 2, org.cloud.library.d.a("jHgvIyC", url));
                    }
                    @Override public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#FF05A7F2"));
                        ds.setUnderlineText(false);
                    }
                })
                .a("你可以阅读全部条款后再开始使用该应用。")
                .a();
    }

    /**
     * Does nothing when the dialog has no window. Otherwise, BOTTOM gravity with MATCH_PARENT
     * width makes a full-width bottom sheet whose height follows its content.
     */
    private void setupWindow(){
        Window window = getWindow();
        if(window != null ) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes both the down and up events of the back key, so the dialog never
        // acts on them; every other key returns false and is handled normally.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
