package com.lachesis;

import android.content.Context;

/**
 * Replacement for the maker's push SDK (its server is not reached): a message is delivered to it
 * on this machine by an intent to PushMessageReceiver, which hands it to the app's listener set
 * here at the app's start.
 */
public class Pluto {
    private static MessageListener listener;

    public static void init(Context context, MessageListener messageListener) {
        listener = messageListener;
    }

    static MessageListener getListener() {
        return listener;
    }

    /** The app's push code: told each delivered message, its id and its JSON body. */
    public interface MessageListener {
        void onMessage(Context context, String messageId, String message);
    }
}
