/*
 * Routes preference reads and writes through a binder service named _shared_pref. The service is
 * looked up with CoreServiceHub and turned into IRemotePrefs by RemotePrefsProxy.asInterface.
 * registerProvider lets CoreServiceHub get that service from this process as one lazily built
 * RemotePrefsProxy. Reads that cannot reach the service, or that hit a RemoteException or
 * SecurityException, fall back to MultiProcessPrefs. Writes have no fallback: the commit methods
 * return false, the deprecated put wrappers discard that result, and remove, clear, putBundle and
 * the listener methods do nothing when the service is missing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.CursorWindow;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.homeplanet.coreservice.CoreServiceHub;

public final class RemotePrefs {
    /**
     * Built once per process by getLocalService; volatile so the double-checked creation publishes
     * a fully constructed proxy.
     */
    private static volatile RemotePrefsProxy instance;

    private static final RemotePrefsProxy getLocalService(Context context) {
        if (instance == null) {
          synchronized (RemotePrefs.class) {
            if(instance == null) {
                // Uses the application context so the long-lived proxy does not keep the caller's
                // context alive, and falls back to context when that is null.
                Context ctx = context.getApplicationContext();
                if(ctx == null) {
                    ctx = context;
                }
                instance = new RemotePrefsProxy(ctx);
            }
          }
        }
        return instance;
    }

    private static final CoreServiceHub.BinderProvider serviceBinderProvider =
            new CoreServiceHub.BinderProvider() {
                @Override
                public final IBinder getBinder(Context context, String serviceName) {
                    // Only the _shared_pref name is served here; any other name gets null.
                    if ("_shared_pref".equals(serviceName))
                        return getLocalService(context);

                    return null;
                }
            };

    /**
     * ctx is not used, and every call passes the same static provider.
     */
    public static void registerProvider(Context ctx) {
        CoreServiceHub.registerProvider(serviceBinderProvider);
    }

    @Deprecated
    public static void putString(Context context, String prefId, String key, String val) {
        commitString(context, prefId, key, val);
    }

    /**
     * Returns true once the service call returns. Returns false when no service was found after
     * two lookups or when the call threw RemoteException.
     */
    public static boolean commitString(Context context, String prefId, String key, String val) {
        try {
            IRemotePrefs service = getRemoteSafe(context);
            if (service != null) {
                service.putString(prefId, key, val);
                return true;
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    /**
     * Uses a single lookup and also catches SecurityException. Example: with no service,
     * getString(ctx, "p", "k", "d") returns the value stored under k in file p, or d.
     */
    public static String getString(Context context, String prefId, String key, String defVal) {
        try {
            IRemotePrefs service = getRemote(context);
            if(service != null)return service.getString(prefId, key, defVal);
        }catch (RemoteException |SecurityException e) {}
        // fall back to multi-process SharedPreferences
        return MultiProcessPrefs.get(context, prefId).getString(key, defVal);
    }

    @Deprecated
    public static void putBoolean(Context context, String prefId, String key, boolean val) {
        commitBoolean(context, prefId, key, val);
    }

    /**
     * Same pattern as commitString, for a boolean.
     */
    public static boolean commitBoolean(Context context, String prefId, String key, boolean val) {
        try {
            IRemotePrefs service = getRemoteSafe(context);
            if (service != null) {
                service.putBoolean(prefId, key, val);
                return true;
            }
        } catch (RemoteException e) {}
        return false;
    }

    public static boolean getBoolean(Context context, String prefId, String key, boolean defVal) {
        try {
            IRemotePrefs service = getRemote(context);
            if(service != null)return service.getBoolean(prefId, key, defVal);
        }catch (RemoteException |SecurityException e) {}
        // fall back to multi-process SharedPreferences
        return MultiProcessPrefs.get(context, prefId).getBoolean(key, defVal);
    }

    @Deprecated
    public static void putInt(Context context, String prefId, String key, int val) {
        commitInt(context, prefId, key, val);
    }

    public static boolean commitInt(Context context, String prefId, String key, int val) {
        try {
            IRemotePrefs service = getRemoteSafe(context);
            if (service != null) {
                service.putInt(prefId, key, val);
                return true;
            }
        } catch (RemoteException e) {}
        return false;
    }

    /**
     * Same service-then-file fallback as getString, for an int.
     */
    public static int getInt(Context context, String prefId, String key, int defVal) {
        try {
            IRemotePrefs service = getRemote(context);
            if(service != null)return service.getInt(prefId, key, defVal);
        }catch (RemoteException |SecurityException e) {}
        // fall back to multi-process SharedPreferences
        return MultiProcessPrefs.get(context, prefId).getInt(key, defVal);
    }

    /**
     * Same service-then-file fallback as getString, for a long.
     */
    public static long getLong(Context context, String prefId, String key, long defVal) {
        try {
            IRemotePrefs service = getRemote(context);
            if(service != null)return service.getLong(prefId, key, defVal);
        }catch (RemoteException |SecurityException e) {}
        // fall back to multi-process SharedPreferences
        return MultiProcessPrefs.get(context, prefId).getLong(key, defVal);
    }

    @Deprecated
    public static void putLong(Context context, String prefId, String key, long val) {
        commitLong(context, prefId, key, val);
    }

    public static boolean commitLong(Context context, String prefId, String key, long val) {
        try {
            IRemotePrefs service = getRemoteSafe(context);
            if (service != null) {
                service.putLong(prefId, key, val);
                return true;
            }
        } catch (RemoteException e) {
        }
        return false;
    }

    /**
     * Uses one lookup with no retry and no local fallback. Only RemoteException is caught here, so
     * a SecurityException reaches the caller.
     */
    public static void remove(Context context, String prefId, String key) {
        try {
            IRemotePrefs service = getRemote(context);
            if (service != null) {
                service.remove(prefId, key);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Same single lookup as remove; the file stays untouched when no service is found.
     */
    public static void clear(Context context, String prefId) {
        try {
            IRemotePrefs service = getRemote(context);
            if (service != null) {
                service.clear(prefId);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * The fallback copies the stored string set into a list in the set's iteration order. An
     * absent or empty set gives null rather than an empty list.
     */
    public static List<String> getStringList(Context context, String prefId, String key) {
        try {
            IRemotePrefs service = getRemote(context);
            if(service != null) return service.getStringList(prefId, key);
        }catch (RemoteException |SecurityException e) {}

        SharedPreferences prefs = MultiProcessPrefs.get(context, prefId);
        ArrayList<String> list = null;
        Set<String>set = prefs.getStringSet(key, null);
        if(set != null && !set.isEmpty()) {
            list = new ArrayList<String>();
            list.addAll(set);
        }
        return list;
    }

    @Deprecated
    public static void putStringList(Context context, String prefId, String key, List<String> strs) {
        commitStringList(context, prefId, key, strs);
    }

    /**
     * Same pattern as commitString, for a list of strings.
     */
    public static boolean commitStringList(Context context, String prefId, String key, List<String> strs) {
        try {
            IRemotePrefs service = getRemoteSafe(context);
            if (service != null) {
                service.putStringList(prefId, key, strs);
                return true;
            }
        } catch (RemoteException e) {}
        return false;
    }

    /**
     * No retry and no fallback; the bundle is dropped when the service is unavailable.
     */
    public static void putBundle(Context context, String prefId, Bundle bundle) {
        try {
            IRemotePrefs service = getRemote(context);
            if (service != null) {
                service.putBundle(prefId, bundle);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * In localMode the file is read straight from context with mode 0, which is MODE_PRIVATE, and
     * the service is skipped. Otherwise the service returns the whole file as a CursorWindow whose
     * first cell holds a marshalled Parcel containing a Bundle. That Parcel is unmarshalled,
     * rewound and copied into a HashMap.
     */
    public static Map<String, ?> getAll(Context context, String prefId) {
        if(RemotePrefsProxy.localMode) {
            return context.getSharedPreferences(prefId, 0).getAll();
        }

        IRemotePrefs service = getRemote(context);
        if(service != null) {
            CursorWindow window = null;
            Map<String, Object> map = null;
            try {
                window = service.getAllWindow(prefId);
                if(window != null)  {
                    // Row 0, column 0 is the only cell read; the whole map travels in that one
                    // blob.
                    byte[]data = window.getBlob(0,0);
                    if(data != null) {
                        Parcel p = Parcel.obtain();
                        p.unmarshall(data, 0, data.length);
                        // Rewinds after unmarshall so the Bundle is read from the first byte.
                        p.setDataPosition(0);

                        Bundle bundle = Bundle.CREATOR.createFromParcel(p);
                        p.recycle();

                        map = new HashMap<>();
                        Set<String> keys = bundle.keySet();
                        // Each value is copied as the Bundle holds it, so types match what the
                        // service wrote.
                        if(keys != null) {
                            for(String key : keys) {
                                Object val = bundle.get(key);
                                map.put(key, val);
                            }
                            return map;
                        }
                    }
                }
            }catch(RemoteException e) {

            }finally {
                // Closes the window on every path, including the early return of the map and a
                // RemoteException.
                if(window != null) {
                    window.close();
                }
            }
        }
        // Returns null, not an empty map, when the service is missing, returns no window or blob,
        // or the call fails. getAll has no MultiProcessPrefs fallback.
        return null;
    }

    /**
     * Registration happens only through the service; with no service the callback is never
     * registered and nothing reports that.
     */
    public static void registerListener(Context ctx,
                                        String prefId,
                                        PrefsCallback cb) {
        try {
            IRemotePrefs service = getRemote(ctx);
            if (service != null) {
                service.registerListener(prefId, cb);
            }
        } catch (RemoteException e) { }
    }

    /**
     * Same single lookup as registerListener; without a service nothing is unregistered.
     */
    public static void unregisterListener(Context ctx,
                                          String prefId,
                                          PrefsCallback cb) {
        try {
            IRemotePrefs service = getRemote(ctx);
            if (service != null) {
                service.unregisterListener(prefId, cb);
            }
        } catch (RemoteException e) { }
    }

    // tries the lookup a second time when the first one returns nothing
    private static IRemotePrefs getRemoteSafe(Context context){
        // A single immediate retry; a second null goes back to the commit methods, which then
        // return false.
        IRemotePrefs remote = getRemote(context);
        if (remote == null) {
            remote = getRemote(context);
        }

        return remote;
    }

    private static IRemotePrefs getRemote(Context context){
        // Builds a new InterfaceFactory on each lookup to turn the binder found under _shared_pref
        // into IRemotePrefs through RemotePrefsProxy.asInterface.
        return (IRemotePrefs) CoreServiceHub.getService(context, "_shared_pref", new CoreServiceHub.InterfaceFactory() {
            @Override
            public final IInterface asInterface(IBinder binder) {
                return RemotePrefsProxy.asInterface(binder);
            }
        });
    }

}
