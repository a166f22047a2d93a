package org.tercel.searchprotocol.lib;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Replacement for the maker's search-protocol SDK (not served): a channel of a search engine:
 * a its type ("web", "app", "game"...), b its tab title, c its search URL template ("%s" takes
 * the query).
 */
public class SEChannelInfo implements Parcelable {
    public String a;
    public String b;
    public String c;

    SEChannelInfo(JSONObject json) {
        a = json.optString("type");
        b = json.optString("title");
        c = json.optString("url");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeString(c);
    }
}
