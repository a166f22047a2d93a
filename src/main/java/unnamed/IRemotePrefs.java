package unnamed;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The "_shared_pref" service: preference files shared by all of the app's processes, each named
 * by its prefId.
 */
public interface IRemotePrefs extends IInterface {
    String DESCRIPTOR = "unnamed.IRemotePrefs";

    void putString(String prefId, String key, String val) throws RemoteException;

    void putBoolean(String prefId, String key, boolean val) throws RemoteException;

    void putInt(String prefId, String key, int val) throws RemoteException;

    void putLong(String prefId, String key, long val) throws RemoteException;

    String getString(String prefId, String key, String def) throws RemoteException;

    boolean getBoolean(String prefId, String key, boolean def) throws RemoteException;

    int getInt(String prefId, String key, int def) throws RemoteException;

    long getLong(String prefId, String key, long def) throws RemoteException;

    void remove(String prefId, String key) throws RemoteException;

    void clear(String prefId) throws RemoteException;

    List<String> getStringList(String prefId, String key) throws RemoteException;

    void putStringList(String prefId, String key, List<String> list) throws RemoteException;

    void putBundle(String prefId, Bundle bundle) throws RemoteException;

    /** The whole file as a marshalled Bundle in the blob at row 0, column 0. */
    CursorWindow getAllWindow(String prefId) throws RemoteException;

    void registerListener(String prefId, IPrefsCallback cb) throws RemoteException;

    void unregisterListener(String prefId, IPrefsCallback cb) throws RemoteException;
}
