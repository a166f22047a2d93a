package com.selvivo.browser.settings.setdefaultbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

/**
 * One set-default prompt of the bottom pop-up: a message with a close and a set-as-default
 * button. This one is the outside-link variant, whose message the caller gives; each tap tells
 * the listener which button it was.
 */
public class SetDefaultPopView extends LinearLayout implements View.OnClickListener {

    public interface PopActionListener {
        void onPopViewAction(boolean isClickDefault);
    }

    private final TextView messageView;
    private PopActionListener listener;

    public SetDefaultPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.dialog_four_corners_white_bg);
        LayoutInflater.from(context).inflate(R.layout.set_default_pop_view, this, true);
        messageView = (TextView) findViewById(R.id.set_default_pop_message);
        findViewById(R.id.set_default_pop_button).setOnClickListener(this);
        findViewById(R.id.set_default_pop_close).setOnClickListener(this);
    }

    public void setOnClickPopView(PopActionListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /** In landscape the buttons sit beside the message, in portrait below it. */
    public void applyOrientation(boolean isHorizontal) {
        setOrientation(isHorizontal ? HORIZONTAL : VERTICAL);
    }

    @Override
    public void onClick(View v) {
        onAction(v.getId() == R.id.set_default_pop_button);
    }

    protected void onAction(boolean isClickDefault) {
        if (listener != null) {
            listener.onPopViewAction(isClickDefault);
        }
    }
}
