/*
 * Captures a status code and a header map so that, when a thread runs the task, they are passed to
 * cb's method a together with a ParcelableHeader built from the same two values.
 */
package unnamed;

import android.os.RemoteException;

import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.f;

import java.util.Map;

class HeaderDispatchTask implements Runnable {

    final NetworkCallbackHost host;

    final f cb;

    final int statusCode;

    final Map headers;

    HeaderDispatchTask(NetworkCallbackHost host, f cb, int statusCode, Map headers) {
        this.host = host;
        this.cb = cb;
        this.statusCode = statusCode;
        this.headers = headers;
    }

    @Override
    public void run() {
        // A RemoteException from the call is swallowed, so run never throws it and a failed
        // delivery leaves no trace.
        try {
            cb.a(statusCode, new ParcelableHeader(statusCode, headers));
        } catch (RemoteException e) {
        }
    }
}
