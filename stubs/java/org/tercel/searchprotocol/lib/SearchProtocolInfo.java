package org.tercel.searchprotocol.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Replacement for the maker's search-protocol SDK (not served): a client's registration with the
 * search-protocol service; it carries no fields.
 */
public class SearchProtocolInfo implements Parcelable {

    public static final Creator<SearchProtocolInfo> CREATOR = new Creator<SearchProtocolInfo>() {
        @Override
        public SearchProtocolInfo createFromParcel(Parcel source) {
            return new SearchProtocolInfo();
        }

        @Override
        public SearchProtocolInfo[] newArray(int size) {
            return new SearchProtocolInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
