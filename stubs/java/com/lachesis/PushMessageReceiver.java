package com.lachesis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Replacement for the push SDK's message delivery: an intent (action
 * com.lachesis.action.PUSH_MESSAGE, extras "message_id" and "message", the message's JSON body)
 * sent on this machine, for example with {@code am broadcast}, reaches the app's listener.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.lachesis.action.PUSH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        Pluto.MessageListener listener = Pluto.getListener();
        if (!ACTION_PUSH_MESSAGE.equals(intent.getAction()) || TextUtils.isEmpty(message) || listener == null) {
            return;
        }
        listener.onMessage(context.getApplicationContext(), intent.getStringExtra("message_id"), message);
    }
}
