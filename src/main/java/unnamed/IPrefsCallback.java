package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told by the "_shared_pref" service when a key of a preference file it listens to changes.
 */
public interface IPrefsCallback extends IInterface {

    void notifyChanged(String prefId, String key) throws RemoteException;

    /** Binder base of a callback. */
    abstract class Stub extends Binder implements IPrefsCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
