/*
 * Adapts the IPrefsCallback binder stub to a plain abstract hook: every notifyChanged call is
 * forwarded to onPrefChanged with the same prefId and key.
 */
package unnamed;

import android.os.RemoteException;

public abstract class PrefsCallback extends IPrefsCallback.Stub {
    public PrefsCallback(){}

    @Override
    public void notifyChanged(String prefId,
                              String key) throws RemoteException {
        onPrefChanged(prefId, key);
    }

    /**
     * Runs on the thread that makes the notifyChanged call, not necessarily the main thread.
     */
    protected abstract void onPrefChanged(String prefId, String key);
}
