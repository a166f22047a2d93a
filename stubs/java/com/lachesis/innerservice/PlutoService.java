package com.lachesis.innerservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Replacement for the push SDK's message service, which the app names
 * (unnamed.ServiceClassProvider); the replacement receives its messages by intent
 * (com.lachesis.PushMessageReceiver) and runs no service.
 */
public class PlutoService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
