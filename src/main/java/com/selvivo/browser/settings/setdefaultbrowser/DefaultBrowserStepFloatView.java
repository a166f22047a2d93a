package com.selvivo.browser.settings.setdefaultbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

/**
 * Guide step shown over the system chooser: pick this browser and tap the chooser's "always"
 * button (its label is read from the system).
 */
public class DefaultBrowserStepFloatView extends FrameLayout {

    public DefaultBrowserStepFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.step_view_set_default_chooser, this, true);
        TextView tip = findViewById(R.id.tv_set_default_chooser_tip);
        tip.setText(context.getString(R.string.set_default_chooser_guide,
                context.getString(R.string.app_name), DefaultBrowserUtils.getAlwaysUseLabel(context)));
    }
}
