/*
 * Abstract clipboard source that keeps change listeners and calls them in insertion order when a
 * subclass reports a change; create always returns the system-clipboard subclass.
 */
package com.selvivo.copy;

import android.content.Context;

import java.util.ArrayList;

public abstract class ClipboardWatcher {
    protected final ArrayList<ChangeListener> listeners = new ArrayList<>();

    public interface ChangeListener {
        void onChanged();
    }

    public static ClipboardWatcher create(Context context) {
        return new SystemClipboardWatcher(context);
    }

    public void addListener(ChangeListener changeListener) {
        synchronized (this.listeners) {
            if (this.listeners != null) {
                this.listeners.add(changeListener);
            }
        }
    }

    public abstract CharSequence getText();

    /**
     * Runs under the list lock, so listeners are called on the notifying thread, and an add or
     * remove from another thread waits until the loop ends.
     */
    protected final void notifyListeners() {
        synchronized (this.listeners) {
            if (this.listeners != null) {
                for (int i = 0; i < this.listeners.size(); i++) {
                    this.listeners.get(i).onChanged();
                }
            }
        }
    }

    public void removeListener(ChangeListener changeListener) {
        synchronized (this.listeners) {
            if (this.listeners != null) {
                this.listeners.remove(changeListener);
            }
        }
    }
}
