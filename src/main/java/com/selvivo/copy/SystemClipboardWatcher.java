/*
 * ClipboardWatcher backed by Android's ClipboardManager, where one platform listener forwards
 * every primary-clip change to notifyListeners. That listener is registered when the first
 * listener is added and unregistered when the last is removed, so the clipboard is watched only
 * while someone listens. Exceptions during add are printed and swallowed.
 */
package com.selvivo.copy;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;

@TargetApi(11)
public final class SystemClipboardWatcher extends ClipboardWatcher {
    ClipboardManager.OnPrimaryClipChangedListener clipListener;
    private ClipboardManager clipboardManager;

    public SystemClipboardWatcher(Context context) {
        this.clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public final void onPrimaryClipChanged() {
                SystemClipboardWatcher.this.notifyListeners();
            }
        };
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public final void addListener(ChangeListener changeListener) {
        try {
            super.addListener(changeListener);
            synchronized (this.listeners) {
                if (this.listeners != null) {
                    // A size of 1 right after the add means the list was empty, so the platform
                    // listener is registered once; adding the same listener twice grows the list
                    // to 2 without registering again.
                    if (this.listeners.size() == 1) {
                        this.clipboardManager.addPrimaryClipChangedListener(this.clipListener);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void removeListener(ChangeListener changeListener) {
        super.removeListener(changeListener);
        synchronized (this.listeners) {
            if (this.listeners != null) {
                if (this.listeners.size() == 0) {
                    this.clipboardManager.removePrimaryClipChangedListener(this.clipListener);
                }
            }
        }
    }

    @Override
    public final CharSequence getText() {
        // Reads the clipboard through ClipboardManager.getText and returns an empty string if the
        // call throws.
        try {
            return this.clipboardManager.getText();
        } catch (Exception unused) {
            return "";
        }
    }
}
