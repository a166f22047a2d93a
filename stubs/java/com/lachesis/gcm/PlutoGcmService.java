package com.lachesis.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Replacement for the push SDK's cloud-messaging service, which the app names
 * (unnamed.ServiceClassProvider); the replacement receives its messages by intent
 * (com.lachesis.PushMessageReceiver) and runs no service.
 */
public class PlutoGcmService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
