/*
 * Shows a non-cancelable, full-width progress dialog whose bar advances on a timer rather than on
 * real work. show resets the counter and starts a chain of delayed Handler messages. Each tick
 * calls advanceProgress, which either schedules the next tick or dismisses the dialog, and dismiss
 * or detaching cancels any pending tick.
 */
package com.selvivo.browser.videodownload;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.selvivo.browser.R;

public class VideoParserDialog extends Dialog {
    private ProgressBar progressBar;
    private int progress = 0;
    private Context context;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                advanceProgress();
            }
        }
    };
    int maxSteps;
    int step;

    public VideoParserDialog(Context context) {
        super(context, R.style.dialog);
        step = 10;
        maxSteps = 10;
        setContentView(R.layout.app_dialog_video_parser);
        this.context = context;
        progressBar = findViewById(R.id.progress);
        setCancelable(false);
        configureWindow();
    }


    /**
     * With step and maxSteps both 10, the bar goes 10, 20 … 100 percent. The tenth tick fails the
     * progress < maxSteps test and dismisses, about 4.5 seconds after show. The >= 0 check stops
     * the chain once dismiss has set progress to -1.
     */
    public void advanceProgress() {
        progress++;
        progressBar.setProgress(progress * step);
        if (progress < maxSteps && progress >= 0) {
            handler.sendEmptyMessageDelayed(1, 500);
        } else {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        progressBar.setProgress(1);
        progress = 0;
        advanceProgress();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        progress = -1;
        handler.removeCallbacksAndMessages(null);
    }

    private void configureWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The dialog is not cancelable, so the default back handling does not close it; the explicit
     * dismiss does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }
}
