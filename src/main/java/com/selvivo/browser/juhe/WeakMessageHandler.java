/*
 * Delivers Handler messages to a listener it holds only weakly, so queued messages do not keep the
 * listener reachable. Once the listener has been collected, or when the message is null, delivery
 * is skipped.
 */
package com.selvivo.browser.juhe;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakMessageHandler extends Handler {
    private final WeakReference<MessageListener> listenerRef;

    public WeakMessageHandler(MessageListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = this.listenerRef.get();
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
