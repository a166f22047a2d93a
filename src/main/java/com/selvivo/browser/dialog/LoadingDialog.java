/*
 * Shows a cancelable loading dialog whose PointLoadingView animation starts just before it appears
 * and stops on dismiss.
 */
package com.selvivo.browser.dialog;

import android.app.Dialog;
import android.content.Context;

import com.selvivo.browser.R;
import com.selvivo.browser.widgets.PointLoadingView;

/**
 *  自定义加载进度动画
 */
public class LoadingDialog extends Dialog {

    private PointLoadingView loadingView;

    public LoadingDialog(Context context) {
        this(context, R.layout.loading_dialog_layout);
    }

    public LoadingDialog(Context context, int layout) {
        super(context, R.style.loading_dialog);
        setContentView(layout);
        setCancelable(true);
        // Null when a custom layout lacks loading_view, in which case show and dismiss skip the
        // animation calls.
        loadingView = findViewById(R.id.loading_view);
    }

    @Override
    public void show() {
        if (loadingView != null) loadingView.startLoading();
        super.show();
    }

    @Override
    public void dismiss() {
        if (loadingView != null) loadingView.stopLoading();
        super.dismiss();
    }
}
