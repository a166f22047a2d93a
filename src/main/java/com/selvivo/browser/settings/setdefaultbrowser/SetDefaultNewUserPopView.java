package com.selvivo.browser.settings.setdefaultbrowser;

import android.content.Context;
import android.util.AttributeSet;

import com.selvivo.browser.R;

/**
 * The new user's (activation) set-default prompt of the bottom pop-up.
 */
public class SetDefaultNewUserPopView extends SetDefaultPopView {

    public interface NewUserPopActionListener {
        void onActivationAction(boolean isClickDefault);
    }

    private NewUserPopActionListener callback;

    public SetDefaultNewUserPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMessage(context.getString(R.string.set_default_new_user_message));
    }

    public void setPopViewCallback(NewUserPopActionListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onAction(boolean isClickDefault) {
        if (callback != null) {
            callback.onActivationAction(isClickDefault);
        }
    }
}
