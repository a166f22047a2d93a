package com.selvivo.browser.settings.setdefaultbrowser;

import android.content.Context;
import android.util.AttributeSet;

import com.selvivo.browser.R;

/**
 * The home page's middle-sized set-default prompt of the bottom pop-up.
 */
public class SetDefaultMediumPopView extends SetDefaultPopView {

    public interface MediumPopActionListener {
        void onMiddleAlertAction(boolean isClickDefault);
    }

    private MediumPopActionListener callback;

    public SetDefaultMediumPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMessage(context.getString(R.string.set_default_medium_message));
    }

    public void setPopViewCallback(MediumPopActionListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onAction(boolean isClickDefault) {
        if (callback != null) {
            callback.onMiddleAlertAction(isClickDefault);
        }
    }
}
