package unnamed;

import android.content.Context;
import android.database.CursorWindow;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The "_shared_pref" service that RemotePrefs registers with CoreServiceHub: keeps each prefId in
 * this process's private preference file of that name (through PrefsUtils) and tells the
 * listeners of a file about each change.
 */
public class RemotePrefsProxy extends Binder implements IRemotePrefs {
    /** Set when the preference files are read directly instead of through the service. */
    static boolean localMode;

    private final Context context;
    private final Map<String, RemoteCallbackList<IPrefsCallback>> listeners = new HashMap<>();

    public RemotePrefsProxy(Context context) {
        this.context = context;
        attachInterface(this, DESCRIPTOR);
    }

    public static IRemotePrefs asInterface(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof IRemotePrefs ? (IRemotePrefs) local : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void putString(String prefId, String key, String val) {
        PrefsUtils.putString(context, prefId, key, val);
        notifyChanged(prefId, key);
    }

    @Override
    public void putBoolean(String prefId, String key, boolean val) {
        PrefsUtils.putBoolean(context, prefId, key, val);
        notifyChanged(prefId, key);
    }

    @Override
    public void putInt(String prefId, String key, int val) {
        PrefsUtils.putInt(context, prefId, key, val);
        notifyChanged(prefId, key);
    }

    @Override
    public void putLong(String prefId, String key, long val) {
        PrefsUtils.putLong(context, prefId, key, val);
        notifyChanged(prefId, key);
    }

    @Override
    public String getString(String prefId, String key, String def) {
        return PrefsUtils.getString(context, prefId, key, def);
    }

    @Override
    public boolean getBoolean(String prefId, String key, boolean def) {
        return PrefsUtils.getBoolean(context, prefId, key, def);
    }

    @Override
    public int getInt(String prefId, String key, int def) {
        return PrefsUtils.getInt(context, prefId, key, def);
    }

    @Override
    public long getLong(String prefId, String key, long def) {
        return PrefsUtils.getLong(context, prefId, key, def);
    }

    @Override
    public void remove(String prefId, String key) {
        PrefsUtils.remove(context, prefId, key);
        notifyChanged(prefId, key);
    }

    @Override
    public void clear(String prefId) {
        PrefsUtils.clear(context, prefId);
        notifyChanged(prefId, null);
    }

    @Override
    public List<String> getStringList(String prefId, String key) {
        Set<String> set = PrefsUtils.getStringSet(context, prefId, key);
        return set == null ? null : new ArrayList<>(set);
    }

    @Override
    public void putStringList(String prefId, String key, List<String> list) {
        PrefsUtils.putStringSet(context, prefId, key, list == null ? null : new HashSet<>(list));
        notifyChanged(prefId, key);
    }

    @Override
    public void putBundle(String prefId, Bundle bundle) {
        PrefsUtils.putBundle(context, prefId, bundle);
        notifyChanged(prefId, null);
    }

    @Override
    public CursorWindow getAllWindow(String prefId) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : PrefsUtils.getAll(context, prefId).entrySet()) {
            Object val = entry.getValue();
            bundle.putSerializable(entry.getKey(),
                    val instanceof Set ? new HashSet<>((Set<?>) val) : (Serializable) val);
        }
        Parcel p = Parcel.obtain();
        bundle.writeToParcel(p, 0);
        byte[] data = p.marshall();
        p.recycle();
        CursorWindow window = new CursorWindow(prefId);
        window.setNumColumns(1);
        window.allocRow();
        window.putBlob(data, 0, 0);
        return window;
    }

    @Override
    public void registerListener(String prefId, IPrefsCallback cb) {
        synchronized (listeners) {
            RemoteCallbackList<IPrefsCallback> list = listeners.get(prefId);
            if (list == null) {
                list = new RemoteCallbackList<>();
                listeners.put(prefId, list);
            }
            list.register(cb);
        }
    }

    @Override
    public void unregisterListener(String prefId, IPrefsCallback cb) {
        synchronized (listeners) {
            RemoteCallbackList<IPrefsCallback> list = listeners.get(prefId);
            if (list != null) {
                list.unregister(cb);
            }
        }
    }

    private void notifyChanged(String prefId, String key) {
        synchronized (listeners) {
            RemoteCallbackList<IPrefsCallback> list = listeners.get(prefId);
            if (list == null) {
                return;
            }
            for (int i = list.beginBroadcast() - 1; i >= 0; i--) {
                try {
                    list.getBroadcastItem(i).notifyChanged(prefId, key);
                } catch (RemoteException ignored) {
                }
            }
            list.finishBroadcast();
        }
    }
}
