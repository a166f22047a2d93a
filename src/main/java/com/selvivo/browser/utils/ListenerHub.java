/*
 * Keeps one shared list of ListenerHolder.Callback objects: getInstance lazily creates the single
 * hub, addListener appends to it, and notifyListeners calls onDone on each callback in insertion
 * order.
 */
package com.selvivo.browser.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Very simple listener hub.
 */
public class ListenerHub {
    private List<ListenerHolder.Callback> listeners = new ArrayList<>();

    private static ListenerHub instance = null;

    public static synchronized ListenerHub getInstance() {
        if (instance == null) {
            instance = new ListenerHub();
        }
        return instance;
    }

    /**
     * There is no duplicate check, so a callback added twice gets onDone twice.
     */
    public void addListener(ListenerHolder.Callback callback) {
        listeners.add(callback);
    }

    public void notifyListeners() {
        for (ListenerHolder.Callback listener : listeners) {
            listener.onDone();
        }
    }
}
