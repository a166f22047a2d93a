package com.selvivo.browser.settings.setdefaultbrowser;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the set-default guide step (extras guide_type 1..3, from_source) as a translucent
 * activity, for when the app may not draw the floating guide over other apps.
 */
public class SetDefaultBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetDefaultGuideFloatView guideView = new SetDefaultGuideFloatView(this);
        setContentView(guideView);
        guideView.showStep(getIntent().getExtras());
    }
}
