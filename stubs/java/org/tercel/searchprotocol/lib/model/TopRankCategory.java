package org.tercel.searchprotocol.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Replacement for the maker's search-protocol SDK (not served): a category of ranked searches.
 * The catalogue carries none.
 */
public class TopRankCategory implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
