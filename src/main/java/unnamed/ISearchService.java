/*
 * Declares the search-protocol operations offered across processes, plus the Binder-side Stub that
 * turns incoming transactions into calls on them. A client writes the interface token and then the
 * arguments into a Parcel under a numeric transaction code. onTransact checks the token, reads the
 * arguments, calls the matching method, and writes a no-exception marker followed by the result.
 * The numbering, not the order of declaration, is the contract: getHotWords is 1, getConfig is 2,
 * and registerInfo and unregisterInfo are 9 and 10, so every caller must use the same codes.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import org.tercel.searchprotocol.lib.HWInfo;
import org.tercel.searchprotocol.lib.SEInfo;
import org.tercel.searchprotocol.lib.SearchProtocolInfo;
import org.tercel.searchprotocol.lib.TopSiteInfo;
import org.tercel.searchprotocol.lib.model.TopRankCategory;

public interface ISearchService extends IInterface {
    String getConfig(String key);
    List<HWInfo> getHotWords();
    void registerInfo(SearchProtocolInfo info);
    List<HWInfo> getHotWordsByKey(String key);
    void unregisterInfo(SearchProtocolInfo info);
    boolean isSupported(String key);
    String getSuggestUrl(String key);
    List<SEInfo> getSearchEngines(String key);
    List<TopSiteInfo> getTopSites(String key);
    List<TopRankCategory> getTopRanks(String key);

    abstract class Stub extends Binder implements ISearchService {
        /**
         * Every transaction must carry this token: enforceInterface throws SecurityException when
         * a caller sends a different one, and INTERFACE_TRANSACTION replies with it.
         */
        private static final String DESCRIPTOR = "org.tercel.searchprotocol.lib.service.ISearchService";

        public Stub() {
            // Registers this object as the local implementation for DESCRIPTOR, so a same-process
            // queryLocalInterface lookup returns it directly without parceling.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    List<HWInfo> result = getHotWords();
                    reply.writeNoException();
                    // writeTypedList writes -1 for a null list, so a null result reaches the
                    // caller as null rather than as an empty list.
                    reply.writeTypedList(result);
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    String result = getConfig(key);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    List<HWInfo> result = getHotWordsByKey(key);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    boolean result = isSupported(key);
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    String result = getSuggestUrl(key);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 6: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    List<SEInfo> result = getSearchEngines(key);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case 7: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    List<TopSiteInfo> result = getTopSites(key);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case 8: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    List<TopRankCategory> result = getTopRanks(key);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case 9: {
                    data.enforceInterface(DESCRIPTOR);
                    SearchProtocolInfo info = null;
                    // A leading int says whether a parcelable follows; 0 means the caller sent
                    // null, and null is what the implementation receives.
                    if (data.readInt() != 0) {
                        info = SearchProtocolInfo.CREATOR.createFromParcel(data);
                    }
                    registerInfo(info);
                    // Only the exception marker is written, since there is no return value.
                    reply.writeNoException();
                    return true;
                }
                case 10: {
                    data.enforceInterface(DESCRIPTOR);
                    SearchProtocolInfo info = null;
                    // Uses the same presence flag as code 9.
                    if (data.readInt() != 0) {
                        info = SearchProtocolInfo.CREATOR.createFromParcel(data);
                    }
                    unregisterInfo(info);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
