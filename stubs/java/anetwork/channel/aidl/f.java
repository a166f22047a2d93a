package anetwork.channel.aidl;

import android.os.RemoteException;

/**
 * Replacement for the network SDK's remote header callback (the SDK is not served): told a
 * response's status code and headers.
 */
public interface f {
    void a(int statusCode, ParcelableHeader header) throws RemoteException;
}
