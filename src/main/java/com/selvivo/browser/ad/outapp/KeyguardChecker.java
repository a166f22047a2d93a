/*
 * Polls the keyguard every 2000 ms on a caller-supplied looper and calls the listener once the
 * device is no longer locked. init must run before scheduleCheck, since the handler is created
 * there. Each poll removes pending duplicates, then either reschedules itself or fires once and
 * stops. cancelCheck drops a pending poll. The singleton keeps only the application context of the
 * first caller.
 */
package com.selvivo.browser.ad.outapp;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class KeyguardChecker {
    public Context context = null;
    private OnTriggerListener listener = null;
    private KeyguardHandler handler = null;

    private static volatile KeyguardChecker instance;

    /**
     * A context passed after the first call is ignored, since the instance already exists.
     */
    public static KeyguardChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (KeyguardChecker.class) {
                if (instance == null) {
                    instance = new KeyguardChecker(context);
                }
            }
        }
        return instance;
    }

    public KeyguardChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init(Looper looper, OnTriggerListener listener) {
        this.listener = listener;
        handler = new KeyguardHandler(looper);
    }

    public void scheduleCheck() {
        // Requires init to have run first, because handler is only created there.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    public void cancelCheck() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    private class KeyguardHandler extends Handler {

        public KeyguardHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Removing first keeps a single poll chain even if scheduleCheck was called
                    // several times.
                    handler.removeMessages(1);
                    if (isKeyguardLocked()) {
                        handler.sendEmptyMessageDelayed(1, 2000);
                    } else {
                        if (listener != null) {
                            // Fires once per chain; another trigger needs a new scheduleCheck.
                            listener.onTrigger(KeyguardChecker.this.context);
                        }
                    }
                    break;
            }
        }
    }

    private boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the lock screen restricts input.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 2000毫秒后检测锁屏状态，如果还没解锁，则循环检测，直到解锁为止（视觉上来说就是在没有解锁前都不会看到贴图）。
     */
    public interface OnTriggerListener {
        void onTrigger(Context context);
    }
}
