/*
 * One instruction step of the floating guide. It shows a second instruction line filled in with
 * the app name, and a go-to-settings button. A press first calls the registered
 * SetDefaultClickListener, then logs a to_set event whose source depends on fromSource, which the
 * host sets before showing the step.
 */
package com.selvivo.browser.settings.setdefaultbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.utils.UiUtils;

import unnamed.EventTracker;

public class SystemDefaultListStepView extends FrameLayout {

    private Context context;
    private FrameLayout root;
    /**
     * Source code from the guide request: 1, 2, 4 and 5 map to tracking sources, and 0 or any
     * other value logs nothing.
     */
    private int fromSource = 0;
    private SetDefaultClickListener listener;
    public interface SetDefaultClickListener {

        void onGoToSettingClick();
    }

    public SystemDefaultListStepView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public SystemDefaultListStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public SystemDefaultListStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public void setFromSource(int source) {
        fromSource = source;
    }

    public void setOnDefaultBrowserClick(SetDefaultClickListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.step_view_set_default_system_list, this, true);
        root = findViewById(R.id.root);
        TextView goToSetting = findViewById(R.id.tv_goto_setting);
        TextView second = findViewById(R.id.set_default_second);
        // The step-two string is a format pattern that takes app_name as its argument.
        second.setText(String.format(context.getResources().getString(R.string.set_default_system_list_guide_step2), context.getResources().getString(R.string.app_name)));
        goToSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the press still logs its event.
                if (listener != null) {
                    listener.onGoToSettingClick();

                }
                // Example: from_source 4 logs to_set, system_setting, default_system_setting,
                // while from_source 3 falls to default and logs nothing.
                switch (fromSource) {
                    case 1:
                        EventTracker.trackNameTypeSource("to_set", "system_setting", "browser_setting");

                        break;
                    case 2:
                        EventTracker.trackNameTypeSource("to_set", "system_setting", "default_pop_up");

                        break;
                    case 4:
                        EventTracker.trackNameTypeSource("to_set", "system_setting", "default_system_setting");

                        break;
                    case 5:

                        EventTracker.trackNameTypeSource("to_set", "system_setting", "points_task");

                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Writes the current screen width straight into the root's layout params.
     */
    public void updateWidth(boolean isVertical) {
        int width = UiUtils.getScreenWidth(context);

        root.getLayoutParams().width = width;
    }

}
