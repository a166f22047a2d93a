package com.selvivo.browser.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.push.PushActivityInfo;
import com.selvivo.browser.push.PushMessageBody;
import com.selvivo.browser.push.PushNotificationHelper;

/**
 * Shows a push inside the app (PushActivityManager starts it with the push in
 * "extra_message_body"). Tapping it opens the browser as a tap on the push notification does;
 * the close button dismisses it.
 */
public class PushActivity extends Activity implements View.OnClickListener {
    private PushActivityInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = getIntent().getParcelableExtra("extra_message_body");
        if (info == null || info.getMessageBody() == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_push);
        PushMessageBody body = info.getMessageBody();
        ((TextView) findViewById(R.id.push_title)).setText(TextUtils.isEmpty(body.getTitle())
                ? body.getContent() : body.getTitle());
        ((TextView) findViewById(R.id.push_content)).setText(body.getContent());
        findViewById(R.id.push_body).setOnClickListener(this);
        findViewById(R.id.push_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.push_body) {
            startActivity(PushNotificationHelper.createClickIntent(this, info.getMessageBody(), info.getMessageId()));
        }
        finish();
    }
}
