/*
 * A centered confirmation dialog that shows a video URL, with an optional image, message and
 * title, built through chained setters that each return the dialog. The OK button hands control to
 * a registered listener, or simply dismisses the dialog when none is set. The cancel view
 * dismisses it in every case.
 */
package com.selvivo.browser.videodownload;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.utils.UiUtils;
import unnamed.DialogUtils;

import unnamed.EventTracker;

public class ReportVideoUrlDialog extends Dialog implements View.OnClickListener {

    private ReportActionListener listener;
    private Context context;
    private TextView okButton;
    private ImageView imageView;
    private TextView messageView;
    private TextView titleView;
    private TextView urlView;

    @SuppressLint("ClickableViewAccessibility")
    private ReportVideoUrlDialog(Context context, int layoutId) {
        super(context, R.style.dialog);
        setContentView(layoutId);
        this.context = context;
        okButton = (TextView) findViewById(R.id.ok_btn);
        imageView = (ImageView) findViewById(R.id.image_view);
        messageView = (TextView) findViewById(R.id.message);

        okButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_view);
        urlView = (TextView) findViewById(R.id.url_view);
        View cancelButton = findViewById(R.id.cancel_download);
        cancelButton.setOnClickListener(this);
        setCancelable(true);
        updateWindowLayout();
    }

    public ReportVideoUrlDialog(Context context) {
        this(context, R.layout.report_video_url_dialog);
    }

    /**
     * Underlines the whole URL text and logs a display event on each call, so calling it twice
     * reports the dialog twice.
     */
    public ReportVideoUrlDialog setUrl(String url) {
        SpannableString spannableString = new SpannableString(url);
        spannableString.setSpan(new UnderlineSpan(), 0, url.length(), 0);
        urlView.setText(spannableString);
        EventTracker.trackDisplaySource("download_report_dialog", url);
        return this;
    }

    public ReportVideoUrlDialog setMessage(int stringId) {
        messageView.setText(stringId);
        return this;
    }

    public ReportVideoUrlDialog setImageRes(int resource) {
        imageView.setImageResource(resource);
        return this;
    }

    /**
     * This is the only place the title is made visible, so a dialog built without this call keeps
     * the visibility the layout gives it.
     */
    public ReportVideoUrlDialog showTitle(int stringId) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(stringId);
        return this;
    }

    public ReportVideoUrlDialog setListener(ReportActionListener listener) {
        this.listener = listener;
        return this;
    }

    private void updateWindowLayout() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // The width comes from the shared maximum panel width and the height wraps the
            // content, the same window setup the download dialog uses.
            window.setLayout(UiUtils.getMaxPanelWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // When a listener is set the dialog stays open, so onConfirm has to dismiss it if that
            // is wanted.
            case R.id.ok_btn:
                if (listener == null) {
                    DialogUtils.dismissDialogSafely(this);
                } else {
                    listener.onConfirm();
                }
                break;
            case R.id.cancel_download:
                // Falls through to the default branch, which only breaks.
                DialogUtils.dismissDialogSafely(this);
            default:
                break;
        }
    }

    public interface ReportActionListener {

        void onConfirm();

    }
}
